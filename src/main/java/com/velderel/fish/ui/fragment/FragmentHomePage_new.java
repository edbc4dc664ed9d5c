/*
 * Shows a newer home screen: a vertical banner of recommended posts, a sign-in button, three
 * category tabs and a pull-to-refresh list of posts. initView fetches the member's sign-in state,
 * the banner posts and the first page of the default category. Further pages are appended by
 * pull-up and tab taps. subCategory is set by the tabs and picks both the endpoint in initData and
 * the reply field its callback reads. The sign-in button is hidden once the server reports the
 * member signed in, and taps within one second of an accepted one are refused.
 */
package com.velderel.fish.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.view.AlertDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.R;
import com.velderel.fish.WebContentActivity;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.login.model.UserInfo;
import com.velderel.fish.model.Blog;
import com.velderel.fish.model.ResponseHome;
import com.velderel.fish.ui.SearchForumActivity;
import com.velderel.fish.ui.adapter.HomeAdapter;
import com.velderel.fish.view.VerticalBannerView;
import com.velderel.fish.view.VerticalScrollViewAdapter;

import java.util.List;

public class FragmentHomePage_new extends Fragment implements View.OnClickListener {

	/**
	 * The minimum gap, in milliseconds, between two accepted sign-in taps.
	 */
	public static final long TIME_INTERVAL = 1000L;
	private ListView mListView;
	private Button tab1;
	private Button tab2;
	private Button tab3;
	private Button btn_sign;
	private VerticalBannerView hot_banner;

	/**
	 * Time of the last accepted sign-in tap; starting at 0 lets the first tap always pass.
	 */
	private long mLastClickTime = 0;
	private HomeAdapter adapter;
	private PullToRefreshListView ptrListView;

