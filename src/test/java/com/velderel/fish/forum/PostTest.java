/*
 * Covers a single post: its content page, likes, quick replies and replies with pictures, reports,
 * forwards, replies to comments, and the author's post list. Posts and comments are inserted into
 * the server store, and screens are started with a bbs_id extra. Each action is then checked on
 * the client, by a toast or a started intent, and on the server, by the row it left in the store.
 * The content page is a WebView, so the test fetches the loaded URL itself and passes the links it
 * finds to the WebView client, as a tap on a link would.
 */
package com.velderel.fish.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.view.ViewGroup;

import com.common.view.ImageListActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.ActivityOtherPersonPost;
import com.velderel.fish.FishForum.ui.CreatePostJuBaoActivity;
import com.velderel.fish.FishForum.ui.CreatePostReplyActivity;
import com.velderel.fish.FishForum.ui.ForwardingPostActivity;
import com.velderel.fish.FishForum.ui.PostContentActivity;
import com.velderel.fish.FishForum.ui.PostFollowedReplyActivity;
import com.velderel.fish.FishForum.ui.CheckRadioButton;
import com.velderel.fish.FishForum.ui.fragment.CommentsPostListFragment;
import com.velderel.fish.FishForum.ui.model.PostContentEntity;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.Store;

/** A post: reading it and its page, likes, replies with pictures, reports, forwards, replies to comments. */
public class PostTest extends ForumTest {

    @Test
    public void readsThePostAndFollowsThePageLinks() throws Exception {
        loggedIn("13900000001");
        JsonObject author = newUser("13900000002", "x");
        JsonObject p = post(author, "第一帖");
        // A top-level comment with mid 0, so the page has a reply to link from.
        JsonObject c = new JsonObject();
        c.addProperty("bbs_id", p.get("id").getAsString());
        c.addProperty("uid", author.get("id").getAsString());
        c.addProperty("mid", "0");
        c.addProperty("nickname", "钓友");
        c.addProperty("content", "好帖");
        server.store.insert("comments", c);
        PostContentActivity a = start(PostContentActivity.class, "bbs_id", p.get("id").getAsString());
        // postEntity is set once the post detail arrives; the praise views are checked only after
        // that.
        waitFor(() -> a.postEntity != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lin_praise_no).getVisibility());

