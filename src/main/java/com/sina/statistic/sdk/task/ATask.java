/*
 * Base class for queued work units: it holds the settings callers read (priority, type, URL,
 * whether network is needed), a listener to report back to, and channel and page values for
 * subclasses. The integer constants form separate groups: TASK_ result codes passed to the
 * listener, REQ_TYPE_ and TYPE_ values stored through setType, and priority levels stored through
 * setPriority. Subclasses do their work in one of the two run overloads; SimpleLocalTask uses
 * run() and rejects run(HttpClient), while UploadStatisticsInfoTask uploads in run(HttpClient) and
 * leaves run() empty.
 */
package com.sina.statistic.sdk.task;

import com.sina.statistic.sdk.control.ITaskListener;

import org.apache.http.client.HttpClient;

/**
 * task的抽象父类
 */
public abstract class ATask {

    /**
     * Result codes given to ITaskListener.OnTaskFinished. TASK_OK is 200, the code
     * UploadStatisticsInfoTask reports when the HTTP status is SC_OK, and there TASK_NETWORK_ERR
     * covers both a failed status and no network.
     */
    public static final int TASK_OK = 200;
    public static final int TASK_NETWORK_ERR = 1;
    public static final int TASK_ERR = 2;
    public static final int TASK_NOMORE = 3;

    /**
     * Request type ids for setType. Every REQ_TYPE_ and TYPE_ value in this class is distinct, so
     * a type can be matched by value alone, but they overlap with the TASK_ codes and priority
     * levels (REQ_TYPE_GET_NEWS_HTTP and TASK_NETWORK_ERR are both 1), so the groups must not be
     * mixed.
     */
    public static final int REQ_TYPE_GET_NEWS_HTTP = 1;
    public static final int REQ_TYPE_GET_PIC_HTTP = 2;
    public static final int REQ_TYPE_GET_NEWS = 3;
    public static final int REQ_TYPE_UPDATE_NEWS = 4;
    public static final int REQ_TYPE_ADD_NEWS = 5;
    public static final int REQ_TYPE_GET_WEATHER = 6;
    public static final int REQ_TYPE_GET_PIC_LIST = 8;
    public static final int REQ_TYPE_STORE_PIC = 10;
    public static final int REQ_TYPE_GET_NEWS_CONTENT = 11;
    public static final int REQ_TYPE_STORE_ITEM = 12;
    public static final int REQ_TYPE_GET_SEARCH_RESULT = 13;
    public static final int REQ_TYPE_UPDATE_SEARCH_RESULT = 14;

    public static final int REQ_TYPE_WEIBO_LOGIN = 15;
    public static final int REQ_TYPE_SEND_WEIBO = 16;
    public static final int REQ_TYPE_UPDATE_PIC_LIST = 18;
    public static final int REQ_TYPE_ADD_PIC_LIST = 19;
    public static final int REQ_TYPE_GET_NEWS_SUBJECT = 20;
    public static final int REQ_TYPE_GET_NEWS_SUBJECT_SUB = 21;
    public static final int REQ_TYPE_GET_PIC_CONTENTS = 23;
    public static final int REQ_TYPE_ADD_APPLIST = 25;
    public static final int REQ_TYPE_GET_APPLIST = 24;
    public static final int REQ_TYPE_GET_APPINFO = 36;
    public static final int REQ_TYPE_SEND_STATISTICS = 34;

    public static final int REQ_TYPE_SUBSCRIBE_ADD = 218;
    public static final int REQ_TYPE_SUBSCRIBE_DELETE = 219;

    public static final int REQ_TYPE_GET_RECOMMEND_NEWS = 26;
    public static final int REQ_TYPE_GET_FORMAT_EVERNOTE = 27;
    public static final int REQ_TYPE_GET_OFFLINE_NEWS = 28;
    public static final int REQ_TYPE_GET_OFFLINE_PIC_LIST = 29;
    public static final int REQ_TYPE_GET_OFFLINE_PIC = 30;
    public static final int REQ_TYPE_GET_SINA_WEIBO_USER = 32;
    public static final int REQ_TYPE_UPDATE_SINA_WEIBO_USER = 33;

    public static final int REQ_TYPE_LIVE_BASE = 50;
    public static final int REQ_TYPE_LIVE_CONTENT = 51;
    public static final int REQ_TYPE_LIVE_CONTENT_ADD = 52;
    public static final int REQ_TYPE_LIVE_CONTENT_UPDATE = 53;
    public static final int REQ_TYPE_LIVE_COMMENTS_NOTIFY = 54;
    public static final int REQ_TYPE_LIVE_COMMENTS = 55;
    public static final int REQ_TYPE_LIVE_COMMENTS_ADD = 56;
    public static final int REQ_TYPE_LIVE_SEND_COMMENT = 57;
    public static final int REQ_TYPE_LIVE_VOTE = 58;
    public static final int REQ_TYPE_QZONE_OPENID = 59;
    public static final int REQ_TYPE_QZONE_USERINFO = 60;
    public static final int REQ_TYPE_GET_NEWEST_DISCUSS = 61;
    public static final int REQ_TYPE_GET_HOT_DISCUSS = 62;
    public static final int REQ_TYPE_GET_DISCUSS_NUMBER = 63;
    public static final int REQ_TYPE_GET_DISCUSS_HTTP = 64;
    public static final int REQ_TYPE_SEND_DISCUSS = 65;
    public static final int REQ_TYPE_VOTE_DISCUSS = 67;
    public static final int REQ_TYPE_GET_ALL_DISCUSS = 68;
    public static final int REQ_TYPE_LIVE_NEWS = 69;
    public static final int REQ_TYPE_GET_HOT_COMMENTS = 70;
    public static final int REQ_TYPE_SEND_WEIBO_COMMENT = 71;
    public static final int REQ_TYPE_SEND_WEIBO_REPOST = 72;
    public static final int REQ_TYPE_SEND_WEIBO_ATTITUDE = 73;
    public static final int REQ_TYPE_CANCEL_WEIBO_ATTITUDE = 74;
    public static final int REQ_TYPE_SEND_WEIBO_REPOST_AFTER_COMMENT = 75;
    public static final int REQ_TYPE_GET_WEIBO_UID = 205;


