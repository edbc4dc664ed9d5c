/*
 * Tests two user-area screens against the test backend. The favourites screen lists the logged-in
 * user's favourite products, opens a product's detail on a tap, and deletes the checked rows only
 * after the confirm dialog, on both the list and the server. The shop screen refuses to commit
 * without a logo. With a logo picked and cropped, it passes the name and the saved logo file on to
 * the identity screen and then finishes.
 */
package com.velderel.fish.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.db.ProductEntity;
import com.velderel.fish.R;
import com.velderel.fish.mall.activity.MallProductDetailActivity;
import com.velderel.fish.mall.view.MallIdentityRegisterActivity;
import com.velderel.fish.ui.user.AddStoreActivity;
import com.velderel.fish.ui.user.MyFavoriteActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;

/** Favourites (the mall's products) and opening a shop (on to the mall's identity screens). */
public class ShopAndFavouritesTest extends UserTest {

    @Test
    public void favouritesListOpenAndDeleteAfterTheConfirm() {
        login();
        int uid = me.get("id").getAsInt();
        // Products 1 and 2 are read from the server's products table, which this test does not
        // fill.
        row("favourites", "uid", uid, "product_id", 1);
        row("favourites", "uid", uid, "product_id", 2);
        MyFavoriteActivity a = open(MyFavoriteActivity.class);
        // The list fills from an HTTP reply that arrives on another thread, so the count is
        // awaited rather than read at once.
        waitFor(() -> a.mAdapter.getCount() == 2);
        ListView lv = a.findViewById(com.common.R.id.lsv_common);
        String title = server.store.byId("products", 2).get("title").getAsString();
        // Adapter row 0 shows product 2, the favourite inserted second.
        assertEquals(title, ((TextView) a.mAdapter.getView(0, null, lv).findViewById(R.id.tv_product_title)).getText().toString());
        // Position 1 opens product 2, which is adapter row 0, so positions run one past the
        // adapter's indexes.
        shadowOf(lv).performItemClick(1);
        Intent detail = next(a);
        assertEquals(MallProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", ((ProductEntity) detail.getSerializableExtra("Product")).product_id);

        // The edit toggle shows the check boxes. Child 1 is then checked, matching the one-past
        // offset of the positions.
        click(a, R.id.tv_edit);
        ((CheckBox) lv.getChildAt(1).findViewById(com.common.R.id.ckb_select)).performClick();
        click(a, com.common.R.id.btn_delete);
        // Deleting waits for the positive button of the dialog. Without confirm() nothing is sent.
        confirm();
        // Both counts must drop, so the test proves the server row went, not only the list row.
        waitFor(() -> a.mAdapter.getCount() == 1 && server.store.table("favourites").size() == 1);
        assertEquals(1, server.store.table("favourites").get(0).get("product_id").getAsInt());
    }

    @Test
    public void openingAShopNeedsANameAndALogoThenGoesOnToTheIdentityScreen() {
        login();
        // The crop result is read from a file under /sdcard, so storage is reported mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AddStoreActivity a = open(AddStoreActivity.class);
        ((EditText) a.findViewById(R.id.edt_store_name)).setText("老钓渔具");
        // A name alone is not enough: the commit stops with the missing-logo toast.
        click(a, R.id.iv_commit);
        assertEquals("店铺Logo没有哦", toast());

        click(a, R.id.iv_store_logo);
        // The popup's gallery entry starts a pick for result.
        popup().findViewById(R.id.tv_mobile_get_pic).performClick();
        ShadowActivity sh = shadowOf(a);
        ShadowActivity.IntentForResult pick = sh.getNextStartedActivityForResult();
        // Answering the pick with an image URI makes the screen start a crop, also for result.
        sh.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/2")));
        ShadowActivity.IntentForResult crop = sh.getNextStartedActivityForResult();
        // The crop's output file is served as PNG bytes so that the screen can read a real image.
        shadowOf(a.getContentResolver()).registerInputStream(Uri.parse("file:///sdcard/tempcrop_Apptool.jpg"),
                new ByteArrayInputStream(MineTest.PNG));
        sh.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        click(a, R.id.iv_commit);
        Intent next = next(a);
        assertEquals(MallIdentityRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("老钓渔具", next.getStringExtra("shopName"));
        // The logo is written to a file whose path travels in the extra, and the file must exist.
        assertTrue(new java.io.File(next.getStringExtra("fileName")).exists());
        assertTrue(a.isFinishing());
    }
}
