/*
 * Compile-time constants: the SDK version string and HTTP endpoints for crash logs and statistics.
 */
package com.sina.statistic.sdk.data;

/**
 * 常量
 */

public class ConstantData {

    public static final String STATISTICS_SDK_VERSION = "1.1.6";

    public static final String CRASH_LOG_URL = "http://stats.example/minfo";
    public static final String STATISTICS_URL = "http://stats.example/mstat";
}
