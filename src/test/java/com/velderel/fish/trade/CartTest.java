/*
 * Drives the shopping cart screen and the cart tab against the test server's cart table. It checks
 * how selection, quantity changes and deletion update the totals and the stored rows. Each test
 * inserts its rows first, then opens the screen and waits for the list to bind before clicking.
 */
package com.velderel.fish.trade;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velderel.fish.trade.activity.FragmentTradeShoppingCart;
import com.velderel.fish.trade.activity.TradeShoppingCartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CartTest extends TradeTest {
    @Test
    public void cartShowsRowsCountsWithinLimitAndRemovesRow() {
        JsonObject me = loggedIn("13800000001");
        // The returned object is the row the server later changes, so the waits below can read
        // p_count from it.
        JsonObject line = row("cart", "{'uid':" + me.get("id") + ",'product_id':1,'a_id':3,'p_count':2}");
        TradeShoppingCartActivity a = Robolectric.setupActivity(TradeShoppingCartActivity.class);
        ListView list = a.findViewById(R.id.listview_trade_shopping_list);
        waitFor(() -> count(list) == 1);
        View shop = item(list, 0);
        assertEquals("碳素鱼竿", ((TextView) shop.findViewById(R.id.tv_item_trade_shopping_product_name)).getText().toString());
        // Class 3 costs 100.0 with a discount of 0.8, which gives a unit price of 80.00.
        assertEquals("￥80.00", ((TextView) shop.findViewById(R.id.tv_item_trade_shopping_product_price)).getText().toString());
        assertEquals("限购:3,库存:10", ((TextView) shop.findViewById(R.id.tv_item_trade_shopping_product_repertory)).getText().toString());

        a.findViewById(R.id.checkBox_trade_shoppingcart_list).performClick();
        // Select-all picks both units, so the settle button counts 2.
        assertEquals("去结算(2)", ((Button) a.findViewById(R.id.btn_trade_shoppingcart_list_settle)).getText().toString());
        // 2 × 80.00 plus the product's 10.00 freight gives 170.00.
        assertEquals("￥170.00", ((TextView) a.findViewById(R.id.tv_trade_shoppingcart_list_totalprice)).getText().toString());

        // Plus raises the stored count from 2 to 3. 3 is the product's limit_count and is below
        // the stock of 10.
        shop.findViewById(R.id.imageview_item_trade_shopping_products_plus).performClick();
        waitFor(() -> line.get("p_count").getAsInt() == 3);
        assertEquals("去结算(3)", ((Button) a.findViewById(R.id.btn_trade_shoppingcart_list_settle)).getText().toString());
        // A fourth unit would pass the limit of 3, so the plus is refused with a toast and the
        // stored count stays at 3.
        shop.findViewById(R.id.imageview_item_trade_shopping_products_plus).performClick();
        assertEquals("库存不足或超过限购数量!", toast());
        assertEquals(3, line.get("p_count").getAsInt());

        shop.findViewById(R.id.imageView_item_trade_shopping_products_delete).performClick();
        // The delete goes through a confirm dialog, and only its confirm button removes the row
        // from both the server and the list.
        clickInDialog(R.id.btn_item_trade_dialog_confrim);
        waitFor(() -> server.store.table("cart").isEmpty() && count(list) == 0);
        assertEquals(false, ((CheckBox) a.findViewById(R.id.checkBox_trade_shoppingcart_list)).isChecked()); // nothing left to select
    }

    @Test
    public void unselectingAShopUnchecksSelectAll() {
        JsonObject me = loggedIn("13800000001");
        row("cart", "{'uid':" + me.get("id") + ",'product_id':1,'a_id':3,'p_count':1}");
        TradeShoppingCartActivity a = Robolectric.setupActivity(TradeShoppingCartActivity.class);
        ListView list = a.findViewById(R.id.listview_trade_shopping_list);
        waitFor(() -> count(list) == 1);
        CheckBox all = a.findViewById(R.id.checkBox_trade_shoppingcart_list);
        // With the only shop checked, every row is selected, so select-all turns on. Unchecking
        // the shop turns select-all off again.
        item(list, 0).findViewById(R.id.checkBox_item_trade_shopping_adapter).performClick();
        assertEquals(true, all.isChecked());
        item(list, 0).findViewById(R.id.checkBox_item_trade_shopping_adapter).performClick();
        assertEquals(false, all.isChecked());
        // With nothing selected the total is 0.00, and the freight is not counted either.
        assertEquals("￥0.00", ((TextView) a.findViewById(R.id.tv_trade_shoppingcart_list_totalprice)).getText().toString());
    }

    @Test
    public void theCartTabShowsItsHintWhenEmpty() {
        loggedIn("13800000001");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        FragmentTradeShoppingCart tab = new FragmentTradeShoppingCart();
        // commitNow attaches the fragment at once, so its view can be looked up on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View hint = tab.getView().findViewById(R.id.ll_shopping_cart_empty);
        // The logged-in user has no cart rows, so the empty hint is expected to become visible
        // once loading ends.
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
    }
}
