/*
 * Searches the user's or a shop's orders by the typed key and shows them in a paged
 * pull-to-refresh list. onCreate reads the store-mode extra, then setupView binds the widgets and
 * picks the adapter and status flag, and getData loads the key and tab index from the intent.
 * Every order request goes through getOrderInfo, which appends each page of five orders to the
 * shared myOrderList. So a new search or tab must first reset currentPageIndex to 1 and clear
 * myOrderList, as the tab, search, pull-down and payment handlers do; otherwise pages pile up. In
 * buyer mode setUIData regroups the orders into lists for TradeMyOrderAdapter, and a payment
 * result arriving through mHandler reloads the list.
 */
package com.velderel.fish.trade.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.trade.R;
import com.velderel.fish.trade.adapter.TradeMyOrderAdapter;
import com.velderel.fish.trade.adapter.TradeStoreOrderManageAdapter;
import com.velderel.fish.trade.model.MyOrder;
import com.velderel.fish.trade.model.MyOrderResponse;
import com.velderel.fish.trade.model.NumInfo;
import com.velderel.fish.trade.util.zhifubao.PayInfo;
import com.velderel.fish.trade.util.zhifubao.PayResult;
import com.velderel.fish.trade.util.zhifubao.PayUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单查询界面
 */
public class TradeMyOrderSearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {


    public static final String TAG = "TradeMyOrderSearchActivity";
    /**
     * Intent extra key for a boolean; true switches the screen to shop order management, with the
     * search bar and the shop endpoints.
     */
    public static final String STORE_ORDER_MAGAGE = "www.weiwei.SOTRE_ORDER";
    /**
     * Intent extra key used both to read the starting search key in getData and to pass the chosen
     * MyOrder to the store order detail screen.
     */
    public static final String TO_STORE_ORDER_DETAIL = "www.weiwei.TO_STORE_ORDER_DETAIL";
    /**
     * Status flags 1 to 4 passed to setUIData and stamped on each order; plain key searches pass 0
     * instead.
     */
    public static final int DAI_ZHI_FU = 1;
    public static final int YI_FU_KUAN = 2;
    public static final int DAI_SHOU_HUO = 3;
    public static final int YI_WAN_CHENG = 4;

