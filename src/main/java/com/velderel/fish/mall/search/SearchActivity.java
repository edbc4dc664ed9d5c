/*
 * Product search screen that fills a pull-to-refresh list 20 items per page from the products
 * service. Keyword, shop and category come from the launching intent; the search button replaces
 * the keyword from the input box. Each sort tap sets mOrderby to an ascending code or its
 * descending partner, resets to page 1, clears the list and searches again. resetOrder redraws the
 * arrow icons to match that code. A sequence counter lets only the newest request's response fill
 * the list. Tapping an item needs login and opens the detail screen.
 */
package com.velderel.fish.mall.search;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.db.ProductEntity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.KeyboardUtil;
import com.common.view.MySimpleAdaper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.mall.R;
import com.velderel.fish.mall.activity.MallProductDetailActivity;

/**
 * Description：商城模块--搜索
 */
public class SearchActivity extends Activity implements View.OnClickListener {

    private EditText mKeyWordEditText;
    private TextView mCancelTextView;
    private PullToRefreshListView mListView;
    private MyAdapter mAdapter;
    /**
     * One-based page index. Pull-up increments it; pull-down, a new search and every sort change
     * set it back to 1.
     */
    private int mCurPage = 1;
    private String mKeyWord;
    private Context mContext;
    private ImageView ivCostOrder;
    private ImageView ivTagOrder;
    private ImageView ivHotOrder;
    private ImageView ivSalesOrder;
    private TextView tv_search_result;
    private int mTotalNum;
    /**
     * Incremented once per request. A callback whose captured number no longer matches it belongs
     * to an older request and is dropped.
     */
    private int mSearchSeq;

    public String categoryId;
    /**
     * Read from the "isnew" extra, default 0, and sent as text with every request.
     */
    public int isNew;
    public String shopsId;

