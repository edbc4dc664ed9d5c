/*
 * Checks the home tab of MainActivity against posts seeded in the server store: paging, the filter
 * tabs, the rotating head banner, taps on rows and buttons, daily sign-in, and posting while
 * logged out. Each test builds its own MainActivity into the shared main field, and the rows(),
 * adapter() and next() helpers read from it, so main must be set first.
 */
package com.velderel.fish.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.fish.FishForum.ui.ActivityOtherPersonPost;
import com.velderel.fish.FishForum.ui.PostContentActivity;
import com.velderel.fish.R;
import com.velderel.fish.WebContentActivity;
import com.velderel.fish.login.LoginChooseActivity;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.model.Blog;
import com.velderel.fish.ui.adapter.HomeAdapter;
import com.velderel.fish.testing.AppTest;
import com.velderel.fish.ui.MainActivity;
import com.velderel.fish.ui.SearchForumActivity;
import com.velderel.fish.ui.SecondPassActivity;
import com.velderel.fish.view.VerticalBannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import server.Store;

/** Job 3: the home tab. */
public class HomeTest extends AppTest {
    private MainActivity main;

    /**
     * PullToRefreshListView wraps the HomeAdapter in a HeaderViewListAdapter, so the rows are
     * taken from the wrapped adapter.
     */
    private List<Blog> rows() {
        ListAdapter a = ((PullToRefreshListView) main.findViewById(R.id.listView_home_page)).getRefreshableView().getAdapter();
        return ((HomeAdapter) ((HeaderViewListAdapter) a).getWrappedAdapter()).getData();
    }

    /**
     * Returns the title of the first visible child of the banner, or null while none is visible.
     */
    static String shown(VerticalBannerView banner) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((TextView) banner.getChildAt(i).findViewById(R.id.title)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void feedsPageByPageWithTheHeadBanner() throws Exception {
        JsonObject u = loggedIn("13800000011");
        for (int i = 1; i <= 12; i++) {
            // Posts 1 and 2 are top, post 3 is choiceness, post 4 is isDictionary, and posts 5 to
            // 12 carry no flag.
            MainTesting.post(server.store, u, "post" + i, i <= 2 ? "top" : i == 3 ? "choiceness" : i == 4 ? "isDictionary" : null);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView ptr = main.findViewById(R.id.listView_home_page);
        // The first page holds 10 rows, newest first, so it covers post12 down to post3.
        waitFor(() -> rows().size() == 10);
        assertEquals("post12", rows().get(0).title);
        // Pulling with true appends the second page (post2 and post1), which gives 12 rows with
        // post1 last. Pulling with false then reloads the first page alone, back to 10.
        pull(ptr, true);
        waitFor(() -> rows().size() == 12);
        assertEquals("post1", rows().get(11).title);
        pull(ptr, false);
        waitFor(() -> rows().size() == 10);

        // Each filter tab lists only the posts with its flag: tab1 lists choiceness (post3 only)
        // and tab3 lists isDictionary (post4 only).
        main.findViewById(R.id.home_btn_tab1).performClick();
        waitFor(() -> rows().size() == 1);
        assertEquals("post3", rows().get(0).title);
        main.findViewById(R.id.home_btn_tab3).performClick();
        waitFor(() -> rows().size() == 1);
        assertEquals("post4", rows().get(0).title);

        VerticalBannerView banner = main.findViewById(R.id.hot_banner);
        // The banner cycles through the top posts newest first, so post2 comes before post1.
        waitFor(() -> "post2".equals(shown(banner)));
        // Four seconds of main-looper time is enough for the banner to move to the next title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("post1", shown(banner));
    }

    private HomeAdapter adapter() {
        ListAdapter a = ((PullToRefreshListView) main.findViewById(R.id.listView_home_page)).getRefreshableView().getAdapter();
        return (HomeAdapter) ((HeaderViewListAdapter) a).getWrappedAdapter();
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aRowOpensItsPostOrAuthorAndTheButtonsTheirScreens() {
        JsonObject u = loggedIn("13800000012");
        JsonObject p = MainTesting.post(server.store, u, "hello", null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> rows().size() == 1);
        // The adapter builds a fresh view for row 0, and clicks on that view run the adapter's
        // listeners without scrolling the real list.
        View row = adapter().getView(0, null, null);
        row.findViewById(R.id.rl_title).performClick();
        Intent post = next();
        assertEquals(PostContentActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(p.get("id").getAsString(), post.getStringExtra("bbs_id"));
        // Opening the post makes the server count a hit. The wait relies on p being the row the
        // server updates, so the count reaches "1".
        waitFor(() -> "1".equals(Store.str(p, "hits")));
        row.findViewById(R.id.iv_head).performClick();
        Intent author = next();
        assertEquals(ActivityOtherPersonPost.class.getName(), author.getComponent().getClassName());
        assertEquals(u.get("id").getAsString(), author.getStringExtra("uid"));

        main.findViewById(R.id.rl_home_search).performClick();
        assertEquals(SearchForumActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.btn_share).performClick();
        Intent share = next();
        assertEquals(WebContentActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(0, share.getIntExtra("type", -1));
        main.findViewById(R.id.iv_posting).performClick();
        Intent posting = next();
        assertEquals(SecondPassActivity.class.getName(), posting.getComponent().getClassName());
        // Posting from the home screen opens SecondPassActivity with the type id "1".
        assertEquals("1", posting.getStringExtra("bbs_typeid"));
    }

    @Test
    public void signInSignsOnceAndHides() {
        JsonObject u = loggedIn("13800000013");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View sign = main.findViewById(R.id.btn_sign);
        sign.performClick();
        // The button disappears only after the server accepts the sign-in, which also sets the
        // local sign-in flag to 1.
        waitFor(() -> sign.getVisibility() == View.GONE);
        assertEquals(1, LoginInfo.getIsSignIn());
        assertEquals(1, server.store.table("signins").size());
        assertTrue(MainTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "签到成功，获得5个鱼蛋"));
        // the next home screen asks the server and keeps the button hidden
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new screen asks the server again, and because today's row exists the button stays
        // hidden.
        waitFor(() -> again.findViewById(R.id.btn_sign).getVisibility() == View.GONE);
        // on a later day it offers the sign-in again, and the server takes it
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The format has no zero padding on month or day, so the stored date has to be written the
        // same way for the server to treat it as yesterday.
        server.store.table("signins").get(0).addProperty("sign_date", new SimpleDateFormat("yyyy-M-d").format(yesterday.getTime()));
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The button may be visible before the server answers, so the test waits for HTTP to go
        // idle rather than waiting for VISIBLE, which could pass too early.
        waitFor(AppTest::httpIdle);
        View signAgain = later.findViewById(R.id.btn_sign);
        assertEquals(View.VISIBLE, signAgain.getVisibility());
        signAgain.performClick();
        waitFor(() -> signAgain.getVisibility() == View.GONE);
        // A new day adds a second signins row instead of refusing.
        assertEquals(2, server.store.table("signins").size());
    }

    @Test
    public void postingAsksForLoginWhenLoggedOut() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_posting).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button of the login prompt starts the login choice screen.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The start is posted to the main looper, so the looper must idle before the intent can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginChooseActivity.class.getName(), next().getComponent().getClassName());
    }
}
