/*
 * Stand-in for the Weibo SDK, which can't be had here: the app's handle on Weibo sharing, made by
 * WeiboShareSDK.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

    boolean registerApp();

    /** True when the intent carried Weibo's answer and it went to the handler. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    boolean isWeiboAppSupportAPI();

    /** True when the request reached Weibo. */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
