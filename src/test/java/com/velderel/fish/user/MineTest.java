/*
 * Exercises the Mine tab hosted by UserTest's openMine: profile and level text, the unpaid-order
 * badge, promotion entries, check-in, logout, account removal and avatar change. loggedInMine
 * seeds the user, one order and one promotion on the server, opens the tab and waits for the name.
 * Every later assertion therefore reads data the tab fetched. Cells are tapped by tag, and the
 * next intent started on the host shows where each one leads.
 */
package com.velderel.fish.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.PreferenceUtil;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginChooseActivity;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.ui.NotifyCategoryActivity;
import com.velderel.fish.ui.user.MyAddressActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;

/** The Mine tab (UserTest's openMine). */
public class MineTest extends UserTest {

    /**
     * Reads text from the Mine tab's view, so it only works after openMine has set mine.
     */
    private String text(int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    private void loggedInMine() {
        login().addProperty("name", "老钓");
        me.addProperty("v_rank", "1");
        me.addProperty("v_experience", 2500);
        me.addProperty("grade_title", "钓友");
        // One order with status 1 drives the unpaid badge to 1.
        row("orders", "uid", me.get("id").getAsString(), "orderId", "2026121600000001", "status", "1");
        row("promotions", "title", "春季钓赛", "description", "报名", "icon", "/img/a.png", "target_url",
                server.base + "/spreadActive/SpreadActive.php?active_id=1", "share_icon", "", "is_delete", "0");
        openMine();
        waitFor(() -> "老钓".equals(text(R.id.tv_name)));
    }

    @Test
    public void profileLevelBadgesAndTheServiceGridComeFromTheServer() {
        loggedInMine();
        assertEquals("钓友", text(R.id.tv_level_name));
        // Experience 2500 at rank 1 reads against 5000, so 5000 - 2500 = 2500 is shown as still
        // needed.
        assertEquals("2500/5000成长值，升级到mvp还需要2500成长值", text(R.id.tv_vip));
        waitFor(() -> mine.findViewById(R.id.tv_num_unpay).getVisibility() == View.VISIBLE);
        assertEquals("1", text(R.id.tv_num_unpay));
        waitFor(() -> mine.findViewById(R.id.ll_activities_wrapper).getVisibility() == View.VISIBLE);
        tap("shipping_address");
        assertEquals(MyAddressActivity.class.getName(), next(host).getComponent().getClassName());
        mine.findViewWithTag("act_1").performClick();
        Intent web = next(host);
        assertEquals(99, web.getIntExtra("type", 0));
        assertEquals("春季钓赛", web.getStringExtra("title"));
    }

    @Test
    public void loggedOutItOffersTheLogin() {
        openMine();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tr_login_register).getVisibility());
        mine.findViewById(R.id.tv_login_in).performClick();
        assertEquals(LoginChooseActivity.class.getName(), next(host).getComponent().getClassName());
        // Besides starting the login choice, the login button finishes the host.
        assertTrue(host.isFinishing());
    }

    @Test
    public void signingInFromTheCellRecordsTodayOnceAndRelabelsIt() {
        loggedInMine();
        tap("qiandao");
        // Checking in shows a dialog once the server has recorded the check-in row.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, server.store.table("signins").size());
        // The cell's second child is its label, which changes to the checked-in text.
        assertEquals("今日已签", ((TextView) ((LinearLayout) mine.findViewWithTag("qiandao")).getChildAt(1)).getText().toString());
        mine.findViewWithTag("qiandao").performClick();
        // A second tap only shows a toast and adds no row.
        assertEquals("请勿重复签到", toast());
        assertEquals(1, server.store.table("signins").size());
        // the booked fish balls bring a 收支 notification
        NotifyCategoryActivity n = open(NotifyCategoryActivity.class);
        waitFor(() -> "1".equals(((TextView) n.findViewById(R.id.tv_num_shouzhi)).getText().toString()));
    }

    @Test
    public void logoutDropsTheTokenOnBothSides() {
        loggedInMine();
        String token = LoginInfo.getToken();
        tap("logout");
        // The local token is cleared asynchronously; afterwards the server no longer finds a user
        // for the old token.
        waitFor(() -> LoginInfo.getToken().isEmpty());
        assertNull(server.store.userByToken(token));
        assertEquals(LoginChooseActivity.class.getName(), next(host).getComponent().getClassName());
    }

    @Test
    public void removingTheAccountAsksFirst() {
        loggedInMine();
        tap("logoff");
        // Removal asks first, so the users table keeps the row until confirm().
        assertEquals(1, server.store.table("users").size());
        confirm();
        waitFor(() -> server.store.table("users").isEmpty());
        waitFor(() -> LoginInfo.getToken().isEmpty());
        assertEquals(LoginChooseActivity.class.getName(), next(host).getComponent().getClassName());
    }

    @Test
    public void aCroppedGalleryPictureBecomesTheAvatarOnTheServer() {
        loggedInMine();
        // Mounted storage and both storage permissions are set before tapping the avatar, so that
        // the gallery pick can start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mine.findViewById(R.id.iv_head).performClick();
        popup().findViewById(R.id.tv_mobile_get_pic).performClick();
        ShadowActivity sh = shadowOf(host);
        ShadowActivity.IntentForResult pick = sh.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returning a content URI from the gallery pick makes the tab start the crop action next.
        sh.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        ShadowActivity.IntentForResult crop = sh.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The tab reads the crop output from this file URI, so its bytes must be registered before
        // the crop result is delivered.
        shadowOf(host.getContentResolver()).registerInputStream(Uri.parse("file:///sdcard/tempcrop_Apptool.jpg"),
                new ByteArrayInputStream(PNG));
        sh.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> "更改头像成功".equals(toast()));
        // The upload stores a URL under /upload/ ending in .jpg on my record.
        assertTrue(me.get("imgUrl").getAsString().startsWith(server.base + "/upload/"));
        assertTrue(me.get("imgUrl").getAsString().endsWith(".jpg"));
    }

    /**
     * Decoded bytes served as the cropped picture's content.
     */
    static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0);
}
