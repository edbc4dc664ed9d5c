/*
 * Shows a manufacturer's header card (image, title, recommendation text) above a pull-to-refresh
 * list of forum posts, both fetched by HTTP GET. The extras "id", "shops_id" and "vendor_id" drive
 * the list request, while the header request uses only vendor_id. The shared postEntity list and
 * the mPageNumber counter connect the refresh listeners, onResume, onActivityResult and the list
 * request: page 1 clears the list, and later pages append to it. setupView must run before
 * addListener and any request, because they use mLvPost and the inflated header.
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
import com.velderel.fish.FishForum.ui.model.ManufacturerHeadBean;

import java.util.ArrayList;
import java.util.List;

public class ManufacturerDetailsActivity_ extends BaseActivity {
    private View mManufacturerHead;
    private ImageView mIvPic;
    private TextView mTvtitle;
    private TextView mTvDescribes;
    /**
     * Backing list handed to the adapter; responses clear or append to it in place, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<ForumModulePostEntity> postEntity;
    private String id;
    private String vendor_id;
    private String title;
    private String shops_id;
    private PullToRefreshListView mLvPost;
    private ManuFactureAdapter mListViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forum_bodule_post_list);
        showPosting();
        // The launching intent must carry extras; with none, getExtras returns null and the next
        // line throws.
        Bundle mExtras = getIntent().getExtras();
        title = mExtras.getString("title");
        this.setTitle(title);
        setupView();
        addListener();
        postEntity = new ArrayList<ForumModulePostEntity>();
        id = mExtras.getString("id");
        shops_id = mExtras.getString("shops_id");
        vendor_id = mExtras.getString("vendor_id");
        // Each check compares the field with the value it was just read from, so it passes
        // whenever that extra is non-null; with all three extras set, the header and the list are
        // each requested three times here.
        if (id != null && id.equals(mExtras.getString("id"))) {
            initHeadData();
            getServicePostList(id, shops_id, vendor_id);
        }
        if (shops_id != null && shops_id.equals(mExtras.getString("shops_id"))) {
            initHeadData();
            getServicePostList(id, shops_id, vendor_id);
        }
        if (vendor_id != null && vendor_id.equals(mExtras.getString("vendor_id"))) {
            initHeadData();
            getServicePostList(id, shops_id, vendor_id);
        }
        listViewOnClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter exists only after the first successful list response, so this is skipped
        // before then.
        if (mListViewAdapter != null) {
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    public void setupView() {
        mLvPost = (PullToRefreshListView) findViewById(R.id.lv_post);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        mLvPost.setMode(PullToRefreshBase.Mode.BOTH);
        mManufacturerHead = LayoutInflater.from(this).inflate(R.layout.item_manufacturer_details_head, null);
        // The header is not selectable, and it shifts list positions by one, which the item click
        // handler offsets.
        mLvPost.getRefreshableView().addHeaderView(mManufacturerHead, null, false);
        mLvPost.setAdapter(null);

        mIvPic = (ImageView) mManufacturerHead.findViewById(R.id.iv_pic);
        mTvtitle = (TextView) mManufacturerHead.findViewById(R.id.tv_title);
        mTvDescribes = (TextView) mManufacturerHead.findViewById(R.id.tv_describes);
    }

    /**
     * 设置帖子列表的下拉刷新和上拉加载监听
     */
    public void addListener() {
        mLvPost.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间" + TimeUtil.refreshTimeTips(getApplicationContext()));
                // Resetting to page 1 makes the response clear postEntity before filling it.
                mPageNumber = 1;
                initHeadData();
                getServicePostList(id, shops_id, vendor_id);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间" + TimeUtil.refreshTimeTips(getApplicationContext()));
                // Each pull-up sends the next page number; for example, after two pull-ups from
                // page 1 the request carries pageNumber=3 and its rows are appended.
                mPageNumber++;
                initHeadData();
                getServicePostList(id, shops_id, vendor_id);
            }
        });


    }

    /**
     * 帖子列表监听
     */
    private void listViewOnClick() {
        mLvPost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 skips the list header
                ForumModulePostEntity postEntity = (ForumModulePostEntity) mListViewAdapter.getItem(position - 1);
                Intent intent = new Intent(ManufacturerDetailsActivity_.this, PostContentActivity.class);
                intent.putExtra("bbs_id", postEntity.id);
                // Request code 100 is matched in onActivityResult.
                startActivityForResult(intent, 100);
            }
        });

    }

    @Override
    protected void onActivityResult( int requestCode ,  int resultCode ,  Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only result code 1 from the post screen reloads the list; any other result leaves it as
        // it is.
        if(requestCode==100 && resultCode==1){
            mPageNumber = 1;
            mListViewAdapter.notifyDataSetChanged();
            initHeadData();
            getServicePostList(id, shops_id, vendor_id);
            // The new adapter wraps the same postEntity list, so the reload responses still fill
            // it.
            mListViewAdapter = new ManuFactureAdapter(ManufacturerDetailsActivity_.this, postEntity);
            mLvPost.setAdapter(mListViewAdapter);
            initHeadData();
            getServicePostList(id, shops_id, vendor_id);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, including right after onCreate, and reloads
        // from page 1.
        mPageNumber = 1;
        initHeadData();
        getServicePostList(id,shops_id,vendor_id);
    }

    private void initHeadData(){
        RequestParams params = new RequestParams();
        // The header is looked up by vendor_id alone, passed as manufacturer_id, even when only id
        // or shops_id was given.
        params.addQueryStringParameter("manufacturer_id",vendor_id);
        new HttpGet<GsonObjModel<List<ManufacturerHeadBean>>>("/service/index.php?controller=manufacturer&action=detail",params,ManufacturerDetailsActivity_.this){
            @Override
            public void onParseSuccess(GsonObjModel<List<ManufacturerHeadBean>> model, String responseInfo) {
                // "10000" is the success code checked by both requests; any other code leaves the
                // header unchanged.
                if ("10000".equals(model.code)) {
                    List<ManufacturerHeadBean> data = model.resultCode;
                    mIvPic = (ImageView) mManufacturerHead.findViewById(R.id.iv_pic);
                    mTvtitle = (TextView) mManufacturerHead.findViewById(R.id.tv_title);
                    mTvDescribes = (TextView) mManufacturerHead.findViewById(R.id.tv_describes);
                    // Only the first bean in the result is shown.
                    BitmapHelp.displayOnImageView(mContext, mIvPic, data.get(0).pic, R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
                    mTvtitle.setText(data.get(0).title);
                    mTvDescribes.setText(data.get(0).recommend);
                }
            }
        };
    }

    /**
     * 获取帖子列表数据
     */
    private void getServicePostList(String bbs_typeid,String shops_id,String vendor_id){
        RequestParams params = new RequestParams();
        // When all three ids are null, no parameters are added and the request is sent unfiltered
        // and without a page number.
        if(bbs_typeid == null && shops_id ==null&& vendor_id == null){}
        else{
            if(bbs_typeid != null){
                params.addQueryStringParameter("bbs_typeid", bbs_typeid);
                // The page number is added in each branch whose id is non-null, so it is set once
                // for every filter present.
                params.addQueryStringParameter("pageNumber", String.valueOf(mPageNumber));
            }
            if(shops_id != null){
                params.addQueryStringParameter("shops_id", shops_id);
                params.addQueryStringParameter("pageNumber", String.valueOf(mPageNumber));
            }
            if(vendor_id != null){
                params.addQueryStringParameter("manufacturer_id", vendor_id);
                params.addQueryStringParameter("pageNumber", String.valueOf(mPageNumber));
            }
        }
        new HttpGet<GsonObjModel<BBS_ForumModulePostResponse>>("/service/index.php?controller=bbs_list", params,
                ManufacturerDetailsActivity_.this) {
            @Override
            public void onParseSuccess(GsonObjModel<BBS_ForumModulePostResponse> model, String responseInfo) {
                // Completing the refresh before the code check stops the pull indicator even when
                // the response is not a success.
                mLvPost.onRefreshComplete();
                if ("10000".equals(model.code)) {
                    if (mPageNumber == 1) {
                        postEntity.clear();
                    }
                    // Each page appends its top posts first and then its bbs_choiceness posts.
                    postEntity.addAll(model.resultCode.top);
                    postEntity.addAll(model.resultCode.bbs_choiceness);
                    // The first successful response creates the adapter; later responses only
                    // notify it.
                    if (mListViewAdapter == null) {
                        mListViewAdapter = new ManuFactureAdapter(ManufacturerDetailsActivity_.this, postEntity);
                        mLvPost.setAdapter(mListViewAdapter);
                    } else {
                        mListViewAdapter.notifyDataSetChanged();
                    }
                }
            }

        };
    }

    /**
     * One-based page counter shared by every list request; the reload paths reset it to 1, and
     * pull-up increments it.
     */
    private int mPageNumber = 1;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Forwards the current ids and title to the posting screen, with id sent under the key
        // "bbs_typeid"; the target class is named by string.
        if (v.getId() == R.id.tr_posting) {
            Intent intent=new Intent();
            intent.putExtra("bbs_typeid",id);
            intent.putExtra("shops_id",shops_id);
            intent.putExtra("vendor_id",vendor_id);
            intent.putExtra("title",title);
            intent.setClassName(this, "com.velderel.fish.ui.SecondPassActivity");
            startActivity(intent);
        }
    }
}
