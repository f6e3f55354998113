/*
 * Collects launches, page activities, events and terminates in memory, and moves them through a
 * local database to the statistics server. writeToDB hands the current lists to a body, gives new
 * records fresh lists and pushes the database write as a task. readFromDB, also reached through
 * uploadToService, reads stored records in a task and puts in-memory launches in front. It then
 * uploads them, and OnTaskFinished deletes the sent rows on status 200. config must run before the
 * first getInstance, which otherwise throws IllegalStateException. Launches, events and terminates
 * share a session id made at launch or by the first event.
 */
package com.sina.statistic.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.sina.statistic.sdk.config.DatabaseConfig;
import com.sina.statistic.sdk.config.HeaderConfig;
import com.sina.statistic.sdk.control.ITaskListener;
import com.sina.statistic.sdk.control.TaskController;
import com.sina.statistic.sdk.data.bean.CrashDataInfo;
import com.sina.statistic.sdk.data.bean.StatisticsInfo;
import com.sina.statistic.sdk.db.StatisticsDatabaseManager;
import com.sina.statistic.sdk.net.NetUtils;
import com.sina.statistic.sdk.task.ATask;
import com.sina.statistic.sdk.task.SimpleLocalTask;
import com.sina.statistic.sdk.task.UploadStatisticsInfoTask;
import com.sina.statistic.sdk.util.ApplicationContextHelper;
import com.sina.statistic.sdk.util.DeviceUtil;
import com.sina.statistic.sdk.util.Logger;
import com.sina.statistic.sdk.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 统计信息辅助类
 */
public final class StatisticsInfoHelper implements ITaskListener {

    private static StatisticsInfoHelper INSTANCE;
    private static final int EVENT_BEGIN_LIST_MAX_LEN = 4;// 最多存放的event个数
    /**
     * Seeded differently in every process, so ids made in the same millisecond still differ.
     */
    private Random mRandom = new Random();
    private StatisticsDatabaseManager mManager;// 数据库管理类
    private StatisticsInfo.Body mBody;// 用于存储统计数据
    private List<StatisticsInfo.Activity> mArrActivities;
    private List<StatisticsInfo.Terminate> mArrTerminates;
    private List<StatisticsInfo.Event> mArrEvents;
    private List<StatisticsInfo.Launch> mArrLaunchs;
    /**
     * Set only by config. getInstance checks it before creating the singleton, so config must be
     * called first.
     */
    private static boolean sHasConfiged;
    /**
     * Zero until the first setLaunch; while it is zero, setTerminate leaves the duration unset.
     */
    private long mLaunchTime;
    /**
     * Null until setLaunch or the first event. A new launch replaces it, and events made
     * afterwards carry the new value.
     */
    private String mSessionId;
    private boolean sUploadStatisticsInfo = true;
    private boolean mIsUploadCrashLog = true;
    /**
     * Keys come from getEventKeyStr. Each list holds at most four begin times, with the newest
     * last.
     */
    private HashMap<String, List<Long>> mEventBeginInfoMap;// 存放事件开始时间，成对出入列表栈

    /**
     * 统计信息辅助类
     */
    private StatisticsInfoHelper() {
        init();
    }

    /**
     * 初始化统计相关数据
     */
    private void init() {

        // init() assigns new lists rather than clearing the old ones, so lists already handed to a
        // Body or Terminate keep their contents. Begin times outlive it, so an event begun before
        // a writeToDB still finds its begin at onEventEnd.
        mManager = StatisticsDatabaseManager.getInstance(); // 数据库管理类
        mBody = new StatisticsInfo.Body();
        mArrActivities = new ArrayList<StatisticsInfo.Activity>();
        mArrTerminates = new ArrayList<StatisticsInfo.Terminate>();
        mArrEvents = new ArrayList<StatisticsInfo.Event>();
        mArrLaunchs = new ArrayList<StatisticsInfo.Launch>();
        if (mEventBeginInfoMap == null) {
            mEventBeginInfoMap = new HashMap<String, List<Long>>();
        }
    }

