/*
 * Shows the signed-in user's fans as a paged pull-to-refresh list, with two counts taken from the
 * same response and a placeholder when there are none. onCreate wires up the list and, shortly
 * after, triggers the first refresh. Both pull directions call loadData, which works out the next
 * page number from how many rows the adapter already holds. The response callback appends the rows
 * and then uses the row count to decide whether another page may exist, switching the pull mode
 * and the footer to match.
 */
package com.velderel.fish.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.view.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.fish.R;
import com.velderel.fish.WebContentActivity;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.model.MyFans;
import com.velderel.fish.ui.adapter.FansListAdapter;

@ContentView(R.layout.activity_my_fans)
public class MyFansActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private PullToRefreshListView myListView;
    private FansListAdapter adapter;
    /**
     * Footer shown under the last row once the final page has arrived; a pull-down removes it
     * before reloading.
     */
    private View footer;
    private ListView listView;

    @ViewInject(R.id.tvBallsCount)
    private TextView tvBallsCount;
    @ViewInject(R.id.tvFansCount)
    private TextView tvFansCount;
    @ViewInject(R.id.llNoFans)
    private LinearLayout llNoFans;

    /**
     * Rows per request; it is also the divisor for both the page number and the last-page test in
     * loadData.
     */
    int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields; every line below dereferences those fields, so this call
        // must come first.
        ViewUtils.inject(this);
        setTitle("我的粉丝");
        this.footer = View.inflate(this,R.layout.public_list_footer,null);
        adapter = new FansListAdapter();
        this.listView = myListView.getRefreshableView();
        listView.setAdapter(adapter);
        // Pull-up stays off until a response fills a whole page.
        myListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        myListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Emptying the adapter makes loadData ask for page 1, and removing the footer
                // keeps it from being added twice when the last page arrives again.
                adapter.clear();
                listView.removeFooterView(footer);
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
        // Delayed so the list is laid out first; in this library setRefreshing shows the spinner
        // and fires the refresh listener, which performs the first load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                myListView.setRefreshing(true);
            }
        },300);

    }

    private void loadData() {
        llNoFans.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("pageSize",String.valueOf(pageSize));
        // Next page is the number of full pages already shown plus one: 40 rows at 20 per page
        // asks for page 3, and an empty adapter asks for page 1.
        params.addQueryStringParameter("pageNumber",String.valueOf((adapter.getCount()/pageSize)+1));
        params.addQueryStringParameter("token", LoginInfo.getToken());
        new HttpPost<GsonObjModel<MyFans>>("/service/indexnew.php?controller=member&action=myfans",params,this,false){
            @Override
            public void onParseSuccess(GsonObjModel<MyFans> responseInfo, String json) {
                super.onParseSuccess(responseInfo, json);
                myListView.onRefreshComplete();
                adapter.add(responseInfo.resultCode.fansList);
                tvBallsCount.setText(responseInfo.resultCode.ballsCount);
                tvFansCount.setText(responseInfo.resultCode.fansNumber);
                adapter.notifyDataSetChanged();
                // The placeholder depends on all rows held, not only on this page.
                llNoFans.setVisibility(adapter.getCount()>0?View.GONE:View.VISIBLE);
                // A partial page means there is nothing more: 25 rows leaves 5, so pull-up is
                // turned off and the footer marks the end. An exact multiple such as 40 turns
                // pull-up on, and zero rows matches neither branch, so the mode is left as it was.
                if (adapter.getCount() % pageSize > 0) {
                    myListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    listView.addFooterView(footer);
                } else if(adapter.getCount()>0) {
                    myListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onParseError(GsonObjModel<String> responseInfo, String json) {
                super.onParseError(responseInfo, json);
                // On a parse error only the spinner is stopped; the rows and the mode stay as they
                // were.
                myListView.onRefreshComplete();
            }
        };
    }

    @OnClick(R.id.btn_recommand)
    private void onClicked(View view){
        // Opens the web content screen with type 0 when the recommend button is tapped.
        if(view.getId() == R.id.btn_recommand) {
            Intent intent = new Intent(this, WebContentActivity.class);
            intent.putExtra("type",0);
            startActivity(intent);
        }
    }

}
