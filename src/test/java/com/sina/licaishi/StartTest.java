package com.sina.licaishi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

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
        assertTrue("seeded stock not shown", AppStart.shows(main.getWindow().getDecorView(), "腾讯控股"));
    }

    @Test
    public void secondStartWithASavedTokenSkipsTheSignIn() throws Exception {
        Activity main = AppStart.openSignedIn(WeiboAuth.ACCOUNT_TOKEN);

        assertTrue(String.valueOf(main), main instanceof MainActionBarActivity);
        assertTrue(AppStart.shows(main.getWindow().getDecorView(), "腾讯控股"));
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
}
