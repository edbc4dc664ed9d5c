/*
 * Runs the seller's side of the order list. The seller's token is made current, then another
 * user's orders are shipped and their refund or return requests are answered. Each action opens a
 * dialog, sometimes two in a row, and the test waits on the stored order row until the change
 * appears.
 */
package com.velderel.fish.trade;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.fish.trade.activity.TradeStoreOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StoreOrdersTest extends TradeTest {
    /**
     * Issues a new token for the seller and saves it as the Token preference, so requests are made
     * as the shop owner. It then opens the order list in shop mode through the SOTRE_ORDER flag.
     */
    private TradeStoreOrderActivity shopOrders() {
        server.store.newToken(seller);
        com.common.util.PreferenceUtil.putString("Token", seller.get("token").getAsString());
        Intent i = new Intent().putExtra("www.weiwei.SOTRE_ORDER", true);
        return Robolectric.buildActivity(TradeStoreOrderActivity.class, i).setup().get();
    }

    /**
     * Returns the list inside the pull-to-refresh view, whose header rows item() and count() skip.
     */
    private static ListView list(TradeStoreOrderActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listView_trade_my_order)).getRefreshableView();
    }

    /**
     * Fills a text field of the latest dialog, and fails if that dialog has no such field.
     */
    private static void type(int id, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }

    @Test
    public void shipWithTrackingNumberAndAnswerARefund() {
        JsonObject buyer = newUser("13800000001", "abc123");
        JsonObject toShip = order(buyer, "2", "0", "0");
        // A paid order with tuikuan_status 1, which is a pending refund request.
        JsonObject refund = order(buyer, "2", "1", "0");
        TradeStoreOrderActivity a = shopOrders();
        a.findViewById(R.id.rbtn_trade_my_order_yifukuan).performClick();
        waitFor(() -> count(list(a)) == 2);
        // newest first: the refund request, then the order to ship
        View refundRow = item(list(a), 0);
        // A pending request shows the accept or refuse choice.
        assertEquals(View.VISIBLE, refundRow.findViewById(R.id.ll_tuihuo_xuanze).getVisibility());
        refundRow.findViewById(R.id.bt_yes).performClick();
        clickInDialog(R.id.btn_item_trade_dialog_confrim);
        // Accepting the refund sets tuikuan_status to 3.
        waitFor(() -> "3".equals(str(refund, "tuikuan_status")));

        // The answered refund order is still listed, so the order to ship stays at position 1.
        item(list(a), 1).findViewById(R.id.imageView_item_trade_sotre_order_fahuo).performClick();
        type(R.id.et_tuihuo, "SF1001");
        type(R.id.et_kuaidi, "顺丰");
        clickInDialog(R.id.btn_item_trade_dialog_confrim);
        // Shipping needs a tracking number and a carrier. It sets status 3 and takes the order off
        // the paid tab, leaving one row.
        waitFor(() -> "3".equals(str(toShip, "status")) && count(list(a)) == 1);
        assertEquals("SF1001", str(toShip, "freecode"));
        assertEquals("顺丰", str(toShip, "express_company"));
    }

    @Test
    public void answerAReturnWithTheAddress() {
        JsonObject buyer = newUser("13800000001", "abc123");
        // A shipped order with tuihuo_status 1, which is a pending return.
        JsonObject ret = order(buyer, "3", "0", "1");
        TradeStoreOrderActivity a = shopOrders();
        a.findViewById(R.id.rbtn_trade_my_order_daishouhuo).performClick();
        waitFor(() -> count(list(a)) == 1);
        item(list(a), 0).findViewById(R.id.bt_yes).performClick();
        // Accepting a return first asks for confirmation and then for the address the goods go
        // back to, so two dialogs are confirmed in turn.
        clickInDialog(R.id.btn_item_trade_dialog_confrim);
        type(R.id.et_tuihuo, "广州-仓库1号");
        clickInDialog(R.id.btn_item_trade_dialog_confrim);
        waitFor(() -> "3".equals(str(ret, "tuihuo_status")));
        assertEquals("广州-仓库1号", str(ret, "tuihuo_address"));
    }

    @Test
    public void anEmptyToReceiveTabSaysSo() {
        TradeStoreOrderActivity a = shopOrders();
        a.findViewById(R.id.rbtn_trade_my_order_daishouhuo).performClick();
        // The seller has no shipped orders, so the tab shows a toast instead of rows.
        waitFor(() -> "没有待收货订单".equals(toast()));
    }
}