    //广告
    public static final int REQ_TYPE_GET_AD_POS = 206;

    public static final int REQ_TYPE_CHECK_UPDATE_AUTO = 122;
    public static final int REQ_TYPE_CHECK_UPDATE_MANUAL = 123;
    //推送
    public static final int REQ_TYPE_PUSH_ADD = 201;
    public static final int REQ_TYPE_PUSH_DELETE = 202;
    public static final int REQ_TYPE_PUSH_HISTORY = 203;
    public static final int REQ_TYPE_PUSH_REGISTER = 204;
    public static final int REQ_TYPE_PUSH_UNREGISTER = 207;
    public static final int REQ_TYPE_QUERY_PUSH_STATE = 208;
    public static final int REQ_TYPE_UPDATE_PUSH_HISTORY = 210;
    //监控
    public static final int REQ_TYPE_MONITORING = 212;

    public static final int REQ_TYPE_CHANNEL_LIST = 300;
    public static final int REQ_TYPE_CHANNEL_LIST_FROM_WEIBO_START = 301;
    public static final int REQ_TYPE_CITY_INFO = 302;

    public static final int REQ_TYPE_CONFIGURE_DEFAULT_SUBSCRIPTED_CHANNEL = 303;
    public static final int REQ_TYPE_CONFIGURE_SPLASH_AGREEMENT = 304;
    public static final int REQ_TYPE_CONFIGURE_DASH_BOARD = 305;

    public static final int REQ_TYPE_LOCAL_NEWS = 306;
    public static final int REQ_TYPE_CRASH_LOG_SWITCH = 308;
    public static final int REQ_TYPE_GET_COVER_STORY = 309;
    public static final int REQ_TYPE_CHANNEL_SUBSCRIPTION_NUM = 220;


    public static final int REQ_TYPE_READ_FROM_FILE_OR_DB = 1001;
    public static final int REQ_TYPE_UPLOAD_TO_SERVICE = 1002;
    public static final int REQ_TYPE_UPLOAD_UID_TO_SERVICE = 1003;
    public static final int REQ_TYPE_UPLOAD_CRASH_LOG_TO_SERVER = 1004; //从本地读取异常日志并上传到服务器
    public static final int REQ_TYPE_WRITE_TO_FILE_OR_DB = 1000;

    public static final int TYPE_LOAD_PIC = 110;

    /**
     * TYPE_GET_XML is also the type of every task until setType is called.
     */
    public static final int TYPE_GET_XML = 111;

    //任务优先级
    public static final int NORMAL_LEVEL = 0;
    /**
     * NORMAL_LEVEL equals the field default of 0, so a task that never calls setPriority reports
     * normal level; SimpleLocalTask sets BACK_RUNNING_LEVEL in its constructor.
     */
    public static final int HIGH_LEVEL = 1;

    public static final int BACK_RUNNING_LEVEL = 2;
    //优先级
    private int mPriority = 0;
    //任务类型
    private int mType = TYPE_GET_XML;
    //地址
    private String mUrl = null;
    //是否是网络访问
    private boolean mIsNeedNetwork = false;
    // 监听
    protected ITaskListener mListener = null;

    /**
     * Starts as an empty string, not null, so getChannelId gives a usable value before
     * setChannelId is called; mPage starts at 0.
     */
    protected String mChannelId = "";

    protected int mPage;

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int aPriority) {
        this.mPriority = aPriority;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
        // A non-null URL also marks the task as needing network, but a null URL leaves the flag as
        // it was, so setNeedNetwork(false) called before setUrl with a real URL is undone and must
        // come afterwards to take effect.
        if (this.mUrl != null) {
            this.mIsNeedNetwork = true;
        }
    }

    public ITaskListener getListener() {
        return mListener;
    }

    public void setListener(ITaskListener listener) {
        this.mListener = listener;
    }

    /**
     * Two entry points: run(HttpClient) receives a client, run() takes none. A subclass may leave
     * one empty or reject it, so the overload a caller uses decides whether the work happens at
     * all.
     */
    public abstract void run(HttpClient httpClient);
    public abstract void run();

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String chanelId) {
        this.mChannelId = chanelId;
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        this.mPage = page;
    }

    public boolean isNeedNetwork() {
        return mIsNeedNetwork;
    }

    /**
     * Sets the flag directly, replacing whatever setUrl derived.
     */
    public void setNeedNetwork(boolean isNeedNetwork) {
        this.mIsNeedNetwork = isNeedNetwork;
    }


}