    /**
     * 排序方式1价格升序 2上架时间升序 3人气升序 4销售升序 5降序价格 6降序上架时间 7降序人气 8降序销售
     */
    private int mOrderby = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_search);
        mContext = this;

        isNew = getIntent().getIntExtra("isnew", 0);
        tv_search_result = (TextView) findViewById(R.id.tv_search_result);
        mKeyWordEditText = (EditText) findViewById(R.id.et_search);
        mCancelTextView = (TextView) findViewById(R.id.tv_cancel);
        mCancelTextView.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.imgBtn_search).setOnClickListener(this);

        findViewById(R.id.lin_cost).setOnClickListener(this);
        findViewById(R.id.lin_tag).setOnClickListener(this);
        findViewById(R.id.lin_play_timer).setOnClickListener(this);
        findViewById(R.id.lin_sell_timer).setOnClickListener(this);
        ivCostOrder = (ImageView) findViewById(R.id.iv_cost_order);
        ivTagOrder = (ImageView) findViewById(R.id.iv_tag_order);
        ivHotOrder = (ImageView) findViewById(R.id.iv_hot_order);
        ivSalesOrder = (ImageView) findViewById(R.id.iv_sales_order);
        // With the default mOrderby of 2, the listing-time icon shows the ascending arrow before
        // any results load.
        resetOrder();


        mAdapter = new MyAdapter(mContext);
        mListView = (PullToRefreshListView) findViewById(R.id.lsv_search);
        // BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!LoginInfo.checkLoginStatus("请您登录后,查看商品详情", SearchActivity.this)) {
                    return;
                }

                Intent it = new Intent(mContext, MallProductDetailActivity.class);
                // The list position is one higher than the adapter index, so tapped position 1
                // maps to item 0.
                it.putExtra("Product", (ProductEntity) mAdapter.getItem(position - 1));
                startActivity(it);
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request means the old rows vanish at once rather than mixing
                // with page 1 results.
                mAdapter.mListData.clear();
                mAdapter.notifyDataSetChanged();
                mCurPage = 1;
                SearchProduct(20, mCurPage, mOrderby);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances before the request is sent, whatever the response later turns
                // out to be.
                mCurPage++;
                SearchProduct(20, mCurPage, mOrderby);
            }
        });

        if (getIntent() != null) {
            // Keyword, shop id and category id are taken only when an intent is present; the
            // keyword is also shown in the input box.
            mKeyWord = getIntent().getStringExtra("KeyWord");
            shopsId = getIntent().getStringExtra("shops_id");
            categoryId = getIntent().getStringExtra("categoryId");
            mKeyWordEditText.setText(mKeyWord);
        }

        // The first search runs immediately with the intent's keyword, page 1 and the default
        // sort.
        SearchProduct(20, 1, mOrderby);
    }

    /**
     * First sets all four icons to neutral, then marks the one matching mOrderby. Codes 1–4 give
     * an ascending arrow and 5–8 a descending arrow on price, listing time, popularity and sales
     * respectively; for example 7 marks popularity descending. Any value outside 1–8 leaves every
     * icon neutral.
     */
    private void resetOrder() {
        ivCostOrder.setImageResource(R.drawable.img_orderby);
        ivTagOrder.setImageResource(R.drawable.img_orderby);
        ivHotOrder.setImageResource(R.drawable.img_orderby);
        ivSalesOrder.setImageResource(R.drawable.img_orderby);

        if (mOrderby == 1) {
            ivCostOrder.setImageResource(R.drawable.img_orderby_asc);
        }
        if (mOrderby == 2) {
            ivTagOrder.setImageResource(R.drawable.img_orderby_asc);
        }
        if (mOrderby == 3) {
            ivHotOrder.setImageResource(R.drawable.img_orderby_asc);
        }
        if (mOrderby == 4) {
            ivSalesOrder.setImageResource(R.drawable.img_orderby_asc);
        }

        if (mOrderby == 5) {
            ivCostOrder.setImageResource(R.drawable.img_orderby_desc);
        }
        if (mOrderby == 6) {
            ivTagOrder.setImageResource(R.drawable.img_orderby_desc);
        }
        if (mOrderby == 7) {
            ivHotOrder.setImageResource(R.drawable.img_orderby_desc);
        }
        if (mOrderby == 8) {
            ivSalesOrder.setImageResource(R.drawable.img_orderby_desc);
        }
    }

    /**
     * Description：关闭页面；若任务栈底不是主界面，先跳转到启动页
     */
    @Override
    public void finish() {
        // Inspects the single most recent task and takes the class name of the activity at its
        // bottom.
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo info = mActivityManager.getRunningTasks(1).get(0);
        String class_name = info.baseActivity.getClassName();
        // When the task was not started from a MainActivity, the start screen is launched with
        // CLEAR_TOP before this screen closes, so the user is not left without a home screen.
        if (!class_name.contains("MainActivity")) {
            Intent intent = new Intent();
            intent.setClassName(this, "com.velderel.fish.ui.StartActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the overridden finish so it gets the same start-screen routing as the
        // back button.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.imgBtn_search) { //点击搜索按钮
            mCurPage = 1;
            mAdapter.mListData.clear();
            mAdapter.notifyDataSetChanged();
            // The keyword is read from the input box only here; sort taps keep using the last
            // searched keyword even if the box was edited since.
            mKeyWord = mKeyWordEditText.getText().toString();
            SearchProduct(20, mCurPage, mOrderby);
        } else if (v.getId() == R.id.lin_cost) { //排序：价格
            // A tap toggles price between ascending (1) and descending (5); from any other sort it
            // starts ascending. From the default 2, taps give 1, 5, 1 and so on.
            if (mOrderby == 1) {
                mOrderby = 5;
            } else {
                mOrderby = 1;
            }
            mCurPage = 1;
            mAdapter.mListData.clear();
            mAdapter.notifyDataSetChanged();
            SearchProduct(20, mCurPage, mOrderby);
        } else if (v.getId() == R.id.lin_tag) {  //排序：上架时间
            // The default sort is 2, so the first tap on listing time switches straight to
            // descending 6.
            if (mOrderby == 2) {
                mOrderby = 6;
            } else {
                mOrderby = 2;
            }
            mCurPage = 1;
            mAdapter.mListData.clear();
            mAdapter.notifyDataSetChanged();
            SearchProduct(20, mCurPage, mOrderby);
        } else if (v.getId() == R.id.lin_play_timer) { //排序：人气
            if (mOrderby == 3) {
                mOrderby = 7;
            } else {
                mOrderby = 3;
            }
            mCurPage = 1;
            mAdapter.mListData.clear();
            mAdapter.notifyDataSetChanged();
            SearchProduct(20, mCurPage, mOrderby);
        } else if (v.getId() == R.id.lin_sell_timer) { //排序：销量
            if (mOrderby == 4) {
                mOrderby = 8;
            } else {
                mOrderby = 4;
            }
            mCurPage = 1;
            mAdapter.mListData.clear();
            mAdapter.notifyDataSetChanged();
            SearchProduct(20, mCurPage, mOrderby);
        }
    }

    /**
     * Description：产品搜索
     */
    private void SearchProduct(int pageSzie, int index, int orderby) {

        // Called here so the icons always match the order code of the request being sent,
        // including the first one from onCreate.
        resetOrder();

        RequestParams params = new RequestParams();
        params.addBodyParameter("orderby", Integer.toString(orderby));
        params.addBodyParameter("keywords", mKeyWord);
        params.addBodyParameter("isnew", "" + isNew);
        params.addBodyParameter("pageNumber", Integer.toString(index));
        params.addBodyParameter("pageSize", Integer.toString(pageSzie));
        Log.d("tag", "index:" + index + "/size:" + pageSzie);
        // Captured as a final local so the callback can compare it against the counter when the
        // response arrives.
        final int seq = ++mSearchSeq;

        // Category and shop filters are added only when non-empty; the shop id is sent under the
        // brands_id key.
        if (categoryId != null && !categoryId.isEmpty()) {
            params.addBodyParameter("categoryId", categoryId);
        }

        if (shopsId != null && !shopsId.isEmpty()) {
            params.addBodyParameter("brands_id", shopsId);
        }

        HttpPost<GsonObjModel<SearchResponse>> searchHttp = new HttpPost<GsonObjModel<SearchResponse>>(
                "/service/index.php?controller=products_new", params, mContext) {
            @Override
            public void onParseSuccess(GsonObjModel<SearchResponse> model, String responseStr) {
                // The refresh indicator is stopped before the staleness check, so it also ends
                // when a stale response arrives.
                if (mListView.isRefreshing()) {
                    mListView.onRefreshComplete();
                }
                if (seq != mSearchSeq) {
                    return;
                }
                // Only code "10000" appends results; any other code leaves the list as it is.
                if (model.code.equals("10000")) {
                    mAdapter.mListData.addAll(model.resultCode.productList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        // The keyboard is hidden as soon as the request is built, without waiting for the
        // response.
        KeyboardUtil.hideSystemKeyBoard(this, mKeyWordEditText);
    }

    /**
     * Binds one search result row. setViewValue receives each view of the row layout together with
     * its product, and each branch fills one view by id.
     */
    class MyAdapter extends MySimpleAdaper<ProductEntity> implements
            MySimpleAdaper.MyViewBinder<ProductEntity> {

        public MyAdapter(Context context) {
            super(context, R.layout.mall_search_item);
            setViewBinder(this);
        }

        @Override
        public boolean setViewValue(View view, ProductEntity data, int position) {
            if (R.id.iv_product == view.getId()) {
                BitmapHelp.displayOnImageView(mContext, (ImageView) view, data.pic,
                        R.drawable.forum_fish_skill);
                return true;

            } else if (R.id.tv_product_title == view.getId()) {
                ((TextView) view).setText(data.title);
                return true;

            } else if (R.id.tv_cost_information == view.getId()) {
                // Sales count followed by a buyers label, for example 35 gives "35人购买".
                String salesNumStr = data.sales_number + "人购买";
                ((TextView) view).setText(salesNumStr);
                return true;

            } else if (R.id.tv_sell_address == view.getId()) {
                // Null or empty addresses show blank text, which also clears text left over from
                // an earlier product.
                if (data.address == null || data.address.isEmpty()) {
                    ((TextView) view).setText("");
                } else {
                    ((TextView) view).setText(data.address);
                }
                return true;

            } else if (R.id.tv_cost_price == view.getId()) {
                TextView tv = (TextView) view;
                // The strike-through flag is OR'ed onto the existing paint flags, so the original
                // price is drawn crossed out while its other flags are kept.
                tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tv.setText(data.getOriginalPrice());
                return true;

            } else if (R.id.tv_now_price == view.getId()) {
                ((TextView) view).setText(data.getDiscountPrice());
                return true;

            } else if (R.id.tv_freight == view.getId()) {
                String str = "运费" + " ￥" + data.freight + "元";
                // A freight of 12 gives "运费 ￥12元"; a freight of 0 swaps in the free-shipping label
                // instead.
                if (data.freight == 0) {
                    str = "免运费";
                }
                ((TextView) view).setText(str);
                return true;

            } else if (R.id.tv_integral == view.getId()) {
                // The integral view is shown only when the product gives a positive givefishball
                // amount.
                view.setVisibility(data.givefishball > 0 ? View.VISIBLE
                        : View.GONE);
                return true;
            } else if (R.id.tv_order_lijian == view.getId()) {
                ((TextView) view).setText(data.getLijianStr());
                // The discount text is set and then shown only when it is non-empty.
                view.setVisibility(data.getLijianStr().length() > 0 ? View.VISIBLE : View.GONE);
                return true;
            }

            // Views matching none of the ids are also reported as handled.
            return true;
        }
    }

    class ViewHolder {
        public ImageView imageView;
        public TextView title;
        public TextView teller;
        public TextView playTimer;
    }
}
