package com.sina.statistic.sdk;

/**
 * Crash信息设置接口
 */
public interface OnCrash {
    /**
     * 进程终止前回调
     * 
     * @param t 线程
     * @param e 异常
     */
    void onPreTerminate(Thread t, Throwable e);

    /**
     * 进程终止回调
     * 
     * @param t 线程
     * @param e 异常
     */
    void onTerminate(Thread t, Throwable e);
}