    private TextView tvTitle1, tvTitle2, tvTitle3, tvTitle4;
    /**
     * Five tab buttons; index picks the checked one and must stay within 0 to 4, because setupView
     * and updateRadioButton index this array with it.
     */
    private RadioButton[] rbtns = new RadioButton[5];
    private int index = 0;
    private TextView tv_num_1;
    private TextView tv_num_2;
    private TextView tv_num_3;
    private TextView tv_num_4;
    private PullToRefreshListView mListView;
    private LinearLayout mLlOrderlistEmpty;
    private TradeMyOrderAdapter tmoAdapter;
    private TradeStoreOrderManageAdapter tsomAdapter;
    private String[] flags = {"待付款", "已付款", "等收货", "已完成"};
    /**
     * One-based page number sent as pageNumber; reset to 1 before any fresh search and raised by
     * one on each pull-up.
     */
    private int currentPageIndex = 1;
    /**
     * Orders from every loaded page, in the order they arrived; the store adapter is handed this
     * same list.
     */
    private List<MyOrder> myOrderList;
    /**
     * Buyer-mode view of myOrderList built by setUIData, one single-order list per order; null
     * until setUIData first runs.
     */
    private List<List<MyOrder>> lists;
    private boolean isStore = false;
    /**
     * Endpoint used by getOrderInfo; getData swaps it for the shop endpoint when isStore is true.
     */
    private String url = "service/index.php?controller=order&action=search";
    private ImageView ivBack;
    private TextView tvTitle;
    private LinearLayout mLlSousuo;
    private TextView tv_order_search;
    private EditText et_order_search;
    /**
     * Status flag of the active tab, reused by the pull-to-refresh callbacks and by refresh().
     */
    private int flag;
    /**
     * Raised by one for each getOrderInfo request so that only the reply to the latest request is
     * applied.
     */
    private int mOrderRequestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_my_order_search);

        // Read before setupView, which branches on isStore to choose the layout and the adapter.
        isStore = getIntent().getBooleanExtra(STORE_ORDER_MAGAGE, false);
        setupView();
        // Runs after setupView because it writes into et_order_search, which setupView binds.
        getData();
        // Applies the tab index that getData read from the intent to the radio buttons.
        updateRadioButton();
        addListener();

    }

    /**
     * Reads the search key and tab index from the launching intent, picks the endpoint for the
     * store-mode switch that onCreate read, then runs the first search with flag 0.
     */
    private void getData() {
        String orderStoreNumStr = getIntent().getStringExtra(TO_STORE_ORDER_DETAIL);
        et_order_search.setText(orderStoreNumStr);
        // Requires the intent to carry a TO_STORE_ORDER_DETAIL string; the cursor goes to its end
        // so that typing extends the key.
        et_order_search.setSelection(orderStoreNumStr.length());
        // Tab index from 0 to 4, defaulting to 0 when the extra is absent.
        index = getIntent().getIntExtra("www.weiwei.PAY_MENT", 0);

        url = "service/index.php?controller=order&action=search";

        if (isStore) {

            url = "service/index.php?controller=shops_order";

        }

        // Passes flag 0, so in buyer mode setUIData stamps 0 on every order of this reply.
        getOrderInfo(0);
    }

    public static final String TO_STORE_ORDER_SEARCH = "www.weiwei.TO_STORE_ORDER_DETAIL";

    /**
     * 修改订单状态descr的颜色
     */
    private void changeOrderStatusDescColor(int orderStatus) {
        // All four titles are reset to black first so only one stays red. Both 0 and 1 turn the
        // first title red, because setupView passes tab index 0 and the first tab's click passes
        // status 1. Any value below 0 or above 4 shows a toast and leaves all four black.
        tvTitle1.setTextColor(getResources().getColor(R.color.text_black));
        tvTitle2.setTextColor(getResources().getColor(R.color.text_black));
        tvTitle3.setTextColor(getResources().getColor(R.color.text_black));
        tvTitle4.setTextColor(getResources().getColor(R.color.text_black));
        if (orderStatus == 0) {
            tvTitle1.setTextColor(getResources().getColor(R.color.btn_red_bg));
        } else if (orderStatus == 1) {
            tvTitle1.setTextColor(getResources().getColor(R.color.btn_red_bg));
        } else if (orderStatus == 2) {
            tvTitle2.setTextColor(getResources().getColor(R.color.btn_red_bg));
        } else if (orderStatus == 3) {
            tvTitle3.setTextColor(getResources().getColor(R.color.btn_red_bg));
        } else if (orderStatus == 4) {
            tvTitle4.setTextColor(getResources().getColor(R.color.btn_red_bg));
        } else {
            Toast.makeText(this, "未知的订单状态 orderStatus = " + orderStatus, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the widgets, wires pull-to-refresh, sets up store or buyer mode and starts the first
     * order request. It runs before getData, so index is still 0 here and the search box is still
     * empty.
     */
    private void setupView() {
        ivBack = (ImageView) findViewById(R.id.imageView_trade_my_order_back);
        mLlSousuo = (LinearLayout) findViewById(R.id.ll_sousuo);
        mLlSousuo.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tv_order_search = (TextView) findViewById(R.id.tv_order_search);
        et_order_search = (EditText) findViewById(R.id.et_order_search);
        mLlOrderlistEmpty = (LinearLayout) findViewById(R.id.ll_orderlist_empty);
        tvTitle1 = (TextView) findViewById(R.id.tv_title1);
        tvTitle2 = (TextView) findViewById(R.id.tv_title2);
        tvTitle3 = (TextView) findViewById(R.id.tv_title3);
        tvTitle4 = (TextView) findViewById(R.id.tv_title4);
        rbtns[0] = (RadioButton) findViewById(R.id.rbtn_trade_my_order_daifukuan);
        rbtns[1] = (RadioButton) findViewById(R.id.rbtn_trade_my_order_yifukuan);
        rbtns[2] = (RadioButton) findViewById(R.id.rbtn_trade_my_order_daifahuo);
        rbtns[3] = (RadioButton) findViewById(R.id.rbtn_trade_my_order_daishouhuo);
        rbtns[4] = (RadioButton) findViewById(R.id.rbtn_trade_my_order_yiwancheng);
        mListView = (PullToRefreshListView) findViewById(R.id.listView_trade_my_order);
        // BOTH turns on pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 and empties the list, because getOrderInfo appends
                // to it.
                currentPageIndex = 1;
                myOrderList.clear();
                getOrderInfo(flag);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up only raises the page, and the reply is appended below the orders already
                // shown. With five per page, the second pull-up asks for page 3, orders 11 to 15.
                currentPageIndex++;
                getOrderInfo(flag);
            }
        });

        tv_num_1 = (TextView) findViewById(R.id.tv_num_1);
        tv_num_2 = (TextView) findViewById(R.id.tv_num_2);
        tv_num_3 = (TextView) findViewById(R.id.tv_num_3);
        tv_num_4 = (TextView) findViewById(R.id.tv_num_4);

        rbtns[index].setChecked(true);
        changeOrderStatusDescColor(index);

        // The badge counts load separately from the order list.
        getMessageNum();

        currentPageIndex = 1;
        // Created before either adapter, since both are built around this list.
        myOrderList = new ArrayList<MyOrder>();
        if (isStore) {
            // Store mode always lists with flag 1 and shows the search bar in place of the title.
            flag = 1;
            mLlSousuo.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            tsomAdapter = new TradeStoreOrderManageAdapter(this, myOrderList);
            mListView.setAdapter(tsomAdapter);
            getOrderInfo(1);
        } else {
            mLlSousuo.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            // Maps tab index to status flag: index 0 gives 1 and index 1 gives 2 through index +
            // 1, while 3 and 4 map directly. Index 2 matches no branch and leaves flag and
            // mCurStatusIndex as they were.
            if (index + 1 == DAI_ZHI_FU) {
                flag = DAI_ZHI_FU;
                mCurStatusIndex = 0;
            } else if (index + 1 == YI_FU_KUAN) {
                flag = YI_FU_KUAN;
                mCurStatusIndex = 1;
            } else if (index == DAI_SHOU_HUO) {
                flag = DAI_SHOU_HUO;
                mCurStatusIndex = 2;
            } else if (index == YI_WAN_CHENG) {
                flag = YI_WAN_CHENG;
                mCurStatusIndex = 3;
            }
            // Must run before the adapter is built, because lists stays null until setUIData
            // assigns it.
            setUIData(myOrderList, flag);
            tmoAdapter = new TradeMyOrderAdapter(this, lists, mHandler);
            mListView.setAdapter(tmoAdapter);
            getOrderInfo(flag);
        }
    }

    /**
     * Rebuilds the adapter for the current mode and reloads with the active flag; callers reset
     * the page and clear myOrderList first.
     */
    private void refresh() {
        if (isStore) {
            tsomAdapter = new TradeStoreOrderManageAdapter(TradeMyOrderSearchActivity.this, myOrderList);
            mListView.setAdapter(tsomAdapter);
            getOrderInfo(flag);
        } else {
            setUIData(myOrderList, flag);
            tmoAdapter = new TradeMyOrderAdapter(TradeMyOrderSearchActivity.this, lists, mHandler);
            mListView.setAdapter(tmoAdapter);
            getOrderInfo(flag);
        }
    }

    /**
     * Posts the token to the buyer or shop count endpoint and fills one badge per status. Each
     * badge is shown first and then hidden when its count is "0" or empty.
     */
    public void getMessageNum() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken());

        String queryUrl = "service/index.php?controller=order&action=message";
        if (isStore) {
            queryUrl = "service/index.php?controller=shops_order&action=message";
        }
        new HttpPost<GsonObjModel<NumInfo>>(queryUrl, params, this) {

            @Override
            public void onParseSuccess(GsonObjModel<NumInfo> objModel,
                                       String responseInfo) {
                // Only code 10000 updates the badges; any other reply leaves them unchanged.
                if ("10000".equals(objModel.code)) {
                    NumInfo s = objModel.resultCode;
                    tv_num_1.setText(s.weifukuan);
                    tv_num_1.setVisibility(View.VISIBLE);
                    tv_num_2.setText(s.yifukuan);
                    tv_num_2.setVisibility(View.VISIBLE);
                    tv_num_3.setText(s.daishouhuo);
                    tv_num_3.setVisibility(View.VISIBLE);
                    tv_num_4.setText(s.yiwancheng);
                    tv_num_4.setVisibility(View.VISIBLE);
                    if (s != null) {

                        if (s.weifukuan.equals("0") || s.weifukuan.equals("")) {
                            tv_num_1.setVisibility(View.GONE);
                        } else {
                            tv_num_1.setVisibility(View.VISIBLE);
                        }
                        if (s.yifukuan.equals("0") || s.yifukuan.equals("")) {
                            tv_num_2.setVisibility(View.GONE);
                        } else {
                            tv_num_2.setVisibility(View.VISIBLE);
                        }
                        if (s.daishouhuo.equals("0") || s.daishouhuo.equals("")) {
                            tv_num_3.setVisibility(View.GONE);
                        } else {
                            tv_num_3.setVisibility(View.VISIBLE);
                        }
                        if (s.yiwancheng.equals("0") || s.yiwancheng.equals("")) {
                            tv_num_4.setVisibility(View.GONE);
                        } else {
                            tv_num_4.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
    }


    /**
     * Sends the token, the search key, page size 5 and the current page. The reply's orders are
     * appended to myOrderList, so a new search must start at page 1 with an emptied list. The flag
     * argument matters only in buyer mode, where setUIData stamps it on every order.
     */
    private void getOrderInfo(final int flag) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", LoginInfo.getToken());
        String key = et_order_search.getText().toString();
        if (key == null) {
            key = "";
        }
        params.addQueryStringParameter("key", key);
        params.addQueryStringParameter("pageSize", "5");
        params.addQueryStringParameter("pageNumber", "" + currentPageIndex);
        // Each call takes a new number, and the reply handler below ignores any reply whose number
        // is no longer the latest.
        final int seq = ++mOrderRequestSeq;


        new HttpGet<GsonObjModel<MyOrderResponse>>(url, params, this) {

            @Override
            public void onParseSuccess(GsonObjModel<MyOrderResponse> objModel,
                                       String responseInfo) {
                // The refresh indicator is stopped before the staleness check, so even a
                // superseded reply ends it.
                if (mListView.isRefreshing()) {
                    mListView.onRefreshComplete();
                }
                // A reply to a request that a later request has replaced is dropped.
                if (seq != mOrderRequestSeq) {
                    return;
                }
                // Any other code leaves both the list and the empty view unchanged.
                if ("10000".equals(objModel.code)) {

                    MyOrderResponse response = objModel.resultCode;
                    // Appends rather than replaces, which is how pull-up pages build up: page 1
                    // followed by page 2 gives up to ten orders.
                    myOrderList.addAll(response.business);
                    // The empty view replaces the list only when no order has loaded across all
                    // pages.
                    if (myOrderList == null || myOrderList.isEmpty()) {
                        mLlOrderlistEmpty.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        mLlOrderlistEmpty.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        if (isStore) {
                            // The store adapter is given the shared list itself.
                            tsomAdapter.setOrderList(myOrderList);
                        } else {
                            // Rebuilds lists from all loaded orders and stamps this request's flag
                            // on each one before handing them to the adapter.
                            setUIData(myOrderList, flag);
                            Log.d("onParseSuccess", "lists = " + lists.size());
                            tmoAdapter.setOrderList(lists);
                            // 设置ListView滚动到顶端
                            ListView refreshableView = mListView.getRefreshableView();
                            refreshableView.requestFocusFromTouch();
                            refreshableView.setSelection(0);
                        }

                    }
                }
            }
        }.setTimeOut(0);
    }

    /**
     * 为ListView准备数据
     *
     * @param dataModel
     */
    protected void setUIData(List<MyOrder> dataModel, int status) {
        // Each order is keyed by its position, so every group holds exactly one order. For
        // example, three orders give the keys "0", "1" and "2" and become three one-item lists.
        // LinkedHashMap keeps the groups in the original order. The status is written onto the
        // order objects themselves, so the entries in dataModel change as well.
        Map<String, List<MyOrder>> map = new LinkedHashMap<String, List<MyOrder>>();
        for (int i = 0; i < dataModel.size(); i++) {
            String key = i + "";
            if (!map.containsKey(key)) {
                map.put(key, new ArrayList<MyOrder>());
            }
            dataModel.get(i).setFlag(status);
            map.get(key).add(dataModel.get(i));
        }

        // A new outer list is assigned on each call, so the adapter must receive it again through
        // setOrderList or a new adapter.
        lists = new ArrayList<List<MyOrder>>(map.values());
    }

    private void updateRadioButton() {
        // Checks only the button at index and unchecks the rest.
        for (int i = 0; i < rbtns.length; i++) {
            if (i == index) {
                rbtns[i].setChecked(true);
            } else {
                rbtns[i].setChecked(false);
            }
        }
    }

    private void addListener() {
        ivBack.setOnClickListener(this);
        rbtns[0].setOnClickListener(this);
        rbtns[1].setOnClickListener(this);
        rbtns[2].setOnClickListener(this);
        rbtns[3].setOnClickListener(this);
        rbtns[4].setOnClickListener(this);
        tv_order_search.setOnClickListener(this);
        // Item clicks act only in store mode.
        mListView.setOnItemClickListener(this);
    }

    /**
     * 当前活动的状态的index
     */
    private int mCurStatusIndex = 0;

    @Override
    public void onClick(View v) {
        // Back sets RESULT_OK and finishes, the same as onBackPressed.
        if (R.id.imageView_trade_my_order_back == v.getId()) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        // Each status tab sets its flag and its title color, resets paging, empties the list and
        // reloads through refresh().
        if (R.id.rbtn_trade_my_order_daifukuan == v.getId()) {
            flag = DAI_ZHI_FU;
            changeOrderStatusDescColor(1);
            currentPageIndex = 1;
            myOrderList.clear();
            mCurStatusIndex = 0;
            refresh();

        }
        if (R.id.rbtn_trade_my_order_yifukuan == v.getId()) {
            flag = YI_FU_KUAN;
            changeOrderStatusDescColor(2);
            currentPageIndex = 1;
            myOrderList.clear();
            mCurStatusIndex = 1;
            refresh();
        }
        if (R.id.rbtn_trade_my_order_daishouhuo == v.getId()) {
            flag = DAI_SHOU_HUO;
            changeOrderStatusDescColor(3);
            currentPageIndex = 1;
            myOrderList.clear();
            mCurStatusIndex = 2;
            refresh();
        }
        if (R.id.rbtn_trade_my_order_yiwancheng == v.getId()) {
            flag = YI_WAN_CHENG;
            changeOrderStatusDescColor(4);
            currentPageIndex = 1;
            myOrderList.clear();
            mCurStatusIndex = 3;
            refresh();
        }
        // Search passes flag 0 rather than the active tab's flag, so buyer-mode orders get status
        // 0; getOrderInfo reads the key from the box itself.
        if (R.id.tv_order_search == v.getId()) {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View localView = getWindow().getDecorView();
                imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
            }
            currentPageIndex = 1;
            myOrderList.clear();
            getOrderInfo(0);

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        if (isStore) {
            // List positions run one ahead of myOrderList, so position 1 opens the first order.
            MyOrder order = myOrderList.get(position - 1);
            Intent intent = new Intent(TradeMyOrderSearchActivity.this, TradeStoreOrderDeatilActivity.class);
            // The order goes into the intent as an extra, so MyOrder must be Serializable or
            // Parcelable.
            intent.putExtra(TO_STORE_ORDER_DETAIL, order);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Handed to TradeMyOrderAdapter and receives the payment result messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // PayUtils gets every message, including those with no payload, before the null check.
            PayUtils.result(TradeMyOrderSearchActivity.this, msg);
            if (msg.obj == null) {
                return;
            }
            PayInfo payInfo = (PayInfo) msg.obj;

            PayResult payResult = new PayResult(payInfo.result);
            String resultStatus = payResult.getResultStatus();
            // Only status 9000 reloads; the list restarts at page 1 with flag 1, whichever tab is
            // active.
            if (TextUtils.equals(resultStatus, "9000")) {
                // 刷新界面
                currentPageIndex = 1;
                myOrderList.clear();
                getOrderInfo(1);
            }
        }
    };

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to PayUtils.
        PayUtils.onResult(this, requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
    }

}
