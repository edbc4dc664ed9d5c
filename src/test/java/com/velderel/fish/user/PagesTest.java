package com.velderel.fish.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.velderel.fish.R;
import com.velderel.fish.ui.AboutActivity;
import com.velderel.fish.ui.CreateForumActivity;
import com.velderel.fish.view.MyWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** The about, create-circle, grade, activity and web pages. */
public class PagesTest extends UserTest {

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity a = open(AboutActivity.class);
        assertEquals("版本v1.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void createCircleLoadsItsPageAndAsksItForPicturesAndContent() {
        CreateForumActivity a = open(CreateForumActivity.class);
        MyWebView wv = a.findViewById(R.id.webView);
        ShadowWebView w = shadowOf(wv);
        assertEquals("file:///android_asset/create_forum.html", w.getLastLoadedUrl());
        assertNotNull(w.getJavascriptInterface("test"));
        click(a, R.id.iv_add);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(true, w.getLastLoadedUrl().startsWith("javascript:addPic("));
        click(a, R.id.tv_edit);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:getContent()", w.getLastLoadedUrl());
    }
}
