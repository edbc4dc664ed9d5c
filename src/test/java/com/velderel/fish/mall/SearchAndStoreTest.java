/*
 * Tests the new product search, the brand store page and the shop service page. Search fills its
 * adapter's list from a keyword, reverses the price order on each tap, opens a tapped cell, and
 * empties the list with a toast when nothing matches. The store page loads five products and a
 * notice, toggles its cost sort, finds no further page, and opens the main screen or the cart from
 * a popup title menu. The row lists are taken before anything loads, so the waits only succeed if
 * the screens refill the same list object rather than replacing it.
 */
package com.velderel.fish.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.db.ProductEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.fish.mall.activity.MallProductDetailActivity;
import com.velderel.fish.mall.activity.MallServiceActivity;
import com.velderel.fish.mall.adapter.MallProductGridViewAdapter1;
import com.velderel.fish.mall.model.EntityStoreProducts;
import com.velderel.fish.mall.search.SearchActivity_new;

import com.velderel.fish.trade.activity.TradeShoppingCartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Product search, the brand store page and the shop service page. */
public class SearchAndStoreTest extends MallTest {

    @Test
    public void searchFindsSortsAndOpens() {
        SearchActivity_new a = start(SearchActivity_new.class, new Intent());
        List<ProductEntity> rows = MallTest.<MallProductGridViewAdapter1>field(a, "adapter").productList;
        type(a, R.id.et_product_search, "达亿瓦");
        click(a, R.id.ll_search);
        // Three products match this keyword.
        waitFor(() -> rows.size() == 3);
        click(a, R.id.sort_jiage);
        // Each price tap reverses the order: the first tap puts id 3 first and the second puts id
        // 12 first.
        waitFor(() -> "3".equals(rows.get(0).id));
        click(a, R.id.sort_jiage);
        waitFor(() -> "12".equals(rows.get(0).id));

        AdapterView<?> grid = (AdapterView<?>) a.findViewById(com.handmark.pulltorefresh.library.R.id.gridview);
        // This grid has no header, so position 1 is row 1 of the list.
        grid.performItemClick(grid, 1, 1);
        Intent detail = next(a, MallProductDetailActivity.class);
        assertEquals(rows.get(1).id, ((ProductEntity) detail.getSerializableExtra("Product")).id);

        type(a, R.id.et_product_search, "没有这种东西");
        click(a, R.id.ll_search);
        waitToast("未找到指定商品");
        // A search with no match empties the shared list rather than leaving the previous results.
        assertEquals(0, rows.size());
    }

    @Test
    public void brandStoreShowsSortsPagesMenuAndOpens() {
        loggedIn("13900000001");
        MallStoreDetailActivity_ a = start(MallStoreDetailActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), MallStoreDetailActivity_.class).putExtra("shops_id", "1"));
        List<EntityStoreProducts.Product> rows = field(a, "mProductList");
        waitFor(() -> rows.size() == 5);
        assertEquals("光威渔具，专注鱼竿三十年", MallTest.<TextView>field(a, "mTvNotice").getText().toString());
        assertEquals("1", rows.get(0).id); // default 2: by time, oldest first

        click(a, R.id.lin_cost); // price, cheapest first (the list refreshes 300 ms later)
        // waitFor only runs tasks that are already due, so the looper clock has to move a second
        // ahead for the refresh delayed by 300 ms to run.
        later();
        waitFor(() -> "15".equals(rows.get(0).id));
        click(a, R.id.lin_cost); // dearest first
        later();
        waitFor(() -> "2".equals(rows.get(0).id));

        PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.lv_mall_store);
        // Pulling up asks for the next page, and none exists, so only the toast appears and the
        // count stays 5.
        pull(ptr, true);
        waitToast("没有更多数据了");
        assertEquals(5, rows.size());

        // the title menu: home (MainActivity's page 0), then the cart
        click(a, R.id.iv_classify);
        // The popup's content view is the menu's ListView itself.
        ListView menu = (ListView) MallTest.<PopupWindow>field(a, "popWindow").getContentView();
        menu.performItemClick(menu, 0, 0);
        // Home is started by action string with no component, so MallTest.next, which reads the
        // component, cannot check it.
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals("com.velderel.fish.ui.MainActivity", home.getAction());
        assertEquals(0, home.getIntExtra("Page", -1));
        menu.performItemClick(menu, 1, 1);
        next(a, TradeShoppingCartActivity.class);

        ListView list = ptr.getRefreshableView();
        // Header rows come before the products, so the first product sits at the header count, for
        // example position 1 with a single header.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list, first, first);
        Intent detail = next(a, MallProductDetailActivity.class);
        assertEquals(rows.get(0).id, ((ProductEntity) detail.getSerializableExtra("Product")).id);
    }

    @Test
    public void shopServiceShowsTextAndPhone() {
        MallServiceActivity a = start(MallServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MallServiceActivity.class).putExtra("shops_id", "1"));
        TextView contact = (TextView) a.findViewById(R.id.service_contact);
        // The wait ends once the reply has filled the contact line. The service text comes back as
        // lines joined by a newline.
        waitFor(() -> contact.getText().length() > 0);
        assertEquals("联系电话：13800000001", contact.getText().toString());
        assertEquals("七天无理由退换\n全国包邮", ((TextView) a.findViewById(R.id.service_content)).getText().toString());
    }
}
