/*
 * Receives push events and acts on two kinds. For a packet, it parses the source JSON, keeps it
 * only if "app-id" equals PushConstants.APP_ID, turns extra.content into a MsgModel and starts
 * NotificationService with it. For a new aid starting with "SPNS", it reports the aid to the
 * server through CommenApi and resends the report on failure. Retries are counted in one instance
 * field shared by every report.
 */
package com.sina.licaishi.push;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.framework.jsonutil.FrameJsonParse;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.api.CommenApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.MsgModel;
import com.sina.licaishi.service.NotificationService;
import com.sina.push.spns.receiver.AidEvent;
import com.sina.push.spns.receiver.IEvent;
import com.sina.push.spns.receiver.PacketEvent;
import com.sina.push.spns.receiver.PushMsgRecvService;
import com.sina.push.spns.response.PushDataPacket;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaSpnsMsgService extends PushMsgRecvService {

	/**
	 * Retry counter for noticeService, shared by all reports on this instance; it is set back to 0
	 * on success or after giving up.
	 */
	private int repeatCount;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	public static interface SinaSpnsMsgListener {
		public void onNewAid(String newaid);

		public void onNewPacket(String pktInfo);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onPush(IEvent<?> event) {
		if(event != null){
			handleEvent(event);
		}
	}

	private void handleEvent(IEvent<?> event) {
		if (event instanceof PacketEvent) {
			PushDataPacket pkt = (PushDataPacket) event.getPayload();
			if(pkt != null){
				String result = pkt.getSrcJson();
				if(result != null){
					Log.i("SPNS", "srcJson== " + pkt.getSrcJson());
					try {
						JSONObject object = new JSONObject(result);
						JSONObject extaObject = object.optJSONObject("extra");
						String appId = object.optString("app-id","");
						// A missing "app-id" gives "", which never matches, so such packets are
						// dropped like packets for other apps.
						if(PushConstants.APP_ID.equals(appId)){
							if(extaObject != null){
								Object objects = FrameJsonParse.parserJson2Object(extaObject.optString("content"), MsgModel.class);
								if(objects != null){
									MsgModel  msgModel = (MsgModel) objects;
									// The model goes to the notification service, named by its
									// class, which reads it back under the same "msgmodel" key.
									Intent intent = new Intent(LCSApp.getInstance(), NotificationService.class);
									intent.putExtra("msgmodel", msgModel);
									LCSApp.getInstance().startService(intent);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (event instanceof AidEvent) {
			String newaid = (String) event.getPayload();
			// Aids without the "SPNS" prefix are ignored and never reported.
			if (newaid != null && newaid.startsWith("SPNS")) {
				Log.i("SPNS", "aid == " + newaid);
				noticeService(newaid);
			}
		}
	}
	
	private void noticeService(final String aid) {
		CommenApi.noticeServicePushConnected(LCSApp.getInstance(), aid, new LCSUiListener() {
			@Override
			public void onSuccess(Object obj) {
				// 通知服务器连接成功
				Log.i("SPNS", "通知服务器连接成功 == ");
				repeatCount = 0;
			}
			
			@Override
			public void onFailure(int errorNo, String errMsg) {
				// 通知服务器连接是吧
				Log.i("SPNS", "通知服务器连接是吧 == ");	
				// Trace: the first failure moves 0 to 1 and resends; after the third resend the
				// counter is 3, so the next failure resets it and stops, giving at most four
				// attempts in all.
				if(repeatCount < 3){
					repeatCount++;
					noticeService(aid);
				}else{
					repeatCount = 0;
				}
			}
		});
	}

}
