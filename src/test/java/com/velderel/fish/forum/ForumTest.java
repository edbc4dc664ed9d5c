/*
 * Helpers shared by the forum tests, built on AppTest's server and waits. Test data goes straight
 * into the server's store as rows shaped like the ones the forum endpoints write. Screens are
 * started from intents with string extras and driven by clicks. Work posted by a click is flushed
 * from the main looper before the test reads the next started intent. Other helpers read a page
 * over HTTP and write picture files the way an image picker would return them.
 */
package com.velderel.fish.forum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velderel.fish.testing.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/** The forum tests' helpers: posts on the server, screens started with extras, toasts, pictures. */
abstract class ForumTest extends AppTest {

    /** A post by the author, stored as the forum's endpoints store it; fields given as name, value pairs. */
    JsonObject post(JsonObject author, String title, String... fields) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", author.get("id").getAsString());
        // Link fields start empty, so a post belongs to no section, store or maker unless fields
        // sets one.
        for (String f : new String[]{"bbs_typeid", "shops_id", "manufacturer_id", "pics"}) {
            p.addProperty(f, "");
        }
        p.addProperty("title", title);
        p.addProperty("content", title + " text");
        p.addProperty("add_time", "2026-01-02 10:00:00");
        // Counters and flags start at "0"; a test that needs a top post passes top "1".
        for (String f : new String[]{"hits", "reply", "praise", "top", "choiceness", "isDictionary", "grade", "v_rank"}) {
            p.addProperty(f, "0");
        }
        p.addProperty("nickname", author.get("name").getAsString());
        p.addProperty("pic", "/img/head.png");
        // The pairs are applied last, so they override the defaults. fields must hold name, value
        // pairs; an odd length reads past the end and throws.
        for (int i = 0; i < fields.length; i += 2) {
            p.addProperty(fields[i], fields[i + 1]);
        }
        return server.store.insert("posts", p);
    }

    static <T extends Activity> T start(Class<T> cls, String... extras) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), cls);
        // extras must also come as name, value pairs, each stored as a String extra.
        for (int i = 0; i < extras.length; i += 2) {
            it.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, it).setup().get();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, such as toasts or started
        // intents, before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Row i of a list (headers counted) as the list shows it, clicked as an item. */
    static void clickRow(ListView lv, int position) {
        // A fresh row view from the adapter is passed, as the list would hand it to its item click
        // listener.
        View row = lv.getAdapter().getView(position, null, lv);
        lv.performItemClick(row, position, position);
    }

    static String fetch(String url) throws Exception {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token. An empty body throws NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    /** Picture files on the device, as the image picker returns them. */
    static ArrayList<String> pictures(int n) throws Exception {
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // An 8×8 PNG is enough to count as a readable image file; the files are named
                // picked0, picked1, and so on in the cache directory.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(f.getPath());
        }
        return paths;
    }
}
