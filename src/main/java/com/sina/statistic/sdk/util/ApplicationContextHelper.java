package com.sina.statistic.sdk.util;

import android.content.Context;

/**
 * 保存Application Context，供SDK内部使用
 */
public class ApplicationContextHelper {

    /**
     * Set by StatisticsInfoHelper.config; null until then.
     */
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