    /**
     * 配置,需要在使用之前进行配置
     * 
     * @param context Context
     * @param storagePath 日志存储路径
     * @param databaseName 日志数据库名称
     * @param headerBuilder 请求头
     */
    public static void config(Context context, String storagePath, String databaseName,
            HeaderBuilder headerBuilder) {
        // The context is stored before build, which reads display metrics through it.
        ApplicationContextHelper.setContext(context.getApplicationContext());
        DatabaseConfig.setPath(storagePath);
        DatabaseConfig.setName(databaseName);
        // The header is built once here, so its device values are taken at configuration time.
        HeaderConfig.setHeader(headerBuilder.build());

        // Set last, so if any step above throws, getInstance keeps throwing.
        sHasConfiged = true;
    }

    /**
     * 获取实例
     * 
     * @return 实例
     */
    public static StatisticsInfoHelper getInstance() {
        if (null == INSTANCE) {
            synchronized (StatisticsInfoHelper.class) {
                if (null == INSTANCE) {
                    if (sHasConfiged) {
                        INSTANCE = new StatisticsInfoHelper();
                    } else {
                        throw new IllegalStateException("需要先调用config方法");
                    }

                }
            }
        }
        return INSTANCE;
    }

    /**
     * 设置是否上传收集到的信息
     * 
     * @param isUpload true 上传信息，否则不上传。默认是上传的。
     */
    public void setUploadStatisticsInfo(boolean isUpload) {
        sUploadStatisticsInfo = isUpload;
    }

    /**
     * 设置是否上传BUG日志
     * 
     * @param isUpload true 上传日志，否则不上传。默认是上传的。
     */
    public void setIsUploadCrashLog(boolean isUpload) {
        mIsUploadCrashLog = isUpload;
    }

    /**
     * 获得收集到的信息是否上传
     * 
     * @return true 上传信息，否则不上传
     */
    public boolean isUploadStatisticsInfo() {
        return sUploadStatisticsInfo;
    }

    /**
     * 获得BUG日志是否上传
     * 
     * @return true 上传日志，否则不上传
     */
    public boolean isUploadCrashLog() {
        return mIsUploadCrashLog;
    }

    /**
     * 上传统计数据到服务器
     */
    public void uploadToService() {

        // Delegates to readFromDB and writes nothing first. Of the records still held only in
        // memory, only launches take part in this upload.
        readFromDB();
    }

    /**
     * 添加Activity
     * 
     * @param mStatisticsActivity StatisticsActivity
     */
    public void addActivity(StatisticsInfo.Activity mStatisticsActivity) {
        // Activities go into the list that the next setTerminate attaches by reference, so any
        // added before writeToDB also appear in that terminate.
        mArrActivities.add(mStatisticsActivity);
    }

    /**
     * 设置退出时间
     * 
     * @param terminate StatisticTerminate
     */
    public void setTerminate(StatisticsInfo.Terminate terminate) {

        // One Date supplies the date, the time and the duration, so the three agree.
        Date now = new Date();
        terminate.setDate(Util.formateDate_yMd(now));
        terminate.setTime(Util.formateDate_Hms(now));
        terminate.setSession_id(mSessionId);
        terminate.setActivities(mArrActivities);

        // 计算使用时长，扣除进入后台后的延迟时间
        if (0L != mLaunchTime) {
            // Example: a launch at 1,000,000 ms and a terminate at 1,065,000 ms with a 5000 ms
            // delay give 65,000 - 5000 = 60,000 ms. The subtraction removes the wait before
            // BackgroudHelper's check.
            terminate.setDuration(now.getTime() - mLaunchTime - BackgroudHelper.sDelayTime);
        }

        // A random long plus the current milliseconds. Java long addition wraps on overflow
        // instead of failing.
        terminate.setTheOnlyId(String.valueOf(mRandom.nextLong() + now.getTime()));

        // Joins the list that writeToDB hands to the body.
        mArrTerminates.add(terminate);
    }

