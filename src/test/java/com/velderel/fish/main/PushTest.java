/*
 * Sends the broadcasts that the JPush receiver listens for and checks their effects: the
 * registration id is stored locally and sent to the server, a received notification sets the
 * unread flag and asks for a count refresh, and an opened notification starts the screen for its
 * type. push() idles the main looper after each broadcast so that any started activity can be read
 * from the application.
 */
package com.velderel.fish.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.common.db.ProductEntity;
import com.common.util.StringUtils;
import com.google.gson.JsonObject;
import com.velderel.fish.FishForum.ui.PostContentActivity;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.mall.activity.MallProductDetailActivity;
import com.velderel.fish.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/** Job 5: push (the JPush receiver). */
public class PushTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The payload rides in the EXTRA string as JSON. The method returns the activity the receiver
     * started, or null if it started none.
     */
    private Intent push(String action, String extra) {
        Intent i = new Intent("cn.jpush.android.intent." + action).putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void registrationIdIsStoredAndSentWhenLoggedIn() {
        JsonObject u = loggedIn("13800000031");
        app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION")
                .putExtra("cn.jpush.android.REGISTRATION_ID", "rid-31"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("rid-31", LoginInfo.getRegID());
        // The id is also uploaded to the logged-in user's server row, which the test reads as
        // "regid".
        waitFor(() -> "rid-31".equals(Store.str(u, "regid")));
    }

    @Test
    public void notificationMarksUnreadAndOpeningOneOpensItsScreen() {
        // A received notification does not open anything. It sets the notify flag and broadcasts
        // REFRESH_COUNT.
        push("NOTIFICATION_RECEIVED", "{}");
        assertTrue(LoginInfo.getNotify());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> StringUtils.REFRESH_COUNT.equals(i.getAction())));

        // infortype "5" opens a forum post, with target_id passed as bbs_id, so "9" opens post 9.
        Intent post = push("NOTIFICATION_OPENED", "{\"infortype\":\"5\",\"target_id\":\"9\",\"target_url\":\"\"}");
        assertEquals(PostContentActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("9", post.getStringExtra("bbs_id"));
        // infortype "1" opens a mall product, with target_id as the product id of the passed
        // ProductEntity.
        Intent product = push("NOTIFICATION_OPENED", "{\"infortype\":\"1\",\"target_id\":\"3\",\"target_url\":\"\"}");
        assertEquals(MallProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("3", ((ProductEntity) product.getSerializableExtra("Product")).product_id);
    }
}
