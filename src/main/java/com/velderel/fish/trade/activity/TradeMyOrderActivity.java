/*
 * Shows the signed-in user's orders, or a shop's orders when the intent flag STORE_ORDER_MAGAGE is
 * set, split into four status tabs and loaded page by page from the server. onCreate reads the
 * intent extras, builds the views and starts the first load; tab clicks, pull-to-refresh and a
 * finished payment all reset or advance the paging state and call getOrderInfo again. Loaded
 * orders pile up in myOrderList. In customer mode they are regrouped into lists before reaching
 * TradeMyOrderAdapter, while store mode hands them straight to TradeStoreOrderManageAdapter. A
 * separate request fills the count badges above the tabs.
 */
package com.velderel.fish.trade.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * 我的订单列表
 */
public class TradeMyOrderActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

    public static final String TAG = "TradeMyOrderActivity";

    private ImageView ivBack;

    private LinearLayout mLlSousuo;

    /**
     * Five buttons, indexed by the intent's index extra; index must lie in 0..4 or setupView fails
     * when it checks rbtns[index].
     */
    private RadioButton[] rbtns=new RadioButton[5];

    private int index=0;

    private TextView tvTitle1;
    private TextView tvTitle2;
    private TextView tvTitle3;
    private TextView tvTitle4;

    private PullToRefreshListView mListView;
    private TradeMyOrderAdapter tmoAdapter;
    private TradeStoreOrderManageAdapter tsomAdapter;

    /**
     * Rebuilt by setUIData as one single-order list per order; TradeMyOrderAdapter reads this
     * shape, so it must be rebuilt before that adapter is created or refreshed.
     */
    private List<List<MyOrder>> lists;

    private LinearLayout mLlOrderlistEmpty;
    private TextView tvTitle;

    /**
     * Labels for the four statuses in the order of the status codes 1 to 4 below.
     */
    private String[] flags={"待付款","已付款","等收货","已完成"};
    private boolean isStore=false;

    public static final String STORE_ORDER_MAGAGE= "www.weiwei.SOTRE_ORDER";
    public static final String TO_STORE_ORDER_DETAIL= "www.weiwei.TO_STORE_ORDER_DETAIL";
    /**
     * Holds the same string as TO_STORE_ORDER_DETAIL.
     */
    public static final String TO_STORE_ORDER_SEARCH= "www.weiwei.TO_STORE_ORDER_DETAIL";

    /**
     * One-based page number sent as pageNumber; reset to 1 whenever myOrderList is cleared and
     * raised by one on pull-up.
     */
    private int currentPageIndex = 1;

    /**
     * Accumulates every page loaded for the current tab; getOrderInfo only appends, so callers
     * clear it before asking for page 1 again.
     */
    private List<MyOrder> myOrderList;

    // 1待付款 2已付款(待发货) 3等收货  4 已完成
    public  static final int DAI_ZHI_FU = 1;
    public  static final int YI_FU_KUAN = 2;
    public  static final int DAI_SHOU_HUO = 3;
    public  static final int YI_WAN_CHENG = 4;

    private String url;

    private TextView tv_num_1;
    private TextView tv_num_2;
    private TextView tv_num_3;
    private TextView tv_num_4;
    private TextView tv_order_search;
    private EditText et_order_search;
    /**
     * Zero-based tab index, equal to the selected status code minus one; getOrderInfo drops any
     * response whose status does not match it.
     */
    private int mCurStatusIndex;

    /**
     * Status code (1 to 4) used by refresh and the pull handlers for their next request.
     */
    private int flag;


    /**
     * Receives payment results from the list adapter, which is given this handler. PayUtils.result
     * runs first; then, only when the result status string equals "9000", paging restarts and
     * status 1 is reloaded.
     */
    private Handler mHandler =new Handler() {
        public void handleMessage(Message msg) {
            PayUtils.result(TradeMyOrderActivity.this,msg);
            if(msg.obj==null) return;
            PayInfo info=(PayInfo) msg.obj;
            PayResult result=new PayResult(info.result);
            String resultInfo = result.getResultStatus();
            if ("9000".equals(resultInfo)) {
                currentPageIndex = 1;
                myOrderList.clear();
                // Requests status 1 whatever tab is selected, so the reply is only shown while
                // mCurStatusIndex is 0.
                getOrderInfo(1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_my_order);
        // getData must run first because setupView reads index, isStore and url.
        getData();
        setupView();
        updateRadioButton();
        addListener();
    }

    private void getData() {
        // Missing extra defaults to 0, the first tab.
        index=getIntent().getIntExtra("www.weiwei.PAY_MENT", 0);
        url="service/index.php?controller=neworder";
        isStore=getIntent().getBooleanExtra(STORE_ORDER_MAGAGE, false);
        // Store mode switches every order request in getOrderInfo to the shop endpoint.
        if(isStore) url="service/index.php?controller=shops_order";
    }

    /**
     * Resets all four status titles to black, then marks one red. Both 0 and 1 mark the first
     * title, so a flag that was never set still highlights something. Any value outside 0..4 shows
     * a toast instead.
     */
    private void changeOrderStatusDescColor (int orderStatus) {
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

    private void setupView() {
        ivBack=(ImageView) this.findViewById(R.id.imageView_trade_my_order_back);
        mLlSousuo =(LinearLayout) this.findViewById(R.id.ll_sousuo);
        mLlSousuo.setVisibility(View.GONE);
        tvTitle=(TextView) this.findViewById(R.id.tv_title);
        tv_order_search=(TextView) this.findViewById(R.id.tv_order_search);
        et_order_search=(EditText) this.findViewById(R.id.et_order_search);
        mLlOrderlistEmpty =(LinearLayout) this.findViewById(R.id.ll_orderlist_empty);
        tvTitle1=(TextView) this.findViewById(R.id.tv_title1);
        tvTitle2=(TextView) this.findViewById(R.id.tv_title2);
        tvTitle3=(TextView) this.findViewById(R.id.tv_title3);
        tvTitle4=(TextView) this.findViewById(R.id.tv_title4);
        rbtns[0]=(RadioButton) this.findViewById(R.id.rbtn_trade_my_order_daifukuan);
        rbtns[1]=(RadioButton) this.findViewById(R.id.rbtn_trade_my_order_yifukuan);
        rbtns[2]=(RadioButton) this.findViewById(R.id.rbtn_trade_my_order_daifahuo);
        rbtns[3]=(RadioButton) this.findViewById(R.id.rbtn_trade_my_order_daishouhuo);
        rbtns[4]=(RadioButton) this.findViewById(R.id.rbtn_trade_my_order_yiwancheng);
        mListView=(PullToRefreshListView) this.findViewById(R.id.listView_trade_my_order);
        // BOTH enables pull-down, which restarts at page 1, and pull-up, which fetches the next
        // page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPageIndex = 1;
                // Cleared before the request because the response is appended, not swapped in.
                myOrderList.clear();
                getOrderInfo(flag);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPageIndex++;
                getOrderInfo(flag);
            }
        });
        tv_num_1=(TextView) this.findViewById(R.id.tv_num_1);
        tv_num_2=(TextView) this.findViewById(R.id.tv_num_2);
        tv_num_3=(TextView) this.findViewById(R.id.tv_num_3);
        tv_num_4=(TextView) this.findViewById(R.id.tv_num_4);

        // Checked before the mode branch; updateRadioButton in onCreate repeats this and unchecks
        // the rest.
        rbtns[index].setChecked(true);

        getMessageNum();
        currentPageIndex = 1;
        myOrderList = new ArrayList<MyOrder>();
        // Store mode always starts on status 1 and shows the search bar in place of the title;
        // mCurStatusIndex keeps its default 0, which matches status 1.
        if(isStore){
            flag=1;
            mLlSousuo.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            tsomAdapter=new TradeStoreOrderManageAdapter(this,myOrderList);
            mListView.setAdapter(tsomAdapter);
            getOrderInfo(DAI_ZHI_FU);
        }else {
            mLlSousuo.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            // Maps the button index to a status: 0 gives 1, 1 gives 2, 3 gives 3, 4 gives 4. For
            // index 2 no branch matches, so flag and mCurStatusIndex keep their earlier values.
            if (index + 1 == DAI_ZHI_FU) {
                flag = 1;
                mCurStatusIndex = 0;
            } else if (index + 1 == YI_FU_KUAN) {
                flag = 2;
                mCurStatusIndex = 1;
            } else if (index == DAI_SHOU_HUO) {
                flag = 3;
                mCurStatusIndex = 2;
            } else if (index == YI_WAN_CHENG) {
                flag = 4;
                mCurStatusIndex = 3;
            }
            // myOrderList is still empty here, so lists starts empty and the adapter is filled
            // when getOrderInfo answers.
            setUIData(myOrderList,flag);
            tmoAdapter=new TradeMyOrderAdapter(this, lists,mHandler);
            mListView.setAdapter(tmoAdapter);
            getOrderInfo(flag);
        }
        changeOrderStatusDescColor(flag);
    }

    /**
     * Builds a new adapter around the current, usually just cleared, data and then loads the
     * current page for flag. In customer mode setUIData must run first, since the adapter takes
     * the lists field.
     */
    private void refresh() {
        if(isStore){
            tsomAdapter=new TradeStoreOrderManageAdapter(this,myOrderList);
            mListView.setAdapter(tsomAdapter);
            getOrderInfo(flag);
        }else {
            setUIData(myOrderList,flag);
            tmoAdapter=new TradeMyOrderAdapter(this, lists,mHandler);
            mListView.setAdapter(tmoAdapter);
            getOrderInfo(flag);
        }
    }

    /**
     * Fetches the per-status counts for the four badges from the order or shop endpoint, chosen by
     * isStore.
     */
    public void getMessageNum(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken());
        String myurl = "service/index.php?controller=order&action=message";
        if(isStore){
            myurl = "service/index.php?controller=shops_order&action=message";
        }
        new HttpPost<GsonObjModel<NumInfo>>(myurl, params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<NumInfo> responseInfo, String error_message) {
                if ("10000".equals(responseInfo.code)) {
                    final NumInfo info = responseInfo.resultCode;
                    // The counts are set and shown first; the checks below then hide any badge
                    // whose count is "0" or empty.
                    tv_num_1.setText(info.weifukuan);
                    tv_num_1.setVisibility(View.VISIBLE);
                    tv_num_2.setText(info.yifukuan);
                    tv_num_2.setVisibility(View.VISIBLE);
                    tv_num_3.setText(info.daishouhuo);
                    tv_num_3.setVisibility(View.VISIBLE);
                    tv_num_4.setText(info.yiwancheng);
                    tv_num_4.setVisibility(View.VISIBLE);

                    if(info!=null){
                        if(info.weifukuan.equals("0") || info.weifukuan.equals("")){
                            tv_num_1.setVisibility(View.GONE);
                        }else{
                            tv_num_1.setVisibility(View.VISIBLE);
                        }
                        if(info.yifukuan.equals("0") || info.yifukuan.equals("")){
                            tv_num_2.setVisibility(View.GONE);
                        }else{
                            tv_num_2.setVisibility(View.VISIBLE);
                        }
                        if(info.daishouhuo.equals("0") || info.daishouhuo.equals("")){
                            tv_num_3.setVisibility(View.GONE);
                        }else{
                            tv_num_3.setVisibility(View.VISIBLE);
                        }
                        if(info.yiwancheng.equals("0") || info.yiwancheng.equals("")){
                            tv_num_4.setVisibility(View.GONE);
                        }else{
                            tv_num_4.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
    }

    /**
     * Requests one page of five orders for the given status. The status is captured so the reply
     * can be checked against the tab selected when it arrives. Example: pull-up on tab 2 after one
     * page sends status=2, pageSize=5, pageNumber=2.
     */
    private void getOrderInfo(final int status){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", LoginInfo.getToken());
        params.addQueryStringParameter("status", String.valueOf(status));
        params.addQueryStringParameter("pageSize", "5");
        params.addQueryStringParameter("pageNumber",currentPageIndex+"");

        new HttpGet<GsonObjModel<MyOrderResponse>>(url, params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<MyOrderResponse> responseInfo, String error_message) {
                // Stops the pull-to-refresh spinner before any code check, so it also stops when
                // the reply is dropped.
                if(mListView.isRefreshing()){
                    mListView.onRefreshComplete();
                }
                if ("10000".equals(responseInfo.code)) {
                    // ignore responses for a tab that is no longer selected
                    if ((status - 1) != mCurStatusIndex) {
                        return;
                    }

                    final MyOrderResponse info = responseInfo.resultCode;
                    // Appends this page. An empty first page leaves the list empty and shows the
                    // empty-state layout in place of the list.
                    myOrderList.addAll(info.business);
                    if (myOrderList == null || myOrderList.isEmpty()) {
                        mLlOrderlistEmpty.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        mLlOrderlistEmpty.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        if(isStore){
                            tsomAdapter.setOrderList(myOrderList);
                        }else {
                            // Customer mode regroups the whole accumulated list, stamping this
                            // status on every order, then gives the new lists to the adapter.
                            setUIData(myOrderList, status);
                            tmoAdapter.setOrderList(lists);
                        }
                    }
                }
            }
        }.setTimeOut(0);
    }

    /**
     * 设置要显示的UI 封装成数组
     * */
    protected void setUIData(List<MyOrder> myOrderList,int status) {
        // Keys are the list positions as strings, so every inner list holds exactly one order, kept
        // in position order.
        Map<String, List<MyOrder>> map = new LinkedHashMap<String, List<MyOrder>>();
        for (int i = 0; i < myOrderList.size(); i++) {
            if (!map.containsKey(i+"")) {
                map.put(i+"",new ArrayList<MyOrder>());
            }
            // Every order is stamped with the status passed in, overwriting any earlier flag.
            myOrderList.get(i).setFlag(status);
            map.get(i+"").add(myOrderList.get(i));
        }
        // Replaces the field with a new list; adapters already holding the old one only see it
        // after setOrderList or a new adapter.
        lists=new ArrayList<List<MyOrder>>(map.values());
    }

    /**
     * Leaves exactly the button at index checked.
     */
    private void updateRadioButton() {
        for (int i = 0; i < rbtns.length; i++) {
            if(i==index){
                rbtns[i].setChecked(true);
            }else{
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
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs rather than an else-if chain; each compares the same id, so
        // at most one branch runs.
        if(R.id.imageView_trade_my_order_back==v.getId()){
            setResult(RESULT_OK);
            finish();
        }
        // Each tab branch sets flag, highlights the title, resets paging and mCurStatusIndex, and
        // only then calls refresh, so the guard in getOrderInfo accepts the new reply.
        if(R.id.rbtn_trade_my_order_daifukuan==v.getId()){
            flag=1;
            changeOrderStatusDescColor(1);
            currentPageIndex=1;
            myOrderList.clear();
            mCurStatusIndex=0;
            refresh();
        }
        if(R.id.rbtn_trade_my_order_yifukuan==v.getId()){
            flag=2;
            changeOrderStatusDescColor(2);
            currentPageIndex=1;
            myOrderList.clear();
            mCurStatusIndex=1;
            refresh();
        }
        if(R.id.rbtn_trade_my_order_daishouhuo==v.getId()){
            flag=3;
            changeOrderStatusDescColor(3);
            currentPageIndex=1;
            myOrderList.clear();
            mCurStatusIndex=2;
            refresh();
        }
        if(R.id.rbtn_trade_my_order_yiwancheng==v.getId()){
            flag=4;
            changeOrderStatusDescColor(4);
            currentPageIndex=1;
            myOrderList.clear();
            mCurStatusIndex=3;
            refresh();
        }
        if(R.id.tv_order_search==v.getId()){
            // Hides the soft keyboard before leaving for the search screen.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            String search = et_order_search.getText().toString();
            if(search != null && search.length() > 0){
                et_order_search.setText("");
                Intent intentToStoreOrderSearch = new Intent(TradeMyOrderActivity.this, TradeMyOrderSearchActivity.class);
                // The query text travels under the TO_STORE_ORDER_DETAIL key.
                intentToStoreOrderSearch.putExtra(TO_STORE_ORDER_DETAIL, search);
                startActivity(intentToStoreOrderSearch);
            }else{
                Toast.makeText(this, "搜索条件不能为空", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only store mode opens a detail screen; tapping a row in customer mode does nothing here.
        if(isStore){
            // list header occupies position 0
            MyOrder myOrder=myOrderList.get(position-1);
            Intent intent=new Intent(this,TradeStoreOrderDeatilActivity.class);
            intent.putExtra(TO_STORE_ORDER_DETAIL, myOrder);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK on back press, the same as the back icon does.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on to PayUtils.onResult, whatever the request code.
        PayUtils.onResult(this,requestCode,resultCode,data);
    }

    @Override
    public void finish() {
        super.finish();
    }


}
