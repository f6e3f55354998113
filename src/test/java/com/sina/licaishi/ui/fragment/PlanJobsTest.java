package com.sina.licaishi.ui.fragment;

import static com.sina.licaishi.AppStart.firstOf;
import static com.sina.licaishi.AppStart.runFor;
import static com.sina.licaishi.AppStart.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.cloud.SpeechRecognizer;
import com.sina.licaishi.AppStart;
import com.sina.licaishi.R;
import com.sina.licaishi.model.PlanTalkModel;
import com.sina.licaishi.stub.StubServer;
import com.sina.licaishi.ui.activity.AboutPlanActivity;
import com.sina.licaishi.ui.activity.MsgListActivity;
import com.sina.licaishi.ui.activity.MyAccountBrokerLoginActivity;
import com.sina.licaishi.ui.activity.PlanDetailActivity;
import com.sina.licaishi.ui.activity.PlanStockDetails;
import com.sina.licaishi.ui.activity.PlanTalkActivity;
import com.sina.licaishi.ui.activity.PlanTalkMoreActivity;
import com.sina.licaishi.ui.activity.PlanerDynamicActivity;
import com.sina.licaishi.ui.activity.PlannerDetailActivity;
import com.sina.licaishi.util.ExpsParser;
import com.sina.weibo.sdk.auth.WeiboAuth;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Plans, a plan's trades and plan talk, as a signed-in user reaches them against the server
 * stand-in. The plan page's script does not run under Robolectric: its jsBridge is called as the
 * page calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {

    private static JsonObject seed;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        seed = StubServer.state().deepCopy();
    }

    /** Each test starts from the seeded state: what one test writes, the next does not see. */
    @After
    public void restoreState() {
        for (String key : seed.keySet()) {
            StubServer.state().add(key, seed.get(key).deepCopy());
        }
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void myPlansListsBoughtAndWatchedPlans() throws Exception {
        Activity main = openMyPlans();
        ViewPager pager = main.findViewById(170000);
        waitShown(() -> page(pager), "稳健成长");

        shadowOf(main).clickMenuItem(R.id.action_view);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView kinds = menu.getContentView().findViewById(R.id.pop_listview);
        kinds.performItemClick(null, 1, 1);
        ViewPager watched = main.findViewById(170001);
        waitShown(() -> page(watched), "没有未终止计划");
        watched.setCurrentItem(1);
        waitShown(() -> page(watched), "港股科技");

        tapRow(list(page(watched)), 0);
        Activity detail = next(PlannerDetailActivity.class);
        assertEquals(5002, detail.getIntent().getIntExtra("pln_id", 0));
    }

    @Test
    public void aPlansPageShowsThePlanAndItsBridgeLeadsOn() throws Exception {
        bindBroker().addProperty("h5_trade_buy", "");
        Activity detail = openPlan();
        call(bridge(detail), "weTalk");
        next(PlanTalkActivity.class);
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.wb_plandetail));
        String page = web.getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("稳健成长") && page.contains("jsBridge.weTalk()"));
        assertTrue(runUntil(() -> "javascript:jsBridge.CBS.setUnreadState(1)".equals(web.getLastLoadedUrl()), 5000));

        Object bridge = web.getJavascriptInterface("jsBridge");
        call(bridge, "planStats", 5001, 30, "showPlanStats");
        assertTrue(runUntil(() -> web.getLastLoadedUrl().startsWith("javascript:showPlanStats('{"), 5000));
        assertTrue(web.getLastLoadedUrl().contains("hs300"));

        call(bridge, "intoDTransDetail");
        next(PlanerDynamicActivity.class);
        call(bridge, "planDynamic", "sh600000", System.currentTimeMillis());
        next(PlanStockDetails.class);
        call(bridge, "weTalk");
        next(PlanTalkActivity.class);
        call(bridge, "brokerTrade", 1, "sh600000");
        Activity login = next(MyAccountBrokerLoginActivity.class);
        assertEquals("http://broker.example/h5/login?broker=1", login.getIntent().getStringExtra("broker_login_url"));
    }

    @Test
    public void aPlansPageThatFailsToLoadOffersReload() throws Exception {
        Activity main = openMyPlans();
        ViewPager pager = main.findViewById(170000);
        waitShown(() -> page(pager), "稳健成长");
        StubServer.stop();
        Activity detail;
        try {
            tapRow(list(page(pager)), 0);
            detail = next(PlannerDetailActivity.class);
            View reload = detail.findViewById(R.id.base_reload_layout);
            assertTrue(runUntil(reload::isShown, 5000));
        } finally {
            StubServer.start();
        }
        detail.findViewById(R.id.base_reload_button).performClick();
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.wb_plandetail));
        assertTrue(runUntil(() -> web.getLastLoadDataWithBaseURL() != null, 5000));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("稳健成长"));
    }

    @Test
    public void aPlansTradesArePagedAndOpenTheStockOrTheBroker() throws Exception {
        JsonObject urls = bindBroker();
        JsonObject plan = plan(5001);
        JsonArray trades = plan.getAsJsonArray("trades");
        for (int i = 0; trades.size() < 20; i++) {
            JsonObject more = trades.get(0).getAsJsonObject().deepCopy();
            more.addProperty("c_time", "2015-12-2" + i + " 10:00:00");
            trades.add(more);
        }
        Activity detail = openPlan();
        call(bridge(detail), "intoDTransDetail");
        Activity dynamic = next(PlanerDynamicActivity.class);
        ListView rows = dynamic.findViewById(R.id.planer_dynamic_listView);
        assertTrue(runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 15, 5000));
        rows.setSelection(14);
        assertTrue(runUntil(() -> rows.getAdapter().getCount() == 20, 5000));
        View newest = row(rows, 0);
        assertTrue(shown(newest), shown(newest).contains("浦发银行 sh600000") && shown(newest).contains("当前仓位22.80%"));
        View bought = row(rows, 1);
        assertTrue(shown(bought), shown(bought).contains("平安银行 sz000001") && shown(bought).contains("买入"));

        String buy = urls.get("h5_trade_buy").getAsString();
        urls.addProperty("h5_trade_buy", "");
        bought.findViewById(R.id.to_trade_btn).performClick();
        Activity login = next(MyAccountBrokerLoginActivity.class);
        assertEquals("http://broker.example/h5/login?broker=1", login.getIntent().getStringExtra("broker_login_url"));

        urls.addProperty("h5_trade_buy", buy);
        bought.findViewById(R.id.to_trade_btn).performClick();
        Activity trade = next(MyAccountBrokerLoginActivity.class);
        assertTrue(trade.getIntent().getStringExtra("trade_url").contains("buy?broker=1&symbol=sz000001"));

        tapRow(rows, 0);
        next(PlanStockDetails.class);
    }

    @Test
    public void oneStocksTradesInAPlan() throws Exception {
        bindBroker().addProperty("h5_trade_buy", "");
        Activity stock = openStock("sh600000");
        ListView history = stock.findViewById(R.id.lv_plan_pdd_stock_his);
        assertTrue(runUntil(() -> history.getAdapter() != null, 5000));
        runFor(300);
        String shows = shown(history);
        assertTrue(shows, shows.contains("浦发银行 sh600000") && shows.contains("卖出") && shows.contains("部分止盈"));
        assertEquals(1, history.getAdapter().getCount() - history.getHeaderViewsCount());

        stock.findViewById(R.id.btn_plan_buy).performClick();
        Activity login = next(MyAccountBrokerLoginActivity.class);
        assertEquals("http://broker.example/h5/login?broker=1", login.getIntent().getStringExtra("broker_login_url"));
    }

    @Test
    public void aStockWithNoTradesShowsNoData() throws Exception {
        Activity stock = openStock("sz000002");
        waitShown(() -> stock.getWindow().getDecorView(), "没有数据");
    }

    @Test
    public void planTalksTabsReadAllPlannersAndMine() throws Exception {
        Activity talk = openTalk();
        ViewPager tabs = talk.findViewById(R.id.pager);
        waitShown(() -> page(tabs), "浦发这个位置还会加仓吗？");
        String all = shown(page(tabs));
        assertTrue(all, all.contains("暂时不加，等待回调。") && all.contains("1#") && all.contains("收益很稳，继续跟。"));

        tabs.setCurrentItem(1);
        waitShown(() -> page(tabs), "暂时不加，等待回调。");
        assertFalse(shown(page(tabs)).contains("收益很稳，继续跟。"));
        tabs.setCurrentItem(2);
        waitShown(() -> page(tabs), "没有说说");
    }

    @Test
    public void postACommentWithEmoticonAndSpokenWords() throws Exception {
        Activity talk = openTalk();
        View input = openCommentInput(talk);
        EditText text = input.findViewById(R.id.et_talk_content);
        text.append("先看看");
        input.findViewById(R.id.img_plan_input_exps).performClick();
        runFor(200);
        assertTrue(input.findViewById(R.id.ll_plan_input_root).isShown());
        GridView emoticons = firstOf(input.findViewById(R.id.talklist_fragment_pager), GridView.class);
        emoticons.performItemClick(null, 0, 0);
        SpeechRecognizer.setMicrophoneInput("继续持有");
        input.findViewById(R.id.img_plan_input_voice).performClick();
        runFor(500);
        assertEquals("先看看[微笑]继续持有", text.getText().toString());

        input.findViewById(R.id.btn_talk_commit).performClick();
        assertTrue(runUntil(() -> comment("先看看[微笑]继续持有") != null, 5000));
        ViewPager tabs = talk.findViewById(R.id.pager);
        waitShown(() -> page(tabs), "先看看[微笑]继续持有");
        CharSequence row = textView(page(tabs), "先看看[微笑]继续持有").getText();
        assertEquals(1, ((Spanned) row).getSpans(0, row.length(), ImageSpan.class).length);
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        View input = openCommentInput(openTalk());
        int comments = plan(5001).getAsJsonArray("comments").size();
        input.findViewById(R.id.btn_talk_commit).performClick();
        runFor(1000);
        assertEquals("说说内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(comments, plan(5001).getAsJsonArray("comments").size());
    }

    @Test
    public void aCommentOverOneHundredTwentyUnitsIsNotSent() throws Exception {
        View input = openCommentInput(openTalk());
        int comments = plan(5001).getAsJsonArray("comments").size();
        EditText text = input.findViewById(R.id.et_talk_content);
        text.setText(new String(new char[241]).replace('\0', 'a'));
        input.findViewById(R.id.btn_talk_commit).performClick();
        runFor(1000);
        assertEquals("超过120字数限制！", ShadowToast.getTextOfLatestToast());
        assertEquals(comments, plan(5001).getAsJsonArray("comments").size());
    }

    @Test
    public void aCommentsThreadTakesAReplyAndTheListCountsIt() throws Exception {
        Activity talk = openTalk();
        ViewPager tabs = talk.findViewById(R.id.pager);
        waitShown(() -> page(tabs), "浦发这个位置还会加仓吗？");
        ListView rows = list(page(tabs));
        int row = 0;
        while (!"9001".equals(((PlanTalkModel) rows.getAdapter().getItem(row)).getCmn_id())) {
            row++;
        }
        tapRow(rows, row);
        Activity thread = next(PlanTalkMoreActivity.class);
        ListView replies = thread.findViewById(R.id.lv_plan_talk_more);
        waitShown(() -> replies, "暂时不加，等待回调。");
        assertTrue(shown(replies).contains("浦发这个位置还会加仓吗？"));

        ((EditText) thread.findViewById(R.id.et_talk_content)).setText("谢谢");
        thread.findViewById(R.id.btn_talk_commit).performClick();
        assertTrue(runUntil(() -> comment("回复 @股海老张 谢谢") != null, 5000));
        assertEquals("9001", comment("回复 @股海老张 谢谢").get("replay_id").getAsString());
        waitShown(() -> replies, "回复 @股海老张 谢谢");

        thread.findViewById(R.id.bak_to_talk).performClick();
        shadowOf(talk).receiveResult(thread.getIntent(), shadowOf(thread).getResultCode(), shadowOf(thread).getResultIntent());
        runFor(300);
        View shownRow = rows.getChildAt(row - rows.getFirstVisiblePosition());
        assertTrue(shown(shownRow), shown(shownRow).contains("回复 @股海老张 谢谢") && shown(shownRow).contains("暂时不加，等待回调。"));
    }

    @Test
    public void aRowsReplyLinkOpensTheInputAndReplies() throws Exception {
        ViewPager tabs = openTalk().findViewById(R.id.pager);
        waitShown(() -> page(tabs), "浦发这个位置还会加仓吗？");
        View page = page(tabs);
        ListView rows = list(page);
        int row = rowShowing(rows, "浦发这个位置还会加仓吗？");
        assertTrue(row > 0);
        rows.getChildAt(row - rows.getFirstVisiblePosition()).findViewById(R.id.tv_plan_item_more).performClick();
        runFor(200);
        assertTrue(page.findViewById(R.id.plan_talk_input).isShown());
        ((EditText) page.findViewById(R.id.et_talk_content)).setText("同问");
        page.findViewById(R.id.btn_talk_commit).performClick();
        assertTrue(runUntil(() -> comment("同问") != null, 5000));
        assertEquals("9001", comment("同问").get("replay_id").getAsString());
        runFor(300);
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals(rows.getFirstVisiblePosition() + i == row, shown(rows.getChildAt(i)).contains("同问"));
        }
    }

    @Test
    public void aCommentMessageOpensItsThread() throws Exception {
        // a fresh start: no talk list has loaded the emoticons
        ExpsParser.getInstace().expss.clear();
        ExpsParser.getInstace().expsPages.clear();
        ExpsParser.getInstace().expsMap.clear();
        Activity messages = openMessages();
        ListView rows = list(page(messages.findViewById(150000)));
        tapRow(rows, rowShowing(rows, "回复了您的说说\"暂时不加，等待回调。\""));
        Activity thread = next(PlanTalkMoreActivity.class);
        ListView replies = thread.findViewById(R.id.lv_plan_talk_more);
        waitShown(() -> replies, "暂时不加，等待回调。");
        assertTrue(shown(replies).contains("浦发这个位置还会加仓吗？"));
        tapRow(replies, 0);
        thread.findViewById(R.id.img_plan_input_exps).performClick();
        runFor(300);
        assertNotNull(firstOf(thread.findViewById(R.id.talklist_fragment_pager), GridView.class));
    }

    @Test
    public void aPlanMessageOpensAndIsMarkedRead() throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("id", 16);
        message.addProperty("uid", "2001");
        message.addProperty("type", 5);
        message.addProperty("relation_id", -1);
        message.add("content", JsonParser.parseString(
                "[{\"value\":\"您关注的计划\"},{\"value\":\"《稳健成长》\"},{\"value\":\"即将开始运行\"}]"));
        message.addProperty("content_client", "");
        message.addProperty("p_time", "2099-01-01 09:00:00");
        message.addProperty("c_time", "2099-01-01 09:00:00");
        message.addProperty("is_read", 0);
        StubServer.state().getAsJsonArray("messages").add(message);

        Activity messages = openMessages();
        ListView rows = list(page(messages.findViewById(150000)));
        tapRow(rows, rowShowing(rows, "即将开始运行"));
        Activity plan = next(PlanDetailActivity.class);
        assertEquals("您关注的计划《稳健成长》即将开始运行",
                ((TextView) plan.findViewById(R.id.tv_plan_content)).getText().toString());
        assertTrue(runUntil(() -> message.get("is_read").getAsInt() == 1, 5000));
    }

    @Test
    public void settingsOpenAboutPlans() throws Exception {
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        main.findViewById(R.id.tv_setting).performClick();
        runFor(1000);
        main.findViewById(R.id.lay_plan).performClick();
        Activity about = next(AboutPlanActivity.class);
        assertEquals("http://finance.example/plan/planTransmit.shtml",
                shadowOf((WebView) about.findViewById(R.id.pay_webview)).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ helpers

    /** The bought plan's talk, as its page's "大家说" opens it. */
    private static Activity openTalk() throws Exception {
        Activity detail = openPlan();
        runFor(500);
        call(bridge(detail), "weTalk");
        return next(PlanTalkActivity.class);
    }

    /** The public tab's input, opened by its "我要说说" button; returns that tab's view. */
    private static View openCommentInput(Activity talk) throws Exception {
        ViewPager tabs = talk.findViewById(R.id.pager);
        waitShown(() -> page(tabs), "浦发这个位置还会加仓吗？");
        View page = page(tabs);
        page.findViewById(R.id.btn_to_talk).performClick();
        runFor(200);
        assertTrue(page.findViewById(R.id.plan_talk_input).isShown());
        return page;
    }

    /** Signed in, the home's message bell. */
    private static Activity openMessages() throws Exception {
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        shadowOf(main).clickMenuItem(R.id.action_msg);
        Activity messages = next(MsgListActivity.class);
        ViewPager tabs = messages.findViewById(150000);
        assertTrue(runUntil(() -> list(page(tabs)) != null && list(page(tabs)).getChildCount() > 0, 5000));
        return messages;
    }

    private static int rowShowing(ListView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shown(rows.getChildAt(i)).contains(text)) {
                return rows.getFirstVisiblePosition() + i;
            }
        }
        throw new AssertionError("\"" + text + "\" not in rows:\n" + shown(rows));
    }

    /** The comment on the bought plan with this content, in the server's state, or null. */
    private static JsonObject comment(String content) {
        for (JsonElement e : plan(5001).getAsJsonArray("comments")) {
            if (content.equals(e.getAsJsonObject().get("content").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static TextView textView(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = textView(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the app until it starts an activity of this type, and creates that one. Others that it
     * starts meanwhile (the main screen's update check opens UpdateActivity) are passed over.
     */
    private static <T extends Activity> T next(Class<T> type) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] started = new Intent[1];
        runUntil(() -> {
            for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        }, 10000);
        assertNotNull(type.getSimpleName() + " not started", started[0]);
        return type.cast(AppStart.start(started[0]));
    }

    /** Runs the app until the view shows the text (5 s at most), and fails with what it shows. */
    private static void waitShown(java.util.function.Supplier<View> view, String text) throws InterruptedException {
        if (!runUntil(() -> shown(view.get()).contains(text), 5000)) {
            throw new AssertionError("\"" + text + "\" not shown in:\n" + shown(view.get()));
        }
    }

    /** Signed in, the drawer's "我的计划". */
    private static Activity openMyPlans() throws Exception {
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        ListView drawer = main.findViewById(R.id.start_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            if ("我的计划".equals(((TextView) row.findViewById(R.id.tv_menu_name)).getText().toString())) {
                drawer.performItemClick(row, i, drawer.getItemIdAtPosition(i));
            }
        }
        runFor(500);
        return main;
    }

    /** The bought plan's page, opened from my plans, once its page has loaded. */
    private static Activity openPlan() throws Exception {
        Activity main = openMyPlans();
        ViewPager pager = main.findViewById(170000);
        waitShown(() -> page(pager), "稳健成长");
        tapRow(list(page(pager)), 0);
        Activity detail = next(PlannerDetailActivity.class);
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.wb_plandetail));
        assertTrue(runUntil(() -> web.getLastLoadDataWithBaseURL() != null, 5000));
        return detail;
    }

    /** One stock's trades in the bought plan, as its page's trade row opens them. */
    private static Activity openStock(String symbol) throws Exception {
        Activity detail = openPlan();
        call(bridge(detail), "planDynamic", symbol, System.currentTimeMillis());
        return next(PlanStockDetails.class);
    }

    private static Object bridge(Activity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.wb_plandetail)).getJavascriptInterface("jsBridge");
    }

    /** Calls a @JavascriptInterface method of the page's bridge, as the page's script does. */
    private static void call(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                runFor(200);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The row at position, scrolled into view as a user scrolls to it. */
    private static View row(ListView list, int position) throws InterruptedException {
        list.setSelection(position);
        runFor(300);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tapRow(ListView list, int position) throws InterruptedException {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        runFor(200);
    }

    /** The view of the pager's current page (pages are laid out side by side, one width each). */
    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return child;
            }
        }
        return pager;
    }

    private static ListView list(View root) {
        return firstOf(root, ListView.class);
    }

    /** The text of every TextView shown under root, one a line. */
    private static String shown(View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        return text.toString();
    }

    private static void collect(View v, StringBuilder text) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            text.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /** Gives the user a phone and an open account at broker 1; returns that broker's pages. */
    private static JsonObject bindBroker() {
        JsonObject user = user(WeiboAuth.ACCOUNT_TOKEN);
        user.addProperty("phone", "13800002001");
        JsonObject broker = new JsonObject();
        broker.addProperty("broker_id", "1");
        broker.addProperty("broker_uid", "88002001");
        broker.addProperty("user_status", "3");
        user.getAsJsonArray("brokers").add(broker);
        return StubServer.state().getAsJsonArray("brokers").get(0).getAsJsonObject().getAsJsonObject("interfaces");
    }

    private static JsonObject plan(int id) {
        for (JsonElement e : StubServer.state().getAsJsonArray("plans")) {
            if (e.getAsJsonObject().get("pln_id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no plan " + id);
    }

    private static JsonObject user(String token) {
        for (JsonElement e : StubServer.state().getAsJsonArray("users")) {
            if (token.equals(e.getAsJsonObject().get("token").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + token);
    }
}
