/*
 * Checks another user's profile screen and the list of my own posts against the fake server's
 * store. The first test loads the profile data and post count, opens the newer post, follows,
 * starts a chat and opens the detail screen. The second shows that following yourself is refused
 * and writes no follows row. The third checks that my list holds my own post and my forward of
 * another user's post, but not that user's other posts.
 */
package com.velderel.fish.forum;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.ActivityMyPostAll;
import com.velderel.fish.FishForum.ui.ActivityOtherPersonPost;
import com.velderel.fish.FishForum.ui.ActivityShowFriendInfo;
import com.velderel.fish.FishForum.ui.PostContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

/** A user's page: data and posts, opening a post, following, messages; my own posts and forwards. */
public class ProfileTest extends ForumTest {

    @Test
    public void showsTheUserAndFollows() {
        loggedIn("13900000021");
        // newUser returns the stored row, so the properties added afterwards are what the screen
        // reads when it loads.
        JsonObject u = newUser("13900000022", "x");
        u.addProperty("describes", "爱钓鲫鱼");
        u.addProperty("sex", 1);
        post(u, "旧帖");
        JsonObject newer = post(u, "新帖");
        String uid = u.get("id").getAsString();
        ActivityOtherPersonPost a = start(ActivityOtherPersonPost.class, "uid", uid);
        // info is set once the user's data has arrived, so the name and description views are read
        // only after that.
        waitFor(() -> a.info != null);
        assertEquals("user0022", ((TextView) a.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("爱钓鲫鱼", ((TextView) a.findViewById(R.id.tv_describe)).getText().toString());
        ListView lv = (ListView) a.findViewById(R.id.lv_post_list);
        waitFor(() -> lv.getAdapter() != null);
        // The count label covers both of the user's posts.
        assertEquals("( 2 )", ((TextView) a.findViewById(R.id.tv_post_num)).getText().toString());

        // Row 1 is the later post, so its id is the bbs_id passed on.
        clickRow(lv, 1);
        Intent it = next(a);
        assertEquals(PostContentActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(newer.get("id").getAsString(), it.getStringExtra("bbs_id"));

        click(a, R.id.lin_guanzhu_no);
        // This is asserted before waiting for the server's toast, right after the tap.
        assertEquals(View.VISIBLE, a.findViewById(R.id.lin_guanzhu_yet).getVisibility());
        waitToast("恭喜,关注成功!");
        assertEquals(uid, Store.str(server.store.table("follows").get(0), "friend_id"));

        click(a, R.id.lin_send_msg);
        it = next(a);
        assertEquals("com.common.chat.ChatDemoActivity", it.getComponent().getClassName());
        // Friend_ID is passed as an int extra, not a string.
        assertEquals(u.get("id").getAsInt(), it.getIntExtra("Friend_ID", 0));

        a.findViewById(R.id.user_base_info).performClick();
        it = next(a);
        ActivityShowFriendInfo info = Robolectric.buildActivity(ActivityShowFriendInfo.class, it).setup().get();
        // sex 1 is shown as 女, and the description reappears as the signature.
        assertEquals("女", ((TextView) info.findViewById(R.id.sex)).getText().toString());
        assertEquals("爱钓鲫鱼", ((TextView) info.findViewById(R.id.qianming)).getText().toString());
    }

    @Test
    public void cannotFollowYourself() {
        JsonObject me = loggedIn("13900000023");
        ActivityOtherPersonPost a = start(ActivityOtherPersonPost.class, "uid", me.get("id").getAsString());
        waitFor(() -> a.info != null);
        // The profile is the logged-in user's own, so the tap ends in a toast and no follows row.
        click(a, R.id.lin_guanzhu_no);
        waitToast("亲，不能关注自己哦");
        assertEquals(0, server.store.table("follows").size());
    }

    @Test
    public void myPostsAndForwards() {
        JsonObject me = loggedIn("13900000024");
        JsonObject other = newUser("13900000025", "x");
        post(me, "我的帖");
        JsonObject theirs = post(other, "别人的帖");
        JsonObject f = new JsonObject();
        f.addProperty("bbs_id", theirs.get("id").getAsString());
        f.addProperty("uid", me.get("id").getAsString());
        f.addProperty("content", "转发理由");
        f.addProperty("add_time", "2026-01-03 10:00:00");
        server.store.insert("forwards", f);
        post(other, "无关");
        ActivityMyPostAll a = start(ActivityMyPostAll.class);
        ListView lv = (ListView) a.findViewById(R.id.lv_post);
        waitFor(() -> lv.getAdapter() != null);
        // Two rows: my post and the forward; the other user's post "无关" is left out.
        assertEquals(2, lv.getAdapter().getCount());
        View first = lv.getAdapter().getView(0, null, lv);
        // Row 0 is the forward, showing the forwarded post's text as the store holds it.
        assertEquals("别人的帖 text", ((TextView) first.findViewById(R.id.tv_other_content)).getText().toString());
        clickRow(lv, 1);
        // Row 1 is my own post, the first one inserted, whose id is 1 here.
        assertEquals("1", next(a).getStringExtra("bbs_id"));
    }
}
