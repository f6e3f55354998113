/*
 * Persists per-screen name and duration rows in the ACTIVITY table, each tagged with a session id.
 * The two-argument insert writes rows, getAllByTerminate reads them for the session of a given
 * Terminate record, and delete removes them, all matching on session_id. The single-argument
 * interface insert, update, exist, get and getAll are empty or return false and null.
 */
package com.sina.statistic.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.sina.statistic.sdk.data.bean.StatisticsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity类数据库操作
 */

public class StatisticInfoActivityDao implements IDao<StatisticsInfo.Activity> {

    private static final String TABLE_ACTIVITY = "ACTIVITY";

    /**
     * This order fixes the positional reads in getAllByTerminate: index 0 is name, index 1 is
     * duration.
     */
    private static final String[] COLUMNS = {
            StatisticInfoActivityColumn.NAME,
            StatisticInfoActivityColumn.DURATION
    };

    /**
     * Matches session_id, not a row id: it is also the query selection in getAllByTerminate, and
     * delete removes every row of the given session.
     */
    private static final String DELETE_CLAUSE = StatisticInfoActivityColumn.SESSION_ID + " = ?";

    private final SQLiteDatabase mDateBase;

    public StatisticInfoActivityDao(SQLiteDatabase dateBase) {
        mDateBase = dateBase;
    }

    public static void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_ACTIVITY).append(" ( ")
                .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY, ")
                .append(StatisticInfoActivityColumn.NAME).append(" TEXT, ")
                .append(StatisticInfoActivityColumn.DURATION).append(" INTEGER, ")
                .append(StatisticInfoActivityColumn.SESSION_ID).append(" TEXT NOT NULL")
                .append(" )");
        db.execSQL(sb.toString());
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only runs CREATE TABLE IF NOT EXISTS, keeping an existing table and its rows;
        // a downgrade drops and rebuilds it empty; equal versions do nothing.
        if (oldVersion < newVersion) {
            onCreate(db);
        } else if (oldVersion > newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACTIVITY);
            onCreate(db);
        }
    }

    @Override
    public void insert(StatisticsInfo.Activity type) {

    }

    @Override
    public void update(StatisticsInfo.Activity type) {

    }

    @Override
    public void delete(String Id) {
        mDateBase.delete(TABLE_ACTIVITY, DELETE_CLAUSE, new String[]{Id});
    }

    @Override
    public boolean exist(String theOnlyId) {
        return false;
    }

    @Override
    public StatisticsInfo.Activity get(String theOnlyId) {
        return null;
    }

    @Override
    public List<StatisticsInfo.Activity> getAll() {
        return null;
    }

    public List<StatisticsInfo.Activity> getAllByTerminate(StatisticsInfo.Terminate terminateInfo) {
        List<StatisticsInfo.Activity> arrActivity = new ArrayList<>();

        // terminateInfo must be non-null; its session id is the only selection argument, and an
        // unmatched id yields an empty list.
        Cursor cursor = mDateBase.query(
                TABLE_ACTIVITY, COLUMNS, DELETE_CLAUSE, new String[]{terminateInfo.getSession_id()}, null, null, null
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int i = 0;
                StatisticsInfo.Activity activity = new StatisticsInfo.Activity();
                activity.setName(cursor.getString(i++));
                activity.setDuration(cursor.getLong(i++));

                arrActivity.add(activity);
            }
            cursor.close();
        }

        return arrActivity;
    }

    public void insert(StatisticsInfo.Activity activity, String Id) {
        ContentValues values = new ContentValues();
        values.put(StatisticInfoActivityColumn.NAME, activity.getName());
        values.put(StatisticInfoActivityColumn.DURATION, activity.getDuration());
        // session_id is NOT NULL in the schema, so a null Id makes SQLiteDatabase.insert fail and
        // return -1 without adding a row.
        values.put(StatisticInfoActivityColumn.SESSION_ID, Id);


        mDateBase.insert(TABLE_ACTIVITY, null, values);
    }

    private static class StatisticInfoActivityColumn implements BaseColumns {
        public static final String NAME = "name";
        public static final String DURATION = "duration";
        public static final String SESSION_ID = "session_id";
    }
}
