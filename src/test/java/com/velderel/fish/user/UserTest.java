package com.velderel.fish.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;


import com.google.gson.JsonObject;
import com.velderel.fish.testing.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/** Helpers of the user area's tests: a logged-in user with a row like login's, screens, dialogs. */
public abstract class UserTest extends AppTest {

    protected JsonObject me;

    protected JsonObject login() {
        me = loggedIn("13800000001");
        return me;
    }

    protected <T extends Activity> T open(Class<T> c, Intent i) {
        ActivityController<T> ctl = Robolectric.buildActivity(c, i == null ? new Intent() : i).setup();
        return ctl.get();
    }

    protected <T extends Activity> T open(Class<T> c) {
        return open(c, null);
    }

    protected JsonObject row(String table, Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) {
                o.addProperty((String) kv[i], (Number) kv[i + 1]);
            } else {
                o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
            }
        }
        return server.store.insert(table, o);
    }

    /** Clicks the positive button of the shown com.common.view.AlertDialog. */
    protected static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(com.common.R.id.btn_pos).performClick();
    }

    /** The content of the popup window shown last. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A page of the server as a WebView would get it. */
    protected static String fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Rows of a list under its header and footer views. */
    protected static int rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a).getCount();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }
}
