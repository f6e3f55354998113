/*
 * Wraps the WeChat SDK's IWXAPI in a lazily created singleton whose constructor builds the API for
 * the app id and registers it. Callers go through it to check the installed app, send requests and
 * pass response intents to a handler. Static helpers turn bitmaps into PNG bytes and 90x90
 * thumbnails, and appendSinaNewsWM tags share URLs with a wm parameter.
 */
package com.sina.licaishi.sns;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WeChat {
	private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	private static volatile WeChat sInstance = null;
	
	private static final int THUMB_SIZE = 90;
	
	private IWXAPI mIWXAPI = null;

	/**
	 * The context is used only by the first call; later calls return the existing instance and
	 * ignore it.
	 */
	public static WeChat getInstance(Context appContext) {
		if (sInstance == null) {
			synchronized (WeChat.class) {
				if (sInstance == null) {
					sInstance = new WeChat(appContext);
				}
			}
		}

		return sInstance;
	}
	
	/**
	 * Registration follows creation, so every method is used on a registered API.
	 */
	private WeChat(Context appContext) {
		mIWXAPI = WXAPIFactory
				.createWXAPI(appContext, WECHAT_APP_ID);
		
		//将appId注册到微信
		registerApp();
	}

	/**
	 * convert a bitmap to byte array
	 * 
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling is safe once compress has written all bytes into the stream.
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
    /**
     * bitmap to byte[] thumb
     */
    public byte[] getThumbBitmapByteArray(Bitmap bitmap) {
        // Always scales to 90x90 whatever the aspect ratio, and never recycles the caller's
        // bitmap.
        return getThumbBitmapByteArray(bitmap, THUMB_SIZE, THUMB_SIZE, false);
    }

    /**
     * bitmap to byte[] thumb format
     */
    private static byte[] getThumbBitmapByteArray(Bitmap bitmap, int newWidth, int newHeight, boolean recycle) {
        Bitmap thumb;
        // Returns null for a null bitmap or a zero or negative size.
        if (bitmap != null && newWidth > 0 && newHeight > 0) {
            thumb = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

            // The thumb != bitmap test stops the source being recycled while it is still the
            // thumb.
            if (recycle && thumb != bitmap) {
                bitmap.recycle();
            }
        } else {
            return null;
        }

        // The thumb is recycled here. When the source already has the target size, the scaled
        // bitmap may be the source itself, and it is then recycled only if recycle is set.
        return bmpToByteArray(thumb, thumb != bitmap || recycle);
    }
    
	public void registerApp(){
		mIWXAPI.registerApp(WECHAT_APP_ID);
	}
	
	public void handleRespIntent(Intent intent, IWXAPIEventHandler respHandler){
		// Does nothing when the intent, handler or API is null.
		if(intent != null && respHandler != null && mIWXAPI != null){
			mIWXAPI.handleIntent(intent, respHandler);
		}
	}
	
	public boolean isWXAppInstalled(){
		return mIWXAPI.isWXAppInstalled();
	}
	
	public boolean isWXAppSupportAPI(){
		return mIWXAPI.isWXAppSupportAPI();
	}
	
	public boolean sendReq(SendMessageToWX.Req req) {
		return mIWXAPI.sendReq(req);
	}
	
	public String appendSinaNewsWM(String webPageUrl) {
		if (!TextUtils.isEmpty(webPageUrl)) {
			try {
				// The URL is decoded only to test for "?"; the undecoded URL is what gets
				// extended, so an encoded %3F also leads to "&".
				String decodeUrl = URLDecoder.decode(webPageUrl, "UTF-8");
				if (decodeUrl.contains("?")) {
					// Example: "x?a=1" becomes "x?a=1&wm=3200", while "x" becomes "x?wm=3200".
					webPageUrl = webPageUrl + "&wm=3200";
				} else {
					webPageUrl = webPageUrl + "?wm=3200";
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// A null or empty URL, or one that fails to decode, comes back unchanged.
		return webPageUrl;
	}
}
