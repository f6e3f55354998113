/*
 * Stand-in for the WeChat open SDK, which can't be had here: the app's handle on WeChat, made by
 * WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** True when the intent carried an answer from WeChat and it went to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** True when the request reached WeChat. */
    boolean sendReq(SendMessageToWX.Req req);
}
