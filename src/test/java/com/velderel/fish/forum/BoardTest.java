/*
 * Runs the forum's main fragment and the screens it opens against the test server and its seeded
 * data. Each test seeds users and posts, opens a tab by clicking its header and waits for the
 * tab's adapter. It then checks counts and texts, reads the extras of the intent the screen
 * started, and builds the next screen by hand from that intent. Counts on pull-to-refresh lists
 * include the two loading frames around the rows, plus any header. Votes and other actions are
 * checked again in the store's tables after the client's toast.
 */
package com.velderel.fish.forum;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.EntityStoreActivity;
import com.velderel.fish.FishForum.ui.ForumModulePostList_;
import com.velderel.fish.FishForum.ui.ManufacturerDetailsActivity_;
import com.velderel.fish.FishForum.ui.PostContentActivity;
import com.velderel.fish.FishForum.ui.SearchEntityStoreActivity;
import com.velderel.fish.FishForum.ui.StoreDetailsActivity;
import com.velderel.fish.FishForum.ui.TouPiaoContentActivity;
import com.velderel.fish.FishForum.ui.fragment.FishingFragment;
import com.velderel.fish.FishForum.ui.fragment.ForumMainFragment;

import com.velderel.fish.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

/** The forum tabs: sections and their posts, polls and votes, stores, manufacturers. */
public class BoardTest extends ForumTest {

    @Test
    public void sectionsAndTheirPostsPageByPage() throws Exception {
        loggedIn("13900000031");
        JsonObject u = newUser("13900000032", "x");
        // Twelve ordinary posts go into section 2, plus one top post there and one post in section
        // 1, so section 2 holds 13 posts.
        for (int i = 1; i <= 12; i++) {
            post(u, "帖" + i, "bbs_typeid", "2");
        }
        post(u, "置顶帖", "bbs_typeid", "2", "top", "1");
        post(u, "别区", "bbs_typeid", "1");
        ForumMainFragment home = start(ForumMainFragment.class);
        ListView sections = (ListView) home.findViewById(R.id.list_view);
        waitFor(() -> sections.getAdapter() != null);
        assertEquals(3, sections.getAdapter().getCount());
        // Row 1 of the section list is section 2, whose id goes out as the "id" extra.
        clickRow(sections, 1);
        Intent it = next(home);
        assertEquals("2", it.getStringExtra("id"));

        ForumModulePostList_ a = Robolectric.buildActivity(ForumModulePostList_.class, it).setup().get();
        PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.lv_post);
        ListView lv = ptr.getRefreshableView();
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(1 + 11 + 1, lv.getCount()); // loading frames around the top post and a page of 10
        // Pulling with true loads the next page: the two remaining posts bring the rows to 13,
        // plus the two frames.
        pull(ptr, true);
        waitFor(() -> lv.getCount() == 1 + 13 + 1);
        // A third page has nothing left, so only the no-more-data toast appears.
        pull(ptr, true);
        waitToast("没有更多数据了");
        // Pulling the other way refreshes, and the list drops back to the first page of 11.
        pull(ptr, false);
        waitFor(() -> lv.getCount() == 1 + 11 + 1);
        // Row 1 is the top post, inserted 13th, which the assertion expects as bbs_id 13.
        clickRow(lv, 1);
        it = next(a);
        assertEquals(PostContentActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("13", it.getStringExtra("bbs_id"));
    }

    @Test
    public void pollsAndOneVoteAUser() {
        loggedIn("13900000033");
        ForumMainFragment home = start(ForumMainFragment.class);
        // Clicking lin_sub2 switches the fragment to the poll list.
        click(home, R.id.lin_sub2);
        ListView lv = ((PullToRefreshListView) home.findViewById(R.id.lv_sift)).getRefreshableView();
        waitFor(() -> lv.getCount() == 1 + 2 + 1); // loading frames around the seed's two polls, newest first
        // Row 1, the first after the loading frame, is the newest poll.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("今年最想去哪钓", ((TextView) row.findViewById(R.id.tv_tp_name)).getText().toString());
        assertEquals("马上投票", ((TextView) row.findViewById(R.id.tv_toupiao_num)).getText().toString());
        // The vote button on the row opens that poll, with toupiao_id 2.
        row.findViewById(R.id.tv_toupiao_num).performClick();
        Intent it = next(home);
        assertEquals("2", it.getStringExtra("toupiao_id"));

        TouPiaoContentActivity a = Robolectric.buildActivity(TouPiaoContentActivity.class, it).setup().get();
        LinearLayout box = (LinearLayout) a.findViewById(R.id.ll_toupiao);
        // Poll 2 shows one question, as one RadioGroup in ll_toupiao.
        waitFor(() -> box.getChildCount() == 1);
        ((RadioGroup) box.getChildAt(0)).check(1);
        // check(1) selects the radio button with id 1, which the store then records as the answer.
        click(a, R.id.btn_toupiao);
        waitToast("提交成功，感谢您的参与！");
        assertEquals("江河", Store.str(server.store.table("votes").get(0), "answer"));
        ((RadioGroup) box.getChildAt(0)).check(0);
        click(a, R.id.btn_toupiao);
        // httpIdle waits for the second request to finish before the rows are counted.
        waitFor(AppTest::httpIdle);
        assertEquals(1, server.store.table("votes").size());
    }

