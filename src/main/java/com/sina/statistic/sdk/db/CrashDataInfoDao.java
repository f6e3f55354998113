/*
 * Stores crash reports in the crash_log table through a database handle passed in by the caller.
 * MyDatabaseOpenHelper calls the static onCreate and onUpgrade when the schema is built or its
 * version changes; instance methods then add one row per CrashItem and read all rows back. Each
 * insert stamps the row with the current wall-clock time, a column the free-form delete overload
 * can filter on. The public 30-day expiry constant does its multiplication in long after the cast,
 * giving 2,592,000,000 ms, which is above the int maximum of 2,147,483,647.
 */
package com.sina.statistic.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.sina.statistic.sdk.data.bean.CrashDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Crash类数据库操作
 */
public class CrashDataInfoDao implements IDao<CrashDataInfo.CrashItem> {

    private static final String TABLE_CRASH_LOG = "crash_log";

    private final SQLiteDatabase mDateBase;

    /**
     * 日志过期时长（30天）
     */
    public static final long CRASH_LOG_OUTOFDATE_DURATION = (long) 1000 * 3600 * 24 * 30;


    public CrashDataInfoDao(SQLiteDatabase dateBase) {
        mDateBase = dateBase;
    }

    public static void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // Schema: auto id, date, time and report as text, insert timestamp as integer, version as
        // text; IF NOT EXISTS makes repeat calls do nothing.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_CRASH_LOG).append(" ( ")
                .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY, ")
                .append(CrashInfoColumn.DATE).append(" TEXT, ")
                .append(CrashInfoColumn.TIME).append(" TEXT, ")
                .append(CrashInfoColumn.REPORT).append(" TEXT, ")
                .append(CrashInfoColumn.CURRENT_TIME_MILLIS).append(" INTEGER, ")
                .append(CrashInfoColumn.VERSION).append(" TEXT")
                .append(" )");
        db.execSQL(sb.toString());
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change, up or down, drops the table and every stored report before
        // recreating it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CRASH_LOG);
        onCreate(db);
    }

    @Override
    public void insert(CrashDataInfo.CrashItem type) {

        ContentValues cotentValues = new ContentValues();
        cotentValues.put(CrashInfoColumn.DATE, type.getDate());
        cotentValues.put(CrashInfoColumn.TIME, type.getTime());
        cotentValues.put(CrashInfoColumn.REPORT, type.getReport());
        // The timestamp comes from the clock at insert time, not from the item, and getAll does
        // not read it back.
        cotentValues.put(CrashInfoColumn.CURRENT_TIME_MILLIS, System.currentTimeMillis());
        cotentValues.put(CrashInfoColumn.VERSION, type.getVersion());

        mDateBase.insert(TABLE_CRASH_LOG, null, cotentValues);
    }

    /**
     * The id-based interface methods do nothing or return false and null; crash rows are handled
     * only through insert, the clause-based delete and getAll.
     */
    @Override
    public void update(CrashDataInfo.CrashItem type) {

    }

    @Override
    public void delete(String id) {

    }

    /**
     * The clause and arguments go straight to SQLiteDatabase.delete; a null whereClause deletes
     * every row.
     */
    public void delete(String whereClause, String[] whereArgs) {
        mDateBase.delete(TABLE_CRASH_LOG, whereClause, whereArgs);
    }

    @Override
    public boolean exist(String id) {
        return false;
    }

    @Override
    public CrashDataInfo.CrashItem get(String id) {
        return null;
    }

    @Override
    public List<CrashDataInfo.CrashItem> getAll() {
        List<CrashDataInfo.CrashItem> crashItemList = new ArrayList<>();

        Cursor cursor = null;
        try {
            // A null column list selects every column, so the loop reads columns by name rather
            // than by position.
            cursor = mDateBase.query(TABLE_CRASH_LOG, null, null, null, null,
                    null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CrashDataInfo.CrashItem crashItem = new CrashDataInfo.CrashItem();
                    crashItem.setDate(cursor.getString(cursor.getColumnIndex(CrashInfoColumn.DATE)));
                    crashItem.setTime(cursor.getString(cursor.getColumnIndex(CrashInfoColumn.TIME)));
                    crashItem.setReport(cursor.getString(cursor.getColumnIndex(CrashInfoColumn.REPORT)));
                    crashItem.setVersion(cursor.getString(cursor.getColumnIndex(CrashInfoColumn.VERSION)));
                    crashItemList.add(crashItem);
                }
            }
        } finally {
            // Closing in finally releases the cursor even if a read throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return crashItemList;
    }

    public static class CrashInfoColumn implements BaseColumns {
        public static final String DATE = "date";
        public static final String TIME = "time";
        public static final String REPORT = "report";

        public static final String CURRENT_TIME_MILLIS = "current_time_millis";

        public static final String VERSION = "version";
    }
}
