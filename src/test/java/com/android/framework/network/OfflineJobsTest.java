package com.android.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sina.licaishi.AppStart;
import com.sina.licaishi.R;
import com.sina.licaishi.stub.StubServer;
import com.sina.licaishi.ui.activity.MsgListActivity;
import com.sina.weibo.sdk.auth.WeiboAuth;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Replies that HttpUtil keeps are what the home page and the messages show with no network. */
@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void homeAndMessagesComeFromTheCacheWhenOffline() throws Exception {
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        assertTrue(AppStart.runUntil(() -> homeTopics(main) > 1, 10000));
        int topics = homeTopics(main);
        int messages = messages(openMessages(main));
        assertTrue(messages > 0);

        offline();
        int asked = cachedReads();
        Activity again = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        assertTrue(AppStart.runUntil(() -> homeTopics(again) == topics, 10000));
        assertEquals(messages, messages(openMessages(again)));
        assertEquals(asked, cachedReads());
    }

    @Test
    public void messagesOfflineWithoutCacheOfferToReload() throws Exception {
        offline();
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        shadowOf(main).clickMenuItem(R.id.action_msg);
        Activity list = AppStart.next(main);
        assertTrue(list instanceof MsgListActivity);
        View reload = list.findViewById(R.id.base_reload_button);
        assertTrue(AppStart.runUntil(() -> reload != null && reload.isShown(), 5000));
    }

    /** Requests for the replies that HttpUtil keeps: the home page's and the messages'. */
    private static int cachedReads() {
        int n = 0;
        for (String request : StubServer.requests()) {
            n += request.startsWith("finance.example/apic1/index?")
                    || request.startsWith("finance.example/apic1/getMessageList?") ? 1 : 0;
        }
        return n;
    }

    private static void offline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private static int homeTopics(Activity main) {
        return ((ViewGroup) main.findViewById(R.id.topic_root_layout)).getChildCount();
    }

    /** Opens 我的理财消息 from the home page's action bar, as the user does. */
    private static Activity openMessages(Activity main) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.action_msg);
        Activity list = AppStart.next(main);
        assertTrue(String.valueOf(list), list instanceof MsgListActivity);
        AppStart.runUntil(() -> messages(list) > 0, 5000);
        return list;
    }

    private static int messages(Activity list) {
        ListView rows = list.findViewById(R.id.scroll);
        return rows == null || rows.getAdapter() == null ? 0 : rows.getAdapter().getCount();
    }
}
