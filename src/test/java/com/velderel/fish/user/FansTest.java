/*
 * Checks the fans list, which shows users whose follows row points at me. It also checks the empty
 * state, whose button leads to the recommend page.
 */
package com.velderel.fish.user;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.fish.R;
import com.velderel.fish.ui.user.MyFansActivity;

import org.junit.Test;

public class FansTest extends UserTest {

    @Test
    public void fansComeFromTheUsersFollowingMe() throws Exception {
        login();
        for (int i = 2; i <= 3; i++) {
            int uid = newUser("1390000000" + i, "x").get("id").getAsInt();
            // Each follows row stores the follower as uid and me as friend_id, both as strings.
            // Two followers give the count of 2 checked below.
            row("follows", "uid", String.valueOf(uid), "friend_id", me.get("id").getAsString());
        }
        openMine();
        tap("my_profile");
        // The Mine tab's profile cell starts the fans screen, and its intent is replayed to open
        // it.
        MyFansActivity a = open(MyFansActivity.class, next(host));
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        later();
        waitFor(() -> rows(lv) == 2);
        assertEquals("2", ((TextView) a.findViewById(R.id.tvFansCount)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.llNoFans).getVisibility());
    }

    @Test
    public void noFansOffersTheRecommendPage() throws Exception {
        login();
        MyFansActivity a = open(MyFansActivity.class);
        // A refresh pull with no followers reveals the empty panel. Its button opens the web page
        // with type 0, the recommend page.
        pull(a.findViewById(R.id.listView), false);
        waitFor(() -> a.findViewById(R.id.llNoFans).getVisibility() == View.VISIBLE);
        click(a, R.id.btn_recommand);
        assertEquals(0, next(a).getIntExtra("type", -1));
    }
}
