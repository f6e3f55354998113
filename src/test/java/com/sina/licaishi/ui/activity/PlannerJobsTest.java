package com.sina.licaishi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.uilib.widget.dragLayout.DragTopLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nineoldandroids.view.ViewHelper;
import com.sina.licaishi.AppStart;
import com.sina.licaishi.R;
import com.sina.licaishi.model.AskModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.stub.StubServer;
import com.sina.licaishi.ui.adapter.LcsAskListAdapter;
import com.sina.licaishi.ui.adapter.LcsViewListAdapter;
import com.sina.licaishi.ui.adapter.PlansListAdapter;
import com.sina.licaishi.ui.adapter.QuestionListAdapter;
import com.sina.licaishi.ui.adapter.UserLcsListAdapter;
import com.sina.weibo.sdk.auth.WeiboAuth;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A planner's jobs against the server stand-in: a planner's profile, follow and unfollow, asking
 * from a profile or a followed row, the followed planners list, the planner's own pages, and
 * answering. The question page runs no script here, so tests call its jsBridge as the page does.
 */
@RunWith(RobolectricTestRunner.class)
public class PlannerJobsTest {

    private static final String PLANNER_TOKEN = "token-planner";

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Each job starts from the seed state. */
    @Before
    public void freshServer() throws Exception {
        StubServer.stop();
        StubServer.start();
    }

    // ------------------------------------------------------------------ 1. planner profile

