/*
 * Persists app-launch records in the LAUNCH table, keyed by a unique id and tagged with a session
 * id. insert writes one row, and insertIfNotExisted first runs a raw SELECT on the id and inserts
 * only when no row comes back. getAll reads every row in COLUMNS order, and delete removes the row
 * with a given id; update, exist and get do nothing or return false and null.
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
 * Launch类数据库操作
 */

public class StatisticInfoLaunchDao implements IDao<StatisticsInfo.Launch> {

    private static final String TABLE_LAUNCH = "LAUNCH";

    /**
     * getAll reads by position in this order: 0 id, 1 date, 2 time, 3 session.
     */
    private static final String[] COLUMNS = {
            StatisticInfoLaunchColumn.THE_ONLY_ID,
            StatisticInfoLaunchColumn.DATE,
            StatisticInfoLaunchColumn.TIME,
            StatisticInfoLaunchColumn.SESSION_ID
    };

    private static final String DELETE_CLAUSE = StatisticInfoLaunchColumn.THE_ONLY_ID + " = ?";

    /**
     * Raw query behind insertIfNotExisted; the single ? is bound to the launch id.
     */
    private static final String INSERT_IF_NOT_EXISTED_CLAUSE = "SELECT * FROM " + TABLE_LAUNCH + " WHERE " + StatisticInfoLaunchColumn.THE_ONLY_ID + " = ?";

    private final SQLiteDatabase mDateBase;

    public StatisticInfoLaunchDao(SQLiteDatabase dateBase) {
        mDateBase = dateBase;
    }

    public static void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // theOnlyId is UNIQUE NOT NULL, so a plain insert of a duplicate id is rejected by SQLite
        // and SQLiteDatabase.insert returns -1.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_LAUNCH).append(" ( ")
                .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY, ")
                .append(StatisticInfoLaunchColumn.THE_ONLY_ID).append(" TEXT UNIQUE NOT NULL, ")
                .append(StatisticInfoLaunchColumn.DATE).append(" TEXT, ")
                .append(StatisticInfoLaunchColumn.TIME).append(" TEXT, ")
                .append(StatisticInfoLaunchColumn.SESSION_ID).append(" TEXT NOT NULL")
                .append(" )");
        db.execSQL(sb.toString());
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only runs CREATE TABLE IF NOT EXISTS, keeping stored launches; a downgrade
        // drops them and rebuilds the table; equal versions do nothing.
        if (oldVersion < newVersion) {
            onCreate(db);
        } else if (oldVersion > newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_LAUNCH);
            onCreate(db);
        }
    }

    @Override
    public void insert(StatisticsInfo.Launch type) {
        ContentValues values = new ContentValues();
        values.put(StatisticInfoLaunchColumn.THE_ONLY_ID, type.getTheOnlyId());
        values.put(StatisticInfoLaunchColumn.DATE, type.getDate());
        values.put(StatisticInfoLaunchColumn.TIME, type.getTime());
        values.put(StatisticInfoLaunchColumn.SESSION_ID, type.getSession_id());

        mDateBase.insert(TABLE_LAUNCH, null, values);
    }

    @Override
    public void update(StatisticsInfo.Launch type) {

    }

    @Override
    public void delete(String theOnlyId) {
        mDateBase.delete(TABLE_LAUNCH, DELETE_CLAUSE, new String[]{theOnlyId});
    }

    @Override
    public boolean exist(String theOnlyId) {
        return false;
    }

    @Override
    public StatisticsInfo.Launch get(String theOnlyId) {
        return null;
    }

    @Override
    public List<StatisticsInfo.Launch> getAll() {
        List<StatisticsInfo.Launch> arrLaunch = new ArrayList<>();

        Cursor cursor = mDateBase.query(
                TABLE_LAUNCH, COLUMNS, null, null, null, null, null
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int i = 0;
                StatisticsInfo.Launch launch = new StatisticsInfo.Launch();
                launch.setTheOnlyId(cursor.getString(i++));
                launch.setDate(cursor.getString(i++));
                launch.setTime(cursor.getString(i++));
                launch.setSession_id(cursor.getString(i++));
                arrLaunch.add(launch);
            }
            cursor.close();
        }

        return arrLaunch;
    }

    /**
     * The existence check and the insert are two separate statements; when a row is found, nothing
     * is written and no error is raised.
     */
    public void insertIfNotExisted(StatisticsInfo.Launch launchInfo) {
        Cursor cursor = mDateBase.rawQuery(
                INSERT_IF_NOT_EXISTED_CLAUSE, new String[]{launchInfo.getTheOnlyId()}
        );
        if (!isExisted(cursor, true)) {
            insert(launchInfo);
        }
    }

    /**
     * Returns true when the cursor has at least one row; one moveToNext is enough since only
     * presence matters, and a null cursor counts as not existing.
     */
    private boolean isExisted(Cursor cursor, boolean isCloseCursor) {
        boolean returnValue = false;

        if (cursor != null) {
            if (cursor.moveToNext()) {
                returnValue = true;
            }

            // The flag controls closing; insertIfNotExisted passes true, so its cursor is closed
            // before the insert runs.
            if (isCloseCursor) {
                cursor.close();
            }
        }

        return returnValue;
    }

    private static class StatisticInfoLaunchColumn implements BaseColumns {
        public static final String THE_ONLY_ID = "theOnlyId";
        public static final String DATE = "date";
        public static final String TIME = "time";
        public static final String SESSION_ID = "session_id";
    }
}
