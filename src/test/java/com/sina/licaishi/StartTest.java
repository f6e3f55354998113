package com.sina.licaishi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.licaishi.stub.StubServer;
import com.sina.licaishi.ui.activity.MainActionBarActivity;
import com.sina.licaishi.util.LcsUtil;
import com.sina.weibo.sdk.auth.WeiboAuth;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void firstStartSignsInAndShowsTheHomeFromTheServer() throws Exception {
        Activity main = AppStart.firstStart(false);

        assertTrue(String.valueOf(main), main instanceof MainActionBarActivity);
        assertTrue(LcsUtil.hasOauthed(main));
        assertTrue("seeded stock not shown", shows(main.getWindow().getDecorView(), "腾讯控股"));
    }

    @Test
    public void secondStartWithASavedTokenSkipsTheSignIn() throws Exception {
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);

        assertTrue(String.valueOf(main), main instanceof MainActionBarActivity);
        assertTrue(shows(main.getWindow().getDecorView(), "腾讯控股"));
    }

    @Test
    public void failedUserInfoStillOpensTheMainScreen() throws Exception {
        StubServer.stop();
        try {
            Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);

            assertTrue(String.valueOf(main), main instanceof MainActionBarActivity);
        } finally {
            StubServer.start();
        }
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
