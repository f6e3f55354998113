package com.sina.statistic.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sina.licaishi.statistic.StatisticEventData;
import com.sina.licaishi.statistic.StatisticOnCrash;
import com.sina.licaishi.statistic.StatisticsInfoHelperWrapper;
import com.sina.licaishi.util.AppEnvironment;
import com.sina.statistic.sdk.control.TaskController;
import com.sina.statistic.sdk.data.bean.CrashDataInfo;
import com.sina.statistic.sdk.data.bean.StatisticsInfo;
import com.sina.statistic.sdk.db.StatisticsDatabaseManager;
import com.sina.statistic.sdk.task.SimpleLocalTask;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsJobTest {

    private Application app;

    @Before
    public void configureAsTheAppDoes() {
        app = RuntimeEnvironment.getApplication();
        StatisticsInfoHelperWrapper.configStatisticsInfo(app);
    }

    @Test
    public void recordedEventIsStoredAndReadBackForUpload() throws Exception {
        String price = String.valueOf(System.nanoTime());
        StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_ASK_QUESTION.getCode(), price);

        // What the app does when it goes to the background: store, then read back and upload.
        StatisticsInfoHelper.getInstance().writeToDB();
        waitForQueuedTasks();

        StatisticsInfo.Event stored = null;
        for (StatisticsInfo.Event event : StatisticsDatabaseManager.getInstance().readFromDB().getEvent()) {
            if (event.getAttributes() != null && event.getAttributes().toString().contains("price=" + price)) {
                stored = event;
            }
        }
        assertTrue("event not in the database", stored != null);
        assertEquals("LCS_0003", stored.getEvent_id());
        assertTrue(stored.getSession_id().length() > 0);
    }

    @Test
    public void crashIsHandedToOnCrashAndStored() throws Exception {
        new CrashHandler().init(new StatisticOnCrash(app));
        final String message = "crash " + System.nanoTime();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException(message);
            }
        });
        thread.start();
        thread.join();

        CrashDataInfo.CrashItem stored = null;
        for (CrashDataInfo.CrashItem item : StatisticsDatabaseManager.getInstance().readCrashLogFromDB().getList()) {
            if (item.getReport().contains(message)) {
                stored = item;
            }
        }
        assertTrue("crash not in the database", stored != null);
        assertTrue(stored.getReport().contains("IllegalStateException"));
        assertEquals(AppEnvironment.getAppVersion(app), stored.getVersion());
    }

    /** The module runs its tasks one at a time in order, so a task queued last runs last. */
    private static void waitForQueuedTasks() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        TaskController.getInstance().pushTask(new SimpleLocalTask(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        }));
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
