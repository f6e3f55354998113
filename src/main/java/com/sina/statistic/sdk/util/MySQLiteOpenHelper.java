package com.sina.statistic.sdk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

/**
 * 数据库助手基类，数据库文件放在指定的存储路径下
 */
public abstract class MySQLiteOpenHelper {

    private final Context mContext;
    private final String mPath;
    private final String mName;
    private final int mNewVersion;
    private SQLiteDatabase mDatabase;

    /**
     * @param context Context
     * @param path 存储路径，相对于应用的文件目录
     * @param name 数据库文件名
     * @param version 数据库版本
     */
    public MySQLiteOpenHelper(Context context, String path, String name, int version) {
        mContext = context;
        mPath = path;
        mName = name;
        mNewVersion = version;
    }

    /**
     * 打开(必要时创建或升级)数据库
     *
     * @return 数据库，打开失败时为null
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (mDatabase != null && mDatabase.isOpen()) {
            return mDatabase;
        }
        SQLiteDatabase db = null;
        try {
            File dir = mPath == null ? mContext.getFilesDir() : new File(mContext.getFilesDir(), mPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            db = SQLiteDatabase.openOrCreateDatabase(new File(dir, mName), null);
            int version = db.getVersion();
            if (version != mNewVersion) {
                db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        onUpgrade(db, version, mNewVersion);
                    }
                    db.setVersion(mNewVersion);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            mDatabase = db;
        } catch (SQLiteException e) {
            Logger.DATA.error("open database failed", e);
            if (db != null) {
                db.close();
            }
            mDatabase = null;
        }
        return mDatabase;
    }

    public abstract void onCreate(SQLiteDatabase db);

    /**
     * 版本不同时调用，升级和降级都走这里
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