    @Test
    public void theListWithTheMyVotesHeaderOpensTheTappedPoll() {
        loggedIn("13900000039");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FishingFragment f = new FishingFragment();
        // FishingFragment goes through the activity's platform fragment manager and is committed
        // at once, so its view exists on the next line.
        a.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ListView lv = ((PullToRefreshListView) f.getView().findViewById(R.id.lv_sift)).getRefreshableView();
        waitFor(() -> lv.getCount() == 1 + 1 + 2 + 1); // loading frames, the header and the seed's two polls
        // Position 2 skips the loading frame and the header, landing on the newest poll, id 2.
        clickRow(lv, 2);
        Intent it = next(a);
        assertEquals(TouPiaoContentActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("2", it.getStringExtra("toupiao_id"));
    }

    @Test
    public void multipleChoiceVote() {
        loggedIn("13900000034");
        // With toupiao_act 2, the options come as a list of check boxes, here three.
        TouPiaoContentActivity a = start(TouPiaoContentActivity.class, "toupiao_id", "1", "toupiao_act", "2");
        ListView lv = (ListView) a.findViewById(R.id.lv_toupiao);
        waitFor(() -> lv.getAdapter().getCount() == 3);
        ((CheckBox) lv.getAdapter().getView(0, null, lv)).setChecked(true);
        ((CheckBox) lv.getAdapter().getView(2, null, lv)).setChecked(true);
        click(a, R.id.btn_toupiao);
        waitToast("提交成功，感谢您的参与！");
        // Each chosen answer is followed by {}, so checking items 0 and 2 gives the string
        // asserted.
        assertEquals("蚯蚓{}玉米{}", Store.str(server.store.table("votes").get(0), "answer"));
    }

    @Test
    public void noChoiceStoresNoVote() throws Exception {
        loggedIn("13900000038");
        TouPiaoContentActivity a = start(TouPiaoContentActivity.class, "toupiao_id", "2", "toupiao_act", "1");
        waitFor(() -> ((LinearLayout) a.findViewById(R.id.ll_toupiao)).getChildCount() == 1);
        click(a, R.id.btn_toupiao);
        waitToast("未选择选项");
        // the empty answer still goes out; the server refuses it
        waitFor(AppTest::httpIdle);
        // The server keeps no row for the empty answer.
        assertEquals(0, server.store.table("votes").size());
    }

    @Test
    public void storesAndTheirPostsAndSearch() {
        loggedIn("13900000035");
        // A post tied to store 2, which that store's detail screen must list.
        post(newUser("13900000036", "x"), "店里新到货", "shops_id", "2");
        ForumMainFragment home = start(ForumMainFragment.class);
        click(home, R.id.lin_sub3);
        GridView grid = (GridView) home.findViewById(R.id.gv_forum_store);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicks grid position 1 without a view, which opens store 2.
        grid.performItemClick(null, 1, 1);
        Intent it = next(home);
        assertEquals("2", it.getStringExtra("shops_id"));
        StoreDetailsActivity d = Robolectric.buildActivity(StoreDetailsActivity.class, it).setup().get();
        ListView lv = ((PullToRefreshListView) d.findViewById(R.id.lv_post)).getRefreshableView();
        waitFor(() -> lv.getCount() == 4); // loading frames around the header and the store's post
        assertEquals("西江钓具行", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        // Position 2 is the post, after the loading frame and the store header.
        View row = lv.getAdapter().getView(2, null, lv);
        assertEquals("店里新到货", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        SearchEntityStoreActivity s = start(SearchEntityStoreActivity.class);
        // Searching with the name box empty only gives the toast.
        click(s, R.id.tv_commint);
        waitToast("查询内容不能为空");
        EditText name = (EditText) s.findViewById(R.id.edt_store_name);
        name.setText("北海");
        click(s, R.id.tv_commint);
        // A name that matches no store shows the no-result view.
        waitFor(() -> s.findViewById(R.id.tv_show_no).getVisibility() == View.VISIBLE);
        name.setText("东湖");
        click(s, R.id.tv_commint);
        ListView found = (ListView) s.findViewById(R.id.lv_store_list);
        waitFor(() -> found.getAdapter() != null);
        // One store matches, and its row opens EntityStoreActivity for store 1.
        assertEquals(1, found.getAdapter().getCount());
        clickRow(found, 0);
        it = next(s);
        assertEquals(EntityStoreActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("1", it.getStringExtra("shops_id"));
    }

    @Test
    public void manufacturersAndTheirPosts() {
        // A post tied to manufacturer 1, which that maker's screen must list. This test does not
        // log in.
        post(newUser("13900000037", "x"), "新竿评测", "manufacturer_id", "1");
        ForumMainFragment home = start(ForumMainFragment.class);
        click(home, R.id.lin_sub4);
        GridView grid = (GridView) home.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicking the first maker sends vendor_id 1.
        grid.performItemClick(null, 0, 0);
        Intent it = next(home);
        assertEquals("1", it.getStringExtra("vendor_id"));
        ManufacturerDetailsActivity_ a = Robolectric.buildActivity(ManufacturerDetailsActivity_.class, it).setup().get();
        TextView title = (TextView) a.findViewById(R.id.tv_title);
        // The maker's title comes from a request, so the test waits for it before reading the
        // description.
        waitFor(() -> "江河渔具".equals(title.getText().toString()));
        assertEquals("专注鱼竿二十年", ((TextView) a.findViewById(R.id.tv_describes)).getText().toString());
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_post)).getRefreshableView();
        waitFor(() -> lv.getCount() == 4); // loading frames around the header and the maker's post
        assertEquals("新竿评测", ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_title)).getText().toString());
    }
}
