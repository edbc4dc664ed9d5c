/*
 * Pays an unpaid order from the order list through the Alipay or WeChat Pay choice of the pay
 * dialog, and checks what each SDK class was handed. PayTask and WXAPIFactory keep the last call
 * in static fields, so each test clears its field before paying so that no earlier test's value
 * can pass.
 */
package com.velderel.fish.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velderel.fish.trade.activity.TradeMyOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayTest extends TradeTest {
    private JsonObject unpaid;

    /**
     * Stores one status 1 order, opens the unpaid tab, clicks the row's pay button and picks the
     * given option in the dialog.
     */
    private void payWith(int option) {
        unpaid = order(loggedIn("13800000001"), "1", "0", "0");
        Intent i = new Intent().putExtra("www.weiwei.PAY_MENT", 0);
        TradeMyOrderActivity a = Robolectric.buildActivity(TradeMyOrderActivity.class, i).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView_trade_my_order)).getRefreshableView();
        waitFor(() -> count(list) == 1);
        item(list, 0).findViewById(R.id.tv_item_trade_order_adapter_pay).performClick();
        clickInDialog(option);
    }

    @Test
    public void alipayGetsTheServersOrderStringAndTheUnpaidAnswerShowsItsToast() {
        PayTask.lastOrderInfo = null;
        payWith(R.id.rl_alipay);
        // The payment answer here is not a success, so the screen shows its cancel toast and the
        // order stays at status 1.
        waitFor(() -> "您取消了支付".equals(toast()));
        // The order string sent to Alipay holds the order id and its cash sum of 170.00 as quoted
        // fields.
        assertTrue(PayTask.lastOrderInfo.contains("out_trade_no=\"" + str(unpaid, "orderId") + "\""));
        assertTrue(PayTask.lastOrderInfo.contains("total_fee=\"170.00\""));
        assertEquals("1", str(unpaid, "status"));
    }

    @Test
    public void wechatHandsThePrepayDataToTheStandIn() {
        WXAPIFactory.lastReq = null;
        payWith(R.id.rl_wechat);
        waitFor(() -> WXAPIFactory.lastReq != null);
        PayReq req = (PayReq) WXAPIFactory.lastReq;
        // The prepay id is "wx" followed by the order id, and the request carries a fixed package
        // value.
        assertEquals("wx" + str(unpaid, "orderId"), req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("1", str(unpaid, "status"));
    }
}
