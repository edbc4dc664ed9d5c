/*
 * Shows the merchant's or the buyer's order list, one status tab at a time, with paging. The
 * status is chosen by radio buttons, and each tab also shows a count badge. getData picks the
 * endpoint from the intent, and setupView wires the list and starts the first load. After that,
 * taps on the buttons (onClick) and pulls on the list all end in getOrderInfo. Every path shares
 * myOrderList, currentPageIndex, flag and mCurStatusIndex. mRequestSeq lets a reply be thrown away
 * when the tab has changed or a newer first page has been asked for. Merchant rows open
 * TradeStoreOrderDeatilActivity, and buyer rows pass payment results back through mHandler.
 */
package com.velderel.fish.trade.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家订单管理
 */
public class TradeStoreOrderActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView ivBack;
	private LinearLayout mLlSousuo;
	private PullToRefreshListView mListView;
	private TradeMyOrderAdapter tmoAdapter;
	private TradeStoreOrderManageAdapter tsomAdapter;
	/**
	 * Filled in setupView in on-screen order; index must stay in 0..4 for rbtns[index].
	 */
	private RadioButton[] rbtns = new RadioButton[5];
	private int index = 0;

	MyOrder myOrder = new MyOrder();
	/**
	 * Read as flags[flag - 1] in the empty-list toast, so flag must be 1..5; flag 5 reads
	 * flags[4].
	 */
	private String[] flags = { "待付款", "已付款(正)", "已付款(倒)", "待收货", "待收货" };
	private TextView tv_num_1;
	private TextView tv_num_2;
	private TextView tv_num_3;
	private TextView tv_num_4;
	private TextView tvTitle;

	private List<MyOrder> myOrderList;
	private String url;
	private boolean isStore = true;// 判断是否是商家订单

	/**
	 * 1-based page number sent as pageNumber; set back to 1 whenever the list is rebuilt from
	 * scratch.
	 */
	private int currentPageIndex = 1;

	private int flag;// 待付款,已付款(正),已付款(倒),待收货
	/**
	 * Zero-based tab key, always kept equal to flag - 1 (flag 5 goes with 4), so a reply's status
	 * can be checked against it.
	 */
	private int mCurStatusIndex = 0;
	/**
	 * Raised only when page 1 is requested, so the later pages of one load share its number, while
	 * a new first-page load makes every reply still in flight stale.
	 */
	private int mRequestSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trade_store_order);

		// Must run before setupView, which reads index and isStore.
		getData();

		setupView();

		updateRadioButton();

		addListener();

	}

	private void getData() {
		// 默认选中的RadioButton下标
		index = getIntent().getIntExtra("www.weiwei.PAY_MENT", 0);
		// Buyer endpoint by default; a merchant launch swaps it for the shop order controller.
		url = "service/index.php?controller=neworder";
		// 标记当前时商家，还是买家订单，所在页面
		isStore = getIntent().getBooleanExtra(STORE_ORDER_MAGAGE, false);
		if (isStore) {
			url = "service/index.php?controller=shops_order";
		}
	}

	private void setupView() {
		ivBack = (ImageView) findViewById(R.id.imageView_trade_my_order_back);
		mLlSousuo = (LinearLayout) findViewById(R.id.ll_sousuo);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		mLlSousuo.setVisibility(View.GONE);

		rbtns[0] = (RadioButton) findViewById(R.id.rbtn_trade_my_order_daifukuan);
		rbtns[1] = (RadioButton) findViewById(R.id.rbtn_trade_my_order_yifukuan);
		rbtns[2] = (RadioButton) findViewById(R.id.rbtn_trade_my_order_daifahuo);
		rbtns[3] = (RadioButton) findViewById(R.id.rbtn_trade_my_order_daishouhuo);
		rbtns[4] = (RadioButton) findViewById(R.id.rbtn_trade_my_order_yiwancheng);

		mListView = (PullToRefreshListView) findViewById(R.id.listView_trade_my_order);
		// BOTH allows pull-down (reload from page 1) and pull-up (append the next page).
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPageIndex = 1;
				// Cleared before the request so page 1 replaces the list rather than being
				// appended to it.
				myOrderList.clear();
				getOrderInfo(flag);
			}

			// 上拉
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPageIndex++;
				getOrderInfo(flag);
			}
		});

		// tv_num
		tv_num_1 = (TextView) findViewById(R.id.tv_num_1);
		tv_num_2 = (TextView) findViewById(R.id.tv_num_2);
		tv_num_3 = (TextView) findViewById(R.id.tv_num_3);
		tv_num_4 = (TextView) findViewById(R.id.tv_num_4);

		rbtns[index].setChecked(true);

		getMessageNum();

		// Created after the refresh listener is set; the listener only reads it once the user
		// pulls.
		myOrderList = new ArrayList<MyOrder>();

		currentPageIndex = 1;

		// Only the merchant view loads at once, on status 1 with its own adapter; the buyer view
		// stays empty until a tab is tapped.
		if (isStore) {
			flag = 1;
			mLlSousuo.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.GONE);
			tsomAdapter = new TradeStoreOrderManageAdapter(this, myOrderList);
			mListView.setAdapter(tsomAdapter);
			getOrderInfo(flag);

		}
	}

	/**
	 * Builds a new adapter over the current list (just cleared by onClick), then asks for the
	 * chosen status; the buyer path first regroups the list and hands the adapter mHandler for
	 * payment callbacks.
	 */
	private void refresh() {
		if (isStore) {
			tsomAdapter = new TradeStoreOrderManageAdapter(this, myOrderList);
			mListView.setAdapter(tsomAdapter);
			getOrderInfo(flag);
		} else {
			setUIData(myOrderList, flag);
			tmoAdapter = new TradeMyOrderAdapter(this, lists, mHandler);
			mListView.setAdapter(tmoAdapter);
			getOrderInfo(flag);
		}

	}

	public void getMessageNum() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());

		// Badge counts come from the merchant or the buyer message action, matching the list
		// endpoint.
		String url = "service/index.php?controller=order&action=message";
		if (isStore) {
			url = "service/index.php?controller=shops_order&action=message";
		}
		new HttpPost<GsonObjModel<NumInfo>>(url, params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<NumInfo> t, String content) {
				if ("10000".equals(t.code)) {
					NumInfo numInfo = t.resultCode;
					if (numInfo == null) {
						return;
					}
					// Each badge is filled and shown first, then hidden below if its count is "0"
					// or empty.
					tv_num_1.setText(numInfo.weifukuan);
					tv_num_1.setVisibility(View.VISIBLE);

					tv_num_2.setText(numInfo.yifukuan);
					tv_num_2.setVisibility(View.VISIBLE);

					tv_num_3.setText(numInfo.daishouhuo);
					tv_num_3.setVisibility(View.VISIBLE);

					tv_num_4.setText(numInfo.yiwancheng);
					tv_num_4.setVisibility(View.VISIBLE);

					// 消息数为0或空时隐藏
					if (numInfo != null) {
						if (numInfo.weifukuan.equals("0") || numInfo.weifukuan.equals("")) {
							tv_num_1.setVisibility(View.GONE);
						} else {
							tv_num_1.setVisibility(View.VISIBLE);
						}

						if (numInfo.yifukuan.equals("0") || numInfo.yifukuan.equals("")) {
							tv_num_2.setVisibility(View.GONE);
						} else {
							tv_num_2.setVisibility(View.VISIBLE);
						}

						if (numInfo.daishouhuo.equals("0") || numInfo.daishouhuo.equals("")) {
							tv_num_3.setVisibility(View.GONE);
						} else {
							tv_num_3.setVisibility(View.VISIBLE);
						}

						if (numInfo.yiwancheng.equals("0") || numInfo.yiwancheng.equals("")) {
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
	 * 获取数据 status 1.待付款，2已付款(正) 3待收货
	 */
	private void getOrderInfo(final int status) {

		// Five orders per page; for example, currentPageIndex 3 asks for orders 11 to 15 of this
		// status.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", LoginInfo.getToken());
		params.addQueryStringParameter("status", String.valueOf(status));
		params.addQueryStringParameter("pageSize", "5");
		params.addQueryStringParameter("pageNumber", currentPageIndex + "");
		if (currentPageIndex == 1) {
			mRequestSeq++;
		}
		final int seq = mRequestSeq;
		new HttpGet<GsonObjModel<MyOrderResponse>>(url, params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<MyOrderResponse> t, String content) {
				Log.d("tag", "token:" + LoginInfo.getToken());
				// The spinner is stopped before the result code is checked, so it stops even when
				// the server reports an error.
				if (mListView.isRefreshing()) {
					mListView.onRefreshComplete();
				}

				if ("10000".equals(t.code)) {

					// 已切换到其他状态时丢弃旧结果
					if ((status - 1) != mCurStatusIndex || seq != mRequestSeq) {
						return;
					}

					MyOrderResponse myOrderResponse = t.resultCode;
					// Appends, so pull-up pages pile up in one list; a page 1 load relies on the
					// list having been cleared.
					myOrderList.addAll(myOrderResponse.business);
					if (myOrderList == null || myOrderList.isEmpty()) {
						// Shown when even the accumulated list is empty; the list view is then
						// hidden until data comes back.
						DlgUtil.showToastMessage(TradeStoreOrderActivity.this, "没有" + flags[flag - 1] + "订单");
						mListView.setVisibility(View.GONE);
					} else {
						mListView.setVisibility(View.VISIBLE);
						if (isStore) {
							tsomAdapter.setOrderList(myOrderList);
						} else {
							// The buyer adapter takes groups, so the whole accumulated list is
							// regrouped and stamped with status each time.
							setUIData(myOrderList, status);
							tmoAdapter.setOrderList(lists);
						}
					}
				}
			}
		}.setTimeOut(0);

	}

	/**
	 * Grouped form of myOrderList for the buyer adapter; rebuilt by setUIData.
	 */
	private List<List<MyOrder>> lists;

	protected void setUIData(List<MyOrder> myOrders, int status) {

		// The key is the loop position, so each group holds exactly one order; LinkedHashMap keeps
		// server order. Three orders give three one-item lists.
		Map<String, List<MyOrder>> map = new LinkedHashMap<String, List<MyOrder>>();
		for (int i = 0; i < myOrders.size(); i++) {
			MyOrder myOrder = myOrders.get(i);
			String orderId = i + "";
			if (!map.containsKey(orderId)) {
				map.put(orderId, new ArrayList<MyOrder>());
			}
			myOrder.setFlag(status);
			map.get(orderId).add(myOrder);

		}

		lists = new ArrayList<List<MyOrder>>(map.values());

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message goes to PayUtils first; only messages that carry a PayInfo go on to
			// the status check.
			PayUtils.result(TradeStoreOrderActivity.this, msg);

			if (msg.obj == null) {
				return;
			}

			PayInfo payInfo = (PayInfo) msg.obj;
			PayResult payResult = new PayResult(payInfo.result);
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为“9000”则代表支付成功
			if ("9000".equals(resultStatus)) {
				// 支付成功，刷新页面
				currentPageIndex = 1;
				myOrderList.clear();
				getOrderInfo(1);
			}
		};
	};

	private void updateRadioButton() {
		for (int ix = 0; ix < rbtns.length; ++ix) {
			if (ix == index) {
				rbtns[ix].setChecked(true);
			} else {
				rbtns[ix].setChecked(false);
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

		mListView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// A back tap also goes through the overridden finish, which may start the launcher screen.
		if (R.id.imageView_trade_my_order_back == v.getId()) {
			finish();
		}

		if (R.id.rbtn_trade_my_order_daifukuan == v.getId()) {// 待付款
			flag = 1;
			// Each tab tap resets paging, empties the list and moves mCurStatusIndex to flag - 1,
			// so replies for the old tab are dropped.
			currentPageIndex = 1;
			myOrderList.clear();
			mCurStatusIndex = 0;
			refresh();
		}
		if (R.id.rbtn_trade_my_order_yifukuan == v.getId()) {// 已付款
			flag = 2;
			currentPageIndex = 1;
			myOrderList.clear();
			mCurStatusIndex = 1;
			refresh();
		}

		if (R.id.rbtn_trade_my_order_daishouhuo == v.getId()) {// 待收货
			flag = 5;
			currentPageIndex = 1;
			myOrderList.clear();
			mCurStatusIndex = 4;
			refresh();
		}
		if (R.id.rbtn_trade_my_order_yiwancheng == v.getId()) {// 已完成
			flag = 3;
			currentPageIndex = 1;
			myOrderList.clear();
			mCurStatusIndex = 2;
			refresh();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// Passes activity results to PayUtils so payment flows started from this screen can
		// complete.
		PayUtils.onResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isStore) {
			// 获得订单详情
			MyOrder myOrder = myOrderList.get(position - 1);

			// 商家订单管理
			Intent intent = new Intent(this, TradeStoreOrderDeatilActivity.class);
			// The order is sent as a Serializable extra under TO_STORE_ORDER_DETAIL, which the
			// detail screen reads back.
			intent.putExtra(TO_STORE_ORDER_DETAIL, myOrder);
			startActivity(intent);
		}
	}

	/**
	 * 商家订单管理
	 */
	public static final String STORE_ORDER_MAGAGE = "www.weiwei.SOTRE_ORDER";

	/**
	 * 看看是否跳转到主界面
	 */
	@Override
	public void finish() {
		// 如果任务栈底不是MainActivity，就启动StartActivity
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Looks at the base activity of the top running task; if it is not a MainActivity,
		// StartActivity is launched with CLEAR_TOP first, so leaving this screen does not drop the
		// user out of the app.
		ComponentName cn = activityManager.getRunningTasks(1).get(0).baseActivity;
		String className = cn.getClassName();
		Log.d("tag", className);
		if (!className.contains("MainActivity")) {
			Intent intent = new Intent();
			intent.setClassName(this, "com.velderel.fish.ui.StartActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.finish();
	}

	public static final String TO_STORE_ORDER_DETAIL = "www.weiwei.TO_STORE_ORDER_DETAIL";

	/**
	 * Status numbers sent as status; onClick uses the values 1, 2, 5 and 3.
	 */
	public static final int DAI_ZHI_FU = 1;
	public static final int YI_FU_KUAN1 = 2;
	public static final int DAI_SHOU_HUO = 3;
	public static final int YI_FU_KUAN2 = 5;

}
