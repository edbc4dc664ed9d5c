/*
 * Drives the post-publishing screen under Robolectric against the fake server's store. The first
 * test covers the empty-title and empty-content toasts, picking two pictures through the image
 * selector, publishing into section 3, finding the post in that section's list, and the refusal of
 * an identical second post. The second test shows that with no section extras the screen asks for
 * a post type and stores nothing. The helpers open the screen by class name and put real PNG files
 * into MediaStore so the picker has images to list.
 */
package com.velderel.fish.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.fish.R;
import com.velderel.fish.FishForum.ui.ForumModulePostList_;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import server.Store;

/** Publishing a post (SecondPassActivity, started by name as the forum starts it), pictures from the picker. */
public class PostingTest extends ForumTest {

    /**
     * Class.forName returns Class<?>, hence the unchecked cast; setClassName makes the intent's
     * component name the real screen, and setup() runs create, start and resume, so the views
     * exist when the activity is returned.
     */
    @SuppressWarnings("unchecked")
    private static Activity posting(Intent it) throws Exception {
        it.setClassName(RuntimeEnvironment.getApplication(), "com.velderel.fish.ui.SecondPassActivity");
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName("com.velderel.fish.ui.SecondPassActivity");
        return Robolectric.buildActivity(cls, it).setup().get();
    }

    /** Pictures saved on the device, where the picker finds them (MediaStore). */
    private static void devicePictures(int n) throws Exception {
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < n; i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".png");
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // Inserting yields a content URI, and querying it for DATA gives the path MediaStore
            // assigned. No file exists there yet, so the parent directory is made and a file is
            // written; names run photo0.png, photo1.png and so on.
            try (Cursor c = r.query(r.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v), new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                c.moveToFirst();
                File f = new File(c.getString(0));
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    // Any decodable image will do, so an 8x8 bitmap is enough.
                    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
    }

    // A sandbox of its own, so that Glide and BitmapHelp start uninitialised, as in a new app process,
    // and the picker is the first screen to show a picture.
    @Config(instrumentedPackages = "com.bumptech.glide")
    @Test
    public void publishesIntoASection() throws Exception {
        loggedIn("13900000041");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // bbs_typeid "3" chooses the section. Shop and vendor ids are put explicitly as null, and
        // title carries the section's name.
        Intent it = new Intent().putExtra("bbs_typeid", "3").putExtra("shops_id", (String) null)
                .putExtra("vendor_id", (String) null).putExtra("title", "钓点推荐");
        Activity a = posting(it);
        // Tapping with both fields empty shows the title error; once a title is set, the next tap
        // shows the content error, so title is checked first.
        click(a, R.id.tv_edit);
        waitToast("标题不能为空，请输入标题！");
        ((EditText) a.findViewById(R.id.tv_title)).setText("水库新钓点");
        click(a, R.id.tv_edit);
        waitToast("微博内容不能为空，请输入微博正文！");
        ((EditText) a.findViewById(R.id.tv_content)).setText("鲫鱼很多");
        devicePictures(3);
        click(a, R.id.iv_add);
        // The add button must have started the picker for a result with request code 1002, which
        // is later used to route the result back.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1002, picker.requestCode);
        Activity pick = Robolectric.buildActivity(ImageSelectorActivity.class, picker.intent).setup().get();
        // The grid is reached by position, as the second child of the picker's root layout, so
        // this depends on the picker's view tree.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        shadowOf(grid).performItemClick(0);
        // Items 0 and 2 are picked, so the done button's label reads two of nine.
        shadowOf(grid).performItemClick(2);
        ArrayList<View> done = new ArrayList<View>();
        pick.getWindow().getDecorView().findViewsWithText(done, "完成(2/9)", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        // The picker was built on its own, so its result code and intent are handed to the posting
        // screen by hand.
        shadowOf(a).receiveResult(picker.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The container holds one child per picture plus one more, so 2 pictures give 3.
        assertEquals(2 + 1, ((ViewGroup) a.findViewById(R.id.fl_image_container)).getChildCount());
        click(a, R.id.tv_edit);
        waitToast("恭喜你，添加数据成功！");
        // A result code of 1 (Activity.RESULT_FIRST_USER) is what the screen sets after a
        // successful publish.
        assertEquals(1, shadowOf(a).getResultCode());
        JsonObject p = server.store.table("posts").get(0);
        assertEquals("3", Store.str(p, "bbs_typeid"));
        assertEquals("水库新钓点", Store.str(p, "title"));
        // pics is stored as one comma-separated string, so two pictures split into 2 parts.
        assertEquals(2, Store.str(p, "pics").split(",").length);

        ForumModulePostList_ list = start(ForumModulePostList_.class, "id", "3", "title", "钓点推荐");
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_post)).getRefreshableView();
        // The count includes rows besides posts: with the single stored post it is 3, and the post
        // sits at position 1.
        waitFor(() -> lv.getCount() == 3);
        TextView title = (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_title);
        assertEquals("水库新钓点", title.getText().toString());

        // A copy of the same intent, with the same title and content, must be refused as a
        // duplicate, leaving one row in posts.
        Activity again = posting(new Intent(it));
        ((EditText) again.findViewById(R.id.tv_title)).setText("水库新钓点");
        ((EditText) again.findViewById(R.id.tv_content)).setText("鲫鱼很多");
        click(again, R.id.tv_edit);
        waitToast("您已发布了帖子，请不要重复发送");
        assertEquals(1, server.store.table("posts").size());
    }

    @Test
    public void withoutAPlaceAsksForTheType() throws Exception {
        loggedIn("13900000042");
        // An empty intent carries no bbs_typeid, so the screen cannot tell which section to post
        // in.
        Activity a = posting(new Intent());
        ((EditText) a.findViewById(R.id.tv_title)).setText("无处可发");
        ((EditText) a.findViewById(R.id.tv_content)).setText("正文");
        click(a, R.id.tv_edit);
        waitToast("请您选择发帖类型");
        assertEquals(0, server.store.table("posts").size());
    }
}
