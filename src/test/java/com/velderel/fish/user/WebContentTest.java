/*
 * Drives WebContentActivity through its type extra and checks what each type loads against the
 * backend's pages. Type 0 loads the recommend page with a token and shares a link with the user's
 * code. Types 1 and 3 load the service pages, and only the connect page carries a token. Type 2
 * loads the rank page for a month and swaps months from a list. Type 99 loads a passed URL with
 * the user's id and token added, and its app_action links either start a screen or broadcast a tab
 * change.
 */
package com.velderel.fish.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.common.util.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.umeng.socialize.controller.UMSocialService;
import com.velderel.fish.R;
import com.velderel.fish.WebContentActivity;
import com.velderel.fish.ui.user.MyFishBallActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** com.velderel.fish.WebContentActivity, extra type 0-3 and 99. */
public class WebContentTest extends UserTest {

    /**
     * The type is put on the caller's intent, so extras such as url and title travel with it.
     */
    private WebContentActivity web(int type, Intent extras) {
        return open(WebContentActivity.class, extras.putExtra("type", type));
    }

    /**
     * The WebView sits inside a pull-to-refresh wrapper.
     */
    private static WebView view(WebContentActivity a) {
        return ((PullToRefreshWebView) a.findViewById(R.id.webView)).getRefreshableView();
    }

    private static String url(WebContentActivity a) {
        // This is null until the activity has loaded a URL into the view.
        return shadowOf(view(a)).getLastLoadedUrl();
    }

    @Test
    public void myRecommendCodePageLoadsAndSharesWithTheServersShareText() throws Exception {
        login();
        // The recommend code is 100000 plus the user id, so id 7 gives 100007.
        String code = String.valueOf(100000 + me.get("id").getAsInt());
        WebContentActivity a = web(0, new Intent());
        // This page's URL is loaded later rather than during setup, so it is awaited.
        waitFor(() -> url(a) != null);
        assertTrue(url(a).contains("/wechatserver/sharepage/my-recommend.html?token="));
        // The server builds the page for the token's user, so the code appears in it.
        assertTrue(fetch(url(a)).contains(code));
        click(a, R.id.tv_edit);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The shared link names the code in recode with isapp=0, not the token of the loaded URL.
        assertEquals(server.base + "/wechatserver/sharepage/my-recommend.html?recode=" + code + "&isapp=0",
                UMSocialService.lastShare.url);
    }

    @Test
    public void serviceAndOnlineServicePagesComeFromTheServer() throws Exception {
        login();
        WebContentActivity service = web(1, new Intent());
        // The service page is loaded with no query.
        assertEquals(server.base + "/wechatserver/sharepage/my-service.html", url(service));
        WebContentActivity connect = web(3, new Intent());
        // Unlike the service page, the connect page carries the token.
        assertTrue(url(connect).startsWith(server.base + "/wechatserver/sharepage/my-connect.html?token="));
    }

    @Test
    public void rankPageHasItsMonthList() throws Exception {
        // No login is needed: the rank page is loaded without a token.
        WebContentActivity a = web(2, new Intent());
        Calendar c = Calendar.getInstance();
        String month = new SimpleDateFormat("yyyy-MM").format(c.getTime());
        // Months here are zero-padded, unlike sign dates.
        assertTrue(url(a).endsWith("/my-rank-list.html?month=" + month));
        // ranked by the balls the log gives in the month
        int few = newUser("13800000002", "x").get("id").getAsInt(), many = newUser("13800000003", "x").get("id").getAsInt();
        row("fishballs", "uid", few, "changed_count", "5", "add_time", month + "-01 08:00:00");
        row("fishballs", "uid", many, "changed_count", "20", "add_time", month + "-01 09:00:00");
        // This row falls outside the month, so user0002 ranks on 5, not 55, and the 20 of user0003
        // lists first.
        row("fishballs", "uid", few, "changed_count", "50", "add_time", "2000-01-01 08:00:00");
        String page = fetch(url(a));
        // Requiring an index above 0 also rules out a missing entry, which would give -1.
        assertTrue(page.indexOf("user0003 20") > 0 && page.indexOf("user0003 20") < page.indexOf("user0002 5"));
        ListView months = a.findViewById(R.id.listView);
        // The edit button shows the month list.
        click(a, R.id.tv_edit);
        assertEquals(View.VISIBLE, months.getVisibility());
        c.add(Calendar.MONTH, -1);
        String last = new SimpleDateFormat("yyyy-MM").format(c.getTime());
        // Item 1 is the month before the current one. Picking it reloads the page for that month
        // and hides the list again.
        shadowOf(months).performItemClick(1);
        assertTrue(url(a).endsWith("?month=" + last));
        assertEquals(View.GONE, months.getVisibility());
    }

    @Test
    public void aPassedPageGetsTheUserAndItsAppActionLinksOpenWhatTheyName() {
        login();
        String page = server.base + "/spreadActive/SpreadActive.php?active_id=1";
        WebContentActivity a = web(99, new Intent().putExtra("url", page).putExtra("title", "活动"));
        // The user id, token and is_app=1 are appended with &, since the passed URL already has a
        // query.
        assertEquals(page + "&currentuid=" + me.get("id").getAsString() + "&token=" + me.get("token").getAsString()
                + "&is_app=1", url(a));
        // An app_action 7 link opens the fish-ball screen and finishes the web screen.
        shadowOf(view(a)).getWebViewClient().shouldOverrideUrlLoading(view(a), page + "&app_action=7&target_id=0");
        assertEquals(MyFishBallActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());

        // A new screen is opened because a has finished.
        WebContentActivity b = web(99, new Intent().putExtra("url", page).putExtra("title", "活动"));
        click(b, R.id.tv_edit);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Share item 1 takes its title from the title extra.
        assertEquals("活动", UMSocialService.lastShare.title);
        // An app_action 2 link starts no screen. It broadcasts a CHANGE_TAB with main_index 1,
        // read from the latest broadcast.
        shadowOf(view(b)).getWebViewClient().shouldOverrideUrlLoading(view(b), page + "&app_action=2&target_id=0");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent tab = sent.get(sent.size() - 1);
        assertEquals(StringUtils.CHANGE_TAB, tab.getAction());
        assertEquals(1, tab.getIntExtra("main_index", -1));
    }
}
