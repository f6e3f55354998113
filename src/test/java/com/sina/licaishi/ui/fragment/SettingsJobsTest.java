package com.sina.licaishi.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.licaishi.AppStart;
import com.sina.licaishi.R;
import com.sina.licaishi.stub.StubServer;
import com.sina.licaishi.ui.activity.AboutLcsActivity;
import com.sina.licaishi.ui.activity.GuideActivity;
import com.sina.licaishi.ui.activity.LoginActivity;
import com.sina.licaishi.ui.activity.UpdateActivity;
import com.sina.licaishi.util.LcsUtil;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings page (the drawer's 设置) and the version check, on start and from the settings,
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void settingsSwitchTheRoleShowAboutAndGuideAndLogOut() throws Exception {
        Activity main = openSettings("token-planner");
        ListView drawer = main.findViewById(R.id.start_drawer);
        assertEquals(3, drawer.getCount());
        main.findViewById(R.id.view_switch).performClick();
        assertEquals("现在是用户身份", ((TextView) main.findViewById(R.id.tv_switch_tip)).getText().toString());
        assertEquals(6, drawer.getCount());
        assertFalse(LcsUtil.getSwitchState(main));

        main.findViewById(R.id.lay_about).performClick();
        Activity about = AppStart.next(main);
        assertTrue(String.valueOf(about), about instanceof AboutLcsActivity);
        assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());

        main.findViewById(R.id.lay_welcome).performClick();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("isSetting", false));

        main.findViewById(R.id.btn_logout).performClick();
        Activity login = AppStart.next(main);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertEquals("", LcsUtil.getOauthToken(main));
        assertFalse(LcsUtil.hasOauthed(main));
    }

    @Test
    public void aNewerVersionOnStartIsDownloadedAndHandedToTheInstaller() throws Exception {
        AppStart.openSignedIn("token-user");
        Intent offer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), offer.getComponent().getClassName());
        Activity update = AppStart.start(offer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("版本：1.1.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("大小：0.06M", ((TextView) dialog.findViewById(R.id.tv_size)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(update.isFinishing());
        Intent install = startedWithin(10000);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("licaishi-1.1.0.apk", apk.getName());
        assertEquals(64 * 1024, apk.length());
    }

    @Test
    public void settingsCheckOffersTheNewerVersion() throws Exception {
        Activity main = openSettings("token-user");
        main.findViewById(R.id.lay_checkversion).performClick();
        Intent offer = startedWithin(5000);
        assertEquals(UpdateActivity.class.getName(), offer.getComponent().getClassName());
    }

    @Test
    public void settingsLeftBeforeTheCheckAnswersOfferNothing() throws Exception {
        Activity main = openSettings("token-user");
        main.findViewById(R.id.lay_checkversion).performClick();
        AppStart.openDrawer(main, "我的问答", 0);
        ((FragmentActivity) main).getSupportFragmentManager().executePendingTransactions();
        AppStart.runFor(3000);
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(UpdateActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    @Test
    public void settingsCheckSaysWhenAlreadyUpToDate() throws Exception {
        Activity main = openSettings("token-user");
        int newest = StubServer.state().getAsJsonObject("app").get("version_code").getAsInt();
        StubServer.state().getAsJsonObject("app").addProperty("version_code", 1);
        try {
            main.findViewById(R.id.lay_checkversion).performClick();
            AppStart.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        } finally {
            StubServer.state().getAsJsonObject("app").addProperty("version_code", newest);
        }
        assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void settingsCheckSaysWhenTheCheckFails() throws Exception {
        Activity main = openSettings("token-user");
        shadowOf((ConnectivityManager) main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.findViewById(R.id.lay_checkversion).performClick();
        AppStart.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("检测版本失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedUpdateDownloadCanBeTriedAgain() throws Exception {
        AppStart.openSignedIn("token-user");
        Intent offer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AppStart.start(offer);
        StubServer.stop();
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            AppStart.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
            assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.getTextOfLatestToast().contains("下载失败"));
        } finally {
            StubServer.start();
        }
        AppStart.start(offer);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent install = startedWithin(10000);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** Signs in and opens the settings from the drawer; the offer of the newer version is left. */
    private static Activity openSettings(String token) throws Exception {
        Activity main = AppStart.openSignedIn(token);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.tv_setting).performClick();
        AppStart.runFor(1000);
        return main;
    }

    private static Intent startedWithin(long ms) throws Exception {
        Intent[] started = new Intent[1];
        AppStart.runUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
        assertNotNull("nothing started", started[0]);
        return started[0];
    }
}
