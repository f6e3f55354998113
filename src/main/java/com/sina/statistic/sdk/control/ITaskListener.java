package com.sina.statistic.sdk.control;

import com.sina.statistic.sdk.task.ATask;

/**
 * 任务完成监听器
 */

public interface ITaskListener {
    /**
     * 任务完成通知
     * @param errorCode 错误码
     * @param task 任务对象
     * @param results 任务结果
     */
    void OnTaskFinished(final int errorCode, ATask task, Object results);
}
