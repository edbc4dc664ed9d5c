package com.velderel.fish.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.model.Blog;
import com.velderel.fish.ui.adapter.HomeAdapter;
import com.velderel.fish.testing.AppTest;
import com.velderel.fish.ui.MainActivity;
import com.velderel.fish.ui.SearchForumActivity;
import com.velderel.fish.view.VerticalBannerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

/** Job 3: the home tab. */
public class HomeTest extends AppTest {
    private MainActivity main;

    private List<Blog> rows() {
        ListAdapter a = ((PullToRefreshListView) main.findViewById(R.id.listView_home_page)).getRefreshableView().getAdapter();
        return ((HomeAdapter) ((HeaderViewListAdapter) a).getWrappedAdapter()).getData();
    }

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
            MainTesting.post(server.store, u, "post" + i, i <= 2 ? "top" : i == 3 ? "choiceness" : null);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView ptr = main.findViewById(R.id.listView_home_page);
        waitFor(() -> rows().size() == 10);
        assertEquals("post12", rows().get(0).title);
        MainTesting.pull(ptr, false);
        waitFor(() -> rows().size() == 12);
        assertEquals("post1", rows().get(11).title);
        MainTesting.pull(ptr, true);
        waitFor(() -> rows().size() == 10);

        main.findViewById(R.id.home_btn_tab1).performClick();
        waitFor(() -> rows().size() == 1);
        assertEquals("post3", rows().get(0).title);

        VerticalBannerView banner = main.findViewById(R.id.hot_banner);
        waitFor(() -> "post2".equals(shown(banner)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("post1", shown(banner));
    }
}
