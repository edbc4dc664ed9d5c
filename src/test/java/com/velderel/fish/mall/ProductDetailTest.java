/*
 * Tests the product detail screen against the backend. It covers product 1's header texts and
 * picture viewer, closing on a product without classes, the class menu's checks on class, stock
 * and purchase limit before adding to the cart, and refusal when switching to a class with less
 * stock. It also covers buy-now carrying the chosen class to order confirmation, favourites and
 * sharing, and a flash sale that has not started. open() builds the screen with an "id" extra and
 * keeps both the activity and its controller, so closeScreen can tear it down after each test. The
 * other helpers reach private views of the header and the sliding class menu by reflection.
 */
package com.velderel.fish.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.common.util.MyUrlUtils;
import com.common.view.ImageListActivity;
import com.google.gson.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.mall.activity.MallProductDetailActivity;
import com.velderel.fish.trade.activity.TradeConfirmOrderActivity;
import com.velderel.fish.trade.model.ShopList;
import com.velderel.fish.trade.model.TradeProductEntity;

import org.junit.Test;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Product detail: the product, its class menu, the cart, buying now, favourites. */
public class ProductDetailTest extends MallTest {
    /**
     * The screen opened last, replaced by each call to open.
     */
    MallProductDetailActivity a;
    /**
     * Kept so closeScreen can drive the lifecycle down, and null in a test that opens nothing.
     */
    ActivityController<MallProductDetailActivity> screen;

    /** Destroyed after each test, so its flash-sale countdown stops ticking. */
    @After
    public void closeScreen() {
        if (screen != null) {
            // The calls follow the lifecycle order: pause before stop, then stop before destroy.
            screen.pause().stop().destroy();
        }
    }

