/*
 * Stand-in for the WeChat open SDK, which can't be had here. No WeChat app is on this device
 * unless a test says so with setWXAppInstalled(true); then requests sent by a registered app reach
 * it and are kept, for a test to read with getSentRequests(). WeChat's answers never come back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    private static boolean sWXAppInstalled;
    private static final List<SendMessageToWX.Req> sSentRequests = new ArrayList<SendMessageToWX.Req>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(appId);
    }

    public static synchronized void setWXAppInstalled(boolean installed) {
        sWXAppInstalled = installed;
    }

    /** A copy of the requests WeChat has received, oldest first. */
    public static synchronized List<SendMessageToWX.Req> getSentRequests() {
        return new ArrayList<SendMessageToWX.Req>(sSentRequests);
    }

    public static synchronized void clearSentRequests() {
        sSentRequests.clear();
    }

    private static class Api implements IWXAPI {

        private final String appId;
        private String registeredAppId;

        Api(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (TextUtils.isEmpty(appId) || (this.appId != null && !this.appId.equals(appId))) {
                return false;
            }
            registeredAppId = appId;
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            synchronized (WXAPIFactory.class) {
                return sWXAppInstalled;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(SendMessageToWX.Req req) {
            if (req == null || registeredAppId == null) {
                return false;
            }
            synchronized (WXAPIFactory.class) {
                if (!sWXAppInstalled) {
                    return false;
                }
                sSentRequests.add(req);
                return true;
            }
        }
    }
}
