/*
 * Keeps one process-wide AbsStatisticsInfo.Header in a static field; each setHeader replaces it
 * and getHeader returns the current reference.
 */
package com.sina.statistic.sdk.config;

import com.sina.statistic.sdk.data.bean.AbsStatisticsInfo;

/**
 * Header配置
 */

public class HeaderConfig {
    private static AbsStatisticsInfo.Header sHeader;

    public static void setHeader(AbsStatisticsInfo.Header header) {
        sHeader = header;
    }

    public static AbsStatisticsInfo.Header getHeader() {
        return sHeader;
    }
}
