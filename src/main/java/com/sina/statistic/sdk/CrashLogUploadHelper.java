/*
 * Prunes and uploads stored crash logs inside a task pushed to TaskController. It first deletes
 * rows that are older than thirty days, come from a version other than the one passed in, or have
 * no version. The remaining rows are read and, if any exist, uploaded as one body with task type
 * 1004. On status 200 the crash rows are deleted again with no condition unless debug mode is set,
 * so in debug mode the same logs are sent on every call.
 */
package com.sina.statistic.sdk;

import com.sina.statistic.sdk.control.ITaskListener;
import com.sina.statistic.sdk.control.TaskController;
import com.sina.statistic.sdk.data.bean.CrashDataInfo;
import com.sina.statistic.sdk.db.StatisticsDatabaseManager;
import com.sina.statistic.sdk.net.NetUtils;
import com.sina.statistic.sdk.task.ATask;
import com.sina.statistic.sdk.task.SimpleLocalTask;
import com.sina.statistic.sdk.task.UploadStatisticsInfoTask;

/**
 * 处理crash日志
 */
public class CrashLogUploadHelper {

    private static CrashLogUploadHelper INSTANCE;
    /**
     * When true, rows stay in the database after a successful upload.
     */
    private boolean mDebugMode = false;

    private CrashLogUploadHelper() {
    }

    public static CrashLogUploadHelper getInstance() {
        if (null == INSTANCE) {
            synchronized (CrashLogUploadHelper.class) {
                if (null == INSTANCE) {
                    INSTANCE = new CrashLogUploadHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 上传Crash数据
     */
    public void uploadCrashLogToServer(final String versionName) {

        TaskController.getInstance().pushTask(new SimpleLocalTask(new Runnable() {

            @Override
            public void run() {

                // 删除历史数据
                // now - 30天
                long now = System.currentTimeMillis();
                // The L keeps the product a long. Thirty days is 2,592,000,000 ms, which is above
                // the int maximum, so int arithmetic would overflow.
                long before30Day = now - (1000L * 60 * 60 * 24 * 30);
                StringBuilder whereClause = new StringBuilder();
                whereClause.append("current_time_millis").append(
                        " <? or ");
                whereClause.append("version").append(
                        " <> ? or ");
                whereClause.append("version").append(
                        " is null ");
                // The values bind to the two ? marks in order: the cutoff first, then the version
                // to keep.
                String whereArg[] = new String[] {
                        Long.toString(before30Day), versionName
                };
                StatisticsDatabaseManager.getInstance().deleteCrashLogFromDB(whereClause.toString(),
                        whereArg);

                CrashDataInfo.Body body = StatisticsDatabaseManager.getInstance()
                        .readCrashLogFromDB();
                // Nothing is sent when the list is null or no rows are left after pruning.
                if ((body.getList() != null && body.getList().size() > 0)) {

                    UploadStatisticsInfoTask uploadTask = new UploadStatisticsInfoTask(
                            1004, body,
                            "https://stats.example/minfo");
                    uploadTask.setListener(new ITaskListener() {

                        @Override
                        public void OnTaskFinished(int stateCode, ATask task, Object result) {

                            if (stateCode == 200) {
                                if (mDebugMode == false) {
                                    // A null clause and null arguments put no limit on which crash
                                    // rows are removed.
                                    StatisticsDatabaseManager.getInstance().deleteCrashLogFromDB(
                                            null, null);
                                }
                            }
                        }
                    });

                    // Runs the upload within the same pushed task instead of pushing another one.
                    uploadTask.run(NetUtils.getSslHttpClient());
                }

            }
        }));
    }

    /**
     * @return the debugMode
     */
    public boolean isDebugMode() {
        return mDebugMode;
    }

    /**
     * @param debugMode the debugMode to set
     */
    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

}
