package com.sina.licaishi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sina.licaishi.model.AskModel;
import com.sina.licaishi.model.OptionalModel;
import com.sina.licaishi.model.QuestionModel;
import com.sina.licaishi.model.TopicModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.model.VMAskMode;
import com.sina.licaishi.model.VMHomeModel;
import com.sina.licaishi.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own api classes against the server stand-in (stubs/server), reached through the
 * host names in stubs/hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerStandInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void homeDataIsFilledFromTheSeed() throws Exception {
        VMHomeModel home = (VMHomeModel) ok(l -> CommenApi.getHomeData(context, l));
        List<String> planners = new ArrayList<>();
        for (UserModel planner : home.getRecommend_planner()) {
            planners.add(planner.getName());
        }
        assertTrue(planners.toString(), planners.contains("王明"));
        List<String> stocks = new ArrayList<>();
        for (OptionalModel stock : home.getUser_optional()) {
            stocks.add(stock.getName());
        }
        assertTrue(stocks.toString(), stocks.contains("sh600000"));
        TopicModel topTopic = home.getTopics().get(0);
        assertEquals("银行股", topTopic.getTitle());
    }

    @Test
    public void savedQuestionIsInTheAskersList() throws Exception {
        String content = "基金定投每月投多少合适？" + System.nanoTime();
        QuestionModel saved = (QuestionModel) ok(l -> QuestionApi.askSave(context, "1001", "2", content, null, false, l));
        assertTrue(saved.getQ_id().length() > 0);

        VMAskMode mine = (VMAskMode) ok(l -> UserApi.userAskList(context, 1, 1, false, l));
        AskModel listed = null;
        for (AskModel ask : mine.getData()) {
            if (saved.getQ_id().equals(ask.getQ_id())) {
                listed = ask;
            }
        }
        assertTrue("saved question not listed", listed != null);
        assertEquals(content, listed.getContent());
        assertEquals(1, listed.getStatus());
    }

    @Test
    public void emptyQuestionIsRefused() throws Exception {
        Object result = call(l -> QuestionApi.askSave(context, "1001", "2", "", null, false, l));

        assertTrue("not refused: " + result, result instanceof Failure);
        Failure refused = (Failure) result;
        assertNotEquals(0, refused.code);
        assertEquals("提问内容不能为空", refused.reason);
    }

    private static final class Failure {
        final int code;
        final String reason;

        Failure(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }
    }

    private interface Request {
        void send(LCSUiListener listener);
    }

    private static Object ok(Request request) throws InterruptedException {
        Object result = call(request);
        if (result instanceof Failure) {
            throw new AssertionError("failed: " + ((Failure) result).code + " " + ((Failure) result).reason);
        }
        return result;
    }

    /** Sends the request and runs the main looper until the listener is called. */
    private static Object call(Request request) throws InterruptedException {
        final Object[] result = new Object[1];
        request.send(new LCSUiListener() {
            @Override
            public void onSuccess(Object obj) {
                result[0] = obj;
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                result[0] = new Failure(errorcode, reason);
            }
        });
        long until = System.currentTimeMillis() + 15000;
        while (result[0] == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no reply within 15 s", result[0] != null);
        return result[0];
    }
}
