/*
 * Shows a paged, pull-to-refresh list of vote records loaded from the server. A pull-down resets
 * to page 1 and fetches again; a pull-up asks for the next page. getServiceFishingInfo posts the
 * token, page number and a page size of 15. Its success callback adds the results to lister, the
 * list the adapter shares, and then moves to the next page. A page shorter than 15 marks the end,
 * after which further pulls only show a toast.
 */
package com.velderel.fish.FishForum.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.TimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.adapter.TouPiaoAdapter;
import com.velderel.fish.FishForum.ui.model.TouPiaoInfo;
import com.velderel.fish.login.LoginInfo;

import java.util.ArrayList;
import java.util.List;

public class TouPiaoFragment extends Fragment implements View.OnClickListener{
	Handler mHandler;
	private TouPiaoAdapter adapter;
	private List<TouPiaoInfo.TouPiao> lister;
	  private PullToRefreshListView mLvPost;
	  /**
	   * Next page to request; it starts at 1 and goes up by one after each accepted reply.
	   */
	  private int mPageNumber = 1;
	  /**
	   * Cleared when a page returns fewer than 15 items; only a pull-down sets it again.
	   */
	  private boolean mHasMore = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		lister = new ArrayList<TouPiaoInfo.TouPiao>();
		View view = inflater.inflate(R.layout.toupiao_fragment, null);
		mHandler = new Handler();
		mLvPost = (PullToRefreshListView) view.findViewById(R.id.lv_sift);
		// BOTH turns on both the pull-down and the pull-up gestures.
		mLvPost.setMode(PullToRefreshBase.Mode.BOTH);
		mLvPost.setAdapter(null);
		// The first page is requested before the refresh listener is attached.
		getServiceFishingInfo();
		listPull();
		return view;
	}


	@Override
	public void onClick(View v) {

	}
	private void listPull() {
		mLvPost.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

		      @Override
		      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = "上次更新时间" + TimeUtil.refreshTimeTips(getActivity());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Resetting both makes the next success clear lister before adding, so old rows are
			// replaced.
			mPageNumber = 1;
			mHasMore = true;
			getServiceFishingInfo();
		      }

		      @Override
		      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = "上次更新时间" + TimeUtil.refreshTimeTips(getActivity());
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			getServiceFishingInfo(); // 请求下一页投票记录
		      }
		});
	}

		private void getServiceFishingInfo() {
		if (!mHasMore) {// 如果木有更多了，延迟关闭刷新，并给提示用户
			// The indicator closes 2000 ms later, while the toast below appears at once.
			mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mLvPost.onRefreshComplete();
					}
				}, 2000);
				DlgUtil.showToastMessage(getActivity(), "已经没有更多投票记录了！");
				return;
			}
			RequestParams params = new RequestParams();
			// When the login check fails, no request is made and the refresh indicator is closed.
			if (!LoginInfo.checkLoginStatus("您未登录,请您登录", getActivity())) {
				mLvPost.onRefreshComplete();
				return;
			}
			params.addBodyParameter("token", LoginInfo.getToken());
			params.addBodyParameter("pageNumber", mPageNumber + "");
			// This must match the 15 used below to detect the last page.
			params.addBodyParameter("pageSize", "15");
		new HttpPost<GsonObjModel<TouPiaoInfo>>("/service/index.php?controller=recson_raise",
				params, TouPiaoFragment.this.getActivity()) {
			@Override
			public void onParseSuccess(GsonObjModel<TouPiaoInfo> out, String hint) {
			 // Only code "10000", compared case-insensitively, adds data; any other code just ends
			 // the refresh.
			 if("10000".equalsIgnoreCase(out.code)){
				if (mPageNumber == 1) {// 第一次更新删除之前的内容
					lister.clear();
				}
				TouPiaoInfo postIfo = out.resultCode;
				// lister is the same list given to the adapter, so notifyDataSetChanged shows the
				// added rows.
				lister.addAll(postIfo.lister);
				mLvPost.onRefreshComplete();
				if (adapter == null) {
					adapter = new TouPiaoAdapter(TouPiaoFragment.this.getActivity(), lister);
					mLvPost.setAdapter(adapter);
				}else {
					adapter.notifyDataSetChanged();	
				}
				mPageNumber++;
				// For example, a page 2 reply with 7 rows sets mHasMore to false, while a full 15
				// keeps paging.
				if(postIfo.lister.size()<15)
					mHasMore=false;
			 } else {
				mLvPost.onRefreshComplete();
			 }
			}
		};
	}
}
