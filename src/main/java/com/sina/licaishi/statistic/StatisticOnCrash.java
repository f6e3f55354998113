/*
 * Crash hook handed to the statistics SDK: when a thread dies from an uncaught throwable, it
 * stores the stack trace in the SDK's crash database and then exits the app. Keeps only the
 * application context, so the hook does not hold on to an Activity.
 */
package com.sina.licaishi.statistic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sina.licaishi.LCSApp;
import com.sina.statistic.sdk.OnCrash;

public class StatisticOnCrash implements OnCrash {

    private Context mCtx;

    private String mNotiMessage;

    private static final String TAG = "StatisticOnCrash";

    public StatisticOnCrash(Context context) {
        mCtx = context.getApplicationContext();
    }

    @Override
    public void onPreTerminate(Thread t, Throwable e) {
        // Only checks its inputs and logs; no other work is done before termination.
        if (mCtx == null || TextUtils.isEmpty(mNotiMessage)) {
            Log.d(TAG, "Invalid parameter.");
            return;
        }
    }

    @Override
    public void onTerminate(Thread thread, Throwable tr) {
        if (mCtx == null) {
            Log.d(TAG, "Context is null.");
            return;
        }

        // Persisting the crash is wrapped so that a failure while writing, for example getInstance
        // throwing because configStatisticsInfo was never called, is only printed and
        // LCSApp.exit() still runs.
        try {
            StatisticsInfoHelperWrapper.getInstance().writeCrashLogToDb(mCtx, tr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LCSApp.exit();
    }
}
