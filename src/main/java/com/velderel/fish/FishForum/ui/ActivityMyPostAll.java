/*
 * Shows the signed-in user's forum posts in a list and opens a post's detail screen when one is
 * tapped. onCreate binds the list view, sends a GET with the login token and attaches the click
 * listener. The response callback builds the adapter from the reply's bbs_choiceness list. The
 * click listener reads the tapped entry back from that adapter and passes its id as "bbs_id" to
 * PostContentActivity. Until a successful reply arrives the list has no adapter, so there is
 * nothing to tap.
 */
package com.velderel.fish.FishForum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.adapter.AdapterMyPostList;
import com.velderel.fish.FishForum.ui.model.FishingPostResponse;
import com.velderel.fish.FishForum.ui.model.PostColumnEntity;
import com.velderel.fish.login.LoginInfo;

/**
 * 我的 -- 论坛 -- 我的帖子
 */

public class ActivityMyPostAll extends BaseActivity {
    public String content;//帖子内容
    public String describes;
    public String shops_id;//门店id
    private ListView mLvPost;
    private TextView mEntityStoreName;

    private TextView mContent;

    private PostColumnEntity postColumnEntity;
    private FishingPostResponse bbs;
    private AdapterMyPostList adapterMyPostList;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_post_all_list);
        setTitle("我的帖子");
        // Must run before the request and the listener below, because both use mLvPost.
        setupView();

        getServiceMyPostList();

        mLvPost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight to adapter items because this list has no header view.
                postColumnEntity = (PostColumnEntity) adapterMyPostList.getItem(position);
                Intent i = new Intent(ActivityMyPostAll.this,PostContentActivity.class);
                i.putExtra("bbs_id",postColumnEntity.id);
                startActivity(i);
            }
        });
    }

    public void getServiceMyPostList(){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", LoginInfo.getToken());

        // The request object is only constructed here; nothing else is called on it.
        HttpGet<GsonObjModel<FishingPostResponse>> httpGet = new HttpGet<GsonObjModel<FishingPostResponse>>("/service/index.php?controller=bbs_fishing",params,this){

            @Override
            public void onParseSuccess(GsonObjModel<FishingPostResponse> model,String response) {
                // Only code "10000" counts as success; any other code leaves the list empty and
                // shows no message.
                if("10000".equals(model.code)){
                    bbs = model.resultCode;
                    // Each successful reply replaces the adapter with a new one, and the click
                    // listener always reads from the latest.
                    adapterMyPostList = new AdapterMyPostList(ActivityMyPostAll.this,model.resultCode.bbs_choiceness);
                    mLvPost.setAdapter(adapterMyPostList);
                }
            }
        };
    }

    public void setupView()
    {
        mLvPost = (ListView) findViewById(R.id.lv_post);
    }
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
    }
}
