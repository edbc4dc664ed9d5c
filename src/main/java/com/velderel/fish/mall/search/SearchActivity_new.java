/*
 * Grid product search screen loading 12 products per page. Every request reads the query from the
 * input box, sends the current sortType code and uses pageNum as the page to fetch. Search taps,
 * the keyboard Done key, sort taps and pull-down call getSearchProductList(0), which restarts at
 * page 1 and replaces the grid. Pull-up calls it with 1 to append. pageNum advances only when a
 * page brings back products. Closing routes to the start screen when the task was not started from
 * the main screen.
 */
package com.velderel.fish.mall.search;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.db.ProductEntity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.KeyboardUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.custom.HeaderGridView;
import com.handmark.pulltorefresh.library.custom.PullToRefreshGridView;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.velderel.fish.mall.R;
import com.velderel.fish.mall.activity.MallProductDetailActivity;
import com.velderel.fish.mall.adapter.MallProductGridViewAdapter1;

public class SearchActivity_new extends Activity {

    private EditText et_product_search;
    private ImageView iv_back;
    private LinearLayout ll_search;
    private Context mContext;

    private String mKeyWord;

    private PullToRefreshGridView ptrListView;
    private HeaderGridView mShopGridView;
    private MallProductGridViewAdapter1 adapter;

    private LinearLayout ll_sort_jiage;
    private LinearLayout ll_sort_shijian;
    private LinearLayout ll_sort_xiaoliang;

    /**
     * Each sort button keeps its own code, empty until its first tap; sortType holds the code
     * actually sent and starts as "1".
     */
    private String sort_jiage = "";
    private String sort_shijian = "";
    private String sort_xiaoliang = "";
    private String sortType = "1";

    /**
     * The next page to request, kept as text and parsed whenever it is advanced.
     */
    private String pageNum = "1";
    private String pageSize = "12";