    /**
     * 设置开机时间
     * 
     * @param launch StatisticsLaunch
     */
    public synchronized void setLaunch(StatisticsInfo.Launch launch) {

        Date now = new Date();

        // Start point for the duration computed in setTerminate.
        mLaunchTime = now.getTime();
        launch.setDate(Util.formateDate_yMd(now));
        launch.setTime(Util.formateDate_Hms(now));

        // 每次启动创建新的session_id
        mSessionId = new StringBuilder(String.valueOf(mRandom.nextLong())).append(
                DeviceUtil.getImei()).append(Util.formateDate(now)).toString();
        // The id built just above from a random long, the IMEI and the formatted date starts a new
        // session. Later events and the terminate share it.
        launch.setSession_id(mSessionId);

        launch.setTheOnlyId(String.valueOf(mRandom.nextLong() + now.getTime()));

        // Stays in memory until writeToDB hands it off or readFromDB merges it into an upload.
        mArrLaunchs.add(launch);
    }

    @Override
    public void OnTaskFinished(int stateCode, ATask task, Object result) {

        // Task types are compared as plain numbers. 1000 only logs, 1001 treats result as a
        // database body and uploads it, and 1002 is the upload this class creates.
        switch (task.getType()) {

            case 1000:
                Logger.TEST.error("REQ_TYPE_WRITE_TO_FILE_OR_DB taskFinished");
                break;
            case 1001:

                // 读取数据库中的内容并保存在launch节点属性中
                StatisticsInfo.Body body = (StatisticsInfo.Body) result;
                // A null result still leads to an upload, whereas readFromDB skips an empty body.
                if (null == body) {
                    body = new StatisticsInfo.Body();
                }
                if (null == body.getLaunch()) {
                    body.setLaunch(new ArrayList<StatisticsInfo.Launch>());
                }
                // In-memory launches go ahead of database rows and are then cleared, so they are
                // sent only once. The lock keeps setLaunch and writeToDB out between the two.
                synchronized (this) {
                    body.getLaunch().addAll(0, mArrLaunchs); // 确保原来的信息被首先发送
                    mArrLaunchs.clear();
                }

                // 发送数据到服务器
                UploadStatisticsInfoTask uploadTask = new UploadStatisticsInfoTask(
                        1002, body,
                        "https://stats.example/mstat");
                // The upload is created with type 1002 and this object as listener, so its status
                // comes back to the 1002 branch below.
                uploadTask.setListener(this);

                uploadTask.run(NetUtils.getSslHttpClient());

                break;
            case 1002:
                // Only status 200 removes the uploaded rows. Any other status sends the body to
                // writeLaunchToDB instead, and the stored rows stay for a later upload.
                if (stateCode == 200) {
                    deleteFromDB((StatisticsInfo.Body) result);
                } else {
                    writeLaunchToDB((StatisticsInfo.Body) result);
                }
                break;
            default:

                break;
        }

    }

    /**
     * 添加Event信息
     * 
     * @param event StatisticsEvent
     */
    public void addEvent(StatisticsInfo.Event event) {
        mArrEvents.add(event);
    }

    /**
     * 
     * 根据事件ID及属性字段获得事件匹配的标识字符串
     * 
     * @param event_id 事件ID
     * @param attributes StatisticsAttributes
     * @return 事件Key字符串
     */
    public String getEventKeyStr(String event_id, StatisticsInfo.Attributes attributes) {
        StringBuilder sb = new StringBuilder();
        // attributes.toString() runs on every call, so attributes must not be null. Two calls
        // match only when both the event id and that string are equal.
        sb.append(event_id).append("_").append(attributes.toString());
        return sb.toString();
    }

    /**
     * 在事件的开始添加该方法，对应着<code>onEventEnd</code>的调用
     */
    public synchronized void onEventBegin(String event_id, StatisticsInfo.Attributes attributes) {
        // 均是采用字符串来匹配的
        String keyStr = getEventKeyStr(event_id, attributes);
        List<Long> infoList = mEventBeginInfoMap.get(keyStr);
        if (null != infoList) {
            // Trims from the front so the list never exceeds four. With four stored, i starts at 0
            // and removes one, and the add below brings the count back to four. With three stored,
            // i starts at -1 and nothing is removed.
            for (int i = infoList.size() - EVENT_BEGIN_LIST_MAX_LEN; i >= 0; i--) {
                infoList.remove(0);
            }
        } else {
            infoList = new ArrayList<Long>(EVENT_BEGIN_LIST_MAX_LEN);
            mEventBeginInfoMap.put(keyStr, infoList);
        }

        infoList.add(System.currentTimeMillis());
    }

