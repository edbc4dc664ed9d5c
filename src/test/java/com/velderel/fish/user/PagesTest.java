/*
 * Checks the about page, the create-circle page driven through JavaScript, the grade page, and a
 * promotion's activity page with its share menu. The create-circle screen talks to a bundled HTML
 * page by loading javascript: URLs into its web view, so the last loaded URL reveals each call.
 * The main looper has to be idled after a click before that load appears.
 */
package com.velderel.fish.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import com.velderel.fish.R;
import com.velderel.fish.ui.AboutActivity;
import com.velderel.fish.ui.ActivityActivity;
import com.velderel.fish.ui.IntegrationActivity;
import com.velderel.fish.ui.CreateForumActivity;
import com.velderel.fish.view.MyWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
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
        // The page can call back into the app through the interface registered under the name
        // test.
        assertNotNull(w.getJavascriptInterface("test"));
        click(a, R.id.iv_add);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Adding a picture passes it to the page through an addPic call; saving asks the page for
        // its content through getContent.
        assertEquals(true, w.getLastLoadedUrl().startsWith("javascript:addPic("));
        click(a, R.id.tv_edit);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:getContent()", w.getLastLoadedUrl());
    }

    @Test
    public void gradePageShowsMyLevelAndTheLevelList() {
        login().addProperty("experience", "300");
        me.addProperty("grade", "2");
        IntegrationActivity a = open(IntegrationActivity.class);
        waitFor(() -> "300".equals(((TextView) a.findViewById(R.id.tv_integral)).getText().toString()));
        assertEquals("2", ((TextView) a.findViewById(R.id.tv_grade)).getText().toString());
        // Experience 300 and grade 2 are shown as stored on the user, and the level list has 12
        // rows.
        assertEquals(12, rows((ListView) a.findViewById(R.id.lv_list)));
    }

    @Test
    public void activityPageComesFromTheServerAndSharesToWeChat() throws Exception {
        login();
        JsonObject act = row("promotions", "title", "春季钓赛", "description", "报名赢鱼竿", "icon", "/img/a.png",
                "target_url", "", "share_icon", "", "is_delete", "0");
        String id = act.get("id").getAsString();
        ActivityActivity a = open(ActivityActivity.class, new Intent().putExtra("id", id)
                .putExtra("title", "春季钓赛").putExtra("pic", "/img/a.png").putExtra("intro", "报名赢鱼竿"));
        String url = shadowOf((WebView) a.findViewById(R.id.wv_activity_content)).getLastLoadedUrl();
        // The loaded URL carries a token, and the server's page for it includes the promotion's
        // description.
        assertTrue(url.startsWith(server.base + "/spreadActive/SpreadActive.php?token="));
        assertTrue(fetch(url).contains("报名赢鱼竿"));
        click(a, R.id.tv_edit);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the share dialog shares to WeChat Moments; UMSocialService.lastShare holds the
        // platform and URL of the latest share.
        shadowOf(share).clickOnItem(1);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, UMSocialService.lastShare.platform);
        // The shared URL differs from the loaded one: it uses the wechatserver path with an empty
        // mobile parameter and the promotion id.
        assertEquals(server.base + "/wechatserver/SpreadActive.php?mobile=&active_id=" + id, UMSocialService.lastShare.url);
    }
}
