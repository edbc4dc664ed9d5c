/*
 * Shows a paged list of notifications of one type, which comes in through the "type" and "title"
 * intent extras, and opens whatever a tapped notification points to. A pull-to-refresh list drives
 * getNotifyList. That method derives the page number from how many items the adapter already
 * holds, requests that page and appends the returned items. A pull down clears the adapter first,
 * so the request starts again from page 1. After each successful reply the list mode is switched
 * so that pull-up is offered only while the server reports more items than are loaded. Tapping an
 * item branches on its target_type to build an intent, to return to the caller with RESULT_OK, or
 * to do nothing.
 */
package com.velderel.fish.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.common.db.ProductEntity;
import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.view.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.FishForum.ui.PostContentActivity;
import com.velderel.fish.R;
import com.velderel.fish.WebContentActivity;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.mall.activity.MallProductDetailActivity;
import com.velderel.fish.model.NotifyInfo;
import com.velderel.fish.model.NotifyInfoList;
import com.velderel.fish.ui.adapter.NotifyAdapter;
import com.velderel.fish.ui.user.MyFishBallActivity;

/**
 * 通知消息列表页面
 *
 */
public class NotifyActivity extends BaseActivity {


    private PullToRefreshListView myListView;
    private NotifyAdapter adapter;

    /**通知消息类型*/
    private int notifyType;

    /**
     * Sent to the server as the page size, and also used as the divisor that turns the loaded item
     * count into the next page number.
     */
    private int pageSize = 10;

    private LinearLayout ll_notify_empty;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_notify );
        String title = getIntent().getStringExtra( "title" );
        // Defaults to 0 when the caller gives no type; the value is sent unchanged as the type
        // query parameter.
        notifyType = getIntent().getIntExtra( "type",0 );
        //设置标题（通知消息的类型）
        if( title != null && title.length() > 0 )
            setTitle( title );
        else
            setTitle( "通知消息" );

        ll_notify_empty = (LinearLayout) findViewById(R.id.ll_notify_empty);
        adapter = new NotifyAdapter( this );
        myListView = (PullToRefreshListView) findViewById( R.id.listView );
        ListView listView = myListView.getRefreshableView();
        listView.setAdapter( adapter );
        // Starts with pull-down only; pull-up is turned on later by getNotifyList's success
        // handler, once the server reports more items than are loaded.
        myListView.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
        myListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                myListView.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
                // Emptying the adapter before the request makes getNotifyList compute page 1,
                // because the page is derived from adapter.getCount().
                adapter.data.clear();
                adapter.notifyDataSetChanged();
                getNotifyList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Nothing is cleared here, so the next page is appended after the items already
                // shown.
                getNotifyList();
            }
        } );

        // Nothing else in onCreate calls getNotifyList, so the first load comes from putting the
        // list into refreshing state here after a 500 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                myListView.setRefreshing(true);
            }
        }, 500);

        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one from adapter positions because of the list's
                // header row, so tapping position 1 reads adapter item 0.
                NotifyInfo info = (NotifyInfo) adapter.getItem( position - 1 );
                Intent intent = null;

                // Only the five string codes below are handled; any other target_type leaves
                // intent null, and the tap does nothing.
                if( info.target_type.equals( "1" ) ){
                    // 1：商品，target_id 为商品ID
                    if( ! info.target_id.equals("0") ) {
                        // Reached only when target_id is not "0". Only the id is set on the entity
                        // that is handed to the product detail screen.
                        ProductEntity entity = new ProductEntity();
                        entity.id = info.target_id;
                        intent  = new Intent(getApplicationContext(), MallProductDetailActivity.class);
                        intent.putExtra("Product", entity);
                    }
                }else if( info.target_type.equals( "2" )){
                    // 2：返回上一页面
                    setResult(RESULT_OK);
                    // The caller gets RESULT_OK. NotifyCategoryActivity reloads its counts for its
                    // own request codes whatever the result is.
                    finish();
                }else if( info.target_type.equals( "3" )){
                    // 3：网页，target_url 后拼接用户参数
                    String url = info.target_url + getSeparatorByUrl( info.target_url ) +
                            "currentuid=" + LoginInfo.getCurUserID() +
                            "&token=" + LoginInfo.getToken()+
                            "&is_app=" + 1;
                    // Example: a target_url of "/p?a=1" becomes
                    // "/p?a=1&currentuid=<uid>&token=<token>&is_app=1", and "/p" becomes
                    // "/p?currentuid=...".
                    intent = new Intent( getApplicationContext(),WebContentActivity.class );
                    intent.putExtra( "type", 99 );
                    intent.putExtra( "url", url );
                    intent.putExtra("title",info.title);
                    intent.putExtra("description",info.content);
                }else if( info.target_type.equals( "4" ) ){
                    // 4：我的鱼宝
                    intent = new Intent(getApplicationContext(),MyFishBallActivity.class);
                }else if( info.target_type.equals( "5" ) ){
                    // 5：论坛帖子，target_id 为帖子ID
                    intent = new Intent(getApplicationContext(),PostContentActivity.class);
                    // target_id is passed as it is; unlike type 1, there is no check for "0" here.
                    intent.putExtra("bbs_id",info.target_id);
                }

                if( intent != null )
                    startActivity( intent );
            }
        } );
    }

    /**
     * 根据 url 来判断 param 的分隔符
     */
    private String getSeparatorByUrl( String url ){
        // Picks "&" when the url already has a query and "?" when it does not, so the appended
        // parameters either extend the query or start it.
        if( url.indexOf("?") != -1 ){
            return "&";
        }
        return "?";
    }

    private void getNotifyList(){
        // Example: 0 items gives page 1 and 10 items gives page 2. A partial 7 items gives 7/10+1
        // = 1, which asks for the first page again.
        int page = (adapter.getCount() / pageSize) + 1;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token",LoginInfo.getToken());
        params.addQueryStringParameter("type", String.valueOf( notifyType ) );
        params.addQueryStringParameter("pageNumber", "" + page);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        new HttpGet<GsonObjModel<NotifyInfoList>>( "/service/index.php?controller=notify&action=list", params, this ){
            @Override
            public void onParseSuccess(GsonObjModel<NotifyInfoList> model, String result) {
                super.onParseSuccess(model, result);
                // The refresh spinner stops before the code is checked, so it also stops when the
                // server answers with an error code.
                myListView.onRefreshComplete();
                // Items are appended only for code "10000" with a non-null resultCode; otherwise
                // the list, the mode and the empty view stay as they were.
                if( "10000".equals( model.code ) && model.resultCode != null ){
                    adapter.data.addAll( model.resultCode.notifyList );
                    adapter.notifyDataSetChanged();
                    // Example: notifyNum 25 with 20 loaded gives BOTH, so a pull up asks for page
                    // 3; at 25 loaded, only pull-down is left. The count > 0 test keeps pull-up
                    // off when the first page came back empty.
                    if( adapter.getCount() < model.resultCode.notifyNum
                            && adapter.getCount() > 0 ){
                        myListView.setMode( PullToRefreshBase.Mode.BOTH );
                    }else{
                        myListView.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
                    }

                    // Either the list or the empty-state layout is shown, never both.
                    if(adapter.data.size() > 0) {
                        myListView.setVisibility(View.VISIBLE);
                        ll_notify_empty.setVisibility(View.GONE);
                    }else{
                        myListView.setVisibility(View.GONE);
                        ll_notify_empty.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // On a network failure only the spinner stops; the loaded items and the current
                // mode are kept.
                myListView.onRefreshComplete();
            }
        };
    }
}
