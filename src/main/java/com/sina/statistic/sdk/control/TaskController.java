/*
 * Lazily created singleton that forwards work to the ThreadPool singleton: pushTask hands non-null
 * tasks to addTask, and the release, reset and pop methods map directly onto the pool's
 * releaseAllWorker, resetAllWorker and cancelAllTask.
 */
package com.sina.statistic.sdk.control;

import com.sina.statistic.sdk.task.ATask;

/**
 * 任务控制器
 */

public class TaskController {
    private static TaskController sInstance;

    private ThreadPool mThreadPool;

    private TaskController() {
        mThreadPool = ThreadPool.getInstance();
    }

    /**
     * 获取控制器单例
     *
     * @return 控制器
     */
    public static synchronized TaskController getInstance() {
        // The synchronized method makes concurrent first calls create only one controller.
        if (sInstance == null) {
            sInstance = new TaskController();
        }
        return sInstance;
    }

    /**
     * 添加任务
     *
     * @param task 任务
     */
    public void pushTask(ATask task) {
        if (task != null) {
            mThreadPool.addTask(task);
        }
    }

    /**
     * 释放所有线程
     */
    public void releaseAllWorker() {
        mThreadPool.releaseAllWorker();
    }

    /**
     * 重置所有线程
     */
    public void resetAllWorker() {
        mThreadPool.resetAllWorker();
    }

    /**
     * 清除所有任务
     */
    public void popAllTask() {
        mThreadPool.cancelAllTask();
    }
}
