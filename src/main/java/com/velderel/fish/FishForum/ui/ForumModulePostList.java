/*
 * Shows the posts of one forum section, shop or manufacturer in a pull-to-refresh list, loading
 * them page by page from the bbs_list service. The ids "id", "shops_id" and "vendor_id" come from
 * the launching intent and are sent with every request. Pulling down, resuming the screen, or
 * getting result 1 back from a post detail screen sets the page to 1, and the response then
 * rebuilds the list. Pulling up asks for the next page and appends its posts. postEntity is the
 * list handed to the adapter, and it is changed in place before each notifyDataSetChanged call.
 */
package com.velderel.fish.FishForum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.util.TimeUtil;
import com.common.view.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.adapter.ForumModulePostAdapter_;
import com.velderel.fish.FishForum.ui.model.BBS_ForumModulePostResponse;
import com.velderel.fish.FishForum.ui.model.ForumModulePostEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 鱼论坛分类版块帖子列表页面
 */
public class ForumModulePostList extends BaseActivity {
    private PullToRefreshListView mLvPost;
    private ForumModulePostAdapter_ mListViewAdapter;
    /**
     * Set to the number of pinned top posts in each successful response.
     */
    private int mTopSize;
    /**
     * One-based page sent as pageNumber. Pull-down, onResume and a reload result set it to 1.
     * Pull-up adds one.
     */
    private int mPageNumber = 1;
    private String id_2;
    private String shops_id;
    private String vendor_id;
    /**
     * Backing list for the adapter. The success handler clears it on page 1 and appends to it on
     * later pages.
     */
    private List<ForumModulePostEntity> postEntity;
    private String title;//帖子版块标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_bodule_post_list);
        showPosting();
        // The screen must be started with extras. If the intent has none, extra is null and the
        // next line throws.
        Bundle extra = getIntent().getExtras();
        title = extra.getString("title");
        setTitle(title);
        setupView();
        addListener();
        postEntity = new ArrayList<>();
        this.id_2 = extra.getString("id");
        shops_id = extra.getString("shops_id");
        vendor_id = extra.getString("vendor_id");
        // Each check compares a field with the extra it was just read from, so it only tests for
        // null. Each non-null id therefore issues its own page-1 request.
        if(id_2!=null&&id_2.equals(extra.getString("id"))) {
            getServicePostList(id_2,shops_id,vendor_id);

        }
        if(shops_id!=null&&shops_id.equals(extra.getString("shops_id"))){
            getServicePostList(id_2,shops_id,vendor_id);
        }
        if(vendor_id!=null&&vendor_id.equals(extra.getString("vendor_id"))){
            getServicePostList(id_2,shops_id,vendor_id);
        }
        listViewOnClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter stays null until the first successful response, so an early onStart must
        // skip the refresh.
        if(mListViewAdapter != null) {
            mListViewAdapter.notifyDataSetChanged();
        }


    }

    /**
     * 初始化控件
     */
    public void setupView() {
        mLvPost = (PullToRefreshListView) findViewById(R.id.lv_post);
        mLvPost.setMode(PullToRefreshBase.Mode.BOTH);


    }

    /**
     * 事件
     */
    public void addListener() {
        mLvPost.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel("上次更新时间" + TimeUtil.refreshTimeTips(getApplicationContext()));
                // With page 1, the success handler clears the list and puts the top posts back
                // first.
                mPageNumber = 1;
                getServicePostList(id_2,shops_id,vendor_id);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel("上次更新时间" + TimeUtil.refreshTimeTips(getApplicationContext()));
                // For a page above 1, the response's choiceness posts are appended after the ones
                // already shown.
                mPageNumber++;
                   getServicePostList(id_2,shops_id,vendor_id);

            }
        });

    }
    /**
     * 帖子列表点击事件
     */
    private void listViewOnClick() {
        mLvPost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as the adapter index to find the post
                // whose id is passed on.
                ForumModulePostEntity entity = (ForumModulePostEntity) mListViewAdapter.getItem(position);
                Intent intent=new Intent(ForumModulePostList.this,PostContentActivity.class);
                intent.putExtra("bbs_id",entity.id);
                // Request code 100 is the one onActivityResult checks for.
                startActivityForResult(intent,100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==100){
            // Result code 1 from the post detail screen triggers a reload from page 1.
            if(resultCode==1){    mListViewAdapter.notifyDataSetChanged();
                // Resets to page 1 before the request. The adapter is then rebuilt over the same
                // postEntity list while the response is still pending.
                mPageNumber = 1;
                getServicePostList(id_2,shops_id,vendor_id);
                  mListViewAdapter = new ForumModulePostAdapter_(this, postEntity);
                    mLvPost.setAdapter(mListViewAdapter);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate and each time the screen returns to the
        // foreground, so page 1 is fetched again on each of these.
        mPageNumber = 1;
        getServicePostList(id_2,shops_id,vendor_id);

    }

    //帖子版块列表
    private void getServicePostList(String id, String shops_id, String vendor_id) {
        RequestParams params = new RequestParams();
        // Each non-null id adds its own parameter followed by pageNumber. For example, id "5" on
        // page 2 with the other ids null gives bbs_typeid=5&pageNumber=2. With all three ids null,
        // no parameters are added.
        if(id!=null||shops_id!=null||vendor_id!=null){
            if(id!=null){
                params.addQueryStringParameter("bbs_typeid", id);
                params.addQueryStringParameter("pageNumber", String.valueOf(mPageNumber));
            }
            if(shops_id!=null){
                params.addQueryStringParameter("shops_id", shops_id);
                params.addQueryStringParameter("pageNumber", String.valueOf(mPageNumber));

            }
            if(vendor_id!=null){
                params.addQueryStringParameter("manufacturer_id", vendor_id);
                params.addQueryStringParameter("pageNumber", String.valueOf(mPageNumber));
            }
        }

        new HttpGet<GsonObjModel<BBS_ForumModulePostResponse>>
                ("/service/index.php?controller=bbs_list", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<BBS_ForumModulePostResponse> result, String msg) {
                // The refresh indicator is stopped before the code check, so it also stops when
                // the server returns a code other than "10000".
                mLvPost.onRefreshComplete();
                if ("10000".equals(result.code)) {
                    mTopSize = result.resultCode.top.size();

                    // Page 1 replaces the whole list: first the pinned top posts, then the
                    // choiceness posts from the next statement.
                    if (mPageNumber == 1) {
                        postEntity.clear();
                        postEntity.addAll(result.resultCode.top);

                    }
                    postEntity.addAll(result.resultCode.bbs_choiceness);

                    // The first success creates the adapter over postEntity. Later successes only
                    // notify it about the changed list.
                    if (mListViewAdapter == null) {
                        mListViewAdapter = new ForumModulePostAdapter_(ForumModulePostList.this, postEntity);
                        mLvPost.setAdapter(mListViewAdapter);
                    } else {

                        mListViewAdapter.notifyDataSetChanged();
                    }

                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        //发帖事件
        if (v.getId() == R.id.tr_posting) {
                // Passes the section, shop and manufacturer ids and the title to the posting
                // screen, which is started by class name.
                Intent intent = new Intent();
                intent.putExtra("bbs_typeid",id_2);
                intent.putExtra("shops_id",shops_id);
                intent.putExtra("vendor_id",vendor_id);
                intent.putExtra("title",title);
                intent.setClassName(this, "com.velderel.fish.ui.SecondPassActivity");
                startActivity(intent);
        }
    }
}
