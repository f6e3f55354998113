/*
 * Wraps a Runnable as a background-priority task that runs locally: run() invokes the Runnable,
 * and the client-taking overload always throws.
 */
package com.sina.statistic.sdk.task;

import android.util.AndroidRuntimeException;

import org.apache.http.client.HttpClient;

public class SimpleLocalTask extends ATask {
    private Runnable mRunnable;

    public SimpleLocalTask(Runnable runnable) {
        mRunnable = runnable;
        this.setPriority(BACK_RUNNING_LEVEL);
    }

    @Override
    public final void run() {
        // A null Runnable makes run() do nothing instead of failing.
        if(mRunnable != null) {
            mRunnable.run();
        }
    }

    @Override
    @Deprecated
    public final void run(HttpClient httpClient) {
        throw  new AndroidRuntimeException(SimpleLocalTask.class.getName() + " can't use this method");
    }
}
