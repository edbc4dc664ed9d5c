/*
 * Tests opening a shop across two screens, and the owner's store page. Registration receives the
 * shop name, description and logo path as extras. It checks the mobile number, requests an SMS
 * code and checks the ID length, and only the server's own code creates the shop and saves its id
 * under "ShopID". The next screen needs both ID-card pictures, fed as cropped bitmaps through
 * onActivityResult, before it uploads them and finishes, and the Mine tab then offers the shop.
 * The second test loads the store page's web content from the backend, follows its link to shop
 * orders, and checks the reply once the shop is gone.
 */
package com.velderel.fish.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.webkit.WebView;

import com.common.util.MyUrlUtils;
import com.common.util.PreferenceUtil;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.velderel.fish.mall.view.MallIdentityCardPicActivity;
import com.velderel.fish.mall.view.MallIdentityRegisterActivity;
import com.velderel.fish.mall.view.MyStoreActivity;
import com.velderel.fish.trade.activity.TradeStoreOrderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

/** Opening a shop with its identity pictures, and the owner's store page. */
public class ShopOwnerTest extends MallTest {

    @Test
    public void openShopChecksThenSendsShopAndIdentity() throws Exception {
        JsonObject u = loggedIn("13900000001");
        // The path of a temporary three-byte file goes in as the logo's fileName extra.
        File logo = File.createTempFile("logo", ".jpg");
        Files.write(logo.toPath(), new byte[]{1, 2, 3});
        Activity reg = start(MallIdentityRegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), MallIdentityRegisterActivity.class)
                .putExtra("shopName", "小王渔具").putExtra("shopContent", "好竿").putExtra("fileName", logo.getPath()));
        // A ten-digit number fails the format check. The eleven-digit number that follows makes
        // the server store a code under that number in smsCodes.
        type(reg, R.id.edt_mall_mobile_code, "2390000000");
        click(reg, R.id.tv_mall_obtain_code);
        assertEquals("手机号输入错误", toast());
        type(reg, R.id.edt_mall_mobile_code, "13900000001");
        click(reg, R.id.tv_mall_obtain_code);
        waitFor(() -> server.store.smsCodes.containsKey("13900000001"));
        type(reg, R.id.edt_name, "王五");
        // Seventeen digits give the length toast, and the eighteen-digit number below passes that
        // check.
        type(reg, R.id.edt_identity_card, "44010119900101123");
        type(reg, R.id.edt_code, "000000");
        click(reg, R.id.iv_mall_next);
        assertEquals("身份证不能少于18位", toast());
        type(reg, R.id.edt_identity_card, "440101199001011234");
        click(reg, R.id.iv_mall_next);
        // With this code no visible change happens, so the wait is for all requests to finish.
        // After that the screen is still open and no shop exists for the user.
        waitFor(MallTest::httpIdle);
        assertFalse(reg.isFinishing());
        assertNull(server.store.first("shops", s -> s.get("uid").getAsInt() == u.get("id").getAsInt()));
        // The code the server stored for that number is the one that succeeds.
        type(reg, R.id.edt_code, server.store.smsCodes.get("13900000001"));
        click(reg, R.id.iv_mall_next);
        waitFor(reg::isFinishing);
        JsonObject shop = server.store.first("shops", s -> s.get("uid").getAsInt() == u.get("id").getAsInt());
        assertEquals("小王渔具", shop.get("title").getAsString());
        assertEquals("440101199001011234", shop.get("identity_id").getAsString());
        assertEquals(shop.get("id").getAsString(), PreferenceUtil.getString("ShopID", ""));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The picture screen starts from the very intent registration launched, so it gets the
        // extras registration gave it.
        MallIdentityCardPicActivity pics = start(MallIdentityCardPicActivity.class, next(reg, MallIdentityCardPicActivity.class));
        click(pics, R.id.iv_commit);
        assertEquals("照片不能为空", toast());
        // For each side, the test taps the picture and then picks from the phone, which starts an
        // ACTION_PICK intent. The crop result is then delivered directly with request code 3 and a
        // 150 by 150 bitmap under "data".
        for (int side : new int[]{R.id.iv_positive, R.id.iv_verso}) {
            click(pics, side);
            MallTest.<android.view.View>field(pics, "mPopupHeadView").findViewById(R.id.tv_mobile_get_pic).performClick();
            assertEquals(Intent.ACTION_PICK, shadowOf(pics).getNextStartedActivity().getAction());
            Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
            pics.onActivityResult(3, Activity.RESULT_OK, cropped);
        }
        click(pics, R.id.iv_commit);
        waitFor(pics::isFinishing);
        // The upload filled both identity picture fields of the same shop row read above.
        assertNotNull(shop.get("identity_z").getAsString());
        assertNotNull(shop.get("identity_f").getAsString());

        // the new owner's Mine tab offers 我的店铺
        openMine();
        // openMine sets the host activity that MallTest.next checks below.
        tap("my_shop");
        next(host, MyStoreActivity.class);
    }

    @Test
    public void myStoreLinkOpensTheShopOrders() throws Exception {
        JsonObject u = loggedIn("13900000001");
        JsonObject shop = new JsonObject();
        shop.addProperty("uid", u.get("id").getAsInt());
        shop.addProperty("title", "小王渔具");
        server.store.insert("shops", shop);
        MyStoreActivity a = start(MyStoreActivity.class, new Intent());
        // The WebView sits inside the pull-to-refresh wrapper.
        WebView web = ((PullToRefreshWebView) a.findViewById(R.id.webView)).getRefreshableView();
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL is the backend's shop-member page with the login token appended.
        assertTrue(url.startsWith(MyUrlUtils.mHost_mPort + "/wechatserver/sharepage/shops-member.html?token="));
        String page;
        try (InputStream in = new URL(url).openStream()) {
            // The page is fetched over real HTTP from the backend, and a Scanner split on \A
            // returns the whole stream as one token.
            page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        assertTrue(page.contains("小王渔具"));
        // The link lies between the first "href='" and the first "'>", and the 6 skips the length
        // of "href='".
        String link = page.substring(page.indexOf("href='") + 6, page.indexOf("'>"));
        // Calling the client's URL handler directly shows the app intercepting the link and
        // starting shop orders with STORE_ORDER set to true.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertTrue(next(a, TradeStoreOrderActivity.class).getBooleanExtra(MyStoreActivity.STORE_ORDER, false));

        // The shop is removed by identity, matching the very JsonObject inserted above.
        server.store.delete("shops", s -> s == shop);
        // Cutting after the last '=' drops the value of the link's last parameter, so "...?a=b"
        // becomes "...?a=". With no shop left, the app shows the no-shop toast.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.substring(0, link.lastIndexOf('=') + 1));
        assertEquals("对不起，你还没有店铺", toast());
    }
}
