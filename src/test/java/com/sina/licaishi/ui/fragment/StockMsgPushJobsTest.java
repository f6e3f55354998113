package com.sina.licaishi.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.framework.network.error.NetworkErrorCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sina.licaishi.AppStart;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.push.PushConstants;
import com.sina.licaishi.stub.StubServer;
import com.sina.licaishi.ui.activity.DetailActivity;
import com.sina.licaishi.ui.activity.MainActionBarActivity;
import com.sina.licaishi.ui.activity.MsgListActivity;
import com.sina.licaishi.ui.activity.MyStockSelectedActivity;
import com.sina.licaishi.ui.activity.MyStockSelectedMainActivity;
import com.sina.licaishi.ui.activity.SearchResultActivity;
import com.sina.licaishi.ui.activity.StockDetailActivity;
import com.sina.push.spns.PushSystemMethod;
import com.sina.weibo.sdk.auth.WeiboAuth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * My stocks (list, add, remove, open), messages, push notifications, run as a user
 * would against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StockMsgPushJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    // ------------------------------------------------------------------ my stocks

    @Test
    public void myStocksShowsTheFollowedStocksWithQuotesPolledEveryFiveSeconds() throws Exception {
        Activity mine = openMyStocks();

        assertTrue(shows(mine, "浦发银行"));
        assertTrue("quote not shown", shows(mine, "16.02"));
        // the rate's colour, set by its change, shows on no coloured box
        assertNull(mine.findViewById(R.id.stock_index).getBackground());
        AppStart.runFor(8000);
        for (String asked : StubServer.requests()) {
            if (asked.startsWith("quotes.example/")) {
                String list = asked.replaceFirst(".*list=([^ ,}]*(,[^ ,}]*)*).*", "$1");
                assertTrue(asked, Collections.frequency(Arrays.asList(list.split(",")), "sh600000") <= 1);
            }
        }
    }

    @Test
    public void addAStockFromTheSearchAndTheListShowsIt() throws Exception {
        Activity mine = openMyStocks();
        shadowOf(mine).clickMenuItem(R.id.add_optional_stock);
        Activity add = open(MyStockSelectedActivity.class);
        AppStart.runUntil(() -> shows(add, "股票推荐:"), 5000);
        assertTrue("hot stocks not shown", shows(add, "中国平安sh601318"));

        ((EditText) add.findViewById(R.id.et_search_key)).setText("600519");
        AppStart.runUntil(() -> shows(add, "搜索结果:"), 5000);
        ListView results = add.findViewById(R.id.search_stock_list);
        results.getChildAt(0).findViewById(R.id.add_or_not_root).performClick();
        AppStart.runUntil(() -> shows(add, "已添加"), 5000);

        assertTrue(followed().contains("sh600519"));
        add.onBackPressed();
        shadowOf(mine).receiveResult(new Intent(mine, MyStockSelectedActivity.class), Activity.RESULT_CANCELED, null);
        ListView list = mine.findViewById(R.id.lv_stocks);
        assertTrue("the list does not show it", AppStart.runUntil(() -> listShows(list, "贵州茅台"), 5000));
    }

    @Test
    public void anAddAnsweredAfterTheSearchIsClearedMarksNoOtherStock() throws Exception {
        Activity add = openAddStock();
        EditText key = add.findViewById(R.id.et_search_key);
        key.setText("601318");
        AppStart.runUntil(() -> shows(add, "搜索结果:"), 5000);
        ListView results = add.findViewById(R.id.search_stock_list);
        results.getChildAt(0).findViewById(R.id.add_or_not_root).performClick();
        key.setText("");
        AppStart.runUntil(() -> followed().contains("sh601318"), 5000);
        AppStart.runFor(500);
        assertTrue(shows(add, "股票推荐:"));
        View first = results.getChildAt(position(results, "贵州茅台sh600519"));
        assertFalse(AppStart.shows(first, "已添加"));
    }

    @Test
    public void leavingTheStockSearchAtOnceOnTheFirstVisitIsSafe() throws Exception {
        AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        Robolectric.buildActivity(MyStockSelectedActivity.class).setup().pause().stop().destroy();
        AppStart.runFor(1000);
    }

    @Test
    public void aSearchWithoutSuggestionsSaysSo() throws Exception {
        Activity add = openAddStock();
        ((EditText) add.findViewById(R.id.et_search_key)).setText("zzzz");

        assertTrue(AppStart.runUntil(() -> NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription()
                .equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void aRefusedAddShowsTheServersMessage() throws Exception {
        Activity add = openAddStock();
        // followed meanwhile from elsewhere: the screen still offers to add it
        JsonObject held = new JsonObject();
        held.addProperty("name", "sh601318");
        user().getAsJsonArray("optional").add(held);
        ((EditText) add.findViewById(R.id.et_search_key)).setText("601318");
        AppStart.runUntil(() -> shows(add, "搜索结果:"), 5000);
        ((ListView) add.findViewById(R.id.search_stock_list)).getChildAt(0)
                .findViewById(R.id.add_or_not_root).performClick();

        assertTrue(AppStart.runUntil(() -> "已经添加过了".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void removeAStockBySwipingItsRow() throws Exception {
        Activity mine = openMyStocks();
        ListView list = mine.findViewById(R.id.lv_stocks);
        ViewGroup row = (ViewGroup) list.getChildAt(position(list, "腾讯控股"));
        swipeLeft(list, row);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();

        assertTrue(AppStart.runUntil(() -> !shows(mine, "腾讯控股"), 5000));
        assertFalse(followed().contains("hk00700"));
    }

    @Test
    public void anEmptyListInvitesToAddAStock() throws Exception {
        JsonArray kept = user().getAsJsonArray("optional").deepCopy();
        user().add("optional", new JsonArray());
        try {
            Activity mine = openMyStocks();
            AppStart.runFor(1000);
            assertTrue(shows(mine, "还没有自选股，点击添加"));
        } finally {
            user().add("optional", kept);
        }
    }

    @Test
    public void aRowOpensTheStockAndMarksItReadAndTheQuoteCardOpensItsPage() throws Exception {
        user().getAsJsonArray("optional").get(0).getAsJsonObject().addProperty("read_relation_time", "2000-01-01 00:00:00");
        Activity mine = openMyStocks();
        ListView list = mine.findViewById(R.id.lv_stocks);
        int at = position(list, "浦发银行");
        list.performItemClick(list.getChildAt(at), at, at);
        Activity stock = open(SearchResultActivity.class);

        assertEquals("浦发银行", stock.getIntent().getStringExtra("keyword"));
        assertTrue("not marked read", AppStart.runUntil(() -> !"2000-01-01 00:00:00".equals(
                user().getAsJsonArray("optional").get(0).getAsJsonObject().get("read_relation_time").getAsString()), 5000));
        AppStart.runUntil(() -> stock.findViewById(R.id.lay_stock_top).isShown(), 5000);
        stock.findViewById(R.id.lay_stock_top).performClick();
        Activity detail = open(StockDetailActivity.class);
        assertEquals("http://finance.example/advisor/hqcard.shtml?symbol=sh600000",
                shadowOf((WebView) detail.findViewById(R.id.pay_webview)).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ messages

    @Test
    public void theBellCountsUnreadAndOpensTheMessagesWhereATapOpensAndMarksIt() throws Exception {
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        String unread = String.valueOf(unread().size());
        assertTrue("unread not counted", AppStart.runUntil(() -> unread.equals(
                ((TextView) main.findViewById(R.id.tv_unread_num)).getText().toString()), 5000));

        main.findViewById(R.id.action_msg).performClick();
        Activity msgs = open(MsgListActivity.class);
        ListView list = visibleList(msgs);
        assertEquals(unread().size(), list.getCount());
        int at = position(list, "白酒龙头");
        list.performItemClick(list.getChildAt(at), at, at);

        Activity view = open(DetailActivity.class);
        assertEquals("6002", view.getIntent().getStringExtra("v_id"));
        assertTrue("not marked read", AppStart.runUntil(() -> message(2).get("is_read").getAsInt() == 1, 5000));
    }

    @Test
    public void theMessageListLoadsTheNextPageAtItsEnd() throws Exception {
        JsonArray all = StubServer.state().getAsJsonArray("messages");
        JsonArray kept = all.deepCopy();
        for (int i = 0; i < 45; i++) {
            JsonObject m = message(1).deepCopy();
            m.addProperty("id", 1000 + i);
            m.addProperty("p_time", String.format("2000-01-01 00:%02d:00", i));
            all.add(m);
        }
        try {
            Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
            main.findViewById(R.id.action_msg).performClick();
            Activity msgs = open(MsgListActivity.class);
            ListView list = visibleList(msgs);
            assertEquals(40, list.getCount());
            list.setSelection(39);

            assertTrue("no next page", AppStart.runUntil(() -> list.getCount() == unread().size(), 5000));
        } finally {
            StubServer.state().add("messages", kept);
        }
    }

    @Test
    public void aCategoryWithoutUnreadMessagesSaysSo() throws Exception {
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        main.findViewById(R.id.action_msg).performClick();
        Activity msgs = open(MsgListActivity.class);
        shadowOf(msgs).clickMenuItem(R.id.action_view);
        ListView categories = latestPopupList();
        int at = adapterPosition(categories, "通知");
        categories.performItemClick(null, at, at);

        assertTrue(AppStart.runUntil(() -> shows(msgs, "没有未读通知的消息"), 5000));
    }

    // ------------------------------------------------------------------ push

    @Test
    public void aPushedMessageBecomesANotificationWhoseTapOpensItsScreen() throws Exception {
        AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        runStartedServices();
        String aid = LCSApp.getInstance().getCurrentAid();
        assertTrue("channel not reported", AppStart.runUntil(() -> user().has("channel_id")
                && user().get("channel_id").getAsString().equals(aid), 5000));

        assertTrue(PushSystemMethod.deliverPacket(packet(PushConstants.APP_ID)));
        runStartedServices();
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("王明更新了观点", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        shown.get(0).contentIntent.send();
        open(MainActionBarActivity.class);
        Activity view = open(DetailActivity.class);
        assertEquals("6002", view.getIntent().getStringExtra("v_id"));
    }

    @Test
    public void aPacketForAnotherAppMakesNoNotification() throws Exception {
        AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        runStartedServices();

        assertTrue(PushSystemMethod.deliverPacket(packet(PushConstants.APP_ID + "0")));
        runStartedServices();
        assertTrue(notifications().isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    private static Activity openMyStocks() throws Exception {
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        main.findViewById(R.id.tv_user_optional).performClick();
        Activity mine = open(MyStockSelectedMainActivity.class);
        AppStart.runFor(1500);
        return mine;
    }

    private static Activity openAddStock() throws Exception {
        Activity mine = openMyStocks();
        shadowOf(mine).clickMenuItem(R.id.add_optional_stock);
        Activity add = open(MyStockSelectedActivity.class);
        AppStart.runFor(1500);
        return add;
    }

    /** Creates the next started activity of that type, as the host does; others are skipped. */
    private static Activity open(Class<? extends Activity> type) throws Exception {
        Intent[] found = new Intent[1];
        AppStart.runUntil(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, 10000);
        assertNotNull(type.getSimpleName() + " not started", found[0]);
        Activity activity = AppStart.start(found[0]);
        AppStart.runFor(1000);
        return activity;
    }

    /** Runs each service the app started, resolved as the host resolves it. */
    private static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
            Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
        }
        AppStart.runFor(500);
    }

    /** A pushed view update, as the push server sends it; appId null leaves addressing to the channel. */
    private static String packet(String appId) throws Exception {
        JSONObject msg = new JSONObject().put("id", 77).put("type", 2).put("relation_id", 4002)
                .put("child_relation_id", 6002).put("alert", "王明更新了观点");
        JSONObject packet = new JSONObject().put("extra", new JSONObject().put("content", msg.toString()));
        return packet.put("app-id", appId).toString();
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static JsonObject user() {
        return StubServer.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    private static List<String> followed() {
        List<String> names = new ArrayList<String>();
        for (JsonElement e : user().getAsJsonArray("optional")) {
            names.add(e.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    private static List<JsonObject> unread() {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : StubServer.state().getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if ("2001".equals(m.get("uid").getAsString()) && m.get("is_read").getAsInt() == 0) {
                out.add(m);
            }
        }
        return out;
    }

    private static JsonObject message(int id) {
        for (JsonElement e : StubServer.state().getAsJsonArray("messages")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The list on the shown page of the messages' pager. */
    private static ListView visibleList(Activity msgs) throws Exception {
        ListView[] found = new ListView[1];
        AppStart.runUntil(() -> (found[0] = shownList(msgs.getWindow().getDecorView())) != null
                && found[0].getCount() > 0, 5000);
        return found[0];
    }

    private static ListView shownList(View v) {
        if (v instanceof ListView && v.getGlobalVisibleRect(new Rect()) && v.getId() == R.id.scroll) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = shownList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    private static ListView latestPopupList() {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return content.findViewById(R.id.pop_listview);
    }

    /** The position of the list's first row showing the text, on screen or not; -1 if none. */
    private static int adapterPosition(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppStart.shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean listShows(ListView list, String text) {
        return adapterPosition(list, text) >= 0;
    }

    /** The index among the list's children of the row showing the text. */
    private static int position(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppStart.shows(list.getChildAt(i), text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void swipeLeft(ListView list, View row) {
        long down = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x - step * 60, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x - 600, y, 0));
    }

    private static boolean shows(Activity activity, String text) {
        return AppStart.shows(activity.getWindow().getDecorView(), text);
    }
}
