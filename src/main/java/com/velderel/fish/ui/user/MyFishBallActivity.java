/*
 * Shows the user's fish ball balance and a paged log of its changes in a pull-to-refresh list,
 * with an empty-state layout. Both pull directions call getFishEggs, which works out the next page
 * from the adapter's row count. On success it appends the log, updates the balance and compares
 * against the server's total to decide whether pull-up stays on. A pull-down first clears the
 * adapter so paging restarts at page 1, and the edit button opens a usage explanation screen.
 */
package com.velderel.fish.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.HttpGet;
import com.common.http.model.FishBallEntity;
import com.common.http.model.GsonObjModel;
import com.common.view.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.ui.adapter.FishBallAdapter;

/**
 * 我的鱼蛋
 *
 */
public class MyFishBallActivity extends BaseActivity {
	
	private PullToRefreshListView myListView;
	private FishBallAdapter adapter;
	private LinearLayout ll_fish_ball_empty;
	private TextView tvEggs;
	private int pageSize = 10;
	/**
	 * Total log entries reported by the latest response; compared with the rows requested so far
	 * to decide whether more pages exist.
	 */
	private int total_nums = 0;
	private FishBallEntity fishBallEntity;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fish_eggs);
		setTitle("我的鱼蛋");
		// Uses the edit button as the entry point to the usage instructions, which onClick opens.
		showEdit("使用说明");
		adapter = new FishBallAdapter();
		myListView = (PullToRefreshListView) findViewById(R.id.listView);
		ll_fish_ball_empty = (LinearLayout)findViewById(R.id.ll_fish_ball_empty);
		myListView.getRefreshableView().setAdapter(adapter);
		 myListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	        myListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	            @Override
	            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	            	// Pull-up is turned off until a reply shows that more pages remain.
	            	myListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					// Clearing and notifying before the request restarts the page index at 1 and
					// removes the old rows from the screen.
					adapter.dataSources.clear();
					adapter.notifyDataSetChanged();
	            	getFishEggs();
	            }

	            @Override
	            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	            	getFishEggs();
	            }
	        });
	        // Runs on the main thread after onCreate returns, so tvEggs below is already assigned
	        // when the first reply is handled; setRefreshing fires the refresh listener and with
	        // it the first load.
	        new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                myListView.setRefreshing(true);
	            }
	        },500);
	      
	        tvEggs = (TextView) findViewById(R.id.tvEggs);
	        
		
	}
	
	private void getFishEggs() {
		
		// Final so the callback can use the page it asked for; 20 rows at 10 per page asks for
		// page 3.
		final int pageIndex = adapter.getCount()/pageSize + 1;
		Log.i("pageIndex",pageIndex+"");
		
		Log.i("pageIndex",total_nums+"");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", LoginInfo.getToken());
		params.addQueryStringParameter("pageNumber",pageIndex+"");
		params.addQueryStringParameter("pageSize",pageSize+"");
		new HttpGet<GsonObjModel<FishBallEntity>>("/service/index.php?controller=myfishball",
				params,this) {

			@Override
			public void onParseSuccess(GsonObjModel<FishBallEntity> responseInfo, String json) {
				super.onParseSuccess(responseInfo, json);
				// The spinner stops before the code check, so it also ends when the reply is
				// rejected.
				myListView.onRefreshComplete();
				// With any other code the rows, the balance and the mode stay unchanged.
				if(!"10000".equals(responseInfo.code))
					return;
				fishBallEntity = responseInfo.resultCode;
				tvEggs.setText(fishBallEntity.my_fishball.fish_ball);
				adapter.dataSources.addAll(fishBallEntity.fishball_log);
				adapter.notifyDataSetChanged();
				// Visibility depends only on this reply's entry count, not on the rows already
				// held.
				if (fishBallEntity.fishball_log.size() > 0) {
					myListView.setVisibility(View.VISIBLE);
					ll_fish_ball_empty.setVisibility(View.GONE);
				}else{
					myListView.setVisibility(View.GONE);
					ll_fish_ball_empty.setVisibility(View.VISIBLE);
				}
				total_nums = fishBallEntity.total_nums;
				// More pages exist while the rows requested so far fall short of the total: page 3
				// with a total of 25 gives 30 ≥ 25, so pull-up is turned off; with a total of 35
				// it stays on.
				if (pageIndex*pageSize >= total_nums) {
					myListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else{
					myListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				// A failed request only stops the spinner.
				myListView.onRefreshComplete();
			}
			
		};
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Opens the usage instructions after the base class has handled the click.
		if(v.getId() == R.id.tv_edit) {
			startActivity(new Intent(this,FishBallIntrActivity.class));
		}
	}
	
	
}
