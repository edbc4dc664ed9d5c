/*
 * Read-only screen that shows the FriendUserInfo passed as the "user" Serializable extra, which
 * ActivityOtherPersonPost sends when its profile header is tapped. onCreate reads the extra and
 * initShow copies its fields into the layout's text views, so nothing is fetched here.
 */
package com.velderel.fish.FishForum.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.common.view.BaseActivity;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.login.model.FriendUserInfo;

/**
 * 显示基本信息
 */
public class ActivityShowFriendInfo extends BaseActivity {

    private TextView mTvPostNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_friend_infos);
        setTitle("基本信息");
        // If the extra is missing, info is null and initShow fails on its first field read.
        FriendUserInfo info = (FriendUserInfo) getIntent().getSerializableExtra("user");
        initShow(info);
    }

    private void initShow(FriendUserInfo info){
        TextView nickname = (TextView) findViewById(R.id.nickname);
        TextView birthday = (TextView) findViewById(R.id.birthday);
        TextView sex = (TextView) findViewById(R.id.sex);
        TextView address = (TextView) findViewById(R.id.address);
        TextView qianming = (TextView) findViewById(R.id.qianming);
        TextView email = (TextView) findViewById(R.id.email);
        TextView website = (TextView) findViewById(R.id.website);
        TextView qq = (TextView) findViewById(R.id.qq);
        TextView tv_integral = (TextView) findViewById(R.id.tv_integral);
        TextView tv_grade = (TextView) findViewById(R.id.tv_grade);

        nickname.setText(info.name);
        birthday.setText(info.birthdate);
        address.setText(info.address);
        qianming.setText(info.describes);
        email.setText(info.email);
        website.setText(info.website);
        qq.setText(info.qq);
        tv_integral.setText(info.experience);
        tv_grade.setText(info.grade);
        // Sex 0 shows 男 and any other value shows 女, the same split used for the sex icon in
        // ActivityOtherPersonPost.
        if(info.sex == 0){
            sex.setText("男");
        }else {
            sex.setText("女");
        }
    }
}
