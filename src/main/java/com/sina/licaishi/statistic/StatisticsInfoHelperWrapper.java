/*
 * Wraps the statistics SDK singleton: configStatisticsInfo must run first to build the request
 * header and set up the local database, after which getInstance hands out one shared wrapper.
 * Callers then record events, activities and crash reports through it, and each call is passed on
 * to the SDK's StatisticsInfoHelper. Crash reports are turned from a Throwable into a dated text
 * record before being stored.
 */
package com.sina.licaishi.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.sina.deviceidjnisdk.DeviceId;
import com.sina.licaishi.util.AppEnvironment;
import com.sina.statistic.sdk.HeaderBuilder;
import com.sina.statistic.sdk.StatisticsInfoHelper;
import com.sina.statistic.sdk.data.bean.CrashDataInfo;
import com.sina.statistic.sdk.data.bean.StatisticsInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 类的功能描述：
 * 统计库2.0 sdk 的初始化和使用封装类
 */

public class StatisticsInfoHelperWrapper {
    /**
     * Database file name and directory handed to StatisticsInfoHelper.config.
     */
    private static final String DATABASE_NAME = "statistics.db";
    private static final String DATEBASE_PATH = "sina/statistics_lcs/";

    /**
     * Set by configStatisticsInfo; getInstance refuses to build the singleton until it is true.
     */
    private static boolean sHasConfiged = false;
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile StatisticsInfoHelperWrapper INSTANCE;

    private static final String STATISTICS_APPKEY = "";

    public static final SimpleDateFormat FORMATTER_Ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static final SimpleDateFormat FORMATTER_Hms = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    private StatisticsInfoHelper mStatisticsInfoHelper;

    private StatisticsInfoHelperWrapper() {
        mStatisticsInfoHelper = StatisticsInfoHelper.getInstance();
    }

    /**
     * 必须先调用该方法初始化，否则会报错。
     */
    public static void configStatisticsInfo(Context ctx) {
        HeaderBuilder builder = new HeaderBuilder();
        final String deviceId = DeviceId.getDeviceId(ctx);
        builder.setApp_version(AppEnvironment.getAppVersion(ctx))
                .setAppkey(STATISTICS_APPKEY)
                .setChwm(StatisticContants.sChannelWM)
                .setDevice_id(deviceId)
                .setFrom(StatisticContants.sFromId)
                .setNew_uid(DeviceId.getDeviceId(ctx))
                .setUid(DeviceId.getDeviceId(ctx))
                .setWm(StatisticContants.VM);
        StatisticsInfoHelper.config(ctx, DATEBASE_PATH, DATABASE_NAME, builder);
        sHasConfiged = true;
    }

    public static StatisticsInfoHelperWrapper getInstance() {
        // Double-checked: the unlocked test avoids synchronizing on every call, and the second
        // test inside the lock stops two threads from both creating an instance.
        if (INSTANCE == null) {
            synchronized (StatisticsInfoHelperWrapper.class) {
                if (INSTANCE == null) {
                    if (!sHasConfiged) {
                        //再调用此方法之前，必须先调用 configStatisticsInfo
                        throw new IllegalStateException("Should call configStatisticsInfo first!");
                    }

                    INSTANCE = new StatisticsInfoHelperWrapper();
                }
            }
        }

        return INSTANCE;
    }

    public StatisticsInfo.Event createBaseEvent() {
        return mStatisticsInfoHelper == null ? null : mStatisticsInfoHelper.createBaseEvent();
    }

    public void addEvent(StatisticsInfo.Event event) {
        if (mStatisticsInfoHelper != null) {
            mStatisticsInfoHelper.addEvent(event);
        }
    }

    /**
     * Builds an event with the given code and, only when content is non-empty, attaches
     * attributes. For the ask-question code the content also goes into price; every non-empty
     * content ends up as page_type. Empty or null content records the bare event.
     */
    public void addEvent(String eventCode, String content) {
        StatisticsInfo.Event event = mStatisticsInfoHelper.createBaseEvent();
        event.setEvent_id(eventCode);
        if (!TextUtils.isEmpty(content)) {
            StatisticsInfo.Attributes attributes = new StatisticsInfo.Attributes();
            if (eventCode.equalsIgnoreCase(StatisticEventData.EVENT_ASK_QUESTION.getCode())) {
                attributes.setPrice(content);
            } else {
                attributes.setPage_type(content);
            }
            attributes.setPage_type(content);
            event.setAttributes(attributes);
        }
        mStatisticsInfoHelper.addEvent(event);
    }

    /**
     * Renders the full stack trace, causes included, into a string, then stamps it with the app
     * version.
     */
    public void writeCrashLogToDb(Context ctx, Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);

        final String crashLog = sw.toString();

        // One Date is used for both the date and the time fields so the two always describe the
        // same instant.
        final java.util.Date date = new java.util.Date();

        CrashDataInfo.CrashItem crashItem = new CrashDataInfo.CrashItem();
        crashItem.setDate(formateDateYmd(date));
        crashItem.setTime(formateDateHms(date));
        crashItem.setReport(crashLog);
        crashItem.setVersion(AppEnvironment.getAppVersion(ctx));

        mStatisticsInfoHelper.writeCrashLogToDB(crashItem);
    }

    /**
     * Formats with the shared yyyy-MM-dd pattern; any exception from formatting is swallowed and
     * an empty string is returned instead.
     */
    public static String formateDateYmd(Date date) {
        String result = "";

        try {
            result = FORMATTER_Ymd.format(date);
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Same as formateDateYmd but with the HH:mm:ss pattern.
     */
    public static String formateDateHms(Date date) {
        String result = "";

        try {
            result = FORMATTER_Hms.format(date);
        } catch (Exception e) {

        }

        return result;
    }

    public void addActivity(StatisticsInfo.Activity statisticsActivity) {
        mStatisticsInfoHelper.addActivity(statisticsActivity);
    }
}
