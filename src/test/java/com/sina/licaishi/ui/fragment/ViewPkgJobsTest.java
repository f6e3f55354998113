package com.sina.licaishi.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sina.licaishi.AppStart;
import com.sina.licaishi.R;
import com.sina.licaishi.model.PkgModel;
import com.sina.licaishi.model.ViewModel;
import com.sina.licaishi.stub.StubServer;
import com.sina.licaishi.ui.activity.LcsFlexibleSpaceActivity;
import com.sina.licaishi.ui.activity.PkgDetailActivity;
import com.sina.licaishi.ui.activity.PkgListActivity;
import com.sina.licaishi.ui.view.PkgViewLayout;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My views and packages, reading, praising and unlocking a view, a planner's packages,
 * package detail, following and buying, run as a user would against the server stand-in. The
 * stand-in leaves every order unpaid; only markPaid here pays one.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPkgJobsTest {

    private static final String PAY_CALLBACK = "http://advisor.example/web/weiboPayResult";

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Each job starts from the seed's state. */
    @Before
    public void freshState() throws Exception {
        StubServer.stop();
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @After
    public void noShareApps() {
        WXAPIFactory.setWXAppInstalled(false);
        WXAPIFactory.clearSentRequests();
        WeiboShareSDK.setWeiboAppInstalled(false);
        WeiboShareSDK.clearSentRequests();
    }

    // ------------------------------------------------------------------ my views, my packages

    @Test
    public void myViewsListsEachTabAndPagesTheFollowed() throws Exception {
        addViews(addPackage("4101", "1001", true), 20);
        Fragment table = openMyViews();
        viewPager(table).setCurrentItem(2);
        AppStart.runFor(1000);

        assertEquals("暂无数据\n点击图标刷新", emptyText(page(table, 1)));
        assertEquals(List.of("白酒龙头：春节动销回顾"), titles(list(page(table, 2), R.id.view_listView)));
        ListView followed = list(page(table, 3), R.id.view_listView);
        assertEquals(15, followed.getAdapter().getCount());
        scrollToEnd(followed, 22);
        List<String> rows = titles(followed);
        assertEquals(22, new HashSet<>(rows).size());
        assertTrue(rows.toString(), rows.contains("浦发银行：资产质量企稳"));
    }

    @Test
    public void myPackagesOpenFromThePopupAndPage() throws Exception {
        for (int i = 0; i < 20; i++) {
            addPackage(String.valueOf(4300 + i), "1003", true);
        }
        Fragment table = openMyViews();
        shadowOf(table.getActivity()).clickMenuItem(R.id.action_view);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = popup.getContentView().findViewById(R.id.pop_listview);
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        AppStart.runFor(2000);

        assertEquals("我的观点包", ((AppCompatActivity) table.getActivity()).getSupportActionBar().getTitle());
        ListView followed = list(page(table, 3), R.id.scroll);
        int total = user().getAsJsonArray("pkg_col").size();
        scrollToEnd(followed, total);
        List<String> rows = titles(followed);
        assertEquals(rows.toString(), total, rows.size());
        assertEquals(total, new HashSet<>(rows).size());
        assertTrue(rows.contains("银行股估值修复"));
    }

    // ------------------------------------------------------------------ a view

    @Test
    public void viewOpensInThePageAndSharesToWeChatAndWeibo() throws Exception {
        Fragment table = openMyViews();
        viewPager(table).setCurrentItem(2);
        AppStart.runFor(1000);
        list(page(table, 3), R.id.view_listView).performItemClick(null, 0, 0);
        Activity detail = loaded(AppStart.next(table.getActivity()));
        String page = shadowOf(webView(detail)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h1>银行股：低估值下的防守价值</h1>"));
        assertTrue(page, page.contains("jsBridge.praise("));

        WXAPIFactory.setWXAppInstalled(true);
        shadowOf(detail).clickMenuItem(R.id.action_share);
        shareDialog().findViewById(R.id.iv_wechat_user).performClick();
        SendMessageToWX.Req toWeChat = WXAPIFactory.getSentRequests().get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, toWeChat.scene);
        assertEquals("银行股：低估值下的防守价值", toWeChat.message.title);
        assertTrue(((WXWebpageObject) toWeChat.message.mediaObject).webpageUrl.contains("viewInfo?v_id=6001"));

        WeiboShareSDK.setWeiboAppInstalled(true);
        shadowOf(detail).clickMenuItem(R.id.action_share);
        shareDialog().findViewById(R.id.iv_weibo).performClick();
        SendMultiMessageToWeiboRequest toWeibo = WeiboShareSDK.getSentRequests().get(0);
        assertEquals("http://licaishi.example/wap/viewInfo?v_id=6001", toWeibo.multiMessage.mediaObject.actionUrl);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(detail, answer);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void praiseCountsAndCallsThePageBack() throws Exception {
        Activity detail = openView("6004");
        WebView web = webView(detail);
        js(web, "praise", 1, "onPraise");
        assertTrue(AppStart.runUntil(() -> ("javascript:onPraise('{\"code\":0,\"msg\":\"成功\",\"data\":{\"type\":1}}')")
                .equals(shadowOf(web).getLastLoadedUrl()), 5000));
        assertEquals("赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(21, view("6004").get("praise_num").getAsInt());
        assertTrue(user().getAsJsonArray("view_praised").contains(new JsonPrimitive("6004")));
    }

    @Test
    public void freeViewUnlocks() throws Exception {
        view("6003").addProperty("price", 0);
        Activity detail = openView("6003");
        WebView web = webView(detail);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("data-is_unlock=\"0\""));
        js(web, "subscription", "4002", 0, -1f);
        assertTrue(AppStart.runUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("data-is_unlock=\"1\""), 5000));
        assertEquals("解锁成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(user().getAsJsonArray("view_unlocked").contains(new JsonPrimitive("6003")));
    }

    @Test
    public void pricedViewIsReadAfterTheMonthIsPaid() throws Exception {
        Activity detail = openView("6003");
        WebView web = webView(detail);
        js(web, "subscription", "4002", 0, 5f);
        Dialog dialog = payDialog();
        ((RadioButton) dialog.findViewById(R.id.tv_pkg_price_m)).setChecked(true);
        assertEquals("￥20", ((TextView) dialog.findViewById(R.id.tv_the_price)).getText().toString());
        dialog.findViewById(R.id.btn_to_pay).performClick();

        JsonObject order = pay(detail, true, true);
        assertEquals("package_subscription", order.get("type").getAsString());
        assertEquals(1, order.get("amount").getAsInt());
        assertTrue(AppStart.runUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("data-is_unlock=\"1\""), 5000));
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ packages

    @Test
    public void plannersPackagesOpenFromMoreInTheProfile() throws Exception {
        Activity profile = openProfile("1003");
        ViewGroup section = (ViewGroup) profile.findViewById(R.id.lcs_personal_more).getParent();
        section.performClick();
        Activity list = AppStart.next(profile);
        assertTrue(list instanceof PkgListActivity);
        AppStart.runFor(2000);
        List<String> rows = titles(list.findViewById(R.id.scroll));
        assertTrue(rows.toString(), rows.contains("港股科技观察"));
    }

    @Test
    public void packageDetailShowsItsHeaderAndPagesItsViews() throws Exception {
        addViews(addPackage("4102", "1003", false), 20);
        Activity detail = openPackage("4102");
        ListView views = detail.findViewById(R.id.scroll);
        assertEquals("观点包4102", ((TextView) views.findViewById(R.id.tv_pkg_title)).getText().toString());
        assertEquals(15, views.getAdapter().getCount() - views.getHeaderViewsCount());
        scrollToEnd(views, 20 + views.getHeaderViewsCount());
        List<String> rows = titles(views);
        assertEquals(20, new HashSet<>(rows).size());
    }

    @Test
    public void followingAPackageCountsAndTurnsTheLink() throws Exception {
        Activity detail = openPackage("4003");
        TextView link = detail.findViewById(R.id.tv_pkg_subcribe);
        assertEquals("关注", link.getText().toString());
        link.performClick();
        assertTrue(AppStart.runUntil(() -> "已关注".contentEquals(link.getText()), 5000));
        assertTrue(user().getAsJsonArray("pkg_col").contains(new JsonPrimitive("4003")));
        assertEquals("69", ((TextView) detail.findViewById(R.id.tv_pkg_subAmount)).getText().toString().replaceAll("\\D.*", ""));
    }

    @Test
    public void viewPageFollowsItsPackage() throws Exception {
        Activity detail = openView("6004");
        WebView web = webView(detail);
        js(web, "subPkg", "4003", 0);
        assertTrue(AppStart.runUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("data-is_col=\"1\""), 5000));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(user().getAsJsonArray("pkg_col").contains(new JsonPrimitive("4003")));
    }

    @Test
    public void packageIsBoughtByTheYearOrTheMonthAndOnlyWhatIsPaidCounts() throws Exception {
        Activity profile = openProfile("1001");
        PkgViewLayout row = pkgRow(profile, "消费龙头精选");
        TextView buy = row.findViewById(R.id.tv_pkg_buy);
        assertEquals("购买", buy.getText().toString());
        buy.performClick();
        payDialog().findViewById(R.id.btn_to_pay).performClick();
        assertEquals(12, pay(profile, true, false).get("amount").getAsInt());
        assertEquals("购买", buy.getText().toString());

        String paidUntil = user().getAsJsonObject("pkg_paid").get("4002").getAsString().substring(0, 10);
        buy.performClick();
        Dialog dialog = payDialog();
        ((RadioButton) dialog.findViewById(R.id.tv_pkg_price_m)).setChecked(true);
        String period = ((TextView) dialog.findViewById(R.id.tv_pay_item_time_notice)).getText().toString();
        assertTrue(period, period.startsWith(paidUntil + " ~ "));
        dialog.findViewById(R.id.btn_to_pay).performClick();
        assertEquals(1, pay(profile, false, true).get("amount").getAsInt());
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(AppStart.runUntil(() -> "已购买".contentEquals(buy.getText()), 5000));
        assertEquals("续费", ((TextView) row.findViewById(R.id.tv_pkg_subcribe)).getText().toString());
        assertEquals(paidUntil, user().getAsJsonObject("pkg_paid").get("4002").getAsString().substring(0, 10));
    }

    // ------------------------------------------------------------------ error paths

    @Test
    public void missingPackageOffersReload() throws Exception {
        Activity detail = openPackage("4999");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.base_reload_layout).getVisibility());
    }

    @Test
    public void refusedOrderShowsItsToast() throws Exception {
        // 消费龙头精选 is sold by the year only: the month the dialog offers is refused.
        StubServer.state().getAsJsonArray("packages").get(1).getAsJsonObject().getAsJsonArray("charge_attrs").remove(0);
        Activity detail = openPackage("4002");
        detail.findViewById(R.id.tv_pkg_buy).performClick();
        Dialog dialog = payDialog();
        ((RadioButton) dialog.findViewById(R.id.tv_pkg_price_m)).setChecked(true);
        dialog.findViewById(R.id.btn_to_pay).performClick();
        assertTrue(AppStart.runUntil(() -> "请求失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    private static Fragment openMyViews() throws Exception {
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        ListView drawer = main.findViewById(R.id.start_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, drawer.getItemIdAtPosition(1));
        AppStart.runFor(2000);
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    /** Opens a view from its package's list. */
    private static Activity openView(String vId) throws Exception {
        JsonObject v = view(vId);
        Activity pkg = openPackage(v.get("pkg_id").getAsString());
        ListView views = pkg.findViewById(R.id.scroll);
        for (int i = views.getHeaderViewsCount(); i < views.getAdapter().getCount(); i++) {
            if (vId.equals(((ViewModel) views.getAdapter().getItem(i)).getV_id())) {
                views.performItemClick(null, i, i);
                return loaded(AppStart.next(pkg));
            }
        }
        throw new AssertionError("view " + vId + " not listed");
    }

    private static Activity loaded(Activity detail) throws Exception {
        WebView web = webView(detail);
        assertTrue("the page did not load", AppStart.runUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
        return detail;
    }

    private static Activity openPackage(String pkgId) throws Exception {
        PkgModel pkg = new PkgModel();
        pkg.setPkg_id(pkgId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PkgDetailActivity.class).putExtra("PkgModel", pkg);
        Activity detail = AppStart.start(intent);
        AppStart.runFor(1500);
        return detail;
    }

    private static Activity openProfile(String pUid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LcsFlexibleSpaceActivity.class).putExtra("p_uid", pUid);
        Activity profile = AppStart.start(intent);
        AppStart.runFor(2000);
        ViewPager pager = AppStart.firstOf(profile.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(1);
        AppStart.runFor(2000);
        return profile;
    }

    private static PkgViewLayout pkgRow(Activity profile, String title) {
        ViewGroup rows = profile.findViewById(R.id.lcs_personal_item_pkg);
        for (int i = 0; i < rows.getChildCount(); i++) {
            PkgViewLayout row = (PkgViewLayout) rows.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.tv_pkg_title)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no package row " + title);
    }

    /**
     * The pay page opened from the caller: the order's page loads and the order is unpaid; a paid
     * order is marked paid by this test's own call; then the page reaches its result callback, or
     * the user leaves it, and the caller gets the result, as the host hands it back. Returns the
     * order.
     */
    private static JsonObject pay(Activity caller, boolean markPaid, boolean callback) throws Exception {
        Intent[] started = new Intent[1];
        AppStart.runUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        assertNotNull("the pay page did not open", started[0]);
        Activity pay = AppStart.start(started[0]);
        WebView web = pay.findViewById(R.id.pay_webview);
        assertTrue(AppStart.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 5000));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://api.wealth.example/pay/order?order_id="));
        JsonObject order = null;
        for (JsonElement o : StubServer.state().getAsJsonArray("orders")) {
            if (url.endsWith("=" + o.getAsJsonObject().get("id").getAsString())) {
                order = o.getAsJsonObject();
            }
        }
        assertFalse(order.get("paid").getAsBoolean());
        if (markPaid) {
            StubServer.markPaid(url);
        }
        if (callback) {
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAY_CALLBACK);
        } else {
            pay.finish();
        }
        assertTrue(pay.isFinishing());
        shadowOf(caller).receiveResult(started[0], shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        AppStart.runFor(1500);
        return order;
    }

    private static Dialog payDialog() throws Exception {
        Dialog[] found = new Dialog[1];
        AppStart.runUntil(() -> (found[0] = shownDialogWith(R.id.btn_to_pay)) != null, 5000);
        assertNotNull("no pay dialog", found[0]);
        return found[0];
    }

    private static Dialog shareDialog() {
        Dialog dialog = shownDialogWith(R.id.iv_weibo);
        assertNotNull("no share dialog", dialog);
        return dialog;
    }

    private static Dialog shownDialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Calls the page's bridge as the page's script would: a @JavascriptInterface method by name. */
    private static void js(WebView web, String name, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("jsBridge");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError("jsBridge has no " + name);
    }

    private static WebView webView(Activity detail) {
        return detail.findViewById(R.id.wb_askdetail);
    }

    private static ViewPager viewPager(Fragment table) {
        return AppStart.firstOf(table.getView(), ViewPager.class);
    }

    /** The table's page whose UIType is uiType. */
    private static Fragment page(Fragment table, int uiType) {
        for (Fragment page : table.getChildFragmentManager().getFragments()) {
            if (page != null && page.getView() != null && page.getArguments().getInt("UIType") == uiType) {
                return page;
            }
        }
        throw new AssertionError("no page of UIType " + uiType);
    }

    private static ListView list(Fragment page, int listId) {
        return page.getView().findViewById(listId);
    }

    private static String emptyText(Fragment page) {
        View empty = page.getView().findViewById(R.id.base_empty_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        return ((TextView) empty.findViewById(R.id.listview_empty_text)).getText().toString();
    }

    /** Scrolls the list to its end, as a user does, until it holds rows items or time is up. */
    private static void scrollToEnd(ListView list, int rows) throws Exception {
        AppStart.runUntil(() -> {
            list.setSelection(list.getAdapter().getCount() - 1);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return list.getAdapter().getCount() >= rows;
        }, 5000);
        AppStart.runFor(1000);
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            out.add(item instanceof ViewModel ? ((ViewModel) item).getTitle() : ((PkgModel) item).getTitle());
        }
        return out;
    }

    // ------------------------------------------------------------------ server state

    private static JsonObject user() {
        return StubServer.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    private static JsonObject view(String vId) {
        for (JsonElement v : StubServer.state().getAsJsonArray("views")) {
            if (vId.equals(v.getAsJsonObject().get("v_id").getAsString())) {
                return v.getAsJsonObject();
            }
        }
        throw new AssertionError("no view " + vId);
    }

    /** A package of a planner, like the seed's, followed by the user or not. */
    private static String addPackage(String pkgId, String pUid, boolean followed) {
        JsonObject k = StubServer.state().getAsJsonArray("packages").get(0).getAsJsonObject().deepCopy();
        k.addProperty("pkg_id", pkgId);
        k.addProperty("p_uid", pUid);
        k.addProperty("title", "观点包" + pkgId);
        StubServer.state().getAsJsonArray("packages").add(k);
        if (followed) {
            user().getAsJsonArray("pkg_col").add(pkgId);
        }
        return pkgId;
    }

    /** n free views in a package, older than the seed's. */
    private static void addViews(String pkgId, int n) {
        JsonArray views = StubServer.state().getAsJsonArray("views");
        JsonObject pkg = null;
        for (JsonElement k : StubServer.state().getAsJsonArray("packages")) {
            if (pkgId.equals(k.getAsJsonObject().get("pkg_id").getAsString())) {
                pkg = k.getAsJsonObject();
            }
        }
        for (int i = 0; i < n; i++) {
            JsonObject v = views.get(0).getAsJsonObject().deepCopy();
            v.addProperty("v_id", pkgId + i);
            v.addProperty("pkg_id", pkgId);
            v.addProperty("p_uid", pkg.get("p_uid").getAsString());
            v.addProperty("title", "观点" + pkgId + "-" + i);
            v.addProperty("price", 0);
            v.addProperty("p_time", String.format("2000-01-%02d 09:00:00", i + 1));
            views.add(v);
        }
    }
}
