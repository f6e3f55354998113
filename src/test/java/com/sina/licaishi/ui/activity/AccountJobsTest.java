package com.sina.licaishi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sina.licaishi.AppStart;
import com.sina.licaishi.R;
import com.sina.licaishi.stub.StubServer;
import com.sina.licaishi.ui.fragment.MyAccountBrokerLoginFragment;
import com.sina.licaishi.ui.fragment.MyAccountFragment;
import com.sina.licaishi.ui.fragment.MyAccountMyBrokerListFragment;
import com.sina.licaishi.ui.fragment.MyAccountNetErrFragment;
import com.sina.licaishi.ui.fragment.MyAccountOpenStatusFragment;
import com.sina.licaishi.util.LcsUtil;
import com.sina.weibo.sdk.auth.WeiboAuth;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The stock account jobs (drawer entry 我的股票账户) against the server stand-in: the page the
 * account state picks, the phone check, opening or binding a broker account, the bound brokers and
 * the broker's login page.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static final String PLANNER = "token-planner";

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void accountWithABoundBrokerOpensItsLoginPage() throws Exception {
        Activity main = openAccountPage(PLANNER, null);
        assertTrue(current(main) instanceof MyAccountBrokerLoginFragment);
        WebView page = main.findViewById(R.id.frame_for_broker_login);
        assertTrue(shadowOf(page).getLastLoadedUrl(),
                shadowOf(page).getLastLoadedUrl().startsWith("http://broker.example/h5/login?broker=1&broker_uid=88001234&lcs_uid="));
    }

    @Test
    public void accountPageOfflineShowsTheNetworkErrorPage() throws Exception {
        Activity main = AppStart.openSignedIn(PLANNER);
        asUser(main);
        shadowOf((ConnectivityManager) main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AppStart.openDrawer(main, "我的股票账户", 3000);
        assertTrue(String.valueOf(current(main)), current(main) instanceof MyAccountNetErrFragment);
    }

    @Test
    public void phoneCheckSavesThePhoneAndOpensTheOpenStatusPage() throws Exception {
        Activity main = openAccountPage(WeiboAuth.ACCOUNT_TOKEN, "");
        assertTrue(current(main) instanceof MyAccountFragment);
        ((EditText) main.findViewById(R.id.et_phone_input)).setText("13900001234");
        main.findViewById(R.id.btn_next_step).performClick();
        Activity validate = AppStart.next(main);
        assertTrue(String.valueOf(validate), validate instanceof MyAccountValidateActivity);
        assertEquals("13900001234", ((TextView) validate.findViewById(R.id.phone)).getText().toString());
        ((EditText) validate.findViewById(R.id.et_phone_input)).setText(StubServer.state().get("sms_code").getAsString());
        validate.findViewById(R.id.btn_next_step).performClick();
        Activity status = AppStart.next(validate);
        assertTrue(String.valueOf(status), status instanceof MyAccountOpenStatusActivity);
        assertEquals("13900001234", user(WeiboAuth.ACCOUNT_TOKEN).get("phone").getAsString());
        assertEquals("13900001234", LcsUtil.getUserPhone(status));
    }

    @Test
    public void phoneCheckRefusesAnEmptyOrInvalidNumber() throws Exception {
        Activity main = openAccountPage(WeiboAuth.ACCOUNT_TOKEN, "");
        main.findViewById(R.id.btn_next_step).performClick();
        assertEquals("请填写您的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.et_phone_input)).setText("1390000");
        main.findViewById(R.id.btn_next_step).performClick();
        assertEquals("您填写的手机号不正确", ShadowToast.getTextOfLatestToast());
        ((CheckBox) main.findViewById(R.id.have_read_check_box)).setChecked(false);
        ((EditText) main.findViewById(R.id.et_phone_input)).setText("13900001235");
        main.findViewById(R.id.btn_next_step).performClick();
        assertEquals("请勾选理财师服务协议", ShadowToast.getTextOfLatestToast());
        AppStart.runFor(1000);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void phoneCheckRefusesAnEmptyCode() throws Exception {
        Activity main = openAccountPage(WeiboAuth.ACCOUNT_TOKEN, "");
        ((EditText) main.findViewById(R.id.et_phone_input)).setText("13900001235");
        main.findViewById(R.id.btn_next_step).performClick();
        Activity validate = AppStart.next(main);
        validate.findViewById(R.id.btn_next_step).performClick();
        AppStart.runFor(1000);
        assertEquals("请填写您收到的验证码", ShadowToast.getTextOfLatestToast());
        assertEquals("", user(WeiboAuth.ACCOUNT_TOKEN).get("phone").getAsString());
    }

    @Test
    public void openingAnAccountDownloadsTheBrokerAppThenRecordsAndLaunchesIt() throws Exception {
        Activity main = openAccountPage(WeiboAuth.ACCOUNT_TOKEN, "13900002001");
        assertTrue(String.valueOf(current(main)), current(main) instanceof MyAccountOpenStatusFragment);
        main.findViewById(R.id.btn_account_kaihu).performClick();
        Activity brokers = AppStart.next(main);
        assertTrue(String.valueOf(brokers), brokers instanceof MyAccountBrokerListActivity);
        AppStart.runFor(2000);
        tapRow(brokers, "华信证券");
        Dialog download = ShadowDialog.getLatestDialog();
        download.findViewById(R.id.to_download).performClick();
        Intent install = startedWithin(10000);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/huaxin-trade.apk"));

        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.huaxin.trade";
        shadowOf(brokers.getPackageManager()).installPackage(app);
        tapRow(brokers, "华信证券");
        Intent launch = startedWithin(5000);
        assertEquals("com.example.huaxin.trade.MainActivity", launch.getComponent().getClassName());
        assertEquals(1, launch.getIntExtra("type", -1));
        JsonObject bind = brokerOf(WeiboAuth.ACCOUNT_TOKEN, "1");
        assertEquals("1", bind.get("type").getAsString());
        assertEquals("1", bind.get("user_status").getAsString());
    }

    @Test
    public void bindingOpensTheBrokerLoginPageOrSaysThereIsNone() throws Exception {
        Activity main = openAccountPage(WeiboAuth.ACCOUNT_TOKEN, "13900002002");
        main.findViewById(R.id.btn_account_bangding).performClick();
        Activity brokers = AppStart.next(main);
        AppStart.runFor(2000);
        tapRow(brokers, "海港证券");
        assertEquals("该券商登录URL为空!", ShadowToast.getTextOfLatestToast());
        tapRow(brokers, "华信证券");
        Activity login = AppStart.next(brokers);
        assertTrue(String.valueOf(login), login instanceof MyAccountBrokerLoginActivity);
        WebView page = login.findViewById(R.id.frame_for_broker_login);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://broker.example/h5/login?broker=1&"));
    }

    @Test
    public void aFailedBrokerAppDownloadCanBeTriedAgain() throws Exception {
        Activity main = openAccountPage(WeiboAuth.ACCOUNT_TOKEN, "13900002003");
        main.findViewById(R.id.btn_account_zhuanhu).performClick();
        Activity brokers = AppStart.next(main);
        AppStart.runFor(2000);
        tapRow(brokers, "华信证券");
        assertEquals("转户需下载并安装华信证券客户端", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_download_tip)).getText().toString());
        StubServer.stop();
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.to_download).performClick();
            AppStart.runUntil(() -> "下载失败，请重试！".equals(ShadowToast.getTextOfLatestToast()), 10000);
            assertEquals("下载失败，请重试！", ShadowToast.getTextOfLatestToast());
        } finally {
            StubServer.start();
        }
        tapRow(brokers, "华信证券");
        ShadowDialog.getLatestDialog().findViewById(R.id.to_download).performClick();
        Intent install = startedWithin(10000);
        assertTrue(install.getData().getPath().endsWith("/huaxin-trade.apk"));
    }

    @Test
    public void anAccountUnderwayIsRefreshedOnceTheBrokerHasBoundIt() throws Exception {
        JsonObject bind = new JsonObject();
        bind.addProperty("broker_id", "2");
        bind.addProperty("broker_u_id", "601");
        bind.addProperty("broker_uid", "");
        bind.addProperty("user_status", "1");
        bind.addProperty("user_c_time", "2016-03-01 10:00:00");
        bind.addProperty("user_u_time", "2016-03-01 10:00:00");
        Activity main = openAccountPage(WeiboAuth.ACCOUNT_TOKEN, "13900002004", bind);
        assertTrue(String.valueOf(current(main)), current(main) instanceof MyAccountMyBrokerListFragment);
        tapRow(main, "海港证券");
        Activity detail = AppStart.next(main);
        assertTrue(String.valueOf(detail), detail instanceof MyAccountMyBrokerDetailActivity);
        TextView desc = detail.findViewById(R.id.tv_trader_desc);
        assertTrue(desc.getText().toString(), desc.getText().toString().startsWith("开户申请中 | *** **** 2004 | "));

        bind.addProperty("user_status", "3");
        bind.addProperty("broker_uid", "66005678");
        detail.findViewById(R.id.btn_refresh_open).performClick();
        AppStart.runFor(2000);
        assertTrue(desc.getText().toString(), desc.getText().toString().startsWith("已绑定 | ****5678 | "));
    }

    @Test
    public void brokerLoginPageReportsTheLoginAndOpensRecords() throws Exception {
        Activity main = openAccountPage(PLANNER, null);
        WebView page = main.findViewById(R.id.frame_for_broker_login);
        String url = shadowOf(page).getLastLoadedUrl();
        JsPromptResult answered = new JsPromptResult(result -> { });
        shadowOf(page).getWebChromeClient().onJsPrompt(page, url,
                "{\"name\":\"login\",\"param\":\"{\\\"channel\\\":\\\"h5\\\",\\\"broker_id\\\":\\\"88001234\\\"}\"}", "", answered);
        AppStart.runFor(2000);
        assertEquals("h5", brokerOf(PLANNER, "1").get("login_channel").getAsString());

        String records = "http://broker.example/h5/history_deal?broker=1";
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, records));
        Activity shown = AppStart.next(main);
        assertTrue(String.valueOf(shown), shown instanceof MyaccountWebViewActivity);
        assertEquals("历史成交", ((MyaccountWebViewActivity) shown).getSupportActionBar().getTitle());
        assertEquals(records, shadowOf((WebView) shown.findViewById(R.id.pay_webview)).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Signs in and opens 我的股票账户; a phone, when given, is the user's on the server first, and
     * the user then has just the given broker accounts.
     */
    private static Activity openAccountPage(String token, String phone, JsonObject... brokers) throws Exception {
        if (phone != null) {
            user(token).addProperty("phone", phone);
            user(token).add("brokers", new JsonArray());
            for (JsonObject bind : brokers) {
                user(token).getAsJsonArray("brokers").add(bind);
            }
        }
        Activity main = AppStart.openSignedIn(token);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the update offer
        asUser(main);
        AppStart.openDrawer(main, "我的股票账户", 3000);
        return main;
    }

    /** A planner switches to the user's menu in the settings; users have it already. */
    private static void asUser(Activity main) {
        LcsUtil.storeSwitchState(main, false);
        ((MainActionBarActivity) main).resetLeftMenu(false);
    }

    static JsonObject user(String token) {
        for (JsonElement e : StubServer.state().getAsJsonArray("users")) {
            if (token.equals(e.getAsJsonObject().get("token").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + token);
    }

    static JsonObject brokerOf(String token, String brokerId) {
        for (JsonElement e : user(token).getAsJsonArray("brokers")) {
            if (brokerId.equals(e.getAsJsonObject().get("broker_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no broker " + brokerId + " for " + token);
    }

    static Fragment current(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    static Intent startedWithin(long ms) throws Exception {
        Intent[] started = new Intent[1];
        AppStart.runUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
        assertNotNull("nothing started", started[0]);
        return started[0];
    }

    static void tapRow(Activity screen, String name) throws Exception {
        ListView list = screen.findViewById(R.id.lv_trader_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.tv_trader_name);
            if (title != null && name.contentEquals(title.getText())) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                AppStart.runFor(1000);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