    /**
     * 与<code>onEventBegin</code>方法相配对，用户应该尽量保证调用的正确性，避免其产生交叉现象。得到匹配的接入时间之后
     * 
     * @param event_id 事件ID
     * @param attributes StatisticsAttributes
     * @return 匹配的接入时间
     */
    private synchronized long getMatchEventBeginTime(String event_id,
            StatisticsInfo.Attributes attributes) {
        long result = 0;
        String keyStr = getEventKeyStr(event_id, attributes);
        if (mEventBeginInfoMap.containsKey(keyStr)) {
            List<Long> infoList = mEventBeginInfoMap.get(keyStr);
            if (null != infoList && infoList.size() > 0) {
                // The newest begin is taken, so nested begins with the same key end in reverse
                // order. For begins at 100 and 200, the first end pairs with 200.
                result = infoList.remove(infoList.size() - 1);
            }
        }
        return result;
    }

    /**
     * 在事件的结束位置添加本方法，与<code>onEventBegin</code>相匹配
     * 
     * @param event_id 事件ID
     * @param attributes StatisticsAttributes
     */
    public void onEventEnd(String event_id, StatisticsInfo.Attributes attributes) {
        // 使用为保证匹配成功，尽量让事件的Begin/end成对出现
        long startTime = getMatchEventBeginTime(event_id, attributes);
        // Zero means no begin was stored for this key, or it was already used.
        if (startTime == 0) {
            Logger.TEST.error("event begin time is 0,can not addEvent!");
            return;
        }
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        // A negative value means the clock moved back between the begin and the end.
        if (duration < 0) {
            Logger.TEST.error("event duration less than 0 in onEventEnd");
            return;
        }
        StatisticsInfo.Event event = createBaseEvent();
        event.setEvent_id(event_id);
        event.setAttributes(attributes);
        // The date stays as the end date from createBaseEvent while the time becomes the begin
        // time. An event that crosses midnight therefore carries the later date with the earlier
        // time.
        event.setTime(Util.formateDate_Hms(new Date(startTime))); // 事件时间为开始时间
        event.setDuration(duration);

        addEvent(event);
    }

    /**
     * 添加事件时长
     * 
     * @param event_id 事件ID
     * @param attributes StatisticsAttributes
     * @param duration long 时长(ms)
     */
    public void addEventDuration(String event_id, StatisticsInfo.Attributes attributes, long duration) {
        // 时长若小于0，则返回
        if (duration < 0) {
            Logger.TEST.error("event duration less than 0 in onEvnetEnd");
            return;
        }

        // 创建基本事件
        StatisticsInfo.Event event = createBaseEvent();
        event.setEvent_id(event_id);
        event.setAttributes(attributes);
        // No begin time is known here, so the time stays the moment of this call.
        event.setDuration(duration);

        addEvent(event);
    }

    /**
     * 添加事件
     * 
     * @param event_id 事件ID
     * @param attributes StatisticsAttributes
     */
    public void addEvent(String event_id, StatisticsInfo.Attributes attributes) {
        // 创建基本事件
        StatisticsInfo.Event event = createBaseEvent();
        event.setEvent_id(event_id);
        event.setAttributes(attributes);

        addEvent(event);
    }

    /**
     * 创建带有时间信息的事件类
     * 
     * @return StatisticsEvent
     */
    public StatisticsInfo.Event createBaseEvent() {
        // 创建带有时间的基本数据类
        Date now = new Date();
        StatisticsInfo.Event event = new StatisticsInfo.Event();
        event.setDate(Util.formateDate_yMd(now));
        event.setTime(Util.formateDate_Hms(now));

        // 若尚无session_id,则本地创建
        if (TextUtils.isEmpty(mSessionId)) {
            // Events made before any launch create a session id here; a later setLaunch replaces
            // it.
            mSessionId = new StringBuilder(String.valueOf(mRandom.nextLong())).append(
                    DeviceUtil.getImei()).append(Util.formateDate(now)).toString();
        }
        event.setSession_id(mSessionId);
        event.setTheOnlyId(String.valueOf(mRandom.nextLong() + now.getTime()));
        return event;
    }

