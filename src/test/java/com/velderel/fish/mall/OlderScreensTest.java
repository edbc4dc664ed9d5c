/*
 * Drives older mall screens against the test backend. They are a tabbed shop page with home,
 * all-goods and new-goods fragments, the category navigator's search box, the old mall home with
 * its VIP check, the old search reading its intent extras, and goods management. Each test starts
 * a screen and waits with waitFor until the server's rows reach the views. It then taps and checks
 * the class and extras of the launched activity through MallTest.next. The counts and ids asserted
 * come from the backend's data.
 */
package com.velderel.fish.mall;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.db.ProductEntity;
import com.velderel.fish.mall.activity.MallProductDetailActivity;
import com.velderel.fish.mall.fragments.FraMallAllGoods;
import com.velderel.fish.mall.fragments.FraMallNewGoods;
import com.velderel.fish.mall.fragments.FraMallStoreHome;
import com.velderel.fish.mall.productClass.ProductClassActivity;
import com.velderel.fish.mall.search.SearchActivity;
import com.velderel.fish.mall.search.SearchActivity_new;
import com.velderel.fish.mall.view.MallEditGoodsActivity;
import com.velderel.fish.mall.view.MallGoodsManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Screens nothing in the app opens: each shows the server's data and its taps lead on. */
public class OlderScreensTest extends MallTest {

    /**
     * Rows of different adapter types all carry a private "id", so reading it by reflection lets
     * one helper serve every screen here.
     */
    static String id(Object row) {
        return field(row, "id");
    }

    @Test
    public void tabbedShopPage() {
        // The shop with id "2" is the one whose name and six products the waits below expect.
        MallStoreDetailActivity a = start(MallStoreDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MallStoreDetailActivity.class).putExtra("shops_id", "2"));
        TextView name = field(a, "mTvStoreName");
        waitFor(() -> "渔乐小铺".equals(name.getText().toString()));
        FraMallStoreHome home = field(a, "mFraMallStoreHome");
        // The adapter is created only once the reply arrives, so the null check has to come before
        // getCount.
        waitFor(() -> home.adapter != null && home.adapter.getCount() == 6);
        // Tapping the first product picture starts the detail screen with a ProductEntity under
        // "Product", and that entity's id is checked.
        home.getView().findViewById(R.id.iv_products_pic_first).performClick();
        assertEquals("7", ((ProductEntity) next(a, MallProductDetailActivity.class).getSerializableExtra("Product")).id);

        // Tab switches go through private views. Each fragment creates its adapter after its own
        // request, hence the wait that follows.
        MallTest.<View>field(a, "mLinMallAllGoods").performClick();
        FraMallAllGoods all = field(a, "mFraMallAllGoods");
        waitFor(() -> field(all, "adapter") != null);
        GridView grid = (GridView) all.getView().findViewById(R.id.gv_mall_all_goods);
        assertEquals(6, grid.getAdapter().getCount());
        // After loading, the all-goods grid holds the same six products as the home tab, again
        // starting with id 7.
        assertEquals("7", id(grid.getAdapter().getItem(0)));

        MallTest.<View>field(a, "mLinMallNewGoods").performClick();
        FraMallNewGoods fresh = field(a, "mFraMallNewGoods");
        waitFor(() -> field(fresh, "adapter") != null);
        AdapterView<?> news = (AdapterView<?>) fresh.getView().findViewById(R.id.gv_mall_new_goods);
        // The new-goods list starts with id 14, so it is ordered differently from the all-goods
        // grid.
        assertEquals("14", id(news.getAdapter().getItem(0)));

        click(a, R.id.iv_classify);
        next(a, ProductClassActivity.class);
    }

    @Test
    public void categoryNavigator() {
        ProductClassActivity a = start(ProductClassActivity.class, new Intent());
        LinearLayout side = (LinearLayout) a.findViewById(R.id.tools);
        // The side bar gets one child per category from the server, and waiting for three makes
        // sure the screen has loaded before typing.
        waitFor(() -> side.getChildCount() == 3);
        type(a, R.id.search_edit, "鱼竿");
        click(a, R.id.search_btn);
        // The keyword reaches SearchActivity_new under the extra "KeyWords".
        assertEquals("鱼竿", next(a, SearchActivity_new.class).getStringExtra("KeyWords"));
    }

    @Test
    public void oldMallHomeChecksTheVipRank() {
        // The VIP check below uses the rank of the user logged in here.
        loggedIn("13900000001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(host);
        // The container needs an id so the fragment can be added to it, and this one differs from
        // the id used in MallTabTest.
        box.setId(0x7f7f0002);
        host.setContentView(box);
        FragmentMall f = new FragmentMall();
        host.getSupportFragmentManager().beginTransaction().add(box.getId(), f).commitNow();
        ListView shops = (ListView) f.getView().findViewById(R.id.list_view);
        waitFor(() -> shops.getAdapter().getCount() == 5);
        // The row at position 4 is refused with the VIP toast and starts nothing, while the row at
        // position 1 opens shop "1".
        shops.performItemClick(shops, 4, 4);
        assertEquals("VIP等级不够不能进入", toast());
        shops.performItemClick(shops, 1, 1);
        // The shop list opens MallStoreDetailActivity_, not the MallStoreDetailActivity tested
        // above.
        assertEquals("1", next(host, MallStoreDetailActivity_.class).getStringExtra("shops_id"));

        MyMallActivityTwo two = start(MyMallActivityTwo.class, new Intent());
        GridView grid = (GridView) two.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        // In the second screen's grid, position 1 opens shop "2".
        grid.performItemClick(grid, 1, 1);
        assertEquals("2", next(two, MallStoreDetailActivity_.class).getStringExtra("shops_id"));
    }

    @Test
    public void oldSearchUsesItsExtras() {
        loggedIn("13900000001");
        // The old search reads "KeyWord" and "categoryId", names that differ from the extra
        // SearchActivity_new receives.
        SearchActivity a = start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("KeyWord", "老鬼").putExtra("categoryId", "3"));
        ListView list = (ListView) a.findViewById(android.R.id.list);
        // The adapter reports six rows, written as 4 + 2. Position 1 holds a row with an id, and
        // that id must match the product the tap opens.
        waitFor(() -> list.getAdapter().getCount() == 4 + 2);
        list.performItemClick(list, 1, 1);
        assertEquals(id(list.getAdapter().getItem(1)), ((ProductEntity) next(a, MallProductDetailActivity.class).getSerializableExtra("Product")).id);
    }

    @Test
    public void goodsManagement() {
        MallGoodsManageActivity a = start(MallGoodsManageActivity.class, new Intent());
        // Tapping the release-goods text opens the goods editor directly.
        click(a, R.id.tv_release_goods);
        next(a, MallEditGoodsActivity.class);
    }
}
