/*
 * Shows a paged, pull-to-refresh list of forum posts for one board, store or manufacturer. A
 * header shows the picture, title and description passed in the Intent. Every load goes through
 * getServicePostList, which adds a filter for each of the "id", "shops_id" and "vendor_id" extras
 * that is present and sends the current mPageNumber. Page 1 replaces postEntity with the
 * response's "top" posts and then adds "bbs_choiceness", while later pages only append.
 * mPageNumber is shared state: pull-down and onResume reset it to 1, pull-up increments it, and
 * each response reads it when it arrives.
 */
package com.velderel.fish.FishForum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.TimeUtil;
import com.common.view.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.adapter.ManuFactureAdapter;
import com.velderel.fish.FishForum.ui.model.BBS_ForumModulePostResponse;
import com.velderel.fish.FishForum.ui.model.ForumModulePostEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店详情
 */
public class StoreDetailsActivity extends BaseActivity {

    private PullToRefreshListView mLvPost;
    private ManuFactureAdapter mListViewAdapter;
    private View mManufacturerHead;
    private ImageView mIvPic;
    private TextView mTvtitle;
    private TextView mTvDescribes;
    private String title;
    private List<ForumModulePostEntity> postEntity;
    private int mPageNumber = 1;
    private String id_2;
    private String shops_id;
    private String vendor_id;
    private String vendor_pic;
    private String vendor_title;
    private String vendor_describes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_bodule_post_list);
        showPosting();

        // getExtras() is used without a null check, so this screen must be started with extras.
        Bundle data = getIntent().getExtras();
        title = data.getString("title");
        setTitle(title);

        setupView();
        addListener();
        postEntity = new ArrayList<>();

        id_2 = data.getString("id");
        shops_id = data.getString("shops_id");
        vendor_id = data.getString("vendor_id");
        // Reads the same "title" key as the screen title, so the header title and the window title
        // match.
        vendor_title= data.getString("title");
        vendor_pic =  data.getString("pic");
        vendor_describes= data.getString("describes");

        // Each equals compares the value with itself from the same bundle, so every test reduces
        // to a non-null check. With two ids present, two identical requests are sent here, and
        // onResume sends one more.
        if (id_2 != null && id_2.equals(data.getString("id"))) {
            getServicePostList(id_2,shops_id,vendor_id);
        }
        if(shops_id!=null && shops_id.equals(data.getString("shops_id"))){
            getServicePostList(id_2,shops_id,vendor_id);
        }

        if(vendor_id!=null && vendor_id.equals(data.getString("vendor_id"))){
            getServicePostList(id_2,shops_id,vendor_id);
        }


        listViewOnClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws the list with whatever postEntity holds when the screen becomes visible again.
        if (mListViewAdapter != null)
            mListViewAdapter.notifyDataSetChanged();
    }

    //控件初始化
    public void setupView() {
        mLvPost = (PullToRefreshListView) findViewById(R.id.lv_post);
        // BOTH enables both pull-down (reload page 1) and pull-up (next page).
        mLvPost.setMode(PullToRefreshBase.Mode.BOTH);

        mManufacturerHead = LayoutInflater.from(this).inflate(R.layout.item_manufacturer_details_head, null);
        // The header is added as non-selectable, which shifts every post one position down in the
        // list.
        mLvPost.getRefreshableView().addHeaderView(mManufacturerHead, null, false);
        // The header is attached before any adapter is set; the real adapter is installed by the
        // first successful response.
        mLvPost.setAdapter(null);

        mIvPic = (ImageView) mManufacturerHead.findViewById(R.id.iv_pic);
        mTvtitle = (TextView) mManufacturerHead.findViewById(R.id.tv_title);
        mTvDescribes = (TextView) mManufacturerHead.findViewById(R.id.tv_describes);

    }

    //添加监听事件

    public void addListener() {
        mLvPost.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间" + TimeUtil.refreshTimeTips(getApplicationContext()));
                // Resetting to 1 makes the response clear the list and rebuild it from the top
                // posts.
                mPageNumber = 1;
                getServicePostList(id_2,shops_id,vendor_id);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间" + TimeUtil.refreshTimeTips(getApplicationContext()));
                // The next page is appended. Nothing here stops paging past the last page; an
                // empty page just adds no rows.
                mPageNumber += 1;
                getServicePostList(id_2,shops_id,vendor_id);
            }
        });


    }

    private void listViewOnClick() {
        mLvPost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Subtracts one for the header row, so tapping the first post (position 1) reads
                // adapter item 0.
                ForumModulePostEntity mEntity = (ForumModulePostEntity) mListViewAdapter.getItem(position - 1);
                Intent intent = new Intent(StoreDetailsActivity.this, PostContentActivity.class);
                intent.putExtra("bbs_id", mEntity.id);
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the post-detail request code 100 returning result code 1. The page number
        // is not reset, so a current page of 1 rebuilds the list and a later page appends to it.
        if (requestCode == 100 && resultCode == 1) {
            mListViewAdapter.notifyDataSetChanged();
            getServicePostList(id_2,shops_id,vendor_id);
            // The new adapter wraps the same postEntity list, so both requests still fill the list
            // now shown.
            mListViewAdapter = new ManuFactureAdapter(this, postEntity);
            mLvPost.setAdapter(mListViewAdapter);
            getServicePostList(id_2,shops_id,vendor_id);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen comes to the foreground,
        // including right after onCreate.
        mPageNumber = 1;
        getServicePostList(id_2,shops_id,vendor_id);
    }


    private void getServicePostList(String bbs_typeid, String shops_id, String vendor_id) {
        RequestParams params = new RequestParams();
        // If all three ids are null, no parameters are added, but the request is still sent.
        if (bbs_typeid != null || shops_id != null || vendor_id !=null) {
            if(bbs_typeid != null) {
                params.addQueryStringParameter("bbs_typeid", bbs_typeid);
                // "pageNumber" is added once for each non-null id, always with the same value.
                params.addQueryStringParameter("pageNumber", String.valueOf(mPageNumber));
            }

            if(shops_id !=null){
                params.addQueryStringParameter("shops_id",shops_id);
                params.addQueryStringParameter("pageNumber", String.valueOf(mPageNumber));
            }

            if(vendor_id != null){
                // vendor_id is sent under the parameter name "manufacturer_id".
                params.addQueryStringParameter("manufacturer_id",vendor_id);
                params.addQueryStringParameter("pageNumber", String.valueOf(mPageNumber));
            }

        }


        new HttpGet<GsonObjModel<BBS_ForumModulePostResponse>>(ServerConfig.Get_Module_Post_List, params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<BBS_ForumModulePostResponse> response, String originalResponse) {
                // The refresh indicator is stopped for every parsed response, including ones with
                // a non-success code.
                mLvPost.onRefreshComplete();
                if ("10000".equals(response.code)) {


                    // The header is refilled from the Intent values on each success, not from the
                    // response.
                    BitmapHelp.displayOnImageView(StoreDetailsActivity.this,mIvPic,vendor_pic,R.drawable.forum_fish_skill,R.drawable.forum_fish_skill);
                    mTvtitle.setText(vendor_title);
                    mTvDescribes.setText(vendor_describes);


                    // For example, page 1 with 2 top posts and 10 others gives 12 rows, and page 2
                    // with 10 more gives 22.
                    if (mPageNumber == 1) {
                        postEntity.clear();
                        postEntity.addAll(response.resultCode.top);

                    }

                    postEntity.addAll(response.resultCode.bbs_choiceness);


                    // Later responses only notify the adapter, because it holds a reference to the
                    // same postEntity list that was just changed.
                    if (mListViewAdapter == null) {
                        mListViewAdapter = new ManuFactureAdapter(StoreDetailsActivity.this, postEntity);
                        mLvPost.setAdapter(mListViewAdapter);
                    } else {
                        mListViewAdapter.notifyDataSetChanged();
                    }
                }
            }

        };

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Forwards the three ids and the title to SecondPassActivity, which is looked up by class
        // name when the screen starts. id_2 travels under the "bbs_typeid" key.
        if (view.getId() == R.id.tr_posting) {
            Intent intent = new Intent();
            intent.putExtra("bbs_typeid", id_2);
            intent.putExtra("shops_id", shops_id);
            intent.putExtra("vendor_id", vendor_id);
            intent.putExtra("title", title);
            intent.setClassName(this, "com.velderel.fish.ui.SecondPassActivity");

            startActivity(intent);
        }
    }

}
