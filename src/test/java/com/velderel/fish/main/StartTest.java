/*
 * Checks StartActivity's branches: the ad with its countdown, the welcome pages on first launch,
 * the close button, forced and optional updates from the server config, and a missing server.
 * launch() sets the first-launch flag before building the activity, because the activity reads it
 * at setup. next() pops the next started activity, so each call sees a given start only once.
 */
package com.velderel.fish.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import android.app.AlertDialog;

import com.common.util.PreferenceUtil;
import com.common.view.WelcomeActivity;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginChooseActivity;
import com.velderel.fish.testing.AppTest;
import com.velderel.fish.ui.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 1: the start screen. */
public class StartTest extends AppTest {
    private StartActivity launch(boolean first) {
        PreferenceUtil.putBool(StartActivity.Setting_Is_First, first);
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    static String next(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // The method returns null when nothing was started, which lets tests assert that no screen
        // opened.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void adShowsThenCountdownOpensLoginChoice() {
        StartActivity a = launch(false);
        ImageView ad = a.findViewById(R.id.image_BG);
        // The countdown is checked only after the ad bitmap has loaded.
        waitFor(() -> ad.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) ad.getDrawable()).getBitmap() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 s the countdown shows one to four seconds left and has not yet opened anything.
        assertTrue(((TextView) a.findViewById(R.id.count)).getText().toString().matches("[1-4]秒"));
        assertNull(next(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four more seconds end the countdown. With no user logged in, the start goes to the login
        // choice screen.
        assertEquals(LoginChooseActivity.class.getName(), next(a));
    }

    @Test
    public void firstLaunchOpensWelcomePages() {
        StartActivity a = launch(true);
        waitFor(() -> a.isFinishing());
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), i.getComponent().getClassName());
        // The welcome pages receive the login choice screen as the class to open after them.
        assertEquals(LoginChooseActivity.class, i.getSerializableExtra("main_class"));
    }

    @Test
    public void closeSkipsToMainWhenLoggedIn() {
        loggedIn("13800000002");
        StartActivity a = launch(false);
        // Close skips the countdown, and because a user is logged in it opens main directly.
        a.findViewById(R.id.close).performClick();
        assertEquals("com.velderel.fish.ui.MainActivity", next(a));
    }

    @Test
    public void forcedUpdateKeepsTheStart() {
        // Force 2 with version number 99 makes an update dialog without a negative button, so it
        // cannot be dismissed and the start goes nowhere.
        MainTesting.config(server.store, 0, 2, 99);
        StartActivity a = launch(false);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(next(a));
    }

    @Test
    public void optionalUpdateWhenLatestGoesOn() {
        // Force 1 with version number 1 raises no dialog, so the countdown runs and leaves after 7
        // s.
        MainTesting.config(server.store, 0, 1, 1);
        StartActivity a = launch(false);
        waitFor(() -> ((TextView) a.findViewById(R.id.count)).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(LoginChooseActivity.class.getName(), next(a));
    }

    @Test
    public void noServerSaysSoAndCloseStillLeaves() {
        server.stop();
        StartActivity a = launch(false);
        waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
        // Without a server reply the countdown never starts, so 7 s pass without opening a screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(next(a));
        a.findViewById(R.id.close).performClick();
        // Close still works without the server and goes to the login choice screen.
        assertEquals(LoginChooseActivity.class.getName(), next(a));
    }
}
