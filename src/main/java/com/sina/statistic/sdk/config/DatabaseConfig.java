/*
 * Holds the database name and path in static fields; MyDatabaseOpenHelper reads both in its
 * constructor, so set them first.
 */
package com.sina.statistic.sdk.config;

/**
 * 数据库配置
 */

public class DatabaseConfig {
    private static String sName;
    private static String sPath;

    public static String getName() {
        return sName;
    }

    public static void setName(String s) {
        sName = s;
    }

    public static String getPath() {
        return sPath;
    }

    public static void setPath(String s) {
        sPath = s;
    }
}