    @Test
    public void profileShowsPlannerIntroductionAndTabs() throws Exception {
        AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        Activity profile = profile("1001");
        assertEquals("王明", text(profile, R.id.tv_name));
        assertEquals("移除理财师", text(profile, R.id.tv_lcs_operation));
        assertEquals("免费提问", text(profile, R.id.tv_ask_lcs));
        assertEquals("本周关注银行股的估值修复机会。", text(profile, R.id.tv_lcs_personal_announce));
        assertEquals("[A股, 基金]", texts(profile, R.id.tv_lcs_personal_ability_name).toString());
        assertEquals("[4观点，1个解答, 0观点，1个解答]", texts(profile, R.id.tv_lcs_personal_ability_data).toString());
        ViewPager pager = profile.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, rows(profile, LcsViewListAdapter.class).getCount());
        pager.setCurrentItem(2);
        assertTrue(AppStart.runUntil(() -> rows(profile, LcsAskListAdapter.class) != null, 5000));
        assertEquals(2, rows(profile, LcsAskListAdapter.class).getCount());
        int sent = StubServer.requests().size();
        Field panel = DragTopLayout.class.getDeclaredField("panelListener");
        panel.setAccessible(true);
        ((DragTopLayout.PanelListener) panel.get(profile.findViewById(R.id.drag_layout))).onRefresh();
        AppStart.runFor(2000);
        assertEquals(View.GONE, profile.findViewById(R.id.pb_loading).getVisibility());
        assertEquals(1, StubServer.requests().subList(sent, StubServer.requests().size()).stream()
                .filter(r -> r.contains("/apic1/plannerDetail")).count());
        pager.setCurrentItem(3);
        assertTrue(AppStart.runUntil(() -> rows(profile, PlansListAdapter.class) != null, 5000));
        assertEquals(1, rows(profile, PlansListAdapter.class).getCount());
    }

    @Test
    public void profileOfUnknownPlannerHasNoTabs() throws Exception {
        AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        Activity profile = profile("9999");
        assertNull(((ViewPager) profile.findViewById(R.id.pager)).getAdapter());
        assertEquals("", text(profile, R.id.tv_name));
    }

    @Test
    public void emptyProfileListsShowTheirText() throws Exception {
        AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        Activity profile = profile("1003");
        ViewPager pager = profile.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        assertTrue(AppStart.runUntil(() -> texts(profile, R.id.listview_empty_text).toString().contains("该理财师暂无问答"), 5000));
    }

    // ------------------------------------------------------------------ 2. follow / unfollow

    @Test
    public void unfollowAndFollowTurnTheLabelAndTheFollowedList() throws Exception {
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        ListView followed = openFollowed(main);
        followed.performItemClick(followed.getChildAt(0), 0, 0);
        Activity profile = AppStart.next(main);
        AppStart.runUntil(() -> text(profile, R.id.tv_name).length() > 0, 5000);

        profile.findViewById(R.id.tv_lcs_operation).performClick();
        assertTrue(AppStart.runUntil(() -> text(profile, R.id.tv_lcs_operation).equals("添加理财师"), 5000));
        assertEquals("已取消私人理财师", ShadowToast.getTextOfLatestToast());
        assertEquals(0, user("2001").getAsJsonArray("follows").size());
        AppStart.pullToRefresh(main);
        assertTrue(AppStart.runUntil(() -> texts(main, R.id.listview_empty_text).toString().contains("没有添加过私人理财师"), 5000));

        profile.findViewById(R.id.iv_lcs_operation).performClick();
        assertTrue(AppStart.runUntil(() -> text(profile, R.id.tv_lcs_operation).equals("移除理财师"), 5000));
        assertEquals("[\"1001\"]", user("2001").getAsJsonArray("follows").toString());
    }

    @Test
    public void refusedFollowKeepsTheLabel() throws Exception {
        AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        Activity profile = profile("1002");
        // the planner's account is gone by the time the user taps: the server refuses
        StubServer.state().getAsJsonArray("planners").remove(planner("1002"));
        profile.findViewById(R.id.tv_lcs_operation).performClick();
        AppStart.runFor(2000);
        assertEquals("添加理财师", text(profile, R.id.tv_lcs_operation));
        assertEquals(1, user("2001").getAsJsonArray("follows").size());
    }

    // ------------------------------------------------------------------ 3. ask a planner

    @Test
    public void askPicksTheIndustryOrGoesStraightToTheQuestion() throws Exception {
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        Activity profile = profile("1002");
        profile.findViewById(R.id.tv_ask_lcs).performClick();
        AppStart.runFor(1000);
        DialogFragment picker = (DialogFragment) ((FragmentActivity) profile).getSupportFragmentManager()
                .findFragmentByTag("hySelectFragment");
        GridView industries = picker.getView().findViewById(R.id.hy_gridview);
        assertEquals(2, industries.getCount());
        industries.performItemClick(industries.getChildAt(1), 1, 1);
        Intent ask = askStarted();
        assertEquals(4, ask.getIntExtra("ind_id", 0));
        assertEquals("黄金外汇", ask.getStringExtra("ind_name"));
        assertEquals("1002", ((UserModel) ask.getSerializableExtra("userModel")).getP_uid());

        // a planner with one industry: the followed row's ask button opens the question with it
        planner("1001").getAsJsonArray("ability_industrys").remove(1);
        ListView followed = openFollowed(main);
        followed.getChildAt(0).findViewById(R.id.tv_personal_ask).performClick();
        ask = askStarted();
        assertEquals(1, ask.getIntExtra("ind_id", 0));
        assertEquals("1001", ((UserModel) ask.getSerializableExtra("userModel")).getP_uid());
    }

    // ------------------------------------------------------------------ 4. my followed planners

    @Test
    public void followedPlannersListOpensTheProfileAndHidesTheBarOnScroll() throws Exception {
        JsonArray follows = user("2001").getAsJsonArray("follows");
        follows.add("1002");
        follows.add("1003");
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        ListView followed = openFollowed(main);
        assertEquals(3, followed.getCount());
        assertEquals("王明", ((TextView) followed.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        View content = main.findViewById(R.id.fragment_layout);
        drag(followed, -200);
        AppStart.runFor(1000);
        assertNotEquals(0f, ViewHelper.getTranslationY(content), 0f);

        followed.performItemClick(followed.getChildAt(0), 0, 0);
        Activity profile = AppStart.next(main);
        assertEquals(LcsFlexibleSpaceActivity.class, profile.getClass());
        assertEquals("1001", profile.getIntent().getStringExtra("p_uid"));
    }

    @Test
    public void followedListOffersReloadWhenTheServerIsUnreachable() throws Exception {
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        StubServer.stop();
        AppStart.openDrawer(main, "我的私人理财师", 1000);
        View reload = main.findViewById(R.id.base_reload_layout);
        assertTrue(AppStart.runUntil(() -> reload.getVisibility() == View.VISIBLE, 20000));
        StubServer.start();
        reload.findViewById(R.id.base_reload_button).performClick();
        assertTrue(AppStart.runUntil(() -> rows(main, UserLcsListAdapter.class) != null, 10000));
        assertEquals(1, rows(main, UserLcsListAdapter.class).getCount());
    }

    // ------------------------------------------------------------------ 5. planner pages

    @Test
    public void plannerPagesShowOwnQuestionsViewsAndAnswers() throws Exception {
        Activity main = AppStart.openSignedIn(PLANNER_TOKEN);
        ListView drawer = main.findViewById(R.id.start_drawer);
        assertEquals(3, drawer.getCount());
        assertEquals("[券商股现在能抄底吗？]", texts(main, R.id.tv_title).toString());
        assertEquals("[银行股估值修复, 消费龙头精选]", texts(main, R.id.tv_pkg_title).toString());

        AppStart.openDrawer(main, "我的观点", 1000);
        assertTrue(AppStart.runUntil(() -> rows(main, LcsViewListAdapter.class) != null, 5000));
        assertEquals(4, rows(main, LcsViewListAdapter.class).getCount());

        AppStart.openDrawer(main, "我的问答", 1000);
        assertTrue(AppStart.runUntil(() -> rows(main, QuestionListAdapter.class) != null, 5000));
        assertEquals(1, rows(main, QuestionListAdapter.class).getCount());
        assertEquals(2, rows(main, a -> a.getClass() == LcsAskListAdapter.class).getCount());
    }

    @Test
    public void pendingQuestionsPageOnToTheLast() throws Exception {
        JsonArray questions = StubServer.state().getAsJsonArray("questions");
        for (int i = 0; i < 20; i++) {
            JsonObject q = question("3004").deepCopy();
            q.addProperty("q_id", String.valueOf(3100 + i));
            q.addProperty("content", "问题" + i);
            q.addProperty("c_time", String.format("2000-01-%02d 10:00:00", 20 - i));
            questions.add(q);
        }
        Activity main = AppStart.openSignedIn(PLANNER_TOKEN);
        AppStart.openDrawer(main, "我的问答", 1000);
        assertTrue(AppStart.runUntil(() -> rows(main, QuestionListAdapter.class) != null, 5000));
        ListView pending = list(main, QuestionListAdapter.class);
        assertEquals(15, pending.getCount());
        pending.setSelection(14);
        assertTrue(AppStart.runUntil(() -> pending.getCount() == 21, 5000));
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < pending.getCount(); i++) {
            String id = ((AskModel) pending.getItemAtPosition(i)).getId();
            assertFalse(id, ids.contains(id));
            ids.add(id);
        }
    }

    // ------------------------------------------------------------------ 6. answering

    @Test
    public void plannerAnswersAPendingQuestion() throws Exception {
        Activity[] screens = openAnswer("3004");
        Activity detail = screens[0];
        Activity answer = screens[1];
        type(answer, "可以分批买入龙头券商。");
        answer.findViewById(R.id.tv_type).performClick();
        type(answer, "券商股估值已在低位。");
        shadowOf(answer).clickMenuItem(R.id.action_publish);
        assertTrue(AppStart.runUntil(answer::isFinishing, 5000));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = question("3004").getAsJsonObject("answer");
        assertEquals("券商股估值已在低位。", saved.get("content").getAsString());
        assertEquals("可以分批买入龙头券商。", saved.get("content_pay").getAsString());

        returnResult(detail, answer);
        WebView web = detail.findViewById(R.id.wb_askdetail);
        assertTrue(AppStart.runUntil(() -> page(web).contains("券商股估值已在低位。"), 5000));
        assertTrue(page(web).contains("可以分批买入龙头券商。"));
    }

    @Test
    public void plannerAnswersAFollowUp() throws Exception {
        JsonObject q = question("3001");
        JsonObject add = new JsonObject();
        add.addProperty("q_add_id", "9901");
        add.addProperty("content", "现在还能买吗？");
        add.addProperty("c_time", "2016-02-29 10:00:00");
        q.getAsJsonArray("adds").add(add);
        q.addProperty("status", 4);
        Activity[] screens = openAnswer("3001");
        assertTrue(screens[1].getIntent().getBooleanExtra("isAdd", false));
        type(screens[1], "可以，等回调。");
        shadowOf(screens[1]).clickMenuItem(R.id.action_publish);
        assertTrue(AppStart.runUntil(screens[1]::isFinishing, 5000));
        assertEquals("可以，等回调。", add.get("answer").getAsString());

        returnResult(screens[0], screens[1]);
        WebView web = screens[0].findViewById(R.id.wb_askdetail);
        assertTrue(AppStart.runUntil(() -> page(web).contains("回答：可以，等回调。"), 5000));
    }

    @Test
    public void answerRefusedWithoutPrivateTextOverTheLimitOrByTheServer() throws Exception {
        Activity answer = openAnswer("3004")[1];
        type(answer, "");
        answer.findViewById(R.id.tv_type).performClick();
        type(answer, "只有公开内容。");
        shadowOf(answer).clickMenuItem(R.id.action_publish);
        assertEquals("请输入私密内容", ShadowToast.getTextOfLatestToast());

        answer.findViewById(R.id.tv_type).performClick();
        type(answer, "长".repeat(2001));
        shadowOf(answer).clickMenuItem(R.id.action_publish);
        assertEquals("超过字数限制", ShadowToast.getTextOfLatestToast());
        AppStart.runFor(1000);
        assertEquals(1, question("3004").get("status").getAsInt());

        // answered elsewhere meanwhile: the server refuses
        question("3004").addProperty("status", 3);
        type(answer, "私密内容。");
        shadowOf(answer).clickMenuItem(R.id.action_publish);
        assertTrue(AppStart.runUntil(() -> "失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(answer.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** The profile as the app opens it from a planner link (AskDetailFragment, the plan page). */
    private static Activity profile(String pUid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LcsFlexibleSpaceActivity.class);
        Activity profile = AppStart.start(intent.putExtra("p_uid", pUid));
        AppStart.runUntil(() -> ((ViewPager) profile.findViewById(R.id.pager)).getAdapter() != null
                && rows(profile, LcsViewListAdapter.class) != null, 5000);
        return profile;
    }

    private static ListView openFollowed(Activity main) throws Exception {
        AppStart.openDrawer(main, "我的私人理财师", 1000);
        AppStart.runUntil(() -> rows(main, UserLcsListAdapter.class) != null, 5000);
        AppStart.runFor(500);
        return list(main, UserLcsListAdapter.class);
    }

    /**
     * Signs the planner in, opens the question from the pending (or answered) list, lets the page
     * report its state as its script does, and taps the answer button: {detail, answer screen}.
     */
    private static Activity[] openAnswer(String qId) throws Exception {
        Activity main = AppStart.openSignedIn(PLANNER_TOKEN);
        AppStart.openDrawer(main, "我的问答", 1000);
        AppStart.runUntil(() -> rows(main, QuestionListAdapter.class) != null, 5000);
        ListView pending = list(main, QuestionListAdapter.class);
        int row = 0;
        while (!qId.equals(((AskModel) pending.getItemAtPosition(row)).getId())) {
            row++;
        }
        pending.performItemClick(pending.getChildAt(row), row, row);
        Activity detail = AppStart.next(main);
        WebView web = detail.findViewById(R.id.wb_askdetail);
        assertTrue(AppStart.runUntil(() -> page(web).contains("data-q_id=\"" + qId + "\""), 5000));
        String html = page(web);
        bridge(web, "setStatus", attr(html, "status"), attr(html, "is_score"), attr(html, "ind_id"), attr(html, "q_add_id"));
        AppStart.runFor(300);
        View button = detail.findViewById(R.id.btn_answer);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Activity answer = AppStart.next(detail);
        assertEquals(AnswerQuestionActivity.class, answer.getClass());
        return new Activity[] {detail, answer};
    }

    /** Hands the answer screen's result back to the detail, as the host does when it finishes. */
    private static void returnResult(Activity detail, Activity answer) {
        Intent started = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(started, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
    }

    private static void type(Activity answer, String text) {
        ((EditText) answer.findViewById(R.id.et_content)).setText(text);
    }

    private static String page(WebView web) {
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static int attr(String html, String name) {
        Matcher m = Pattern.compile("data-" + name + "=\"(-?\\d+)\"").matcher(html);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /** Calls the page's jsBridge through the WebView's javascript interface. */
    private static void bridge(WebView web, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("jsBridge");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError("no jsBridge." + method);
    }

    private static Intent askStarted() throws Exception {
        Intent[] started = new Intent[1];
        AppStart.runUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        assertNotNull("nothing was started", started[0]);
        assertEquals(BlinedAskQuestionActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** A finger drag over the list by dy pixels (negative: content moves up). */
    private static void drag(ListView list, int dy) throws Exception {
        long t = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2;
        int y = list.getHeight() / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.scrollListBy(-dy);
        AppStart.idle();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> texts(Activity a, int id) {
        List<String> out = new ArrayList<>();
        for (View v : views(a.getWindow().getDecorView(), v -> v.getId() == id && v.isShown())) {
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    private static Adapter rows(Activity a, Class<?> type) {
        return rows(a, adapter -> type.isInstance(adapter));
    }

    private static Adapter rows(Activity a, Predicate<Adapter> which) {
        ListView list = list(a, which);
        if (list == null) {
            return null;
        }
        Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static ListView list(Activity a, Class<?> type) {
        return list(a, adapter -> type.isInstance(adapter));
    }

    /** The list whose adapter (under any header wrapper) matches. */
    private static ListView list(Activity a, Predicate<Adapter> which) {
        for (View v : views(a.getWindow().getDecorView(), v -> v instanceof ListView)) {
            Adapter adapter = ((ListView) v).getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter != null && which.test(adapter)) {
                return (ListView) v;
            }
        }
        return null;
    }

    private static List<View> views(View root, Predicate<View> which) {
        List<View> out = new ArrayList<>();
        if (which.test(root)) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), which));
            }
        }
        return out;
    }

    private static JsonObject user(String uid) {
        return find("users", "uid", uid);
    }

    private static JsonObject planner(String pUid) {
        return find("planners", "p_uid", pUid);
    }

    private static JsonObject question(String qId) {
        return find("questions", "q_id", qId);
    }

    private static JsonObject find(String table, String key, String value) {
        for (JsonElement e : StubServer.state().getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + table + " " + value);
    }
}