    public int isNew;  //0: 普通商品    1： 新品限定

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_search_new);
        mContext = this;

        isNew = getIntent().getIntExtra("isnew", 0);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search area runs a fresh search with the box's current text.
                getSearchProductList(0);
            }
        });

        et_product_search = (EditText) findViewById(R.id.et_product_search);


        et_product_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Done action hides the keyboard, if an input method is active, and
                // searches. Other actions return false so they keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE)//判断是否是完成键
                {//隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    getSearchProductList(0);
                    return true;
                }
                return false;
            }
        });

        et_product_search.setFocusable(true);
        et_product_search.setFocusableInTouchMode(true);
        // Focus here, together with the always-visible soft input mode set next, opens the
        // keyboard as soon as the screen appears.
        et_product_search.requestFocus();

        ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        ll_sort_jiage = (LinearLayout) findViewById(R.id.sort_jiage);
        ll_sort_shijian = (LinearLayout) findViewById(R.id.sort_shijian);
        ll_sort_xiaoliang = (LinearLayout) findViewById(R.id.sort_xiaoliang);

        ll_sort_jiage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Price starts at "2" on the first tap and then alternates between "2" and "1".
                if (sort_jiage.equals("1")) {
                    sort_jiage = "2";
                } else if (sort_jiage.equals("2")) {
                    sort_jiage = "1";
                } else {
                    sort_jiage = "2";
                }

                Log.d("sort", "sort_jiage = " + sort_jiage);

                pageNum = "1";
                // Switching buttons resumes that button's own toggle. For example, price tapped
                // once ("2"), then listing time ("3"), then price again sends "1".
                sortType = sort_jiage;
                getSearchProductList(0);
            }
        });

        ll_sort_shijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listing time starts at "3" and alternates between "3" and "4".
                if (sort_shijian.equals("3")) {
                    sort_shijian = "4";
                } else if (sort_shijian.equals("4")) {
                    sort_shijian = "3";
                } else {
                    sort_shijian = "3";
                }

                Log.d("sort", "sort_shijian = " + sort_shijian);

                pageNum = "1";
                sortType = sort_shijian;
                getSearchProductList(0);
            }
        });

        ll_sort_xiaoliang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sales starts at "5" and alternates between "5" and "6".
                if (sort_xiaoliang.equals("5")) {
                    sort_xiaoliang = "6";
                } else if (sort_xiaoliang.equals("6")) {
                    sort_xiaoliang = "5";
                } else {
                    sort_xiaoliang = "5";
                }

                Log.d("sort", "sort_xiaoliang = " + sort_xiaoliang);
                pageNum = "1";
                sortType = sort_xiaoliang;
                getSearchProductList(0);
            }
        });


        ptrListView = (PullToRefreshGridView) findViewById(R.id.listView_mall_page);
        mShopGridView = (HeaderGridView) ptrListView.getRefreshableView();

        adapter = new MallProductGridViewAdapter1(mContext, null);
        mShopGridView.setAdapter(adapter);
        // Pull-down restarts at page 1 and replaces the grid; pull-up appends whatever page
        // pageNum points at.
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                pageNum = "1";
                getSearchProductList(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                getSearchProductList(1);
            }
        });


        mShopGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("onItemClick", "position = " + position);
                // The grid position is used directly as the adapter index.
                ProductEntity entity = (ProductEntity) adapter.getItem(position);

                Log.d("onItemClick", "product_id = " + entity.id);

                Intent it = new Intent(mContext, MallProductDetailActivity.class);
                it.putExtra("Product", entity);
                startActivity(it);
            }
        });

    }


    /**
     * 获取搜索列表
     */
    private void getSearchProductList(final int isAdd) {

        // Read on every call, so sort taps and pull-to-refresh use whatever is in the box now.
        mKeyWord = et_product_search.getText().toString();
        android.util.Log.d("tag", "mKeyWord = " + mKeyWord);

        RequestParams params = new RequestParams();
        params.addBodyParameter("orderby", sortType);

        params.addBodyParameter("keywords", mKeyWord);
        params.addBodyParameter("isnew", "" + isNew);

        // A fresh request always starts at page 1; an append sends pageNum as it stands.
        if (isAdd == 0) {  //刷新置为第一页
            pageNum = "1";
        }
        params.addBodyParameter("pageNumber", pageNum);
        params.addBodyParameter("pageSize", pageSize);
        android.util.Log.d("tag", "index:" + pageNum + "/size:" + pageSize + "/orderby:" + sortType);

        HttpPost<GsonObjModel<SearchResponse>> searchHttp = new HttpPost<GsonObjModel<SearchResponse>>(
                "/service/index.php?controller=products_new", params, mContext) {
            @Override
            public void onParseSuccess(GsonObjModel<SearchResponse> model, String responseStr) {
                // The refresh indicator is stopped whatever the response code, so it does not spin
                // forever on a failed search.
                if (ptrListView.isRefreshing()) {
                    ptrListView.onRefreshComplete();
                }
                if (model.code.equals("10000")) {
                    if (isAdd == 0) {
                        // A fresh search clears the old list, even when it has no hits.
                        adapter.productList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Products are appended after any clearing above, so a fresh search shows only
                    // the new page.
                    if (model.resultCode.productList.size() > 0) {
                        adapter.productList.addAll(model.resultCode.productList);
                        adapter.notifyDataSetChanged();

                        // Example: pageNum "1" returning 12 products becomes "2", so the next
                        // pull-up asks for page 2. An empty page leaves pageNum unchanged, so
                        // pulling up again asks for the same page.
                        int num = Integer.parseInt(pageNum) + 1;
                        pageNum = num + "";
                    } else {
                        // An empty page shows a not-found toast, both on a fresh search and when
                        // appending.
                        Toast.makeText(mContext, "未找到指定商品", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        // The keyboard is hidden as soon as the request is built, not when results arrive.
        KeyboardUtil.hideSystemKeyBoard(this, et_product_search);
    }


    /**
     * Description：关闭页面；若任务栈底不是主界面，先跳转到启动页
     */
    @Override
    public void finish() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the most recent task and reads the class name of the activity at its bottom.
        ActivityManager.RunningTaskInfo info = mActivityManager.getRunningTasks(1).get(0);
        String class_name = info.baseActivity.getClassName();
        // When that activity is not a MainActivity, the start screen is launched with CLEAR_TOP
        // before closing, so the user returns to a home screen.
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
        // Back goes through finish so it gets the same start-screen routing as the back arrow.
        finish();
    }


}
