/*
 * Persists custom events in the EVENT table, one row per event keyed by a unique id, with its
 * attributes serialized to a BLOB. insert writes every field, getAll reads every row back in
 * COLUMNS order, and delete removes one row by that unique id; update, exist and get do nothing or
 * return false and null. onUpgrade adds the duration column when moving up to version 3 and
 * rebuilds the table on a downgrade.
 */
package com.sina.statistic.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.sina.statistic.sdk.data.bean.StatisticsInfo;
import com.sina.statistic.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Event类数据库操作
 */

public class StatisticInfoEventDao implements IDao<StatisticsInfo.Event> {

    private static final String TABLE_EVENT = "EVENT";

    /**
     * getAll reads by position, so this order must match its reads: 0 id, 1 event id, 2 tag, 3
     * date, 4 time, 5 attributes, 6 session, 7 duration.
     */
    private static final String[] COLUMNS = {
            StatisticInfoEventColumn.THE_ONLY_ID,
            StatisticInfoEventColumn.EVENT_ID,
            StatisticInfoEventColumn.TAG,
            StatisticInfoEventColumn.DATE,
            StatisticInfoEventColumn.TIME,
            StatisticInfoEventColumn.ATTRIBUTES,
            StatisticInfoEventColumn.SESSION_ID,
            StatisticInfoEventColumn.DURATION
    };

    private static final String DELETE_CLAUSE = StatisticInfoEventColumn.THE_ONLY_ID + " = ?";

    private final SQLiteDatabase mDateBase;

    public StatisticInfoEventDao(SQLiteDatabase dateBase) {
        mDateBase = dateBase;
    }

    public static void onCreate(SQLiteDatabase db) {

            StringBuilder sb = new StringBuilder();
            // theOnlyId is UNIQUE NOT NULL, so a second insert with the same id is rejected;
            // session_id must also be present.
            sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_EVENT).append(" ( ")
                    .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY, ")
                    .append(StatisticInfoEventColumn.THE_ONLY_ID).append(" TEXT UNIQUE NOT NULL, ")
                    .append(StatisticInfoEventColumn.EVENT_ID).append(" TEXT, ")
                    .append(StatisticInfoEventColumn.TAG).append(" TEXT, ")
                    .append(StatisticInfoEventColumn.DATE).append(" TEXT, ")
                    .append(StatisticInfoEventColumn.TIME).append(" TEXT, ")
                    .append(StatisticInfoEventColumn.ATTRIBUTES).append(" BLOB, ")
                    .append(StatisticInfoEventColumn.SESSION_ID).append(" TEXT NOT NULL, ")
                    .append(StatisticInfoEventColumn.DURATION).append(" INTEGER")
                    .append(" )");
            db.execSQL(sb.toString());
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            // Only an upgrade whose target is version 3 adds the duration column; for example 1 to
            // 3 or 2 to 3 run the ALTER, while other upward steps change nothing.
            if (newVersion == 3) {
                StringBuilder sb = new StringBuilder();
                sb.append("ALTER TABLE ").append(TABLE_EVENT).append(" ADD COLUMN ").append(StatisticInfoEventColumn.DURATION).append(" INTEGER");
                db.execSQL(sb.toString());
            }
        } else if (oldVersion > newVersion) {
            // A downgrade drops every stored event and rebuilds the table with the current schema.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENT);
            onCreate(db);
        }
    }

    @Override
    public void insert(StatisticsInfo.Event type) {
        ContentValues values = new ContentValues();
        values.put(StatisticInfoEventColumn.THE_ONLY_ID, type.getTheOnlyId());
        values.put(StatisticInfoEventColumn.EVENT_ID, type.getEvent_id());
        values.put(StatisticInfoEventColumn.TAG, type.getTag());
        values.put(StatisticInfoEventColumn.DATE, type.getDate());
        values.put(StatisticInfoEventColumn.TIME, type.getTime());
        // Attributes go through Util.objectToByte here and Util.byteToObject in getAll, so the two
        // must remain inverse.
        values.put(StatisticInfoEventColumn.ATTRIBUTES, Util.objectToByte(type.getAttributes()));
        values.put(StatisticInfoEventColumn.SESSION_ID, type.getSession_id());
        values.put(StatisticInfoEventColumn.DURATION, type.getDuration());

        mDateBase.insert(TABLE_EVENT, null, values);
    }

    @Override
    public void update(StatisticsInfo.Event type) {

    }

    @Override
    public void delete(String theOnlyId) {
        // theOnlyId is unique, so this removes at most one row.
        mDateBase.delete(TABLE_EVENT, DELETE_CLAUSE, new String[]{theOnlyId});
    }

    @Override
    public boolean exist(final String theOnlyId) {
        return false;
    }

    @Override
    public StatisticsInfo.Event get(final String theOnlyId) {
        return null;
    }

    @Override
    public List<StatisticsInfo.Event> getAll() {

        List<StatisticsInfo.Event> arrEvent = new ArrayList<>();

        Cursor cursor = mDateBase.query(
                TABLE_EVENT, COLUMNS, null, null, null, null, null
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int i = 0;
                StatisticsInfo.Event event = new StatisticsInfo.Event();
                event.setTheOnlyId(cursor.getString(i++));
                event.setEvent_id(cursor.getString(i++));
                event.setTag(cursor.getString(i++));
                event.setDate(cursor.getString(i++));
                event.setTime(cursor.getString(i++));

                // The BLOB is turned back into an object and cast to Attributes, so a stored value
                // of another type throws ClassCastException.
                StatisticsInfo.Attributes attributes = (StatisticsInfo.Attributes) Util.byteToObject(cursor.getBlob(i++));
                event.setAttributes(attributes);

                event.setSession_id(cursor.getString(i++));

                // The list holds a reference, so the duration set after adding still appears on
                // the returned event.
                arrEvent.add(event);

                event.setDuration(cursor.getLong(i++));
            }

            cursor.close();
        }

        return arrEvent;
    }

    private static class StatisticInfoEventColumn implements BaseColumns {
        public static final String THE_ONLY_ID = "theOnlyId";
        public static final String EVENT_ID = "eventId";
        public static final String TAG = "tag";
        public static final String DATE = "date";
        public static final String TIME = "time";
        public static final String ATTRIBUTES = "attributes";
        public static final String SESSION_ID = "session_id";
        public static final String DURATION = "duration";
    }
}
