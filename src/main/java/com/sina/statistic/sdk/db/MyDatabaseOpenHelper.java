/*
 * Opens the SDK's SQLite database at schema version 3, using the path and name held in
 * DatabaseConfig and the application context. All table work goes to the four statistics DAOs and
 * the crash DAO. onCreate builds every table; onUpgrade passes both versions unchanged to each
 * DAO, which decides for its own table whether to create, alter, or drop and rebuild.
 */
package com.sina.statistic.sdk.db;

import android.database.sqlite.SQLiteDatabase;

import com.sina.statistic.sdk.config.DatabaseConfig;
import com.sina.statistic.sdk.util.ApplicationContextHelper;
import com.sina.statistic.sdk.util.Logger;
import com.sina.statistic.sdk.util.MySQLiteOpenHelper;

/**
 * 数据库助手
 */
public class MyDatabaseOpenHelper extends MySQLiteOpenHelper {

    /**
     * 数据库版本
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * DatabaseConfig path and name are read only here, so they must be set before the first helper
     * is built.
     */
    public MyDatabaseOpenHelper() {
        super(ApplicationContextHelper.getContext(), DatabaseConfig.getPath(), DatabaseConfig.getName(), DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建LAUNCH表
        StatisticInfoLaunchDao.onCreate(db);

        // 创建EVENT表
        StatisticInfoEventDao.onCreate(db);

        // 创建TERMINATE表
        StatisticInfoTerminateDao.onCreate(db);

        // 创建ACTIVITY表
        StatisticInfoActivityDao.onCreate(db);

        // 创建CrashLog表
        CrashDataInfoDao.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Logger.DATA.info("SQLiteOpenHelper onUpgrade - oldVersion:" + oldVersion + " newVersion:" + newVersion);

        // 升级LAUNCH表
        StatisticInfoLaunchDao.onUpgrade(db, oldVersion, newVersion);

        // 升级EVENT表
        StatisticInfoEventDao.onUpgrade(db, oldVersion, newVersion);

        // 升级TERMINATE表
        StatisticInfoTerminateDao.onUpgrade(db, oldVersion, newVersion);

        // 升级ACTIVITY表
        StatisticInfoActivityDao.onUpgrade(db, oldVersion, newVersion);

        // 升级CrashLog表
        CrashDataInfoDao.onUpgrade(db,oldVersion,newVersion);
    }
}
