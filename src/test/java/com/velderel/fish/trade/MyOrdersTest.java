/*
 * Exercises the buyer's order list: its tabs, paging and badges, and the row actions cancel,
 * confirm receipt, refund, return and review. Each action is checked against the orders row the
 * server changes. The PAY_MENT extra picks the opening tab: as used here, 0 lists status 1 orders,
 * 1 lists status 2, 3 lists status 3 and 4 lists status 4. Row buttons open dialogs, which the
 * helpers below fill and confirm in the order the screens show them.
 */
package com.velderel.fish.trade;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.fish.trade.activity.TradeMyOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MyOrdersTest extends TradeTest {
    private JsonObject me;

    /**
     * Opens the list on the given tab and returns the list inside the pull-to-refresh view, whose
     * header rows item() and count() skip.
     */
    private ListView open(int tab) {
        Intent i = new Intent().putExtra("www.weiwei.PAY_MENT", tab);
        TradeMyOrderActivity a = Robolectric.buildActivity(TradeMyOrderActivity.class, i).setup().get();
        PullToRefreshListView ptr = a.findViewById(R.id.listView_trade_my_order);
        return ptr.getRefreshableView();
    }

    /**
     * Clicks the positive button of the latest dialog, whose id comes from the shared common
     * module.
     */
    private static void confirm() {
        clickInDialog(com.common.R.id.btn_pos);
    }

    /**
     * Fills a text field of the latest dialog, and fails if that dialog has no such field.
     */
    private static void type(int id, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }

    @Test
    public void tabsShowBadgesAndPages() throws Exception {
        me = loggedIn("13800000001");
        // Six status 1 orders is one more than a page, so the first load shows 5 of them.
        for (int i = 0; i < 6; i++) {
            order(me, "1", "0", "0");
        }
        order(me, "2", "0", "0");
        Intent i = new Intent().putExtra("www.weiwei.PAY_MENT", 0);
        TradeMyOrderActivity a = Robolectric.buildActivity(TradeMyOrderActivity.class, i).setup().get();
        PullToRefreshListView ptr = a.findViewById(R.id.listView_trade_my_order);
        TextView badge1 = a.findViewById(R.id.tv_num_1);
        // The badge shows all 6 status 1 orders, not only the 5 rows loaded so far.
        waitFor(() -> count(ptr.getRefreshableView()) == 5 && "6".equals(badge1.getText().toString()));
        assertEquals(View.VISIBLE, badge1.getVisibility());
        // No status 3 order exists, so that badge is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.tv_num_3).getVisibility());
        // Pulling loads the next page, which adds the sixth row.
        pull(ptr, true);
        waitFor(() -> count(ptr.getRefreshableView()) == 6);
        a.findViewById(R.id.rbtn_trade_my_order_yifukuan).performClick();
        // The paid tab lists only the single status 2 order.
        waitFor(() -> count(ptr.getRefreshableView()) == 1);
        assertEquals("已付款", ((TextView) item(ptr.getRefreshableView(), 0).findViewById(R.id.tv_item_trade_order_shop_flag)).getText().toString());
    }

    @Test
    public void cancelAndConfirmReceipt() {
        me = loggedIn("13800000001");
        JsonObject unpaid = order(me, "1", "0", "0");
        JsonObject shipped = order(me, "3", "0", "0");
        // Tab 0 shows the unpaid order but not the shipped one.
        ListView list = open(0);
        waitFor(() -> count(list) == 1);
        item(list, 0).findViewById(R.id.tv_item_trade_order_adapter_cancel).performClick();
        confirm();
        // Cancelling removes the order row from the server and from the list.
        waitFor(() -> !server.store.table("orders").contains(unpaid) && count(list) == 0);

        ListView toReceive = open(3);
        waitFor(() -> count(toReceive) == 1);
        item(toReceive, 0).findViewById(R.id.tv_cinfirm_recieve).performClick();
        confirm();
        // Confirming receipt moves the order to status 4 and credits its sumfishball of 10 to the
        // buyer's fish ball row.
        waitFor(() -> "4".equals(str(shipped, "status")) && count(toReceive) == 0);
        assertEquals("10", str(server.store.table("fishballs").get(0), "current_count"));
    }

    @Test
    public void refundAndReturnRequests() {
        me = loggedIn("13800000001");
        order(me, "2", "0", "0");
        // Both orders are paid, and the one stored later is listed first.
        JsonObject paid = order(me, "2", "0", "0"); // newest first: the first row
        ListView list = open(1);
        waitFor(() -> count(list) == 2);
        View row = item(list, 0);
        View other = item(list, 1);
        // The refund dialog takes a reason and the account the refund is paid to.
        row.findViewById(R.id.bt_tuikuan).performClick();
        type(R.id.et_kuaidiyuanyin, "不想要了");
        type(R.id.et_tuihuo, "张三");
        type(R.id.et_kuaidi, "zs@pay.example");
        clickInDialog(R.id.btn_item_trade_dialog_confrim);
        TextView flag = row.findViewById(R.id.tv_item_trade_order_shop_flag);
        waitFor(() -> "已付款/申请退款中".equals(flag.getText().toString()));
        // A refund request sets tuikuan_status to 1, keeps the reason in closemsg and stores the
        // account in the alipay fields.
        assertEquals("1", str(paid, "tuikuan_status"));
        assertEquals("不想要了", str(paid, "closemsg"));
        assertEquals("张三", str(paid, "alipay_name")); // the refund is paid to the account typed in
        assertEquals("zs@pay.example", str(paid, "alipay_id"));
        // Only the row acted on changes, so the other paid order keeps its refund button.
        assertEquals(View.VISIBLE, other.findViewById(R.id.bt_tuikuan).getVisibility());

        JsonObject shipped = order(me, "3", "0", "0");
        ListView toReceive = open(3);
        waitFor(() -> count(toReceive) == 1);
        // A return on a shipped order only needs a reason.
        item(toReceive, 0).findViewById(R.id.bt_tuihuo).performClick();
        type(R.id.et_kuaidiyuanyin, "有划痕");
        clickInDialog(R.id.btn_item_trade_dialog_confrim);
        waitFor(() -> "1".equals(str(shipped, "tuihuo_status")));

        // tuihuo_status 3 is set directly on the stored row, standing for the seller's answer.
        // Reopening the tab then labels the button for adding the send-back details.
        shipped.addProperty("tuihuo_status", "3");
        ListView again = open(3);
        waitFor(() -> count(again) == 1);
        TextView back = item(again, 0).findViewById(R.id.bt_tuihuo);
        assertEquals("添加退款信息", back.getText().toString());
        back.performClick();
        type(R.id.et_tuihuo, "SF1001");
        type(R.id.et_kuaidi, "顺丰");
        clickInDialog(R.id.btn_item_trade_dialog_confrim);
        // Sending the tracking number and carrier moves the return to status 4 and stores the
        // number in tuihuo_freecode.
        waitFor(() -> "4".equals(str(shipped, "tuihuo_status")));
        assertEquals("SF1001", str(shipped, "tuihuo_freecode"));
    }

    @Test
    public void reviewAProductOfADoneOrder() {
        me = loggedIn("13800000001");
        JsonObject done = order(me, "4", "0", "0");
        ListView list = open(4);
        waitFor(() -> count(list) == 1);
        View row = item(list, 0);
        // Reviewing a product of a status 4 order stores the text as a productComments row and
        // sets the detail line's pinglun to 1, after which the row shows its reviewed mark.
        row.findViewById(R.id.tv_pinglun_shangpin).performClick();
        type(R.id.et_tuihuo, "竿子很轻，好用");
        clickInDialog(R.id.btn_item_trade_dialog_confrim);
        waitFor(() -> row.findViewById(R.id.tv_yipinglun).getVisibility() == View.VISIBLE);
        assertEquals("竿子很轻，好用", str(server.store.table("productComments").get(0), "content"));
        assertEquals("1", str(done.getAsJsonArray("order_detail").get(0).getAsJsonObject(), "pinglun"));
    }

    @Test
    public void laterPagesKeepTheServersOrder() throws Exception {
        me = loggedIn("13800000001");
        for (int i = 1; i <= 12; i++) {
            // Each order's freeprice is its own number, 1 to 12, so every row's freight shows
            // which order it is.
            order(me, "1", "0", "0").addProperty("freeprice", String.valueOf(i));
        }
        Intent i = new Intent().putExtra("www.weiwei.PAY_MENT", 0);
        TradeMyOrderActivity a = Robolectric.buildActivity(TradeMyOrderActivity.class, i).setup().get();
        PullToRefreshListView ptr = a.findViewById(R.id.listView_trade_my_order);
        // Pages hold 5 rows: first 5, then 10, then the last 2 for a total of 12.
        waitFor(() -> count(ptr.getRefreshableView()) == 5);
        pull(ptr, true);
        waitFor(() -> count(ptr.getRefreshableView()) == 10);
        pull(ptr, true);
        waitFor(() -> count(ptr.getRefreshableView()) == 12);
        // Rows stay newest first across pages: row 0 is order 12 showing ￥12.00, and row 11 is
        // order 1 showing ￥1.00.
        for (int n = 0; n < 12; n++) {
            TextView freight = item(ptr.getRefreshableView(), n).findViewById(R.id.tv_item_trade_order_adapter_freight);
            assertEquals("￥" + (12 - n) + ".00", freight.getText().toString());
        }
    }

    @Test
    public void openedOnPaidTheirTitleIsMarked() {
        loggedIn("13800000001");
        Intent i = new Intent().putExtra("www.weiwei.PAY_MENT", 1);
        TradeMyOrderActivity a = Robolectric.buildActivity(TradeMyOrderActivity.class, i).setup().get();
        // When the list opens on tab 1, the second title is shown in red and the first in black.
        int red = a.getResources().getColor(R.color.btn_red_bg);
        assertEquals(red, ((TextView) a.findViewById(R.id.tv_title2)).getCurrentTextColor());
        assertEquals(a.getResources().getColor(R.color.text_black), ((TextView) a.findViewById(R.id.tv_title1)).getCurrentTextColor());
    }
}
