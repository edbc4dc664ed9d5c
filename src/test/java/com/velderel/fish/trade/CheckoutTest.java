/*
 * Walks the path from the cart's settle button to a stored order. Settle checks the selection and
 * the purchase limit, then starts the confirm screen, which needs an address before it will place
 * an order. Each started intent is taken from Robolectric and used to build the next activity, so
 * the screens run one after another in a single test.
 */
package com.velderel.fish.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velderel.fish.trade.activity.TradeConfirmOrderActivity;
import com.velderel.fish.trade.activity.TradeMyOrderActivity;
import com.velderel.fish.trade.activity.TradeShoppingCartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CheckoutTest extends TradeTest {
    /**
     * Stores one cart row of product class 3 with the given count for the user. It then opens the
     * cart and waits until the single shop row is bound.
     */
    private TradeShoppingCartActivity cart(JsonObject me, int count) {
        row("cart", "{'uid':" + me.get("id") + ",'product_id':1,'a_id':3,'p_count':" + count + "}");
        TradeShoppingCartActivity a = Robolectric.setupActivity(TradeShoppingCartActivity.class);
        ListView list = a.findViewById(R.id.listview_trade_shopping_list);
        waitFor(() -> count(list) == 1);
        return a;
    }

    @Test
    public void settleNeedsASelectionWithinTheLimit() {
        // 4 units is one more than the product's limit_count of 3.
        TradeShoppingCartActivity a = cart(loggedIn("13800000001"), 4);
        // Nothing is selected yet, so settle stops at the selection check before the limit is
        // looked at.
        a.findViewById(R.id.btn_trade_shoppingcart_list_settle).performClick();
        assertEquals("您还没有选择商品哦", toast());
        a.findViewById(R.id.checkBox_trade_shoppingcart_list).performClick();
        a.findViewById(R.id.btn_trade_shoppingcart_list_settle).performClick();
        assertEquals("碳素鱼竿超过限购数量！", toast());
    }

    @Test
    public void confirmOrderWithAddressAndBallsStoresItAndOpensMyOrders() {
        JsonObject me = loggedIn("13800000001");
        // The address row is kept so that its id can be returned from the picker further down.
        JsonObject addr = row("addresses", "{'uid':" + me.get("id") + ",'name':'张三','mobile':'13800000001','address':'广州-天河路1号','isdefault':1}");
        // Both fields of the fish ball row are stored as strings.
        row("fishballs", "{'uid':'" + me.get("id").getAsString() + "','current_count':'50'}");
        TradeShoppingCartActivity a = cart(me, 2);
        a.findViewById(R.id.checkBox_trade_shoppingcart_list).performClick();
        a.findViewById(R.id.btn_trade_shoppingcart_list_settle).performClick();
        // The intent that settle started is used unchanged to build the confirm screen.
        Intent next = shadowOf(a).getNextStartedActivity();

        TradeConfirmOrderActivity c = Robolectric.buildActivity(TradeConfirmOrderActivity.class, next).setup().get();
        TextView total = c.findViewById(R.id.tv_trade_confirm_order_totalprice);
        // The total is the same 170.00 as in the cart: 2 × 80.00 plus 10.00 freight.
        waitFor(() -> "￥170.00".equals(total.getText().toString()));
        c.findViewById(R.id.btn_trade_confirm_order_confirm).performClick();
        // No address has been chosen on this screen yet, so confirming is refused.
        assertEquals("请您添加收货地址信息", toast());

        c.findViewById(R.id.linearLayout_trade_confirm_order_address).performClick();
        Intent pick = shadowOf(c).getNextStartedActivity();
        // The address picker is started by action name, and the boolean extra tells it to return a
        // choice.
        assertEquals("com.velderel.fish.ui.user.MyAddressActivity", pick.getAction());
        assertTrue(pick.getBooleanExtra("www.weiwei.SELECT_ADDRESS", false));
        Intent picked = new Intent().putExtra("Address", "广州-天河路1号").putExtra("Mobile", "13800000001")
                .putExtra("Name", "张三").putExtra("Id", addr.get("id").getAsString());
        // Result code 2000 with the Address, Mobile, Name and Id extras is read as the picked
        // address, which then shows in the receiver line.
        shadowOf(c).receiveResult(pick, 2000, picked);
        assertEquals("收货人：张三", ((TextView) c.findViewById(R.id.tv_trade_confirm_order_shouhuo_ren)).getText().toString());

        // Waits until no request is pending, so the screen has handled every answer before the
        // fish ball switch is turned on.
        waitFor(TradeTest::httpIdle);
        c.findViewById(R.id.switch1).performClick();
        // Turning the switch on with 50 balls available lowers the total by 5.00, from 170.00 to
        // 165.00.
        waitFor(() -> "￥165.00".equals(total.getText().toString()));
        assertEquals("可用50个鱼蛋抵用", ((TextView) c.findViewById(R.id.tvMyFishball)).getText().toString());
        c.findViewById(R.id.rbtn_trade_confirm_order_zhifubao).performClick();
        c.findViewById(R.id.btn_trade_confirm_order_confirm).performClick();
        // Placing the order writes one orders row with status 1, the reduced cash sum and the
        // picked receiver.
        waitFor(() -> server.store.table("orders").size() == 1);
        JsonObject order = server.store.table("orders").get(0);
        assertEquals("1", str(order, "status"));
        assertEquals("165.00", str(order, "cash_payed"));
        assertEquals("张三", str(order, "address_name"));
        // The ordered cart row is removed, and the class's stock drops from 10 to 8 by the 2 units
        // sold.
        assertTrue(server.store.table("cart").isEmpty());
        assertEquals(8, server.store.byId("productClasses", 3).get("repertory").getAsInt());
        // The order list may open only after the request finishes, so this polls with peek, which
        // leaves the intent in place between checks.
        waitFor(() -> {
            Intent i = shadowOf(c).peekNextStartedActivity();
            return i != null && TradeMyOrderActivity.class.getName().equals(i.getComponent().getClassName());
        });
    }
}
