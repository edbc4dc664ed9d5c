/*
 * Checks the fish-ball balance and log, which the screen loads ten entries at a time. Also checks
 * the help page, whose content is served by the test server.
 */
package com.velderel.fish.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.fish.R;
import com.velderel.fish.ui.user.FishBallIntrActivity;
import com.velderel.fish.ui.user.MyFishBallActivity;

import org.junit.Test;

public class FishBallTest extends UserTest {

    @Test
    public void balanceAndLogComePageByPage() throws Exception {
        login();
        for (int i = 1; i <= 12; i++) {
            // Each row adds 5 and records a running balance of 5 times i, so the twelfth row holds
            // 60, the balance the screen shows.
            row("fishballs", "uid", me.get("id").getAsInt(), "changed_count", "5", "current_count", String.valueOf(5 * i),
                    "remark", "每日签到", "add_time", "2026-12-" + (i + 1) + " 08:00:00");
        }
        openMine();
        tap("my_integration");
        MyFishBallActivity a = open(MyFishBallActivity.class, next(host));
        PullToRefreshListView ptr = a.findViewById(R.id.listView);
        ListView lv = ptr.getRefreshableView();
        later();
        // The first page holds 10 of the 12 entries; pulling up for more adds the remaining 2.
        waitFor(() -> rows(lv) == 10);
        assertEquals("60", ((TextView) a.findViewById(R.id.tvEggs)).getText().toString());
        pull(ptr, true);
        waitFor(() -> rows(lv) == 12);
    }

    @Test
    public void theHelpPageComesFromTheServer() throws Exception {
        login();
        MyFishBallActivity a = open(MyFishBallActivity.class);
        click(a, R.id.tv_edit);
        Intent help = next(a);
        FishBallIntrActivity h = open(FishBallIntrActivity.class, help);
        String url = shadowOf((WebView) h.findViewById(R.id.webView)).getLastLoadedUrl();
        // The help screen loads a bbs_info page by id, and fetching that URL must return the
        // explanation text.
        assertTrue(url.startsWith(server.base + "/bbs_info.php?bbs_id="));
        assertTrue(fetch(url).contains("鱼蛋说明"));
    }
}
