package com.sina.licaishi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sina.licaishi.AppStart;
import com.sina.licaishi.R;
import com.sina.licaishi.stub.StubServer;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a view from its detail page to Weibo or WeChat, through the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    private static final String TITLE = "银行股：低估值下的防守价值";

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @After
    public void uninstallTheShareApps() {
        WeiboShareSDK.setWeiboAppInstalled(false);
        WeiboShareSDK.clearSentRequests();
        WXAPIFactory.setWXAppInstalled(false);
        WXAPIFactory.clearSentRequests();
    }

    @Test
    public void aViewIsSharedToWeiboWithItsAnswerAsToastAndToWeChat() throws Exception {
        WeiboShareSDK.setWeiboAppInstalled(true);
        WXAPIFactory.setWXAppInstalled(true);
        ActivityController<DetailActivity> detail = openView("6001");

        share(detail.get(), R.id.iv_weibo);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("Weibo did not answer", answer);
        detail.newIntent(answer);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        SendMultiMessageToWeiboRequest sent = WeiboShareSDK.getSentRequests().get(0);
        assertEquals(TITLE + "(分享自@示例应用)", sent.multiMessage.textObject.text);
        assertEquals("http://licaishi.example/wap/viewInfo?v_id=6001", sent.multiMessage.mediaObject.actionUrl);

        share(detail.get(), R.id.iv_wechat_user);
        SendMessageToWX.Req req = WXAPIFactory.getSentRequests().get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(TITLE, req.message.title);
        assertEquals("http://licaishi.example/wap/viewInfo?v_id=6001&wm=3200", req.message.mediaObject.webpageUrl);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void shareToWeiboSaysSoWhenWeiboIsNotInstalled() throws Exception {
        ActivityController<DetailActivity> detail = openView("6001");
        share(detail.get(), R.id.iv_weibo);
        assertEquals("不支持微博分享", ShadowToast.getTextOfLatestToast());
        assertTrue(WeiboShareSDK.getSentRequests().isEmpty());
    }

    /** Signs in and opens a view's detail page, with the extras the app's lists give it. */
    private static ActivityController<DetailActivity> openView(String vId) throws Exception {
        AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("v_id", vId);
        intent.putExtra("title", TITLE);
        intent.putExtra("type", 1);
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        AppStart.runFor(2000);
        return detail;
    }

    /** Taps the share action, then the given target in the share dialog. */
    private static void share(DetailActivity detail, int target) throws Exception {
        shadowOf(detail).clickMenuItem(R.id.action_share);
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
        AppStart.runFor(500);
    }
}
