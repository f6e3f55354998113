/*
 * Stand-in for the Sina push (SPNS) SDK, which can't be had here: its logger, writing to
 * android.util.Log.
 */
package com.sina.push.spns.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "SPNS";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
