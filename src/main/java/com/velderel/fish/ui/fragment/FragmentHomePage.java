/*
 * Shows the community home screen: a pull-to-refresh list of posts in one of three categories,
 * below a header with an ad banner, category tabs and sign-in, rank and invite buttons. initView
 * builds the views and sends two requests: getAdvs for the banner and sign-in state, and initData
 * for the first page. Later pages come from pull-up and from tab taps, and each one is appended to
 * the adapter's list. subCategory is shared by the tabs, initData and its callback, which use it
 * to pick the endpoint and the response field. The scroll listener fades the top bar in as the
 * list scrolls, and every button routed through onClick passes a login check first.
 */
package com.velderel.fish.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.db.ADbarInfo;
import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.view.AdvertismentView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.R;
import com.velderel.fish.WebContentActivity;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.model.Active;
import com.velderel.fish.model.Blog;
import com.velderel.fish.model.ResponseHome;
import com.velderel.fish.ui.SearchForumActivity;
import com.velderel.fish.ui.adapter.HomeAdapter;

import java.util.List;

public class FragmentHomePage extends Fragment implements View.OnClickListener {

	private ListView mListView;
	private Button tab1;
	private Button tab2;
	private Button tab3;
	private ImageView btnTop;
	private ImageView ivSign;
	private AdvertismentView adView;
	/**
	 * Set by the first successful getAdvs reply; later replies then leave the banner and sign-in
	 * image untouched.
	 */
	private boolean isInit = false;

	private HomeAdapter adapter;
	private PullToRefreshListView ptrListView;
	private RelativeLayout relaHead;