    /**
     * 初始化数据库
     */
    public void initDB() {
        Logger.TEST.error("initDB");
    }

    /**
     * 写入数据库，可以在<code>onPause()</code>中使用
     */
    public synchronized void writeToDB() {
        // If the manager is not valid, nothing is written, and the lists keep growing until a
        // later call succeeds.
        if (mManager.isValid()) {
            Logger.TEST.error("writeToDB");
            // Launches handed off here are no longer in mArrLaunchs, so readFromDB will not merge
            // them.
            mBody.setLaunch(mArrLaunchs);
            mBody.setEvent(mArrEvents);
            mBody.setTerminate(mArrTerminates);

            // 方便线程内使用
            final StatisticsInfo.Body body = mBody;
            // 初始化
            init();

            // The task writes the body captured before init, while new records go to the fresh
            // lists and body that init just made.
            TaskController.getInstance().pushTask(new SimpleLocalTask(new Runnable() {

                @Override
                public void run() {
                    // 写入数据库
                    mManager.writeToDB(body);
                }
            }));
        }
    }

    /**
     * 从数据库读取统计信息，可在<code>onResume</code>,<code>onPause</code>中使用
     */
    public void readFromDB() {

        if (mManager.isValid()) {
            Logger.TEST.error("readFromDB");

            TaskController.getInstance().pushTask(new SimpleLocalTask(new Runnable() {

                @Override
                public void run() {

                    // 读取数据库中的内容并保存在launch节点属性中
                    StatisticsInfo.Body body = mManager.readFromDB();
                    // A null read still yields a body, so in-memory launches can be sent.
                    if (null == body) {
                        body = new StatisticsInfo.Body();
                    }
                    if (null == body.getLaunch()) {
                        body.setLaunch(new ArrayList<StatisticsInfo.Launch>());
                    }
                    // Uses the same lock as writeToDB and setLaunch, so no launch is added or
                    // handed off between the copy and the clear.
                    synchronized (StatisticsInfoHelper.this) {
                        body.getLaunch().addAll(0, mArrLaunchs); // 确保原来的信息被首先发送
                        mArrLaunchs.clear();
                    }
                    // 只有当不为空的时候，才应该去发送
                    if (!body.isEmpty()) {
                        // 发送数据到服务器
                        UploadStatisticsInfoTask uploadTask = new UploadStatisticsInfoTask(
                                1002, body,
                                "https://stats.example/mstat");
                        uploadTask.setListener(StatisticsInfoHelper.this);
                        uploadTask.run(NetUtils.getSslHttpClient());
                    }
                }
            }));
        }
    }

    /**
     * 从数据库中删除统计信息
     * 
     * @param body Body
     */
    private void deleteFromDB(StatisticsInfo.Body body) {
        // Null bodies are ignored, here and in writeLaunchToDB.
        if (null != body) {
            Logger.TEST.error("deleteFromDB");
            mManager.deleteFromDB(body);
        }
    }

    /**
     * 将Launch信息添加进数据库中
     * 
     * @param body Body
     */
    private void writeLaunchToDB(StatisticsInfo.Body body) {
        if (null != body) {
            Logger.TEST.error("writeLaunchToDB");
            mManager.writeLaunchToDB(body);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Logger.TEST.error("关闭数据writeLaunchToDB库");

        if (mManager != null) {
            mManager.close();
        }
    }

    /**
     * 写入crash日志
     * 
     * @param crashItem CrashItem
     */
    public void writeCrashLogToDB(CrashDataInfo.CrashItem crashItem) {
        // Unlike writeToDB, this call runs on the calling thread, with no isValid check and no
        // task.
        StatisticsDatabaseManager.getInstance().writeCrashLogToDB(crashItem);
    }
}