	// 1：精华，2：动态，3：词典,
	private int subCategory = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container no view is built and no request is sent.
		if (container == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.fragment_home_page_new, container,
				false);
		initView(view);
		ViewUtils.inject(this, view);
		return view;
	}

	private void initView(View view) {
		view.findViewById(R.id.iv_posting).setOnClickListener(this);
		view.findViewById(R.id.rl_home_search).setOnClickListener(this);
		
		btn_sign = (Button) view.findViewById(R.id.btn_sign);
		btn_sign.setOnClickListener(this);
		view.findViewById(R.id.btn_share).setOnClickListener(this);
		hot_banner = (VerticalBannerView) view.findViewById(R.id.hot_banner);
		// These requests are sent before the tabs and list are wired. Their callbacks touch only
		// btn_sign and hot_banner, which are already assigned above.
		getServiceMemberInfo();
		getTuijianTiezi();
		
		tab1 = (Button) view.findViewById(R.id.home_btn_tab1);
		tab2 = (Button) view.findViewById(R.id.home_btn_tab2);
		tab3 = (Button) view.findViewById(R.id.home_btn_tab3);
		tab1.setOnClickListener(tabListener);
		tab2.setOnClickListener(tabListener);
		tab3.setOnClickListener(tabListener);
		
		ptrListView = (PullToRefreshListView) view.findViewById(R.id.listView_home_page);
		ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Clearing first makes initData ask for page 1, so the reload replaces the list.
				adapter.getData().clear();
				initData(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				initData(false);
			}
		});
		mListView = ptrListView.getRefreshableView();

		adapter = new HomeAdapter(getActivity());
		mListView.setAdapter(adapter);

		// initData reads the adapter's row count, so it must come after the adapter is created and
		// set.
		initData(false);
	}

	/**
	 * 获取推荐贴子数据
	 */
	private void getTuijianTiezi() {
		// Always fetches page 1 of 10 from the head endpoint. The essence field of the reply fills
		// a new banner adapter, which replaces any previous one before start() is called.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("pageSize", "10");
		params.addQueryStringParameter("pageNumber", "1");
		String url = "service/indexnew.php?controller=newbbs&action=head";
		new HttpPost<GsonObjModel<ResponseHome>>(url, params, getActivity(),
				false) {
			@Override
			public void onParseSuccess(GsonObjModel<ResponseHome> model,
					String resultStr) {
				List<Blog> list=model.resultCode.essence;
				VerticalScrollViewAdapter vertical = new VerticalScrollViewAdapter(FragmentHomePage_new.this.getActivity(),list);
				hot_banner.setAdapter(vertical);
				hot_banner.start();
			}
		};
	}

	private View.OnClickListener tabListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Disabling the tapped button marks the selected tab. Its tag must hold the category
			// number as text, or parseInt throws.
			tab1.setEnabled(true);
			tab2.setEnabled(true);
			tab3.setEnabled(true);
			v.setEnabled(false);
			subCategory = Integer.parseInt(v.getTag().toString());
			adapter.subCategory = subCategory;
			// Only an empty list triggers a request, with a dialog. Otherwise the loaded rows are
			// redrawn under the new category without fetching.
			if (adapter.getCount() == 0) {// 第一次加载数据
				initData(true);
			} else {
				adapter.notifyDataSetChanged();
			}
			// After the switch the list jumps to its first row, so the category is viewed from the
			// top.
			mListView.requestFocus();
			mListView.setSelection(0);
		}
	};

	private void initData(boolean isDialog) {
		// The page comes from the row count: 0 rows gives 1 and 20 rows gives 3. A partial page
		// adds one, so 25 rows gives 4.
		int currPage = adapter.getCount() / 10 + 1;
		currPage = adapter.getCount() % 10 > 0 ? currPage + 1 : currPage;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("source", "ANDROID");
		params.addQueryStringParameter("pageSize", String.valueOf(10));
		params.addQueryStringParameter("pageNumber", String.valueOf(currPage));
		String url = "";
		if (subCategory == 1) {//精华
			url = "service/indexnew.php?controller=newbbs&action=essence";
		}
		if (subCategory == 2) {//动态
			url = "service/indexnew.php?controller=newbbs&action=circle";
		}
		if (subCategory == 3) {//词典
			url = "service/indexnew.php?controller=newbbs&action=dictionary";
		}
		new HttpPost<GsonObjModel<ResponseHome>>(url, params, getActivity(),
				isDialog) {
			@Override
			public void onParseSuccess(GsonObjModel<ResponseHome> model,
					String resultStr) {
				// Stopped before the detach check, so the indicator finishes even when the reply
				// is dropped.
				if (ptrListView.isRefreshing()) {
					ptrListView.onRefreshComplete();
				}
				if (FragmentHomePage_new.this == null
						|| getActivity() == null) {
					return;
				}
				List<Blog> list = null;
				if (subCategory == 1) {//精华
					list = model.resultCode.essence;
				}
				if (subCategory == 2) {//动态
					list = model.resultCode.circle;
				}
				if (subCategory == 3) {//词典
					// The dictionary category reads the essence field of the reply, the same field
					// as category 1.
					list = model.resultCode.essence;
				}
				if (list != null && !list.isEmpty()) {
					adapter.getData().addAll(list);
				}
				// Notified even when nothing was added, so a list emptied by pull-down is redrawn.
				adapter.notifyDataSetChanged();
			}
		};
	}

	/**
	 * 签到
	 */
	private void daylySign() {
		// Signs in with the stored token; only a reply code of "10000" counts as success.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", LoginInfo.getToken());
		new HttpGet<GsonObjModel<ResponseHome>>(
				"service/indexnew.php?controller=member&action=signin", params,
				getActivity(), false) {

			@Override
			public void onParseSuccess(GsonObjModel<ResponseHome> model,
					String resultStr) {
				super.onParseSuccess(model, resultStr);
				if (!"10000".equals(model.code)) {
					return;
				}
				// On success the state is recorded in LoginInfo, the server's message is shown in
				// a dialog, and the button is hidden.
				LoginInfo.setIsSignIn(1);
				new AlertDialog(getActivity()).builder().setGone()
						.setMsg(model.resultCode.signresult)
						.setPositiveButton("确定", null).show();
				
				btn_sign.setVisibility(View.GONE);
			}
		};
	}

	@Override
	public void onClick(View v) {
		if (!LoginInfo.checkLoginStatus("您未登录,请您登录", getActivity()))
			return;
		switch (v.getId()) {
		case R.id.btn_sign:
			// Example: taps at 5000 and 5600 ms. The second is within 1000 ms, so it only shows a
			// toast and mLastClickTime stays 5000. A tap at 6200 ms is accepted.
			long currentTimeMillis = System.currentTimeMillis();
			if(currentTimeMillis - mLastClickTime > TIME_INTERVAL){
				daylySign();
				this.mLastClickTime = currentTimeMillis;
			}else{
				Toast.makeText(getActivity(), "请勿重复签到", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.btn_share:
			Intent intent = new Intent(getActivity(), WebContentActivity.class);
			intent.putExtra("type", 0);//分享
			startActivity(intent);
			break;
		case R.id.rl_home_search:
			startActivity(new Intent(getActivity(), SearchForumActivity.class));

			break;

		case R.id.iv_posting:
			Intent intent4 = new Intent();
			intent4.putExtra("bbs_typeid", "1");
			intent4.putExtra("title", "钓友会");
			intent4.setClassName(getActivity(),
					"com.velderel.fish.ui.SecondPassActivity");
			startActivityForResult(intent4, 100);
			break;
		}
	}

	/**
	 * Queries the member endpoint only when logged in. A "10000" reply with isSignIn 1 hides the
	 * sign button; any other reply leaves it as laid out.
	 */
	public void getServiceMemberInfo() {
		if (LoginInfo.isLogin()) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("token", LoginInfo.getToken());
			new HttpGet<GsonObjModel<UserInfo>>("/service/index.php?controller=newmember",
					params, getActivity()) {
				@Override
				public void onParseSuccess(
						GsonObjModel<UserInfo> model, String resultStr) {
					if("10000".equals(model.code)){
						if(model.resultCode.isSignIn == 1){
							btn_sign.setVisibility(View.GONE);
						}
					}
					
				}};
		}
		
	}
}