	// 1：精华，2：动态，3：活动,
	private int subCategory = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container no view is built, so none of the requests in initView are sent.
		if (container == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.fragment_home_page, container,
				false);
		initView(view);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initView(View view) {
		view.findViewById(R.id.iv_posting).setOnClickListener(this);
		view.findViewById(R.id.iv_genius).setOnClickListener(this);
		view.findViewById(R.id.rl_home_search).setOnClickListener(this);
		ptrListView = (PullToRefreshListView) view.findViewById(R.id.listView_home_page);
		// BOTH turns on pull-down, which reloads from page 1, and pull-up, which fetches the next
		// page.
		ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		relaHead = (RelativeLayout) view.findViewById(R.id.rela_head);
		btnTop = (ImageView) view.findViewById(R.id.btn_top);
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Emptying the list first makes initData compute page 1, so the reload replaces
				// the rows rather than appending to them.
				adapter.getData().clear();
				initData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The adapter's current size decides which page is requested next.
				initData(false);
			}
		});
		ptrListView.setOnDragingListener(new PullToRefreshBase.OnDragingListener() {
			
			@Override
			public void onDragging(int y) {
				// Hides the top bar while the list is dragged down past its top, which gives a
				// negative offset.
				relaHead.setVisibility(y < 0 ? View.GONE : View.VISIBLE);
			}
		});
		ptrListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Maps a row position to its last seen height and top; only positions 0 to 2 are ever
			// stored.
			private SparseArray recordSp = new SparseArray(0);  
			private int mCurrentfirstVisibleItem = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Offsets are tracked only while one of the first three rows is at the top;
				// further down, the bar and button keep their last state.
				if (firstVisibleItem < 3) {  
					mCurrentfirstVisibleItem = firstVisibleItem;  
					View firstView = view.getChildAt(0);  
					ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);  
					if (null == itemRecord) {  
						itemRecord = new ItemRecod();  
					}  
					// Refreshed on every call so the height and top stay current while the row
					// moves.
					itemRecord.height = firstView.getHeight();  
					itemRecord.top = firstView.getTop();  
					recordSp.append(firstVisibleItem, itemRecord);  
					if(recordSp!=null && recordSp.size() > 0){
						int h = getScrollY();
						// The scroll offset maps straight to opacity, capped at 255: 100 px
						// scrolled gives alpha 100, and 300 px or more gives a fully opaque bar.
						int alpha = h > 0 ? Math.min(h, 255) : 0;
						relaHead.setVisibility(h<0?View.GONE:View.VISIBLE);
						// The back-to-top button appears only once more than 10 px have been
						// scrolled.
						btnTop.setVisibility(h<=10?View.GONE:View.VISIBLE);
						
						relaHead.setBackgroundColor(Color.argb(alpha, 40, 100, 184));
					}
				}

			}

			// Sums the recorded heights of the rows above the first visible one, then adds how far
			// that row's top has moved above the list. Example: row 0 recorded 300 high, with row
			// 1 first visible at top -50, gives 300 - (-50) = 350. A row with no record counts as
			// 0.
			private int getScrollY() {
				int height = 0;
				for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
					ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
					if (null != itemRecod) {
						height += itemRecod.height;
					}
				}
				ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
				if (null == itemRecod) {
					itemRecod = new ItemRecod();
				}
				return height - itemRecod.top;
			}

			// Height and top of one row, as last measured in onScroll.
			class ItemRecod {
				int height = 0;
				int top = 0;
			}
		});
		mListView = ptrListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		btnTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListView.smoothScrollToPosition(0);
			}
		});
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_head, null);
		headView.findViewById(R.id.iv_rank).setOnClickListener(this);
		headView.findViewById(R.id.iv_invit).setOnClickListener(this);
		ivSign = (ImageView) headView.findViewById(R.id.iv_sign);
		ivSign.setOnClickListener(this);
		tab1 = (Button) headView.findViewById(R.id.home_btn_tab1);
		tab2 = (Button) headView.findViewById(R.id.home_btn_tab2);
		tab3 = (Button) headView.findViewById(R.id.home_btn_tab3);
		tab1.setOnClickListener(tabListener);
		tab2.setOnClickListener(tabListener);
		tab3.setOnClickListener(tabListener);
		adView = (AdvertismentView) headView.findViewById(R.id.adv);
		adView.scrollAble = true;
		// The header is added before setAdapter, which older ListView versions require for a
		// header to appear.
		mListView.addHeaderView(headView);
		adapter = new HomeAdapter(getActivity());
		mListView.setAdapter(adapter);
		// Both requests start here, so each newly built view triggers a banner fetch and a
		// first-page load.
		getAdvs();
		initData(false);
	}

	/**
	 * Disabling the tapped button marks it as the selected tab. Its tag must hold the category
	 * number as text, or parseInt throws.
	 */
	private View.OnClickListener tabListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			tab1.setEnabled(true);
			tab2.setEnabled(true);
			tab3.setEnabled(true);
			v.setEnabled(false);
			subCategory = Integer.parseInt(v.getTag().toString());
			adapter.subCategory = subCategory;
			// Only an empty list triggers a request, shown with a progress dialog. Otherwise the
			// rows already loaded are redrawn under the adapter's new category and nothing is
			// fetched.
			if (adapter.getCount() == 0) {// 第一次加载数据
				initData(true);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Requests the next page of 10 rows for the current category and appends the reply to the
	 * adapter. The page comes from the row count: 0 rows gives page 1 and 10 rows gives 2. A
	 * partial page adds one more, so 15 rows gives 3.
	 */
	private void initData(boolean isDialog) {
		int currPage = adapter.getCount() / 10 + 1;
		currPage = adapter.getCount() % 10 > 0 ? currPage + 1 : currPage;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("source", "ANDROID");
		params.addQueryStringParameter("pageSize", String.valueOf(10));
		params.addQueryStringParameter("pageNumber", String.valueOf(currPage));
		// A subCategory outside 1 to 3 leaves the URL empty.
		String url = "";
		if (subCategory == 1) {
			url = "service/indexnew.php?controller=newbbs&action=essence";
		}
		if (subCategory == 2) {
			url = "service/indexnew.php?controller=newbbs&action=circle";
		}
		if (subCategory == 3) {
			url = "service/indexnew.php?controller=active&action=list";
		}
		new HttpPost<GsonObjModel<ResponseHome>>(url, params, getActivity(),
				isDialog) {
			@Override
			public void onParseSuccess(GsonObjModel<ResponseHome> model,
					String resultStr) {
				// The refresh indicator is stopped before the detach check, so it finishes even
				// when the result is dropped.
				if(ptrListView.isRefreshing()){
					ptrListView.onRefreshComplete();
				}
				// Without an activity the fragment is detached, and the reply is discarded.
				if (FragmentHomePage.this == null || getActivity() == null) {
					return;
				}
				List<Blog> list = null;
				List<Active> activeList = null;
				// Categories 1 and 2 yield Blog rows and category 3 yields Active rows; the list
				// left null is skipped.
				if (subCategory == 1) {
					list = model.resultCode.essence;
				}
				if (subCategory == 2) {
					list = model.resultCode.circle;
				}
				if (subCategory == 3) {
					activeList = model.resultCode.activity;
				}
				if (list != null && !list.isEmpty()){
					adapter.getData().addAll(list);
				}
				if (activeList != null && !activeList.isEmpty()){
					adapter.getData().addAll(activeList);
				}
				// Notified even when nothing was added, so a list emptied by pull-down is still
				// redrawn.
				adapter.notifyDataSetChanged();
			}
		};
	}
	
	/**
	 * 签到
	 */
	private void daylySign(){
		// Sends the stored token to the sign-in endpoint, shows the server's message as a toast,
		// and disables the sign image to block a second sign-in from this screen.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", LoginInfo.getToken());
		new HttpGet<GsonObjModel<ResponseHome>>("service/indexnew.php?controller=member&action=signin", params, getActivity(), false){
			
			@Override
			public void onParseSuccess(GsonObjModel<ResponseHome> model, String resultStr) {
				super.onParseSuccess(model, resultStr);
				Toast.makeText(getActivity(), model.resultCode.signresult, Toast.LENGTH_LONG).show();
				ivSign.setEnabled(false);
			}
		};
	}

	/**
	 * 获取首页相关数据
	 */
	private void getAdvs() {
		// One request to the home endpoint returns both the shop ad list and the member's sign-in
		// flag.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("source", "ANDROID");
		params.addQueryStringParameter("token", LoginInfo.getToken());
		new HttpPost<GsonObjModel<ResponseHome>>("service/indexnew.php?controller=home", params, getActivity(), false){

			@Override
			public void onParseSuccess(GsonObjModel<ResponseHome> model, String resultStr) {
				if(FragmentHomePage.this==null||getActivity()==null)return;
				if(!isInit){
					isInit = true;
					List<ADbarInfo> ads = model.resultCode.shop_ad;
					adView.setAdvs(ads);
					// An is_signed of "1" disables the sign image; any other value enables it.
					ivSign.setEnabled(model.resultCode.member.is_signed.equals("1")?false:true);
				}
			}};
	}
	
	
	@Override
	public void onClick(View v) {
		// Every button routed here needs a logged-in user; without one, the method returns before
		// the switch.
		if(!LoginInfo.checkLoginStatus("您未登录,请您登录", getActivity()))return;
		switch (v.getId()) {
		case R.id.iv_sign:
			daylySign();
			break;
		case R.id.rl_home_search:
			startActivity(new Intent(getActivity(),SearchForumActivity.class));
			
			break;
		case R.id.iv_invit:
			Intent intent = new Intent(getActivity(),WebContentActivity.class);
			// The type extra is the only difference between the three WebContentActivity launches:
			// 0 here, 2 for rank, 1 for genius.
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.iv_rank:
			Intent intent2 = new Intent(getActivity(),WebContentActivity.class);
			intent2.putExtra("type", 2);
			startActivity(intent2);
			break;
		case R.id.iv_genius:
			Intent intent1 = new Intent(getActivity(),WebContentActivity.class);
			intent1.putExtra("type", 1);
			startActivity(intent1);
			
			break;
			
		case R.id.iv_posting:
			Intent intent4 = new Intent();
			intent4.putExtra("bbs_typeid", "1");
			intent4.putExtra("title", "钓友会");
			// The target is named by a string rather than a class reference; request code 100
			// identifies its result.
			intent4.setClassName(getActivity(), "com.velderel.fish.ui.SecondPassActivity");
			startActivityForResult(intent4, 100);
			break;
		}
	}

}
