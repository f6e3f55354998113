/*
 * Decides when the app has gone to the background by counting resumed pages. onResume adds one and
 * cancels any pending check; onPause subtracts one and posts a check to a dedicated handler thread
 * after sDelayTime milliseconds. A resume within that delay cancels the check, so switching
 * between pages does not end the session. When the check still finds zero pages, it writes a
 * terminate record, saves and uploads statistics, then uploads crash logs.
 */
package com.sina.statistic.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.sina.statistic.sdk.data.bean.StatisticsInfo;
import com.sina.statistic.sdk.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class BackgroudHelper {

    private static BackgroudHelper INSTANCE;
    /**
     * Read when onPause posts the check, so a change applies from the next pause. setTerminate
     * also subtracts it from the session duration.
     */
    public static int sDelayTime = 5000;
    /**
     * Resumes minus pauses; isBackground reports true only at exactly zero.
     */
    private AtomicInteger mNum = new AtomicInteger(0);
    private Handler mHandler;

    private OnBackgroundListener mOnBackgroundListener;
    private long mStartTime;
    private static final int sStatusInitial = 0;
    private static final int sStatusLaunched = 1;
    private static final int sStatusTerminated = 2;
    private int mStatus = sStatusInitial;

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Locks the same object as onResume and onPause, so a resume cannot change the count
            // or the status while the check runs.
            synchronized (BackgroudHelper.this) {

            if (getInstance().isBackground()) {
                if (Config.isStatisticsSwitchOn()) {
                    if (null != mOnBackgroundListener) {
                        mOnBackgroundListener.doSpecialStatisticOnBackground();
                    }

                    // This return also skips the crash-log upload below. With statistics on, crash
                    // logs are therefore sent only by a check that ends a launch.
                    if (mStatus != sStatusLaunched) {
                        return;
                    }
                    Logger.TEST.debug("write StatisticsInfo.Terminate to DB");
                    
                    // 写入退出时间
                    StatisticsInfo.Terminate terminate = new StatisticsInfo.Terminate();
                    StatisticsInfoHelper.getInstance().setTerminate(terminate);

                    // 写入数据库
                    StatisticsInfoHelper.getInstance().writeToDB();
                    StatisticsInfoHelper.getInstance().uploadToService();

                    mStatus = sStatusTerminated; // 退后台
                }

                if (Config.isCrashlogSwitchOn()) {
                    Logger.TEST.debug("isUploadCrashLogInfo() true");
                    CrashLogUploadHelper.getInstance().uploadCrashLogToServer(Config.getCrashLogVersion());
                }

            }
            }
        }
    };

    private BackgroudHelper() {
        // The check and its database and upload calls run on this thread's looper, not on the
        // thread that calls onPause.
        HandlerThread mThread = new HandlerThread("BackgroudHelper");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    public static BackgroudHelper getInstance() {
        if (null == INSTANCE) {
            synchronized (BackgroudHelper.class) {
                if (null == INSTANCE) {
                    INSTANCE = new BackgroudHelper();
                }
            }
        }
        return INSTANCE;
    }

    public static void setDelayTime(int delayTime) {
        sDelayTime = delayTime;
    }

    public synchronized void onResume() {
        mNum.incrementAndGet();
        // Example: with the default 5000 ms, a pause at 0 ms and a resume at 300 ms remove the
        // pending check, and the count returns to one.
        mHandler.removeCallbacks(mRunnable);

        // 记录launch
        if (Config.isStatisticsSwitchOn()) {
            // An open launch is kept; only the page timer restarts.
            if (mStatus == sStatusLaunched) {
                mStartTime = System.currentTimeMillis();
                return;
            }

            StatisticsInfo.Launch launch = new StatisticsInfo.Launch();
            StatisticsInfoHelper.getInstance().setLaunch(launch);
            mStatus = sStatusLaunched;
        }

        mStartTime = System.currentTimeMillis();
    }

    public synchronized void onPause(boolean isSetPageName, String pageName,
            OnBackgroundListener onBackgroundListener) {

        // 记录activity
        if (isSetPageName && !TextUtils.isEmpty(pageName)) {
            StatisticsInfo.Activity mStatisticsActivity = new StatisticsInfo.Activity();
            mStatisticsActivity.setName(pageName);
            mStatisticsActivity.setDuration(System.currentTimeMillis() - mStartTime);
            StatisticsInfoHelper.getInstance().addActivity(mStatisticsActivity);
        }

        mOnBackgroundListener = onBackgroundListener;
        mNum.decrementAndGet();

        mHandler.postDelayed(mRunnable, sDelayTime); // 延迟关闭
    }

    public synchronized boolean isBackground() {
        return mNum.intValue() == 0;
    }

}
