/*
 * Opens the order detail screen with an order object that holds only its id, and checks that the
 * rows are filled from the server's copy. The carrier and tracking number are set only on the
 * stored row, so seeing them on screen shows the data came from the server.
 */
package com.velderel.fish.trade;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velderel.fish.trade.activity.TradeStoreOrderDeatilActivity;
import com.velderel.fish.trade.model.MyOrder;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderDetailTest extends TradeTest {
    @Test
    public void detailRowsComeFromTheServer() {
        JsonObject o = order(loggedIn("13800000001"), "3", "0", "0");
        o.addProperty("freecode", "SF1001");
        o.addProperty("express_company", "顺丰");
        MyOrder passed = new MyOrder();
        passed.orderId = str(o, "orderId");
        Intent i = new Intent().putExtra("www.weiwei.MY_ORDER_ADAPTER", true).putExtra("www.weiwei.MY_ORDER_ENTITY", passed);
        TradeStoreOrderDeatilActivity a = Robolectric.buildActivity(TradeStoreOrderDeatilActivity.class, i).setup().get();
        ViewGroup rows = a.findViewById(R.id.linearlayout_order_details_item);
        // The detail rows are added only after the server answers.
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals(passed.orderId, ((TextView) rows.getChildAt(0).findViewById(R.id.order_detail_item_desc)).getText().toString());
        // The carrier and tracking number appear in one row, joined by a single space. Their
        // position among the rows is not fixed, so every row is searched, and rows without a desc
        // view are skipped.
        boolean express = false;
        for (int n = 0; n < rows.getChildCount(); n++) {
            TextView v = rows.getChildAt(n).findViewById(R.id.order_detail_item_desc);
            express |= v != null && "顺丰 SF1001".equals(v.getText().toString());
        }
        assertEquals(true, express);
    }
}
