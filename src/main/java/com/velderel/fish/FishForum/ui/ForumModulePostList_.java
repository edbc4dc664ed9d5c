/*
 * Lists forum posts for a section, shop or manufacturer taken from the launching intent. If none
 * of the three ids is given, it requests the list with is_jinxuan=1 instead. Pages are loaded once
 * in onCreate, then by pull-down (page 1, rebuilding the list) and pull-up (next page, appending).
 * A result code of 1 coming back under request 100 reloads page 1. Both the post detail screen and
 * the posting screen are started with that request code. When a page brings no choiceness posts, a
 * toast says there is no more data and the list is left as it was.
 */
package com.velderel.fish.FishForum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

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
public class ForumModulePostList_ extends BaseActivity {
    private PullToRefreshListView mLvPost;
    private ForumModulePostAdapter_ mListViewAdapter;
    private int mTopSize;
    /**
     * One-based page sent with every request. Reset to 1 on pull-down or reload, and increased on
     * pull-up.
     */
    private int mPageNumber = 1;
    private String id_2;
    private String shops_id;
    private String vendor_id;
    private List<ForumModulePostEntity> postEntity;
    private String title;//帖子版块标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_bodule_post_list);
        Bundle extra = getIntent().getExtras();
        title = extra.getString("title");
        setTitle(title);
        setupView();
        addListener();
        postEntity = new ArrayList<>();
        this.id_2 = extra.getString("id");
        shops_id = extra.getString("shops_id");
        vendor_id = extra.getString("vendor_id");
        // The posting entry is shown only for a non-empty section id. The manufacturer details
        // screen passes just vendor_id and title, so it opens this list without it.
        if(id_2!=null&&!id_2.isEmpty()){
            showPosting();
        }
        // This is the only automatic load, because onResume does not fetch here.
        getServicePostList(id_2,shops_id,vendor_id);
        listViewOnClick();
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
                mPageNumber = 1;
                getServicePostList(id_2,shops_id,vendor_id);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel("上次更新时间" + TimeUtil.refreshTimeTips(getApplicationContext()));
                // The page is advanced before the request, and an empty answer does not roll it
                // back.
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
                ForumModulePostEntity entity = (ForumModulePostEntity) mListViewAdapter.getItem(position);
                Intent intent=new Intent(ForumModulePostList_.this,PostContentActivity.class);
                intent.putExtra("bbs_id",entity.id);
                startActivityForResult(intent,100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==100){
            // Only result code 1 triggers a reload from page 1. Other results leave the list
            // unchanged.
            if(resultCode==1){
                mPageNumber = 1;
                getServicePostList(id_2,shops_id,vendor_id);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    //帖子版块列表
    private void getServicePostList(String id, String shops_id, String vendor_id) {
        RequestParams params = new RequestParams();
        // Any non-null id adds its filter. For example, vendor "7" on page 3 gives
        // manufacturer_id=7&pageNumber=3, and no ids on page 1 gives is_jinxuan=1&pageNumber=1.
        if(id==null&&shops_id==null&&vendor_id==null){
            params.addQueryStringParameter("is_jinxuan","1");
        }else {
            if(id!=null){
                params.addQueryStringParameter("bbs_typeid", id);

            }
            if(shops_id!=null){
                params.addQueryStringParameter("shops_id", shops_id);


            }
            if(vendor_id!=null){
                params.addQueryStringParameter("manufacturer_id", vendor_id);

            }
        }
        // pageNumber is appended exactly once, whichever filters were added.
        params.addQueryStringParameter("pageNumber", String.valueOf(mPageNumber));
        new HttpGet<GsonObjModel<BBS_ForumModulePostResponse>>
                ("/service/index.php?controller=bbs_list", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<BBS_ForumModulePostResponse> result, String msg) {
                // Stops the pull indicator whatever code comes back.
                mLvPost.onRefreshComplete();
                if ("10000".equals(result.code)) {

                    // On page 1 the list is cleared and refilled, starting with the pinned top
                    // posts.
                    if (mPageNumber == 1) {
                        postEntity.clear();
                        postEntity.addAll(result.resultCode.top);

                    }
                    // An empty choiceness page shows "no more data" and appends nothing. On page 1
                    // the list then holds only the top posts.
                    if(result.resultCode.bbs_choiceness.size()==0){
                        Toast.makeText(ForumModulePostList_.this,"没有更多数据了",Toast.LENGTH_SHORT).show();
                    }else {


                    postEntity.addAll(result.resultCode.bbs_choiceness);
                    }

                    // The adapter is created on the first success over postEntity and only
                    // notified afterwards.
                    if (mListViewAdapter == null) {
                        mListViewAdapter = new ForumModulePostAdapter_(ForumModulePostList_.this, postEntity);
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
                Intent intent = new Intent();
                intent.putExtra("bbs_typeid",id_2);
                intent.putExtra("shops_id",shops_id);
                intent.putExtra("vendor_id",vendor_id);
                intent.putExtra("title",title);
                intent.setClassName(this, "com.velderel.fish.ui.SecondPassActivity");
                // Started with request code 100, so a result of 1 from the posting screen also
                // reloads page 1.
                startActivityForResult(intent,100);
        }
    }
}
