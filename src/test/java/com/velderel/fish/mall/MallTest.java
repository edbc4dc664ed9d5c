/*
 * Shared helpers for the mall tests, built on AppTest's per-test backend and its waitFor and
 * looper helpers. They tap and type into views of a started activity, read toasts once the main
 * looper has run, and read private fields of screens by reflection. They also start activities
 * through Robolectric and check the activity a screen launched. click() idles the main looper, so
 * work posted by a tap runs before the caller asserts, but replies from the server still need
 * waitFor.
 */
package com.velderel.fish.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.velderel.fish.testing.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** Helpers of the mall tests. */
public abstract class MallTest extends AppTest {

    /**
     * A tap can post a toast, a dialog or a started activity to the main looper, and the idle
     * below lets those run before the next assertion.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOfLooper();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The latest toast, once the main looper has run. */
    public static String toast() {
        // This hides AppTest.toast(): a toast posted by a handler is only visible after the looper
        // has run.
        shadowOfLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    static void shadowOfLooper() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A private field of the screen under test (its adapter's list, its loaded reply...). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        // Checked exceptions from reflection leave this method wrapped in RuntimeException, so
        // callers need no throws clause.
        try {
            Class<?> c = o.getClass();
            // The search starts at the runtime class and climbs toward Object, so a field declared
            // in a superclass is still found, and the nearest declaring class wins.
            while (true) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    // The cast is unchecked: a wrong T only fails at the caller's assignment, with
                    // a ClassCastException.
                    return (T) f.get(o);
                } catch (NoSuchFieldException e) {
                    // Past Object the superclass is null, and the original NoSuchFieldException is
                    // rethrown and then wrapped below.
                    c = c.getSuperclass();
                    if (c == null) {
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() drives the activity through create, start and resume, so requests sent while it
        // starts are already under way on return.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The started activity's class and the intent, checked in one step. */
    static Intent next(Activity a, Class<?> expected) {
        // The next started intent is consumed by this call, and if nothing was started it is null
        // and the following line fails with a NullPointerException rather than an assertion.
        Intent i = shadowOf(a).getNextStartedActivity();
        // Only intents naming an explicit component pass, because the comparison reads the
        // component's class name.
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    static String titles(List<?> rows) {
        StringBuilder b = new StringBuilder();
        for (Object r : rows) {
            // Each row must declare a String field "title". Each title is followed by a comma, so
            // rows titled a and b give "a,b,", and an empty list gives "".
            b.append(MallTest.<String>field(r, "title")).append(',');
        }
        return b.toString();
    }

    /**
     * Reads the row with this id from the backend's "products" table, not from the app.
     */
    JsonObject product(int id) {
        return server.store.byId("products", id);
    }
}
