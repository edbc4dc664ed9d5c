/*
 * Runs the app from StartActivity the way a user would, follows each screen it opens until none is
 * opened, then prints the visible text of the last screen and of any dialog, and saves a PNG of
 * them. The system properties start.returning and start.login set the first-launch flag and a
 * logged-in user before the start. settle() advances the app's clock between screens, so
 * countdowns and server replies can lead to the next screen.
 */
package com.velderel.fish.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.PreferenceUtil;
import com.velderel.fish.testing.AppTest;
import com.velderel.fish.ui.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: runs StartActivity with the backend replacement, follows the screens it
 * opens, prints the visible text of the one it reaches and saves a picture of it.
 * -Dstart.returning=true starts as a second launch (no welcome pages); -Dstart.login=MOBILE as a user
 * logged in with that number.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.returning")) {
            PreferenceUtil.putBool(StartActivity.Setting_Is_First, false);
        }
        if (System.getProperty("start.login") != null) {
            loggedIn(System.getProperty("start.login"));
        }
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The loop ends when no screen was started, or when the started intent has no component,
        // for example an implicit intent, which cannot be built as a class.
        for (Intent next; (next = settle()) != null && next.getComponent() != null; ) {
            // asSubclass throws if the named class is not an Activity.
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(c, next).setup().get();
        }
        View root = screen.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is printed and drawn.
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        System.out.println("== " + screen.getClass().getName());
        print(root);
        if (top != null) {
            System.out.println("== dialog");
            print(top);
        }
        Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(png);
        root.draw(canvas);
        if (top != null) {
            // The dialog is drawn centred over the screen, offset by half the size difference on
            // each axis, for example (360 - 300) / 2 = 30 horizontally.
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The path is relative, so the file lands in the target folder of the working directory.
        File out = new File("target/start-screen.png");
        try (FileOutputStream o = new FileOutputStream(out)) {
            png.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("== picture: " + out.getAbsolutePath());
    }

    /** Runs the app for 8 s of its clock (replies, countdowns) and returns the screen it opened, if any. */
    private static Intent settle() throws InterruptedException {
        // 80 steps of 100 ms give 8 s of main-looper time. Each 20 ms real sleep lets other
        // threads, such as HTTP replies, run between steps.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void print(View v) {
        if (!v.isShown()) {
            return;
        }
        // Empty text views are skipped, and only views that are shown are printed.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
