/*
 * Stand-in for the Umeng usage statistics SDK, which can't be had here: nothing is uploaded. The
 * calls the app makes (events with their attributes, page starts and ends, activity resumes and
 * pauses) are kept in order in this process, so a test can read them with getRecords().
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /** One kept call: kind is "event", "pageStart", "pageEnd", "resume" or "pause". */
    public static final class Record {
        public final String kind;
        /** The event id, the page name, or the resumed or paused activity's class name. */
        public final String name;
        /** An event's attributes; empty for anything else. */
        public final Map<String, String> attributes;

        Record(String kind, String name, Map<String, String> attributes) {
            this.kind = kind;
            this.name = name;
            this.attributes = attributes == null ? Collections.<String, String>emptyMap()
                    : Collections.unmodifiableMap(new HashMap<String, String>(attributes));
        }

        @Override
        public String toString() {
            return kind + " " + name + (attributes.isEmpty() ? "" : " " + attributes);
        }
    }

    private static final List<Record> sRecords = new ArrayList<Record>();
    private static boolean sDebugMode;
    private static boolean sActivityDurationTrack = true;

    private MobclickAgent() {
    }

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    /**
     * When on (the default), each resumed or paused activity also counts as a page start or end.
     */
    public static void openActivityDurationTrack(boolean track) {
        sActivityDurationTrack = track;
    }

    /** The online parameters live on Umeng's server; there is none here, so nothing changes. */
    public static void updateOnlineConfig(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
        keep("event", eventId, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        keep("event", eventId, attributes);
    }

    public static void onPageStart(String pageName) {
        keep("pageStart", pageName, null);
    }

    public static void onPageEnd(String pageName) {
        keep("pageEnd", pageName, null);
    }

    public static void onResume(Context context) {
        String name = context.getClass().getName();
        keep("resume", name, null);
        if (sActivityDurationTrack) {
            keep("pageStart", name, null);
        }
    }

    public static void onPause(Context context) {
        String name = context.getClass().getName();
        if (sActivityDurationTrack) {
            keep("pageEnd", name, null);
        }
        keep("pause", name, null);
    }

    /** A copy of the calls kept so far, oldest first. */
    public static List<Record> getRecords() {
        synchronized (sRecords) {
            return new ArrayList<Record>(sRecords);
        }
    }

    public static void clearRecords() {
        synchronized (sRecords) {
            sRecords.clear();
        }
    }

    private static void keep(String kind, String name, Map<String, String> attributes) {
        Record record = new Record(kind, name, attributes);
        synchronized (sRecords) {
            sRecords.add(record);
        }
        if (sDebugMode) {
            Log.d(TAG, record.toString());
        }
    }
}
