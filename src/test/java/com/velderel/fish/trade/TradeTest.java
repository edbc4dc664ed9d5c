/*
 * Base for the trade tests. Before each test it replaces the seeded catalogue with one shop owned
 * by a separate seller, one product and one product class. It also offers builders for rows and
 * orders, plus helpers for lists and dialogs. Rows are written straight into the test server's
 * store, and the objects returned are what tests later read to see the server's changes. Order
 * prices match the catalogue: class 3 at 100.00 with a discount of 0.8 gives 80.00 a unit.
 */
package com.velderel.fish.trade;

import android.app.Dialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velderel.fish.testing.AppTest;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;


/** Trade tests: a shop of another user with one product class, and helpers for orders and lists. */
public abstract class TradeTest extends AppTest {
    /**
     * The shop owner, created in catalogue() and used by tests that act as the shop.
     */
    protected JsonObject seller;

    /**
     * Runs before each test. The product allows 3 per purchase with 10 in stock and 10.00 freight,
     * and the cart and checkout checks depend on these values.
     */
    @Before
    public void catalogue() {
        seller = newUser("13900000009", "abc123");
        for (String t : new String[]{"shops", "products", "productClasses", "productComments"}) {
            // The predicate matches every row, so each of the four tables is emptied.
            server.store.delete(t, r -> true); // the seeded catalogue: these tests bring their own
        }
        row("shops", "{'id':1,'uid':" + seller.get("id") + ",'title':'钓鱼人旗舰店','pic':'/img/s.png','mobile':'13900000009'}");
        row("products", "{'id':1,'title':'碳素鱼竿','pic':'/img/p1.png','content':'轻','shop_id':1,'freight':'10.0',"
                + "'limit_count':3,'p_cashonly':0,'givefishball':5}");
        row("productClasses", "{'id':3,'product_id':1,'a_title':'3.6米','price':100.0,'discount':0.8,'repertory':10,'give_fish_ball':5}");
    }

    protected JsonObject row(String table, String json) {
        // Single quotes are turned into double quotes so JSON can be written inside Java strings.
        // This also changes any apostrophe inside a value.
        return server.store.insert(table, JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject());
    }

    /** An order of the shop for the buyer: 2 rods at 80.00, freight 10.00. */
    protected JsonObject order(JsonObject buyer, String status, String tuikuan, String tuihuo) {
        // Orders are numbered from 1 by the current table size and zero-padded to 8 digits after a
        // fixed prefix, so the third order's id ends in 00000003.
        int n = server.store.table("orders").size() + 1;
        String id = "20261216" + String.format("%08d", n);
        // 2 units at 80.00 make 160.00, and with 10.00 freight cash_payed is 170.00. sumfishball
        // 10 equals 5 balls per unit times 2 units.
        return row("orders", "{'orderId':'" + id + "','uid':'" + buyer.get("id").getAsString() + "','userName':'钓友',"
                + "'address_name':'张三','buyer_mobile':'13800000001','address':'广州-天河路1号','shops_id':'1',"
                + "'shops_title':'钓鱼人旗舰店','status':'" + status + "','tuikuan_status':'" + tuikuan + "',"
                + "'tuihuo_status':'" + tuihuo + "','order_sumPrice':'160.00','freeprice':'10.00','cash_payed':'170.00',"
                + "'fish_ball_payed':'0','cash_lijian':'0.00','note':'','freecode':'','express_company':'','add_time':'2026-12-16 08:00:00',"
                + "'fahuo_time':'','shouhuo_time':'','sumfishball':10,'shareaward_fishball':0,'order_detail':[{'orderId':'" + id + "',"
                + "'product_id':'1','itemId':'3','title':'碳素鱼竿','a_title':'3.6米','img':'/img/p1.png','repertory':'8',"
                + "'quantity':'2','price':'100.00','discountprice':'80.00','give_fish_ball':5,'pinglun':'0'}]}");
    }

    protected static String str(JsonObject row, String field) {
        // Throws if the field is missing, because get returns null there.
        return row.get(field).getAsString();
    }

    /** Row position of a list (a pull-to-refresh list's own header rows left out), freshly bound. */
    protected static View item(ListView list, int position) {
        // A pull-to-refresh list wraps its adapter to add header rows, so positions are taken from
        // the wrapped adapter.
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        // A null convertView makes the adapter build a new view on each call, so repeated calls
        // return different views for the same position.
        return a.getView(position, null, list);
    }

    protected static int count(ListView list) {
        // A list with no adapter yet counts as 0, which lets waits poll before the first load.
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount()
                : a == null ? 0 : a.getCount();
    }

    /** Clicks a view of the dialog shown last. */
    protected static void clickInDialog(int id) {
        // Always acts on the most recent dialog, so after one dialog opens another, clicks go to
        // the newer one.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
    }

}
