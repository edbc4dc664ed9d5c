package com.velderel.fish.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.common.http.HttpBase;
import com.common.http.HttpManager;
import com.common.util.PreferenceUtil;
import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.velderel.fish.ui.fragment.FragmentMine;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Backend;

/** Runs each test against a fresh backend replacement on 127.0.0.1 that the app points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend server;
    protected FragmentActivity host;
    protected View mine;

    @Before
    public void startServer() throws Exception {
        server = new Backend().startForApp();
        Field pool = HttpManager.class.getDeclaredField("instance");
        pool.setAccessible(true);
        pool.set(null, null);
        HttpBase.mIsShowProgress = false;
        UMSocialService.lastShare = null;
        WXAPIFactory.lastReq = null;
        WXAPIFactory.respondNext(null);
        PayTask.lastOrderInfo = null;
    }

    @After
    public void stopServer() throws InterruptedException {
        // Requests still in flight are answered before the server goes, so no reply of this test
        // reaches the next one.
        for (int i = 0; i < 200 && !httpIdle(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop();
    }

    /** The Mine tab, hosted in a plain FragmentActivity (MainActivity's own test comes with the main screen). */
    protected void openMine() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentMine f = new FragmentMine();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        mine = f.getView();
    }

    /** Taps a cell of the Mine tab's service grid, once it is there. */
    protected void tap(String tag) {
        waitFor(() -> mine.findViewWithTag(tag) != null);
        mine.findViewWithTag(tag).performClick();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    /** Lets a second of the main looper's clock pass (delayed posts, scroll animations). */
    public static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The text of the latest toast. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** What a finger's pull does to a pull-to-refresh view: up asks for the next page, down reloads. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void pull(PullToRefreshBase<?> v, boolean up) {
        try {
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(v);
            if (up) {
                l.onPullUpToRefresh(v);
            } else {
                l.onPullDownToRefresh(v);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether no request of the app is waiting for its reply. */
    public static boolean httpIdle() {
        try {
            Field f = HttpManager.class.getDeclaredField("mHttps");
            f.setAccessible(true);
            for (Object http : (java.util.List<?>) f.get(HttpManager.getInstance())) {
                Field busy = http.getClass().getDeclaredField("mBusy");
                busy.setAccessible(true);
                if (busy.getBoolean(http)) {
                    return false;
                }
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A user on the server, logged in on the app (its token stored as the app stores it). */
    protected JsonObject loggedIn(String mobile) {
        JsonObject u = newUser(mobile, "abc123");
        PreferenceUtil.putString("Token", server.store.newToken(u));
        PreferenceUtil.putString("UserID", u.get("id").getAsString());
        return u;
    }

    protected JsonObject newUser(String mobile, String password) {
        JsonObject u = new JsonObject();
        u.addProperty("mobile", mobile);
        u.addProperty("password", password);
        u.addProperty("name", "user" + mobile.substring(mobile.length() - 4));
        return server.store.insert("users", u);
    }
}
