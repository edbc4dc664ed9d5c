/*
 * Opens the web content screen with different type extras and checks which page each one loads,
 * because the type, not the url extra, decides the final address. The helper builds the activity
 * from an intent. It returns the web view inside the pull-to-refresh wrapper, and hands back the
 * activity itself through a one-slot array.
 */
package com.velderel.fish.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class WebPagesTest extends TradeTest {
    /**
     * The caller gets the activity through slot 0 of the array as well as the returned web view;
     * each call overwrites that slot.
     */
    private WebView open(int type, WebContentActivity[] out) {
        Intent i = new Intent().putExtra("type", type).putExtra("url", server.base + "/wechatserver/sharepage/my-service.html")
                .putExtra("title", "页");
        out[0] = Robolectric.buildActivity(WebContentActivity.class, i).setup().get();
        return ((PullToRefreshWebView) out[0].findViewById(R.id.webView)).getRefreshableView();
    }

    @Test
    public void recommendPageLoadsAndSharesThroughUMeng() {
        loggedIn("13800000001");
        WebContentActivity[] a = new WebContentActivity[1];
        WebView web = open(0, a);
        // Type 0 does not load its page at once, so the test waits for a first URL before checking
        // it.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.base + "/wechatserver/sharepage/my-recommend.html?"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("recode="));
        a[0].findViewById(com.common.R.id.tv_edit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // The share dialog that the edit button opens has exactly two choices.
        assertEquals(2, shadowOf(share).getItems().length);
    }

    @Test
    public void otherTypesLoadTheirPages() {
        loggedIn("13800000001");
        WebContentActivity[] a = new WebContentActivity[1];
        // Type 1 loads the url extra unchanged. Type 3 swaps in the connect page with a token.
        // Type 99 keeps the url extra but appends a currentuid query.
        assertEquals(server.base + "/wechatserver/sharepage/my-service.html", shadowOf(open(1, a)).getLastLoadedUrl());
        assertTrue(shadowOf(open(3, a)).getLastLoadedUrl().startsWith(server.base + "/wechatserver/sharepage/my-connect.html?token="));
        assertTrue(shadowOf(open(99, a)).getLastLoadedUrl().contains("my-service.html?currentuid="));
    }
}
