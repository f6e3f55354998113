package com.sina.statistic.sdk.control;

import com.sina.statistic.sdk.net.NetUtils;
import com.sina.statistic.sdk.task.ATask;
import com.sina.statistic.sdk.util.Logger;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 任务线程池：一个工作线程按加入顺序逐个执行任务，
 * 所以先写入数据库的任务一定在后面的读取、上传之前完成
 */
public class ThreadPool {

    private static ThreadPool sInstance;

    private final LinkedBlockingQueue<ATask> mTasks = new LinkedBlockingQueue<ATask>();

    private Worker mWorker;

    private ThreadPool() {
        startWorker();
    }

    public static synchronized ThreadPool getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadPool();
        }
        return sInstance;
    }

    /**
     * 添加任务到队尾
     *
     * @param task 任务
     */
    public void addTask(ATask task) {
        mTasks.offer(task);
    }

    /**
     * 停止工作线程，未执行的任务留在队列中
     */
    public synchronized void releaseAllWorker() {
        if (mWorker != null) {
            mWorker.quit();
            mWorker = null;
        }
    }

    /**
     * 重新启动工作线程，继续执行队列中的任务
     */
    public synchronized void resetAllWorker() {
        if (mWorker != null && mWorker.isAlive()) {
            // 工作线程仍在运行，继续由它按顺序执行队列中的任务
            return;
        }
        releaseAllWorker();
        startWorker();
    }

    /**
     * 清除所有未执行的任务
     */
    public void cancelAllTask() {
        mTasks.clear();
    }

    private synchronized void startWorker() {
        mWorker = new Worker();
        mWorker.start();
    }

    private class Worker extends Thread {
        private volatile boolean mQuit = false;

        Worker() {
            super("statistics-task");
            // Does not keep the process alive on its own.
            setDaemon(true);
        }

        void quit() {
            mQuit = true;
            interrupt();
        }

        @Override
        public void run() {
            while (!mQuit) {
                ATask task;
                try {
                    task = mTasks.take();
                } catch (InterruptedException e) {
                    continue;
                }
                try {
                    if (task.isNeedNetwork()) {
                        task.run(NetUtils.getSslHttpClient());
                    } else {
                        task.run();
                    }
                } catch (RuntimeException e) {
                    // One failing task does not stop the tasks queued after it.
                    Logger.TEST.error("task failed", e);
                }
            }
        }
    }
}
