package com.velderel.fish.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.db.ProductEntity;
import com.handmark.pulltorefresh.library.custom.HeaderGridView;
import com.handmark.pulltorefresh.library.custom.PullToRefreshGridView;
import com.velderel.fish.R;
import com.velderel.fish.mall.activity.MallProductDetailActivity;
import com.velderel.fish.mall.adapter.MallProductGridViewAdapter;
import com.velderel.fish.mall.model.ProductListModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The mall tab (FragmentMall_new), hosted in a plain FragmentActivity. */
public class MallTabTest extends MallTest {

    @Test
    public void categoriesBrandsSortsPagesAndATap() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(host);
        box.setId(0x7f7f0001);
        host.setContentView(box);
        FragmentMall_new f = new FragmentMall_new();
        host.getSupportFragmentManager().beginTransaction().add(box.getId(), f).commitNow();
        View v = f.getView();
        LinearLayout cats = (LinearLayout) v.findViewById(R.id.mall_category);
        LinearLayout brands = field(f, "ll_mall_brand");
        LinearLayout ads = field(f, "ll_adView");
        List<ProductListModel> rows = MallTabTest.<MallProductGridViewAdapter>field(f, "adapter").productList;

        // start: all categories, the start page's ads, every brand ("全部" + 4), page 1 of products
        waitFor(() -> rows.size() == 12);
        assertEquals(3, cats.getChildCount());
        assertEquals(5, brands.getChildCount());
        // an ad tap opens its target (the first start-page ad is product 1)
        List<View> slides = field(ads.getChildAt(0), "imagePageViews");
        ((ViewGroup) slides.get(0)).getChildAt(0).performClick();
        assertEquals("1", next(host, MallProductDetailActivity.class).getStringExtra("id"));

        // load more appends page 2 (15 products in all)
        PullToRefreshGridView ptr = (PullToRefreshGridView) v.findViewById(R.id.listView_mall_page);
        pull(ptr, true);
        waitFor(() -> rows.size() == 15);

        // price sort (first tap: dearest first) replaces the grid from page 1
        v.findViewById(R.id.sort_jiage).performClick();
        waitFor(() -> rows.size() == 12 && "3".equals(rows.get(0).id));
        v.findViewById(R.id.sort_xiaoliang).performClick();
        waitFor(() -> "10".equals(rows.get(0).id));

        // the bait category: its brand only, and its four products
        cats.getChildAt(2).performClick();
        waitFor(() -> brands.getChildCount() == 2 && rows.size() == 4);
        brands.getChildAt(1).performClick();
        waitFor(() -> rows.size() == 4);

        // a cell tap opens that product (the header row takes the first three positions)
        HeaderGridView grid = ptr.getRefreshableView();
        grid.performItemClick(grid, 3, 0);
        Intent detail = next(host, MallProductDetailActivity.class);
        assertEquals(rows.get(0).id, ((ProductEntity) detail.getSerializableExtra("Product")).product_id);
        assertTrue(rows.get(0).title.startsWith("老鬼"));
    }
}
