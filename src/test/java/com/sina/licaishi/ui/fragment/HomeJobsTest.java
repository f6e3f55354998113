package com.sina.licaishi.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.uilib.view.WidgetDrawableSpan;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeechRecognizer;
import com.sina.licaishi.AppStart;
import com.sina.licaishi.R;
import com.sina.licaishi.model.AskModel;
import com.sina.licaishi.model.ViewModel;
import com.sina.licaishi.stub.StubServer;
import com.sina.licaishi.ui.activity.HotTopicActivity;
import com.sina.licaishi.ui.activity.SearchResultActivity;
import com.sina.licaishi.ui.activity.TopicActivity;
import com.sina.licaishi.ui.activity.TopicMoreActivity;
import com.sina.licaishi.ui.view.OptionalLayout;
import com.sina.weibo.sdk.auth.WeiboAuth;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Home jobs, run as a user runs them from the signed-in main screen against the server
 * stand-in: the home feed, a topic's page, all topics, search, stock suggest and voice input.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void homeShowsFeedAndQuotes() throws Exception {
        Activity main = openHome();
        TextView index = main.findViewById(R.id.tv_shangzheng_index);
        assertTrue(AppStart.runUntil(() -> index.getText().toString().equals("2733.17"), 10000));
        assertTrue(texts(main.findViewById(R.id.topic_root_layout)).contains("银行股"));
        assertTrue(texts(main.findViewById(R.id.recomment_user_root_layout)).contains("王明"));
        ViewGroup mine = main.findViewById(R.id.lay_optional_list);
        for (int i = 0; i < mine.getChildCount(); i++) {
            OptionalLayout row = (OptionalLayout) mine.getChildAt(i);
            if (row.getSymbol().equals("hk00700")) {
                assertEquals("146.2", row.getTv_price().getText().toString());
                return;
            }
        }
        throw new AssertionError("hk00700 is not among my stocks");
    }

    @Test
    public void topicPageShowsItsCardsAndMore() throws Exception {
        Activity main = openHome();
        ViewGroup topics = main.findViewById(R.id.topic_root_layout);
        topics.getChildAt(1).performClick();
        Activity topic = AppStart.next(main);
        assertTrue(topic instanceof TopicActivity);
        ViewGroup cards = topic.findViewById(R.id.topic_lay_root);
        assertTrue(AppStart.runUntil(() -> cards.getChildCount() == 2, 10000));
        assertEquals("银行股", text(topic, R.id.tv_topicname));
        assertEquals("银行板块的估值、分红与资产质量。", text(topic, R.id.tv_topicsummary));
        assertTrue(texts(cards).contains("银行股：低估值下的防守价值"));
        cards.getChildAt(1).findViewById(R.id.tv_card_more).performClick();
        Activity more = AppStart.next(topic);
        assertTrue(more instanceof TopicMoreActivity);
        ListView views = more.findViewById(R.id.scroll);
        assertTrue(AppStart.runUntil(() -> views.getAdapter() != null && views.getAdapter().getCount() == 2, 10000));
    }

    @Test
    public void allTopicsOpenATopic() throws Exception {
        Activity main = openHome();
        main.findViewById(R.id.topic_root_layout).findViewById(R.id.tv_more_topic).performClick();
        Activity all = AppStart.next(main);
        assertTrue(all instanceof HotTopicActivity);
        ListView list = all.findViewById(R.id.hot_topic_listview);
        assertTrue(AppStart.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000));
        list.performItemClick(null, 1, 1);
        Activity topic = AppStart.next(all);
        assertEquals("基金定投", topic.getIntent().getStringExtra("topicName"));
        assertTrue(AppStart.runUntil(() -> "基金定投".equals(text(topic, R.id.tv_topicname)), 10000));
    }

    @Test
    public void searchChipOpensItsTopic() throws Exception {
        Activity search = openSearch(openHome());
        assertTrue(AppStart.runUntil(() -> search.findViewById(R.id.ed_hot_topic) != null
                && ((TextView) search.findViewById(R.id.ed_hot_topic)).getLayout() != null, 10000));
        tapChip(search.findViewById(R.id.ed_hot_topic), 1);
        Activity topic = AppStart.next(search);
        assertTrue(topic instanceof TopicActivity);
        assertEquals("基金定投", topic.getIntent().getStringExtra("topicName"));
    }

    @Test
    public void searchShowsResultsTabsAndFollowsAPlanner() throws Exception {
        Activity search = openSearch(openHome());
        submit(search, "王明");
        ViewGroup cards = search.findViewById(R.id.lay_root);
        assertTrue(AppStart.runUntil(() -> search.findViewById(R.id.iv_attention) != null, 10000));
        assertTrue(texts(cards).contains("华信证券"));
        assertTrue(follows().contains("1001"));
        search.findViewById(R.id.iv_attention).performClick();
        assertTrue(AppStart.runUntil(() -> "已取消私人理财师".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(follows().contains("1001"));
        assertEquals(1, rowsOfTab(search, R.id.layout_lcs).getCount());

        // typed on another tab: the all tab comes back with the new word's results
        submit(search, "银行");
        assertTrue(AppStart.runUntil(() -> texts(cards).contains("浦发银行现在适合长期持有吗？"), 10000));
        assertEquals(2, rowsOfTab(search, R.id.layout_view).getCount());
        assertEquals(1, rowsOfTab(search, R.id.layout_answer).getCount());
    }

    @Test
    public void answersLoadMoreAsksTheNextPage() throws Exception {
        copy("questions", "q_id", "3005", "content", 20, "c_time");
        ListView rows = scrollToEnd(R.id.layout_answer);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < rows.getCount(); i++) {
            ids.add(((AskModel) rows.getAdapter().getItem(i)).getQ_id());
        }
        assertEquals(20, rows.getCount());
        assertEquals(20, ids.size());
    }

    @Test
    public void viewsLoadMoreAsksTheNextPage() throws Exception {
        copy("views", "v_id", "6003", "title", 20, "p_time");
        ListView rows = scrollToEnd(R.id.layout_view);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < rows.getCount(); i++) {
            ids.add(((ViewModel) rows.getAdapter().getItem(i)).getV_id());
        }
        assertEquals(20, rows.getCount());
        assertEquals(20, ids.size());
    }

    @Test
    public void starringASuggestedAShareAddsAndRemovesIt() throws Exception {
        Activity search = openSearch(openHome());
        pickSuggestion(search, "pfyh");
        assertTrue(optional().contains("sh600000"));
        menuItem(search, R.id.action_record).performClick();
        assertTrue(AppStart.runUntil(() -> "取消关注".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(optional().contains("sh600000"));
        menuItem(search, R.id.action_record).performClick();
        assertTrue(AppStart.runUntil(() -> "添加关注".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(optional().contains("sh600000"));
    }

    @Test
    public void starringANonAShareShowsItsToast() throws Exception {
        Activity search = openSearch(openHome());
        pickSuggestion(search, "pg");
        menuItem(search, R.id.action_record).performClick();
        AppStart.runFor(1000);
        assertEquals("目前仅支持添加Ａ股，敬请期待！", ShadowToast.getTextOfLatestToast());
        assertFalse(optional().contains("gb_aapl"));
    }

    @Test
    public void voiceInputBecomesTheQuery() throws Exception {
        Activity main = openHome();
        SpeechRecognizer.setMicrophoneInput("贵州", "茅台");
        main.findViewById(R.id.iv_record).performClick();
        Activity search = AppStart.next(main);
        assertEquals("贵州茅台", search.getIntent().getStringExtra("keyword"));

        SpeechRecognizer.setMicrophoneInput("平安", "银行");
        menuItem(search, R.id.action_record).performClick();
        SearchView box = AppStart.firstOf(search.getWindow().getDecorView(), SearchView.class);
        assertTrue(AppStart.runUntil(() -> "平安银行".equals(box.getQuery().toString()), 10000));

        search.getSharedPreferences("com.iflytek.setting", 0).edit().putBoolean("iat_show", false).commit();
        SpeechRecognizer.setMicrophoneInput("招商", "银行");
        menuItem(search, R.id.action_record).performClick();
        assertTrue(AppStart.runUntil(() -> "招商银行".equals(box.getQuery().toString()), 10000));
    }

    @Test
    public void anEmptyQuerySendsNothing() throws Exception {
        Activity search = openSearch(openHome());
        int sent = StubServer.requests().size();
        SearchView box = AppStart.firstOf(search.getWindow().getDecorView(), SearchView.class);
        box.setQuery("pf", false);
        assertTrue(AppStart.runUntil(() -> box.getSuggestionsAdapter() != null
                && box.getSuggestionsAdapter().getCount() == 1, 10000));
        box.setQuery("", false);
        AppStart.runFor(1000);
        assertEquals(0, box.getSuggestionsAdapter().getCount());
        assertEquals(1, requestsSince(sent, "stock-lookup.example/suggest/").size());
    }

    @Test
    public void theSameKeywordTwiceSendsOnce() throws Exception {
        Activity search = openSearch(openHome());
        int sent = StubServer.requests().size();
        submit(search, "银行");
        AppStart.runFor(1000);
        submit(search, "银行");
        AppStart.runFor(1000);
        assertEquals(1, requestsSince(sent, "/apic1/searchNew?", "s=银行", "t=7").size());
    }

    @Test
    public void anEmptyResultShowsTheTip() throws Exception {
        Activity search = openSearch(openHome());
        submit(search, "没有这个词");
        View empty = search.findViewById(R.id.result_fragment_layout).findViewById(R.id.base_empty_layout);
        assertTrue(AppStart.runUntil(() -> empty.getVisibility() == View.VISIBLE, 10000));
        assertTrue(((TextView) empty.findViewById(R.id.listview_empty_text)).getText().toString()
                .startsWith(search.getString(R.string.empty_tip)));
    }

    @Test
    public void homeOfflineShowsReloadAndEndsARefresh() throws Exception {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        assertTrue(AppStart.runUntil(() -> reloadButton(main).isShown(), 10000));
        AppStart.pullToRefresh(main);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        assertTrue(AppStart.runUntil(() -> !swipe.isRefreshing(), 5000));
        network.setActiveNetworkInfo(online);
        reloadButton(main).performClick();
        assertTrue(AppStart.runUntil(() -> ((ViewGroup) main.findViewById(R.id.topic_root_layout)).getChildCount() > 1, 10000));
    }

    // ------------------------------------------------------------------ helpers

    /** The main screen after tapping drawer entry 0, with the home feed loaded. */
    private static Activity openHome() throws Exception {
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        clickDrawerHome(main);
        ViewGroup topics = main.findViewById(R.id.topic_root_layout);
        assertTrue(AppStart.runUntil(() -> topics.getChildCount() > 1, 10000));
        return main;
    }

    private static View reloadButton(Activity main) {
        return main.findViewById(R.id.fragment_layout).findViewById(R.id.base_reload_button);
    }

    private static void clickDrawerHome(Activity main) {
        ListView drawer = main.findViewById(R.id.start_drawer);
        View row = drawer.getAdapter().getView(0, null, drawer);
        drawer.performItemClick(row, 0, drawer.getItemIdAtPosition(0));
    }

    /** The home's search box opens the search screen, which first shows the topic chips. */
    private static Activity openSearch(Activity main) throws Exception {
        main.findViewById(R.id.lay_search).performClick();
        Activity search = AppStart.next(main);
        assertTrue(search instanceof SearchResultActivity);
        assertTrue(AppStart.runUntil(() -> AppStart.firstOf(search.getWindow().getDecorView(), SearchView.class) != null, 10000));
        return search;
    }

    /** Types the query and submits it; the system then hands the screen ACTION_SEARCH. */
    private static void submit(Activity search, String query) throws Exception {
        AppStart.firstOf(search.getWindow().getDecorView(), SearchView.class).setQuery(query, false);
        Intent sent = new Intent(Intent.ACTION_SEARCH).setClass(search, search.getClass())
                .putExtra(SearchManager.QUERY, query);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(search, sent);
        AppStart.runFor(500);
    }

    /** Taps a result tab and returns its list once the first page is shown. */
    private static ListView rowsOfTab(Activity search, int tab) throws Exception {
        search.findViewById(tab).performClick();
        View results = search.findViewById(R.id.result_fragment_layout);
        assertTrue(AppStart.runUntil(() -> {
            ListView list = results.findViewById(R.id.scroll);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        }, 10000));
        return results.findViewById(R.id.scroll);
    }

    /** Searches 可转债, opens a tab, scrolls its first page of 15 to the end and waits for more. */
    private static ListView scrollToEnd(int tab) throws Exception {
        Activity search = openSearch(openHome());
        submit(search, "可转债");
        ListView rows = rowsOfTab(search, tab);
        assertEquals(15, rows.getCount());
        rows.setSelection(14);
        assertTrue(AppStart.runUntil(() -> rows.getCount() > 15, 10000));
        return rows;
    }

    /** Types a stock's letters and taps the first suggestion. */
    private static void pickSuggestion(Activity search, String letters) throws Exception {
        SearchView box = AppStart.firstOf(search.getWindow().getDecorView(), SearchView.class);
        box.setQuery(letters, false);
        assertTrue(AppStart.runUntil(() -> box.getSuggestionsAdapter() != null
                && box.getSuggestionsAdapter().getCount() > 0, 10000));
        // What the suggestion list does on a tap of its first row.
        AppStart.firstOf(box, AutoCompleteTextView.class).getOnItemClickListener().onItemClick(null, null, 0, 0);
        AppStart.runFor(1000);
    }

    /** Touches the chip at position n of the topic chips, at its middle. */
    private static void tapChip(TextView chips, int n) {
        WidgetDrawableSpan[] spans = ((Spanned) chips.getText()).getSpans(0, chips.length(), WidgetDrawableSpan.class);
        int x = chips.getPaddingLeft();
        for (int i = 0; i < n; i++) {
            x += spans[i].getDrawable().getIntrinsicWidth();
        }
        x += spans[n].getDrawable().getIntrinsicWidth() / 2;
        int y = chips.getExtendedPaddingTop() + 5;
        long now = SystemClock.uptimeMillis();
        chips.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        chips.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View menuItem(Activity activity, int id) {
        View item = activity.findViewById(id);
        assertTrue(item instanceof ActionMenuItemView);
        return item;
    }

    /** Adds n copies of a seeded row about 可转债 under new ids, each older than the last. */
    private static void copy(String table, String idKey, String id, String textKey, int n, String timeKey) {
        JsonArray rows = StubServer.state().getAsJsonArray(table);
        JsonObject seed = null;
        for (JsonElement e : rows) {
            if (id.equals(e.getAsJsonObject().get(idKey).getAsString())) {
                seed = e.getAsJsonObject();
            }
        }
        assertNotNull(seed);
        for (int i = 0; i < n; i++) {
            JsonObject row = seed.deepCopy();
            row.addProperty(idKey, String.valueOf(90000 + i));
            row.addProperty(textKey, "可转债" + i);
            row.addProperty(timeKey, String.format("2015-01-%02d 10:00:00", 28 - i));
            rows.add(row);
        }
    }

    private static JsonObject user() {
        for (JsonElement e : StubServer.state().getAsJsonArray("users")) {
            if (WeiboAuth.ACCOUNT_TOKEN.equals(e.getAsJsonObject().get("token").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no stand-in account");
    }

    private static String follows() {
        return user().getAsJsonArray("follows").toString();
    }

    private static String optional() {
        return user().getAsJsonArray("optional").toString();
    }

    /** The requests the server received after the first `from`, that hold every part. */
    private static List<String> requestsSince(int from, String... parts) {
        List<String> found = new ArrayList<>();
        List<String> received = StubServer.requests();
        for (String r : received.subList(from, received.size())) {
            boolean all = true;
            for (String part : parts) {
                all &= r.contains(part);
            }
            if (all) {
                found.add(r);
            }
        }
        return found;
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Every TextView's text under a view, one a line. */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
