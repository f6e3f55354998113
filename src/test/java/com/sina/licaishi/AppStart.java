package com.sina.licaishi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.licaishi.stub.StubServer;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the Android host's part under Robolectric, and no more. Robolectric creates
 * LCSApp; this launches the manifest's launcher activity against the server stand-in, lets the
 * app's own flow run (each activity that an activity starts is created in turn), acts where a user
 * acts (the guide's last button, the sign-in button, each drawer entry) and saves a PNG of each
 * screen under target/screens. Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static final File SCREENS = new File(System.getProperty("build.dir", "target"), "screens");

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void start() throws Exception {
        Activity screen = firstStart(true);
        assertNotNull("the main screen did not open", screen);
        ListView drawer = screen.findViewById(R.id.start_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            String name = ((TextView) row.findViewById(R.id.tv_menu_name)).getText().toString();
            openDrawer(screen, name, 3000);
            shoot(screen, (4 + i) + "-" + name);
        }
        screen.findViewById(R.id.tv_setting).performClick();
        runFor(2000);
        shoot(screen, (4 + drawer.getCount()) + "-设置");
    }

    /**
     * The first start: launcher, the guide (to its last page and its button), the sign-in button;
     * returns the main screen that opens then, with its home page loaded.
     */
    public static Activity firstStart(boolean shots) throws Exception {
        Activity screen = launch();
        shootIf(shots, screen, "1-welcome");
        screen = next(screen);
        shootIf(shots, screen, "2-guide");
        ViewPager guide = screen.findViewById(R.id.viewpager);
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        idle();
        screen.findViewById(R.id.btn_go).performClick();
        screen = next(screen);
        shootIf(shots, screen, "3-login");
        screen.findViewById(R.id.btn_login).performClick();
        screen = next(screen);
        runFor(2000);
        return screen;
    }

    private static void shootIf(boolean shots, Activity screen, String name) throws IOException {
        if (shots) {
            shoot(screen, name);
        }
    }

    /**
     * A later start, as after a sign-in: the guide was seen and the token of a stand-in account
     * (WeiboAuth.ACCOUNT_TOKEN, or "token-planner") is kept; the launcher's auto-login then opens
     * the main screen, which this returns.
     */
    public static Activity openSignedIn(String token) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LcsUtil.storeGuideTip(app);
        Oauth2AccessToken kept = new Oauth2AccessToken();
        kept.setToken(token);
        kept.setUid(WeiboAuth.ACCOUNT_UID);
        kept.setExpiresTime(System.currentTimeMillis() + 24 * 3600 * 1000L);
        AccessTokenKeeper.writeAccessToken(app, kept);
        Activity main = next(launch());
        runFor(2000);
        return main;
    }

    /** Creates the activity that the manifest names as the launcher, as the host does. */
    public static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app, launcher.activityInfo.name);
        return start(main);
    }

    /** Creates, starts and resumes the activity that an intent names. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the app (main looper with time passing, replies arriving) until it starts another
     * activity, and creates that one; null when none is started within 10 s.
     */
    public static Activity next(Activity current) throws Exception {
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        return started[0] == null ? null : start(started[0]);
    }

    /** Taps the drawer row of that name, as the user does, and runs the app for ms. */
    public static void openDrawer(Activity main, String name, long ms) throws Exception {
        ListView drawer = main.findViewById(R.id.start_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (name.equals(((TextView) row.findViewById(R.id.tv_menu_name)).getText().toString())) {
                drawer.performItemClick(row, i, drawer.getItemIdAtPosition(i));
                runFor(ms);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + name);
    }

    /** A pull-to-refresh gesture's end: the layout tells its listener. */
    public static void pullToRefresh(Activity main) throws Exception {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Whether the view, or a visible view inside it, is a text that holds text. */
    public static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first view of this type at or under root, or null. */
    public static <T extends View> T firstOf(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = firstOf(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds or ms have passed; says whether it held. */
    public static boolean runUntil(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    public static void runFor(long ms) throws InterruptedException {
        runUntil(() -> false, ms);
    }

    public static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    /** Saves what the activity's window shows as target/screens/NAME.png. */
    public static Activity shoot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }
}
