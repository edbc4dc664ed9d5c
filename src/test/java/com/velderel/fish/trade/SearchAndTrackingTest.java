/*
 * Covers two single-purpose screens. Order search gets an order id through its intent and lists
 * only that order. Shipment tracking builds one line from the stored order's shipping fields.
 */
package com.velderel.fish.trade;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.fish.trade.activity.TradeMyOrderSearchActivity;
import com.velderel.fish.trade.activity.TradeMyWuLiuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchAndTrackingTest extends TradeTest {
    @Test
    public void searchShowsTheMatchingOrders() {
        JsonObject me = loggedIn("13800000001");
        JsonObject wanted = order(me, "1", "0", "0");
        order(me, "2", "0", "0");
        // Of the two stored orders, only the one whose id is passed should be listed.
        Intent i = new Intent().putExtra("www.weiwei.TO_STORE_ORDER_DETAIL", str(wanted, "orderId"));
        TradeMyOrderSearchActivity a = Robolectric.buildActivity(TradeMyOrderSearchActivity.class, i).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView_trade_my_order)).getRefreshableView();
        waitFor(() -> count(list) == 1);
        assertEquals("钓鱼人旗舰店", ((TextView) item(list, 0).findViewById(R.id.tv_item_trade_order_shop_name)).getText().toString());
    }

    @Test
    public void trackingListsTheShipment() {
        JsonObject o = order(loggedIn("13800000001"), "3", "0", "0");
        // The shipping time, carrier and tracking number are set on the stored row before the
        // screen loads it.
        o.addProperty("fahuo_time", "2026-12-16 09:00:00");
        o.addProperty("express_company", "顺丰");
        o.addProperty("freecode", "SF1001");
        Intent i = new Intent().putExtra("orderId", str(o, "orderId"));
        TradeMyWuLiuActivity a = Robolectric.buildActivity(TradeMyWuLiuActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.lv_express);
        waitFor(() -> count(list) == 1);
        // The line is the shipping time, a fixed shipped message, the carrier, and then the
        // tracking number after its label.
        assertEquals("2026-12-16 09:00:00 商家已发货，顺丰 运单号：SF1001",
                ((TextView) item(list, 0).findViewById(R.id.tv_express)).getText().toString());
    }
}