        WebView wv = (WebView) a.findViewById(R.id.wv_post_content);
        // The page the WebView loaded is fetched over HTTP, so its text and links can be read.
        String page = fetch(shadowOf(wv).getLastLoadedUrl());
        assertTrue(page.contains("第一帖") && page.contains("好帖"));
        String uid = author.get("id").getAsString();
        // Links on the page carry an action number in their href. title=1 with the author's uid
        // opens that author's posts.
        String profile = link(page, "/title=1,uid=" + uid);
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, profile);
        Intent it = next(a);
        assertEquals(ActivityOtherPersonPost.class.getName(), it.getComponent().getClassName());
        assertEquals(uid, it.getStringExtra("uid"));
        // title=2 adds the author as a friend, which is checked in the friends table.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link(page, "/title=2,"));
        waitToast("添加好友成功");
        assertEquals(uid, Store.str(server.store.table("friends").get(0), "friend_id"));
        // title=3 opens a reply to the comment, with the author as fid and the comment's id as
        // MID.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link(page, "/title=3,"));
        it = next(a);
        assertEquals(CreatePostReplyActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(uid, it.getStringExtra("fid"));
        assertEquals(c.get("id").getAsString(), it.getStringExtra("MID"));

        // tv_edit shows the section bar, and btn_cancel hides it again.
        click(a, R.id.tv_edit);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_sections).getVisibility());
        click(a, R.id.btn_cancel);
        assertEquals(View.GONE, a.findViewById(R.id.ll_sections).getVisibility());
    }

    @Test
    public void likesAndUnlikes() {
        loggedIn("13900000003");
        JsonObject p = post(newUser("13900000004", "x"), "赞我");
        PostContentActivity a = start(PostContentActivity.class, "bbs_id", p.get("id").getAsString());
        waitFor(() -> a.postEntity != null);
        // Liking swaps the praise views and moves the post's praise from 0 to 1; unliking moves it
        // back.
        click(a, R.id.lin_praise_no);
        waitToast("您赞了 user0004");
        assertEquals("1", Store.str(p, "praise"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.lin_praise_yet).getVisibility());
        click(a, R.id.lin_praise_yet);
        waitToast("您取消了赞");
        assertEquals("0", Store.str(p, "praise"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.lin_praise_no).getVisibility());
    }

    @Test
    public void quickReply() {
        loggedIn("13900000005");
        JsonObject p = post(newUser("13900000006", "x"), "快回");
        PostContentActivity a = start(PostContentActivity.class, "bbs_id", p.get("id").getAsString());
        click(a, R.id.tv_edit);
        // With the box empty, the reply button only gives the toast.
        click(a, R.id.btn_fast_replay);
        waitToast("写点什么吧！");
        EditText et = (EditText) a.findViewById(R.id.et_fast_replay);
        et.setText("沙发");
        click(a, R.id.btn_fast_replay);
        waitToast("评论成功");
        assertEquals("沙发", Store.str(server.store.table("comments").get(0), "content"));
        // After a reply the box is cleared and the WebView reloads once to show the new comment.
        assertEquals("", et.getText().toString());
        assertEquals(1, shadowOf((WebView) a.findViewById(R.id.wv_post_content)).getReloadInvocations());
    }

    @Test
    public void commentsWithPictures() throws Exception {
        loggedIn("13900000007");
        JsonObject p = post(newUser("13900000008", "x"), "有图");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreatePostReplyActivity a = start(CreatePostReplyActivity.class, "bbs_id", p.get("id").getAsString(), "fid", "0");
        assertTrue(shown(a.getWindow().getDecorView(), "提交").isEmpty()); // it sends with 完成 alone
        click(a, R.id.tv_edit);
        // With neither text nor pictures, tv_edit only gives the toast.
        waitToast("写点什么或发个图吧");
        click(a, R.id.iv_add);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is started for a result with request code 1002, the request that
        // receiveResult below answers.
        assertEquals(1002, picker.requestCode);
        Intent picked = new Intent().putStringArrayListExtra("select_result", pictures(2));
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        // Two picked pictures give three children in the container, one more than the number
        // picked.
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.fl_image_container)).getChildCount());
        click(a, R.id.tv_edit);
        waitToast("评论成功");
        // Result code 9 is set for the caller once the comment is stored.
        assertEquals(9, shadowOf(a).getResultCode());
        JsonObject c = server.store.table("comments").get(0);
        // The comment's pics field holds two comma-separated entries, and the post's reply count
        // rises to 1.
        assertEquals(2, Store.str(c, "pics").split(",").length);
        assertEquals("1", Store.str(p, "reply"));
    }

    @Test
    public void reportsAPost() {
        loggedIn("13900000009");
        JsonObject p = post(newUser("13900000010", "x"), "广告帖");
        CreatePostJuBaoActivity a = start(CreatePostJuBaoActivity.class, "bbs_id", p.get("id").getAsString());
        click(a, R.id.iv_commit);
        // Submitting with no report type checked only gives the toast.
        waitToast("请选择举报类型");
        ((CheckRadioButton) a.findViewById(R.id.rb_1)).setChecked(true);
        ((CheckRadioButton) a.findViewById(R.id.rb_3)).setChecked(true);
        click(a, R.id.iv_commit);
        waitToast("举报成功");
        List<JsonObject> reports = server.store.table("reports");
        assertEquals(1, reports.size());
        // Checking rb_1 and then rb_3 leaves a single report, of type 3, tied to this post.
        assertEquals("3", Store.str(reports.get(0), "type"));
        assertEquals(p.get("id").getAsString(), Store.str(reports.get(0), "bbs_id"));
    }

    @Test
    public void forwardsAPost() {
        loggedIn("13900000011");
        JsonObject p = post(newUser("13900000012", "x"), "转我");
        ForwardingPostActivity a = start(ForwardingPostActivity.class, "bbs_id", p.get("id").getAsString());
        click(a, R.id.rl_submit);
        // Empty content only gives the toast.
        waitToast("内容不能为空");
        ((EditText) a.findViewById(R.id.et_content)).setText("好文");
        click(a, R.id.rl_submit);
        waitToast("转发成功");
        assertEquals("好文", Store.str(server.store.table("forwards").get(0), "content"));
    }

    @Test
    public void repliesToACommentButNotToItsOwn() {
        JsonObject me = loggedIn("13900000013");
        JsonObject other = newUser("13900000014", "x");
        JsonObject p = post(other, "楼中楼");
        String[] ids = new String[2];
        // Comment 0 is by the other user, comment 1 by the logged-in user.
        JsonObject[] by = {other, me};
        for (int i = 0; i < 2; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("bbs_id", p.get("id").getAsString());
            c.addProperty("uid", by[i].get("id").getAsString());
            ids[i] = server.store.insert("comments", c).get("id").getAsString();
        }
        PostFollowedReplyActivity a = start(PostFollowedReplyActivity.class, "bbs_id", p.get("id").getAsString(), "id", ids[0]);
        ((EditText) a.findViewById(R.id.et_content)).setText("同意");
        click(a, R.id.rl_submit);
        waitFor(a::isFinishing);
        // Index 2 is the reply, after the two seeded comments; mid points at comment 0.
        JsonObject reply = server.store.table("comments").get(2);
        assertEquals(ids[0], Store.str(reply, "mid"));
        // 8001 is the same result code that the comment-list test feeds to onActivityResult.
        assertEquals(8001, shadowOf(a).getResultCode());

        PostFollowedReplyActivity own = start(PostFollowedReplyActivity.class, "bbs_id", p.get("id").getAsString(), "id", ids[1]);
        ((EditText) own.findViewById(R.id.et_content)).setText("自言自语");
        click(own, R.id.rl_submit);
        // Replying to one's own comment is refused with a toast, and the table stays at three
        // rows.
        waitToast("不能回复自己！");
        assertEquals(3, server.store.table("comments").size());
    }

    @Test
    public void theCommentListReloadsItsPostAfterAReply() throws Exception {
        loggedIn("13900000016");
        JsonObject p = post(newUser("13900000017", "x"), "回帖刷新");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CommentsPostListFragment f = new CommentsPostListFragment();
        // The platform fragment is committed at once, so its view exists before setPostEntity.
        a.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // Gson reads this single-quoted JSON; only praise and the post's bbs_id are set.
        f.setPostEntity(new Gson().fromJson("{'praise':'0','bbs_detail':{'bbs_id':'" + p.get("id").getAsString() + "'}}", PostContentEntity.class));
        // The post's praise becomes 3, the value the reload must bring back.
        p.addProperty("praise", "3");
        // Request code 1008 with result code 8001 starts the reload.
        f.onActivityResult(1008, 8001, null);
        // postEntity is private, so reflection reads it while the test waits for the reloaded
        // praise.
        Field held = CommentsPostListFragment.class.getDeclaredField("postEntity");
        held.setAccessible(true);
        waitFor(() -> {
            try {
                return "3".equals(((PostContentEntity) held.get(f)).praise);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void picturesOfAPostOpenFullScreen() {
        JsonObject u = newUser("13900000015", "x");
        post(u, "三图", "pics", "/img/a.png,/img/b.png,/img/c.png");
        ActivityOtherPersonPost a = start(ActivityOtherPersonPost.class, "uid", u.get("id").getAsString());
        android.widget.ListView lv = (android.widget.ListView) a.findViewById(R.id.lv_post_list);
        // The list shows two rows for the author's one post; row 1 holds it.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        View row = lv.getAdapter().getView(1, null, lv);
        // Also shows that the top marker's text is not on a visible view for this post.
        assertTrue(shown(row, "置顶").isEmpty()); // the post is not on top
        android.widget.GridView grid = (android.widget.GridView) row.findViewById(R.id.gv_images);
        // Tapping the second picture opens the full-screen list of all three at index 1.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.image).performClick();
        Intent it = next(a);
        assertEquals(ImageListActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(3, it.getStringArrayListExtra("ImageList").size());
        assertEquals(1, it.getIntExtra("CurrentIndex", -1));
    }

    /** The views under v that show the text (the search passes over hidden views). */
    private static List<View> shown(View v, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches case-insensitively on contained text and skips views that are
        // not visible.
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** The href of the page's first link holding the text. */
    private static String link(String page, String part) {
        int i = page.indexOf(part);
        // Walks back from the match to the nearest href=" and skips its 6 characters; the value
        // ends at the first quote after the match. part must lie inside an href value for this to
        // cut out the right link.
        int from = page.lastIndexOf("href=\"", i) + 6;
        return page.substring(from, page.indexOf('"', i));
    }
}