    MallProductDetailActivity open(String id) {
        screen = Robolectric.buildActivity(MallProductDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MallProductDetailActivity.class).putExtra("id", id)).setup();
        a = screen.get();
        // The wait ends when the reply has been parsed into productContent, or when the screen
        // closes itself, as it does for product 15. Otherwise waitFor fails after ten seconds.
        waitFor(() -> field(a, "productContent") != null || a.isFinishing());
        return a;
    }

    TextView head(int id) {
        // The name, price texts and picture web view sit inside the private header view
        // mDetailHead, so they are looked up there rather than on the activity.
        return (TextView) MallTest.<View>field(a, "mDetailHead").findViewById(id);
    }

    View menu(int id) {
        // The class choices, price, plus button and add-cart button live in the sliding menu, not
        // the main layout.
        return MallTest.<SlidingMenu>field(a, "menuSelect").findViewById(id);
    }

    void chooseClass(int index) {
        // The radio buttons are in list order, so index 0 is the first class offered.
        MallTest.<List<RadioButton>>field(a, "radioButtonList").get(index).performClick();
    }

    @Test
    public void showsTheProductAndOpensItsPictures() {
        open("1");
        assertEquals("光威碳素台钓竿", head(R.id.tv_mall_product_detail_name).getText().toString());
        assertEquals("￥160.00—208.00", head(R.id.tv_mall_product_detail_now_price).getText().toString());
        assertEquals("￥200.00—260.00", head(R.id.tv_mall_product_detail_original_price).getText().toString());
        assertEquals("下单立减5.00元", head(R.id.tv_mall_product_detail_discount).getText().toString());
        assertEquals("限购3件", head(R.id.tv_mall_product_detail_limit).getText().toString());
        assertEquals("钓鱼人旗舰店", head(R.id.tv_shops_title).getText().toString());
        // Product 1's two comments have been loaded into the list.
        assertEquals(2, MallTest.<List<?>>field(a, "mProductCommentLis").size());

        WebView pics = (WebView) MallTest.<View>field(a, "mDetailHead").findViewById(R.id.wv_product_detail);
        // The web view client's URL handler is called directly with an app URL carrying "index=1".
        // The client opens the picture viewer instead of loading the URL, with CurrentIndex 1 and
        // the product's image list.
        shadowOf(pics).getWebViewClient().shouldOverrideUrlLoading(pics, MyUrlUtils.getFullURL("index=1"));
        Intent big = next(a, ImageListActivity.class);
        assertEquals(1, big.getIntExtra("CurrentIndex", -1));
        assertEquals("/img/p1b.png", big.getStringArrayListExtra("ImageList").get(1));
    }

    @Test
    public void productWithoutClassesCloses() {
        open("15");
        // Product 15 has no classes, so the screen shows this toast and finishes.
        assertEquals("消息不能为空", toast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void classMenuChecksThenAddsToTheCart() {
        JsonObject u = loggedIn("13900000001");
        open("1");
        click(a, R.id.btn_mall_product_detail_add_cart);
        // Adding before any class is chosen gives the choose-a-class prompt, and the second
        // class's button starts disabled.
        menu(R.id.btn_select_product_class_menu_add_cart).performClick();
        assertEquals("请选择商品分类哦，亲！", toast());
        assertFalse(MallTest.<List<RadioButton>>field(a, "radioButtonList").get(1).isEnabled());
        chooseClass(0);
        assertEquals("￥160.00", ((TextView) menu(R.id.tv_select_product_class_menu_price)).getText().toString());
        // From a count of 1, two taps reach 3, which is the limit of three shown in the header.
        // The third tap is refused with the stock-or-limit toast, so the cart row below holds 3.
        for (int i = 0; i < 3; i++) {
            menu(R.id.imageview_select_class_menu_plus).performClick();
        }
        assertEquals("库存不足或超过限购数量!", toast());
        menu(R.id.btn_select_product_class_menu_add_cart).performClick();
        waitToast("我在购物车等你哦，亲！");
        // The lookup finds the cart row of the logged-in user, and a_id 1 is the class chosen at
        // index 0.
        JsonObject row = server.store.first("cart", r -> r.get("uid").getAsInt() == u.get("id").getAsInt());
        assertEquals(3, row.get("p_count").getAsInt());
        assertEquals(1, row.get("a_id").getAsInt());

        // the server keeps the limit across adds
        click(a, R.id.btn_mall_product_detail_add_cart);
        // This add reaches the server, which answers with the limit message (without the trailing
        // mark the app's own check adds), and the stored count stays 3.
        waitToast("库存不足或超过限购数量");
        assertEquals(3, row.get("p_count").getAsInt());
    }

    @Test
    public void switchingToAClassWithLessStockIsRefused() {
        loggedIn("13900000001");
        open("11");
        // This row opens the class menu without starting a cart add.
        click(a, R.id.linearLayout_mall_product_detail_selected_menu);
        chooseClass(0);
        // The count rises to 2 under the first class. Switching to the second class, whose stock
        // is lower, makes add-cart refuse, and the empty cart table shows no request was sent.
        menu(R.id.imageview_select_class_menu_plus).performClick();
        chooseClass(1);
        menu(R.id.btn_select_product_class_menu_add_cart).performClick();
        assertEquals("商品库存已不足，亲！", toast());
        assertTrue(server.store.table("cart").isEmpty());
    }

    @Test
    public void buyNowOpensTheOrderWithTheChosenProduct() {
        loggedIn("13900000001");
        open("3");
        click(a, R.id.btn_mall_product_detail_buy);
        // Buying needs a mobile number bound to the login, and without one the buy flag stays
        // false.
        assertEquals("请先绑定手机号", toast());
        assertFalse(MallTest.<Boolean>field(a, "byPay")); // without a bound phone the buy stops at the message

        // Once a mobile is set, the menu's add-cart button confirms the purchase. It opens order
        // confirmation with a ShopList under CART_DATA instead of adding to the cart.
        LoginInfo.setMobile("13900000001");
        click(a, R.id.btn_mall_product_detail_buy);
        chooseClass(0);
        menu(R.id.btn_select_product_class_menu_add_cart).performClick();
        ShopList order = (ShopList) next(a, TradeConfirmOrderActivity.class).getSerializableExtra(MallProductDetailActivity.CART_DATA);
        TradeProductEntity p = order.getItem(0).getMyProductList().get(0);
        assertEquals("达亿瓦海竿", p.getProduct_title());
        // The first class of product 3 has a_id 4, and the count stays at its starting 1.
        assertEquals("4", p.a_id);
        assertEquals(1, p.getP_count());
    }

    @Test
    public void favouriteIsStoredAndShareOffersPlatforms() {
        JsonObject u = loggedIn("13900000001");
        open("2");
        Button fav = (Button) a.findViewById(R.id.ll_myfavorite);
        assertEquals("收藏", fav.getText().toString());
        fav.performClick();
        // The button is disabled once the server has stored the favourite, and its text changes
        // after that.
        waitFor(() -> !fav.isEnabled());
        assertEquals("已收藏", fav.getText().toString());
        // The stored favourite for product 2 belongs to the logged-in user.
        assertEquals(u.get("id").getAsInt(), server.store.first("favourites", f -> f.get("product_id").getAsInt() == 2).get("uid").getAsInt());
        // Reopening the screen makes it read the favourite state back from the server.
        open("2");
        assertEquals("已收藏", ((Button) a.findViewById(R.id.ll_myfavorite)).getText().toString());

        click(a, R.id.linearLayout_mall_product_detail_share);
        // The share dialog offers three platforms in its list.
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
    }

    @Test
    public void flashSaleNotStartedCountsDownWithButtonsOff() {
        // Product 10's flash sale has not started, so the countdown row is shown and buying cannot
        // be tapped.
        open("10");
        assertEquals(View.VISIBLE, MallTest.<View>field(a, "ll_second").getVisibility());
        assertFalse(a.findViewById(R.id.btn_mall_product_detail_buy).isClickable());
        // The countdown's hour field reads above zero, so time is left before the sale.
        // closeScreen stops the countdown afterwards.
        assertTrue(Integer.parseInt(head(R.id.tv_hour_decade).getText().toString()) > 0);
    }
}
