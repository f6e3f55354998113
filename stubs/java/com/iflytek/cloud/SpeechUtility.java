/*
 * Stand-in for the iFlytek speech SDK, which can't be had here: the SDK's one-time setup. Until
 * createUtility has been given an appid, recognizers and dialogs report an init failure.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.text.TextUtils;

public class SpeechUtility {

    private static SpeechUtility sUtility;

    private SpeechUtility() {
    }

    /**
     * params is "key=value" pairs separated by commas; "appid" is required. Returns null, and sets
     * nothing up, without it.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        String appId = null;
        if (params != null) {
            for (String pair : params.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && "appid".equals(pair.substring(0, eq).trim())) {
                    appId = pair.substring(eq + 1).trim();
                }
            }
        }
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        sUtility = new SpeechUtility();
        return sUtility;
    }

    static synchronized boolean isCreated() {
        return sUtility != null;
    }
}
