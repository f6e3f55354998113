package com.sina.statistic.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sina.licaishi.AppStart;
import com.sina.licaishi.stub.StubServer;
import com.sina.statistic.sdk.data.bean.CrashDataInfo;
import com.sina.statistic.sdk.data.bean.StatisticsInfo;
import com.sina.statistic.sdk.db.StatisticsDatabaseManager;
import com.sina.weibo.sdk.auth.WeiboAuth;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the app records goes, once it has been in the background for BackgroudHelper's delay, to
 * the statistics server (https://stats.example, the server stand-in on 443).
 */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Each test is a fresh start of the app's process: the pages that earlier tests in this JVM
     * left resumed do not count as this run's.
     */
    @Before
    public void freshProcess() throws Exception {
        Field instance = BackgroudHelper.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void recordsArePostedOnceInTheBackgroundAndThenDeleted() throws Exception {
        int before = StubServer.uploads("/mstat").size();
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        AppStart.openDrawer(main, "我的观点", 2000);

        toBackground(main);
        AppStart.runUntil(() -> StubServer.uploads("/mstat").size() > before, 15000);
        List<String> uploads = StubServer.uploads("/mstat");
        assertEquals(before + 1, uploads.size());
        String sent = uploads.get(uploads.size() - 1);
        assertTrue(sent, sent.contains("\"event_id\":\"LCS_0012\""));
        assertTrue(sent, sent.contains("\"launch\":[{"));
        AppStart.runFor(1000);
        assertFalse(storedEvents().toString(), storedEvents().contains("LCS_0012"));
    }

    @Test
    public void anUploadAnswered500KeepsTheRecords() throws Exception {
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        AppStart.openDrawer(main, "我的问答", 2000);
        int before = posts("stats.example/mstat");
        StubServer.state().addProperty("upload_status", 500);
        try {
            toBackground(main);
            AppStart.runUntil(() -> posts("stats.example/mstat") > before, 15000);
            AppStart.runFor(1000);
        } finally {
            StubServer.state().addProperty("upload_status", 200);
        }
        assertEquals(before + 1, posts("stats.example/mstat"));
        assertTrue(storedEvents().toString(), storedEvents().contains("LCS_0014"));
    }

    @Test
    public void anEventBegunBeforeAWriteIsStoredWhenItEnds() throws Exception {
        AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        StatisticsInfoHelper helper = StatisticsInfoHelper.getInstance();
        StatisticsInfo.Attributes attributes = new StatisticsInfo.Attributes();
        helper.onEventBegin("LCS_TIMED", attributes);
        helper.writeToDB();
        helper.onEventEnd("LCS_TIMED", attributes);
        helper.writeToDB();
        assertTrue(storedEvents(), AppStart.runUntil(() -> storedEvents().contains("LCS_TIMED"), 5000));
    }

    @Test
    public void aCrashIsPostedOnTheNextBackground() throws Exception {
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        final String message = "crash " + System.nanoTime();
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join();

        toBackground(main);
        AppStart.runUntil(() -> StubServer.uploads("/minfo").toString().contains(message), 15000);
        assertTrue(StubServer.uploads("/minfo").toString(), StubServer.uploads("/minfo").toString().contains(message));
        AppStart.runFor(1000);
        for (CrashDataInfo.CrashItem item : StatisticsDatabaseManager.getInstance().readCrashLogFromDB().getList()) {
            assertFalse(item.getReport().contains(message));
        }
    }

    /** The user leaves the app: its screen is paused and stopped. */
    private static void toBackground(Activity screen) {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(screen);
        host.callActivityOnStop(screen);
    }

    private static int posts(String hostAndPath) {
        int n = 0;
        for (String request : StubServer.requests()) {
            n += request.startsWith(hostAndPath + "?") ? 1 : 0;
        }
        return n;
    }

    private static String storedEvents() {
        StringBuilder ids = new StringBuilder();
        StatisticsInfo.Body body = StatisticsDatabaseManager.getInstance().readFromDB();
        if (body != null && body.getEvent() != null) {
            for (StatisticsInfo.Event event : body.getEvent()) {
                ids.append(event.getEvent_id()).append(' ');
            }
        }
        return ids.toString();
    }
}
