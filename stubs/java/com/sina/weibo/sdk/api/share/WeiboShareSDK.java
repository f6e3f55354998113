/*
 * Stand-in for the Weibo SDK, which can't be had here. No Weibo app is on this device unless a
 * test says so with setWeiboAppInstalled(true); then a registered app's share requests reach it
 * and are kept, for a test to read with getSentRequests(). The stand-in Weibo app answers each
 * share as Weibo does, by starting the sending activity again (clear-top, single-top) with an
 * intent that handleWeiboResponse turns into a BaseResponse: its user posts the share (ERR_OK).
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.constant.WBConstants;

import java.util.ArrayList;
import java.util.List;

public class WeiboShareSDK {

    private static final String EXTRA_ERR_CODE = "com.sina.weibo.sdk.extra.ERR_CODE";
    private static final String EXTRA_ERR_MSG = "com.sina.weibo.sdk.extra.ERR_MSG";

    private static boolean sWeiboAppInstalled;
    private static final List<SendMultiMessageToWeiboRequest> sSentRequests =
            new ArrayList<SendMultiMessageToWeiboRequest>();

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Api(appKey);
    }

    public static synchronized void setWeiboAppInstalled(boolean installed) {
        sWeiboAppInstalled = installed;
    }

    /** A copy of the requests Weibo has received, oldest first. */
    public static synchronized List<SendMultiMessageToWeiboRequest> getSentRequests() {
        return new ArrayList<SendMultiMessageToWeiboRequest>(sSentRequests);
    }

    public static synchronized void clearSentRequests() {
        sSentRequests.clear();
    }

    private static class Api implements IWeiboShareAPI {

        private final String appKey;
        private boolean registered;

        Api(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            registered = !TextUtils.isEmpty(appKey);
            return registered;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
            response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
            handler.onResponse(response);
            return true;
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            synchronized (WeiboShareSDK.class) {
                return sWeiboAppInstalled;
            }
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            if (activity == null || request == null || !registered) {
                return false;
            }
            Intent answer = new Intent(activity, activity.getClass());
            answer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            synchronized (WeiboShareSDK.class) {
                if (!sWeiboAppInstalled) {
                    return false;
                }
                sSentRequests.add(request);
                answer.putExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_OK);
            }
            activity.startActivity(answer);
            return true;
        }
    }
}
