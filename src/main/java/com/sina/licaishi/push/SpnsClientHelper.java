/*
 * Lazily created, process-wide helper that holds a weakly referenced SPNS listener and builds the
 * push registration URL from an aid and a device id.
 */
package com.sina.licaishi.push;

import com.sina.licaishi.push.SinaSpnsMsgService.SinaSpnsMsgListener;
import com.sina.push.spns.PushSystemMethod;

import java.lang.ref.WeakReference;

/**
 * 负责与SPNS服务器建立内部连接的辅助类
 * 
 */
public class SpnsClientHelper {
	private static SpnsClientHelper sInstance = null;
	/**
	 * Weak, so the listener can be collected and the getter then returns null; setSpnsMsgListener
	 * must be called before the getter, since this field starts null.
	 */
	private WeakReference<SinaSpnsMsgListener> mSinaSpnsMsgListener;

	private SpnsClientHelper() {
	}

	public static SpnsClientHelper getInstance() {
		// The lock is taken only while no instance exists, and the second check stops two threads
		// from both creating one.
		if (sInstance == null) {
			synchronized (SpnsClientHelper.class) {
				if (sInstance == null) {
					sInstance = new SpnsClientHelper();
				}
			}
		}
		return sInstance;
	}

	public void setSpnsMsgListener(SinaSpnsMsgListener l) {
		mSinaSpnsMsgListener = new WeakReference<SinaSpnsMsgListener>(l);
	}

	public SinaSpnsMsgListener getSpnsMsgListener() {
		return mSinaSpnsMsgListener.get();
	}

	public void registerAidToPushService(PushSystemMethod request, String aid) {
	}

	public String getPushServiceUrl(String aid, String deviceId) {

		StringBuilder builder = new StringBuilder();
		//构造请求register url
        builder.append("http://push.example/register.json?clientid=").append(aid);
        
		String u = "&uid=" + deviceId;
		String deviceIdParam = "&deviceid=" + deviceId;
		String device = "&device=android";
		// Parts join in this order: aid "A" and device id "D" give
		// ...clientid=A&device=android&deviceid=D&from=...&uid=D, so the device id fills both
		// deviceid and uid.
		String url = builder.toString() + device + deviceIdParam + "&from=6041095012&chwm=3022_0001&oldchwm=&imei=000000000000000" + u;

		return url;
	}
	
}
