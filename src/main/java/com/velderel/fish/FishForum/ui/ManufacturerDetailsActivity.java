/*
 * Shows a manufacturer's logo, name and description, all taken from intent extras. Tapping the
 * post-list button opens ForumModulePostList_ with this vendor_id and title, so that list is
 * filtered by manufacturer_id.
 */
package com.velderel.fish.FishForum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.common.view.BaseActivity;
import com.velderel.fish.FishForum.R;

/**
 * 生产商详情
 */
public class ManufacturerDetailsActivity extends BaseActivity {
    private ImageView mManufacturerLogo;
    private TextView mManufacturerName;
    private TextView mRecommend;
    String title;
    String vendor_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manufacturer_details);
       Bundle extra= getIntent().getExtras();
        this.title=extra.getString("title");
        vendor_id=extra.getString("vendor_id");
        // The cast throws ClassCastException if "pic" was stored as a non-String. A missing key
        // gives null.
        String pic= (String) extra.get("pic");
        String recommend= (String) extra.get("recommend");
        setupView();
        initShow( title,pic,recommend);


    }

    private void initShow(String title, String pic, String recommend) {
        // The same drawable is passed for both fallback image arguments.
        BitmapHelp.displayOnImageView(this, mManufacturerLogo,pic, R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
            mManufacturerName.setText(title);
        mRecommend.setText(recommend);
    }

    public void setupView(){
        mManufacturerLogo= (ImageView) findViewById(R.id.iv_manufacturer_logo);
        mManufacturerName= (TextView) findViewById(R.id.tv_manufacturer_name);
        mRecommend= (TextView) findViewById(R.id.tv_recommend);
        // Clicks go to this activity's onClick, which also calls the base handler first.
        findViewById(R.id.iv_select_post_list).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_select_post_list) {
                // Passes only vendor_id and title, so ForumModulePostList_ sees null section and
                // shop ids.
                Intent postList=new Intent(ManufacturerDetailsActivity.this,ForumModulePostList_.class);
            postList.putExtra("vendor_id",vendor_id);
                postList.putExtra("title",title);
                startActivity(postList);
        }
    }
}
