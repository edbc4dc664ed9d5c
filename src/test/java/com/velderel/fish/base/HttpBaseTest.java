/*
 * Runs the HttpGet and HttpPost request classes against the in-process test server. A POST must
 * carry the stored token and its body parameters, and its parsed reply must arrive on the main
 * looper. A server failure must go to onParseError with code 20000 and show its message as a
 * toast. A refused connection must show the network toast. A request must still be sent while ten
 * clients from the pool are held, and cancelling a progress dialog must not stop the next request
 * from showing one. Callbacks hand results to the test through the got array, which waitFor polls.
 */
package com.velderel.fish.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.common.http.HttpGet;
import com.common.http.HttpManager;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.MyUrlUtils;
import com.common.util.PreferenceUtil;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class HttpBaseTest extends AppTest {
    /**
     * The reply shape of the echo endpoint, parsed into the resultCode of GsonObjModel.
     */
    public static class Echo {
        public String token;
        public String name;
    }

    /**
     * Slots that callbacks fill: 0 holds the parsed success reply, 1 whether it ran on the main
     * looper, and 2 the error reply.
     */
    private final Object[] got = new Object[3];

    /**
     * The endpoint sends back the token header and the name parameter, so the test sees what the
     * client really sent.
     */
    private void echoEndpoint() {
        server.api("echo", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("token", r.headerToken);
            o.addProperty("name", r.str("name"));
            return o;
        });
    }

    @Test
    public void postReachesServerWithTokenAndParamsAndReplyArrivesOnMainThread() {
        echoEndpoint();
        PreferenceUtil.putString("Token", "tk1");
        RequestParams p = new RequestParams();
        p.addBodyParameter("name", "鲫鱼");
        // The path begins with a slash here and without one in the GET tests below, so both forms
        // are sent.
        new HttpPost<GsonObjModel<Echo>>("/service/index.php?controller=echo", p, RuntimeEnvironment.getApplication()) {
            @Override
            public void onParseSuccess(GsonObjModel<Echo> data, String json) {
                got[0] = data;
                // Recorded so the test can assert that the success callback ran on the main
                // looper.
                got[1] = Looper.myLooper() == Looper.getMainLooper();
            }
        };
        waitFor(() -> got[0] != null);
        GsonObjModel<Echo> data = (GsonObjModel<Echo>) got[0];
        assertEquals("10000", data.code);
        assertEquals("tk1", data.resultCode.token);
        assertEquals("鲫鱼", data.resultCode.name);
        assertTrue((Boolean) got[1]);
    }

    @Test
    public void replyOfTheWrongShapeGoesToOnParseErrorWithTheServersCode() {
        server.api("echo", r -> {
            // The failure carries this message, which the assertions expect as code 20000 and as
            // the latest toast.
            throw new Backend.Fail("手机号已注册");
        });
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("name", "x");
        new HttpGet<GsonObjModel<Echo>>("service/index.php?controller=echo", p, RuntimeEnvironment.getApplication()) {
            @Override
            public void onParseSuccess(GsonObjModel<Echo> data, String json) {
                got[0] = data;
            }

            @Override
            public void onParseError(GsonObjModel<String> response, String message) {
                // The default handling runs before the error reply is recorded for the test.
                super.onParseError(response, message);
                got[2] = response;
            }
        };
        waitFor(() -> got[2] != null);
        // The success callback must not fire for a failure reply.
        assertNull(got[0]);
        assertEquals("20000", ((GsonObjModel<String>) got[2]).code);
        assertEquals("手机号已注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedConnectionShowsTheFailureToast() {
        server.stop();
        // With the server stopped and the host set to port 1 on loopback, the connection is
        // refused.
        MyUrlUtils.mHost = "http://127.0.0.1:1";
        // No callbacks are overridden, so only the default failure handling can raise the expected
        // toast.
        new HttpGet<GsonObjModel<Echo>>("/service/index.php?controller=echo", RuntimeEnvironment.getApplication()) {
        };
        waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRequestWhileEveryPooledClientIsBusyIsStillSent() throws Exception {
        echoEndpoint();
        // Takes ten clients from HttpManager and holds them while the request is made.
        HttpUtils[] busy = new HttpUtils[10];
        for (int i = 0; i < busy.length; i++) {
            busy[i] = HttpManager.getInstance().getFreeHttp();
        }
        // Frees the pool after 3 s, so that a main thread waiting for a pooled client is let go.
        boolean[] waited = new boolean[1];
        Thread rescue = new Thread(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                return;
            }
            waited[0] = true;
            for (HttpUtils h : busy) {
                HttpManager.getInstance().freeHttp(h);
            }
        });
        rescue.start();
        new HttpPost<GsonObjModel<Echo>>("/service/index.php?controller=echo", new RequestParams(), RuntimeEnvironment.getApplication()) {
            @Override
            public void onParseSuccess(GsonObjModel<Echo> data, String json) {
                got[0] = data;
            }
        };
        waitFor(() -> got[0] != null);
        // If the reply came before the 3 s rescue, the interrupt makes the thread return early and
        // waited stays false. True would mean the request went out only after the pool was freed.
        rescue.interrupt();
        rescue.join();
        assertFalse(waited[0]);
        // Returns the ten clients, so the shared HttpManager instance does not keep them taken.
        for (HttpUtils h : busy) {
            HttpManager.getInstance().freeHttp(h);
        }
    }

    @Test
    public void aProgressDialogCancelledWithBackLetsTheNextRequestShowOne() {
        // The endpoint sleeps 1.5 s, so the progress dialog is still up when the test looks for
        // it.
        server.api("slow", r -> {
            Thread.sleep(1500);
            return "";
        });
        // With an activity as the context, the request shows a progress dialog, as asserted below.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        new HttpGet<GsonObjModel<String>>("service/index.php?controller=slow", a) {
        };
        later();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // cancel() is what the Back key does to a cancelable dialog.
        first.cancel();
        // Waits for the cancelled request to finish before the second one starts.
        waitFor(AppTest::httpIdle);
        new HttpGet<GsonObjModel<String>>("service/index.php?controller=slow", a) {
        };
        later();
        // A new dialog, not the cancelled one, must be the one showing.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
