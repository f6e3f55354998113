package com.sina.statistic.sdk;

/**
 * 未捕获异常处理：进程终止前依次回调OnCrash，再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private OnCrash mOnCrash;

    /**
     * 设为默认的未捕获异常处理器
     *
     * @param onCrash 回调，可为null
     */
    public void init(OnCrash onCrash) {
        mOnCrash = onCrash;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A later init replaces an earlier CrashHandler instead of chaining behind it, so each
        // crash reaches OnCrash once.
        if (current instanceof CrashHandler) {
            current = ((CrashHandler) current).mDefaultHandler;
        }
        mDefaultHandler = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (mOnCrash != null) {
            mOnCrash.onPreTerminate(t, e);
            mOnCrash.onTerminate(t, e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
