package com.sina.licaishi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.GridView;
import android.widget.TextView;
import android.webkit.WebView;

import com.android.uilib.widget.tagview.TagView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.iflytek.cloud.SpeechRecognizer;
import com.sina.licaishi.AppStart;
import com.sina.licaishi.R;
import com.sina.licaishi.model.AskModel;
import com.sina.licaishi.stub.StubServer;
import com.sina.weibo.sdk.auth.WeiboAuth;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Question jobs: asking questions, my Q&A, a question's detail, follow-up, score and unlock,
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {

    /** A server per test, so that each starts from the seed (one server at a time). */
    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void askPricedPlannerOpensPayAndStaysUnpaid() throws Exception {
        signIn();
        Activity profile = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), LcsFlexibleSpaceActivity.class)
                .putExtra("p_uid", "1002"));
        AppStart.runFor(2000);
        profile.findViewById(R.id.iv_ask_lcs).performClick();
        Activity ask = pickIndustry(profile, 0);
        assertEquals("期货", ((TextView) ask.findViewById(R.id.tv_ind)).getText().toString());
        assertEquals("提问成功，请完成支付", publish(ask, "螺纹钢还能做多吗？"));
        Activity tip = AppStart.next(ask);
        JsonObject q = lastQuestion();
        assertEquals("1002", q.get("p_uid").getAsString());
        assertEquals(3, q.get("ind_id").getAsInt());
        tip.findViewById(R.id.btn_pay).performClick();
        Activity pay = AppStart.next(tip);
        assertTrue(pay instanceof PayActivity);
        WebView page = (WebView) pay.findViewById(R.id.pay_webview);
        AppStart.runUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 5000);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://api.wealth.example/pay/order?order_id="));
        assertEquals(-3, lastQuestion().get("status").getAsInt());
        JsonArray orders = StubServer.state().getAsJsonArray("orders");
        assertTrue(url.endsWith(orders.get(orders.size() - 1).getAsJsonObject().get("id").getAsString()));
        assertEquals(false, orders.get(orders.size() - 1).getAsJsonObject().get("paid").getAsBoolean());
    }

    @Test
    public void askWithoutPlannerFromHome() throws Exception {
        Activity main = signIn();
        main.findViewById(R.id.iv_ask_lcs).performClick();
        Activity ask = pickIndustry(main, 2);
        assertEquals("基金", ((TextView) ask.findViewById(R.id.tv_ind)).getText().toString());
        assertEquals("提问成功，可以到\"我的问答\"进行查看", publish(ask, "指数基金和主动基金怎么选？"));
        assertTrue(ask.isFinishing());
        JsonObject q = lastQuestion();
        assertEquals("", q.get("p_uid").getAsString());
        assertEquals(2, q.get("ind_id").getAsInt());
        assertEquals(1, q.get("status").getAsInt());
    }

    @Test
    public void askAboutAStockWithChipAndSpokenWords() throws Exception {
        signIn();
        Activity guess = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), GuestQuestionActivity.class)
                .putExtra("symbol", "sh600000").putExtra("name", "浦发银行").putExtra("ind_name", "A股").putExtra("ind_id", 1));
        guess.findViewById(R.id.lay_tip2).performClick();
        Activity ask = AppStart.next(guess);
        EditText text = (EditText) ask.findViewById(R.id.et_content);
        assertEquals("$浦发银行(sh600000)$ " + ask.getString(R.string.question_tip2), text.getText().toString());

        ask.findViewById(R.id.rl_relief_root).performClick();
        AppStart.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5000);
        TagView tags = (TagView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tagView);
        assertEquals("浦发银行sh600000", ((TextView) tags.getChildAt(0)).getText().toString());
        text.setSelection(0);
        tags.getChildAt(1).performClick();
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("$腾讯控股(hk00700)$ $浦发银行(sh600000)$ "));

        SpeechRecognizer.setMicrophoneInput("分红", "怎么样。");
        ask.findViewById(R.id.iv_record).performClick();
        AppStart.runFor(300);
        assertTrue(text.getText().toString(), text.getText().toString().endsWith(ask.getString(R.string.question_tip2) + "分红怎么样"));

        assertTrue(publish(ask, text.getText().toString()).startsWith("提问成功"));
        assertEquals(text.getText().toString(), lastQuestion().get("content").getAsString());
    }

    @Test
    public void myQuestionsAnswersInThreeTabsPaged() throws Exception {
        JsonArray questions = StubServer.state().getAsJsonArray("questions");
        for (int i = 1; i <= 16; i++) {
            JsonObject q = questions.get(1).getAsJsonObject().deepCopy();
            q.addProperty("q_id", String.valueOf(3100 + i));
            q.addProperty("content", "第" + i + "个问题");
            q.addProperty("c_time", "2015-01-" + (10 + i) + " 10:00:00");
            questions.add(q);
        }
        StubServer.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("answer_unlocked").add("3005");
        Activity main = signIn();
        AppStart.openDrawer(main, "我的问答", 2000);
        ListView mine = tabList(main, 0);
        assertEquals(15, mine.getAdapter().getCount());
        assertEquals("黄金近期还能上涨吗？", ((AskModel) mine.getAdapter().getItem(0)).getContent());
        mine.smoothScrollToPosition(14);
        AppStart.runUntil(() -> mine.getAdapter().getCount() == 18, 5000);
        assertEquals("第1个问题", ((AskModel) mine.getAdapter().getItem(17)).getContent());

        ListView unlocked = tabList(main, 1);
        assertEquals("螺纹钢期货怎么看？", ((AskModel) unlocked.getAdapter().getItem(0)).getContent());
        ListView same = tabList(main, 2);
        assertEquals("指数基金定投应该选哪一类？", ((AskModel) same.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void questionDetailShowsTheAnswerAndTheOwnersButtons() throws Exception {
        Activity detail = openMyQuestion(0, "浦发银行现在适合长期持有吗？");
        String page = page(detail);
        assertTrue(page, page.contains("浦发银行估值较低") && page.contains("建议分批买入"));
        assertEquals(View.GONE, detail.findViewById(R.id.lay_bottom).getVisibility());
        pageCallsSetStatus(detail);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lay_ask_menu).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_praise).getVisibility());
    }

    @Test
    public void followUpAndScoreFromTheDetail() throws Exception {
        Activity detail = openMyQuestion(0, "浦发银行现在适合长期持有吗？");
        pageCallsSetStatus(detail);
        detail.findViewById(R.id.btn_addask).performClick();
        Activity add = AppStart.next(detail);
        assertEquals("追问成功", publish(add, "分批买入的间隔多久合适？"));
        returnResult(detail, add);
        assertTrue(page(detail), page(detail).contains("追问：分批买入的间隔多久合适？"));

        pageCallsSetStatus(detail);
        detail.findViewById(R.id.btn_addask).performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        detail.findViewById(R.id.btn_praise).performClick();
        Activity score = AppStart.next(detail);
        ((RatingBar) score.findViewById(R.id.ratingbar)).setRating(4);
        assertEquals("评价成功", publish(score, "回答很清楚"));
        returnResult(detail, score);
        assertTrue(page(detail), page(detail).contains("评分 4 回答很清楚"));
    }

    @Test
    public void unlockAFreeAnswer() throws Exception {
        Activity detail = openMyQuestion(2, "指数基金定投应该选哪一类？");
        assertTrue(page(detail), page(detail).contains("私密内容，解锁后可见"));
        String before = page(detail);
        bridge(detail, "unLock", int.class, String.class).invoke(bridgeOf(detail), 3003, "");
        AppStart.runUntil(() -> !page(detail).equals(before), 5000);
        assertTrue(page(detail), page(detail).contains("每月固定日期扣款，坚持三年以上。"));
        assertTrue(StubServer.state().getAsJsonArray("users").get(0).getAsJsonObject()
                .getAsJsonArray("answer_unlocked").contains(new JsonPrimitive("3003")));
    }

    @Test
    public void unlockAPaidAnswerOpensPayAndStaysLockedUnpaid() throws Exception {
        signIn();
        Activity profile = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), LcsFlexibleSpaceActivity.class)
                .putExtra("p_uid", "1002"));
        ListView answers = tabList(profile, 2);
        answers.performItemClick(answers.getAdapter().getView(0, null, answers), 0, 0);
        Activity detail = AppStart.next(profile);
        AppStart.runUntil(() -> !page(detail).isEmpty(), 5000);
        assertTrue(page(detail), page(detail).contains("螺纹钢期货怎么看？") && page(detail).contains("私密内容，解锁后可见"));

        bridge(detail, "payUnlock", int.class, String.class, String.class).invoke(bridgeOf(detail), 3005,
                attr(detail, "unlock_price"), "");
        AppStart.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay) != null, 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        Activity pay = AppStart.next(detail);
        WebView payPage = (WebView) pay.findViewById(R.id.pay_webview);
        AppStart.runUntil(() -> shadowOf(payPage).getLastLoadedUrl() != null, 5000);
        assertTrue(shadowOf(payPage).getLastLoadedUrl().startsWith("http://api.wealth.example/pay/order?order_id="));

        bridge(detail, "unLock", int.class, String.class).invoke(bridgeOf(detail), 3005, "");
        AppStart.runFor(1000);
        assertEquals("解锁失败", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.state().getAsJsonArray("users").get(0).getAsJsonObject()
                .getAsJsonArray("answer_unlocked").isEmpty());
    }

    @Test
    public void payForAnUnpaidQuestionFromItsDetail() throws Exception {
        StubServer.state().getAsJsonArray("questions").get(1).getAsJsonObject().addProperty("status", -3);
        Activity detail = openMyQuestion(0, "黄金近期还能上涨吗？");
        pageCallsSetStatus(detail);
        Button pay = (Button) detail.findViewById(R.id.btn_answer);
        assertEquals(detail.getString(R.string.answer_pay), pay.getText().toString());
        pay.performClick();
        Activity payScreen = AppStart.next(detail);
        WebView payPage = (WebView) payScreen.findViewById(R.id.pay_webview);
        AppStart.runUntil(() -> shadowOf(payPage).getLastLoadedUrl() != null, 5000);
        assertTrue(shadowOf(payPage).getLastLoadedUrl().startsWith("http://api.wealth.example/pay/order?order_id="));
        assertEquals(-3, StubServer.state().getAsJsonArray("questions").get(1).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        assertEquals("请输入中文内容", publish(askScreen(2, "基金"), ""));
        assertEquals("请输入正文内容", publish(addPraiseScreen(2), ""));
    }

    @Test
    public void overTheWordLimitPostsNothing() throws Exception {
        int asked = StubServer.state().getAsJsonArray("questions").size();
        String tooLong = new String(new char[121]).replace('\0', '问');
        assertEquals("超过字数限制", publish(askScreen(2, "基金"), tooLong));
        assertEquals("超过字数限制", publish(addPraiseScreen(2), tooLong));
        AppStart.runFor(500);
        assertEquals(asked, StubServer.state().getAsJsonArray("questions").size());
        assertEquals(0, StubServer.state().getAsJsonArray("questions").get(0).getAsJsonObject().getAsJsonArray("adds").size());
    }

    @Test
    public void onlyASharesTakeAStockTag() throws Exception {
        askScreen(2, "基金").findViewById(R.id.rl_relief_root).performClick();
        assertEquals("只有A股支持添加关注", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusalShowsTheServersMessage() throws Exception {
        assertEquals("提问内容不能为空", publish(askScreen(2, "基金"), "   "));
        assertEquals("评分应在1到5之间", publish(addPraiseScreen(1), "没打分"));
    }

    /** The ask screen as the industry picker opens it without a planner. */
    private static Activity askScreen(int indId, String indName) throws Exception {
        return AppStart.start(new Intent(RuntimeEnvironment.getApplication(), BlinedAskQuestionActivity.class)
                .putExtra("ind_id", indId).putExtra("ind_name", indName));
    }

    /** The score (1) or follow-up (2) screen as question 3001's detail opens it. */
    private static Activity addPraiseScreen(int type) throws Exception {
        return AppStart.start(new Intent(RuntimeEnvironment.getApplication(), AskAddPraiseActivity.class)
                .putExtra("type", type).putExtra("q_id", "3001").putExtra("ans_id", "7001"));
    }

    /** The signed-in main screen; what it started on its own (the update offer) is left aside. */
    private static Activity signIn() throws Exception {
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return main;
    }

    /** Shows the tab at position of the page's pager and returns its list once loaded. */
    private static ListView tabList(Activity main, int position) throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        AppStart.runFor(1500);
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return (ListView) tab.getView().findViewById(R.id.scroll);
    }

    /** Opens My Q&A's tab and taps the row of that question; returns its detail once the page loaded. */
    private static Activity openMyQuestion(int tab, String content) throws Exception {
        Activity main = signIn();
        AppStart.openDrawer(main, "我的问答", 2000);
        ListView mine = tabList(main, tab);
        for (int i = 0; i < mine.getAdapter().getCount(); i++) {
            if (content.equals(((AskModel) mine.getAdapter().getItem(i)).getContent())) {
                mine.performItemClick(mine.getAdapter().getView(i, null, mine), i, i);
                Activity detail = AppStart.next(main);
                AppStart.runUntil(() -> !page(detail).isEmpty(), 5000);
                return detail;
            }
        }
        throw new AssertionError("not in my questions: " + content);
    }

    /** Hands the finished screen's result back to the detail, which reloads its page. */
    private static void returnResult(Activity detail, Activity finished) throws Exception {
        assertTrue(finished.isFinishing());
        String before = page(detail);
        shadowOf(detail).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        AppStart.runUntil(() -> !page(detail).equals(before), 5000);
    }

    private static WebView askPage(Activity detail) {
        return (WebView) detail.findViewById(R.id.wb_askdetail);
    }

    /** The HTML the detail's WebView was last given. */
    private static String page(Activity detail) {
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(askPage(detail)).getLastLoadDataWithBaseURL();
        return loaded == null ? "" : loaded.data;
    }

    /** The page's data-NAME attribute of the question, as its script reads it. */
    private static String attr(Activity detail, String name) {
        Matcher m = Pattern.compile("data-" + name + "=\"([^\"]*)\"").matcher(page(detail));
        assertTrue(name, m.find());
        return m.group(1);
    }

    /** What askDetail.html's script does on load: jsBridge.setStatus from the question's data. */
    private static void pageCallsSetStatus(Activity detail) throws Exception {
        bridge(detail, "setStatus", int.class, int.class, int.class, int.class).invoke(
                shadowOf(askPage(detail)).getJavascriptInterface("jsBridge"), Integer.parseInt(attr(detail, "status")),
                Integer.parseInt(attr(detail, "is_score")), Integer.parseInt(attr(detail, "ind_id")),
                Integer.parseInt(attr(detail, "q_add_id")));
        AppStart.runFor(300);
    }

    private static Object bridgeOf(Activity detail) {
        return shadowOf(askPage(detail)).getJavascriptInterface("jsBridge");
    }

    private static Method bridge(Activity detail, String name, Class<?>... types) throws Exception {
        Method m = shadowOf(askPage(detail)).getJavascriptInterface("jsBridge").getClass().getMethod(name, types);
        m.setAccessible(true);
        return m;
    }

    /** Taps the industry at position in the open HYSelectFragement and returns the ask screen. */
    private static Activity pickIndustry(Activity host, int position) throws Exception {
        AppStart.runFor(500);
        DialogFragment picker = (DialogFragment) ((FragmentActivity) host).getSupportFragmentManager()
                .findFragmentByTag("hySelectFragment");
        assertNotNull("the industry picker did not open", picker);
        GridView grid = (GridView) picker.getView().findViewById(R.id.hy_gridview);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return AppStart.next(host);
    }

    /** Types the text, taps publish and runs until a toast tells how it went; returns that toast. */
    private static String publish(Activity screen, String text) throws Exception {
        ((EditText) screen.findViewById(R.id.et_content)).setText(text);
        int toasts = ShadowToast.shownToastCount();
        shadowOf(screen).clickMenuItem(R.id.action_publish);
        AppStart.runUntil(() -> ShadowToast.shownToastCount() > toasts, 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    private static JsonObject lastQuestion() {
        JsonElement last = null;
        for (JsonElement q : StubServer.state().getAsJsonArray("questions")) {
            last = q;
        }
        return last.getAsJsonObject();
    }
}
