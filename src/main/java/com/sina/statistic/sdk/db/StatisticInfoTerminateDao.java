/*
 * Persists session-end records in the TERMINATE table, each keyed by a unique id and carrying a
 * duration, date, time and session id. insert writes one row, getAll reads every row back in
 * COLUMNS order, and delete removes the row with a given id; update, exist and get do nothing or
 * return false and null. StatisticInfoActivityDao.getAllByTerminate uses the session id stored
 * here to gather that session's activity rows.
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
 * Terminate类数据库操作
 */

public class StatisticInfoTerminateDao implements IDao<StatisticsInfo.Terminate> {

    private static final String TABLE_TERMINATE = "TERMINATE";

    /**
     * getAll reads by position in this order: 0 id, 1 duration, 2 date, 3 time, 4 session.
     */
    private static final String[] COLUMNS = {
            StatisticInfoTerminateColumn.THE_ONLY_ID,
            StatisticInfoTerminateColumn.DURATION,
            StatisticInfoTerminateColumn.DATE,
            StatisticInfoTerminateColumn.TIME,
            StatisticInfoTerminateColumn.SESSION_ID
    };

    private static final String DELETE_CLAUSE = StatisticInfoTerminateColumn.THE_ONLY_ID + " = ?";

    private final SQLiteDatabase mDateBase;

    public StatisticInfoTerminateDao(SQLiteDatabase dateBase) {
        mDateBase = dateBase;
    }

    public static void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // theOnlyId is UNIQUE NOT NULL and session_id is NOT NULL; a row missing either, or
        // repeating an id, is rejected and insert returns -1.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_TERMINATE).append(" ( ")
                .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY, ")
                .append(StatisticInfoTerminateColumn.THE_ONLY_ID).append(" TEXT UNIQUE NOT NULL, ")
                .append(StatisticInfoTerminateColumn.DURATION).append(" INTEGER, ")
                .append(StatisticInfoTerminateColumn.DATE).append(" TEXT, ")
                .append(StatisticInfoTerminateColumn.TIME).append(" TEXT, ")
                .append(StatisticInfoTerminateColumn.SESSION_ID).append(" TEXT NOT NULL")
                .append(" )");
        db.execSQL(sb.toString());
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only runs CREATE TABLE IF NOT EXISTS, keeping stored records; a downgrade
        // drops them and rebuilds the table; equal versions do nothing.
        if (oldVersion < newVersion) {
            onCreate(db);
        } else if (oldVersion > newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TERMINATE);
            onCreate(db);
        }
    }

    @Override
    public void insert(StatisticsInfo.Terminate type) {
        ContentValues values = new ContentValues();
        values.put(StatisticInfoTerminateColumn.THE_ONLY_ID, type.getTheOnlyId());
        values.put(StatisticInfoTerminateColumn.DURATION, type.getDuration());
        values.put(StatisticInfoTerminateColumn.DATE, type.getDate());
        values.put(StatisticInfoTerminateColumn.TIME, type.getTime());
        values.put(StatisticInfoTerminateColumn.SESSION_ID, type.getSession_id());

        mDateBase.insert(TABLE_TERMINATE, null, values);
    }

    @Override
    public void update(StatisticsInfo.Terminate type) {

    }

    @Override
    public void delete(String theOnlyId) {
        // theOnlyId is unique, so this removes at most one row; an unknown id removes none.
        mDateBase.delete(TABLE_TERMINATE, DELETE_CLAUSE, new String[]{theOnlyId});
    }

    @Override
    public boolean exist(String theOnlyId) {
        return false;
    }

    @Override
    public StatisticsInfo.Terminate get(String theOnlyId) {
        return null;
    }

    @Override
    public List<StatisticsInfo.Terminate> getAll() {
        List<StatisticsInfo.Terminate> arrTerminate = new ArrayList<>();

        // With no selection every stored record is returned; an empty table gives an empty list,
        // and so does a null cursor.
        Cursor cursor = mDateBase.query(
                TABLE_TERMINATE, COLUMNS, null, null, null, null, null
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int i = 0;
                StatisticsInfo.Terminate terminate = new StatisticsInfo.Terminate();
                terminate.setTheOnlyId(cursor.getString(i++));
                terminate.setDuration(cursor.getInt(i++));
                terminate.setDate(cursor.getString(i++));
                terminate.setTime(cursor.getString(i++));
                terminate.setSession_id(cursor.getString(i++));
                arrTerminate.add(terminate);
            }
            cursor.close();
        }

        return arrTerminate;
    }

    private static class StatisticInfoTerminateColumn implements BaseColumns {
        public static final String THE_ONLY_ID = "theOnlyId";
        public static final String DURATION = "duration";
        public static final String DATE = "date";
        public static final String TIME = "time";
        public static final String SESSION_ID = "session_id";
    }
}
