/*
 * Profile screen for another user, chosen by the "uid" intent extra: a header with avatar, name,
 * description, sex and post count sits above that user's posts, with buttons to message, follow or
 * view details. onCreate inflates the header, binds views, adds the header and starts two
 * independent requests, one for the posts and one for the member profile. The profile reply fills
 * the shared info field, which onClick checks before every action and which the follow request
 * reads for the friend id. Tapping a post opens PostContentActivity with its "bbs_id" under
 * request code 100.
 */
package com.velderel.fish.FishForum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.DlgUtil;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.adapter.AdapterOtherFriendPostHome_2;
import com.velderel.fish.FishForum.ui.model.FishingPostResponse_;
import com.velderel.fish.FishForum.ui.model.PostColumnEntity_;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.login.model.FriendUserInfo;

/**
 * 好友查看
 */
public class ActivityOtherPersonPost extends BaseActivity implements View.OnClickListener {
    /**
     * Null until the profile request succeeds; until then onClick ignores the message, follow and
     * details buttons.
     */
    public FriendUserInfo info;
    private ListView mLvPostList;
    private FishingPostResponse_ bbsData;
    private TextView mTvPostNum;//帖子个数
    private TextView mTvUserName;//用户昵称
    private TextView mTvDescribe;//其它信息
    private ImageView mIvHead;//头像
    private ImageView mIvSex;//性别
    private AdapterOtherFriendPostHome_2 adapter;

    private LinearLayout mLinAttentionNo;
    private LinearLayout mLinAttentionYet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_person_post);
        setTitle("我的帖子");

        View header = getLayoutInflater().inflate(R.layout.item_other_person_post_head,null);
        // Binds the header's views before it is attached, so both callbacks can write into them
        // whichever reply arrives first.
        setupView(header);
        // Added before any adapter exists, since the adapter is set only in the post-list
        // callback; older Android versions reject addHeaderView after setAdapter. Passing false
        // keeps the header from being selectable.
        mLvPostList.addHeaderView(header,null,false);
        getServicePostList();
        getServiceMemberInfo();
        mLvPostList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header; the adapter's getItem subtracts it. The header is
                // not selectable, so it never reaches this listener.
                PostColumnEntity_ postColumnEntity = (PostColumnEntity_) adapter.getItem(position);
                Intent intent = new Intent(ActivityOtherPersonPost.this, PostContentActivity.class);
                intent.putExtra("bbs_id",postColumnEntity.id);
                startActivityForResult(intent, 100);
            }
        });
    }

    private void getServicePostList(){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uid", getIntent().getStringExtra("uid"));
        // Only the first page of at most 99 posts is fetched; no further pages are requested.
        params.addQueryStringParameter("pageNumber", "1");
        params.addQueryStringParameter("pageSize", "99");
        HttpGet<GsonObjModel<FishingPostResponse_>> httpGet = new HttpGet<GsonObjModel<FishingPostResponse_>>("/service/index.php?controller=user_fishing",params,this){
            @Override
            public void onParseSuccess(GsonObjModel<FishingPostResponse_> entity_, String response) {
                if("10000".equals(entity_.code)){
                    bbsData = entity_.resultCode;
                    // For example a count of 12 shows as "( 12 )".
                    mTvPostNum.setText("( "+bbsData.bbs_choiceness_nums+" )");
                    adapter = new AdapterOtherFriendPostHome_2(mContext,bbsData.bbs_choiceness);
                    mLvPostList.setAdapter(adapter);
                }
            }
        };
    }

    private void getServiceMemberInfo(){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uid", getIntent().getStringExtra("uid"));
        // Anonymous viewers send only the uid; a logged-in viewer also sends the token.
        if(LoginInfo.isLogin())
            params.addQueryStringParameter("token", LoginInfo.getToken());
        HttpGet<GsonObjModel<FriendUserInfo>> httpGet = new HttpGet<GsonObjModel<FriendUserInfo>>("/service/index.php?controller=user_member",params,this){
            @Override
            public void onParseSuccess(GsonObjModel<FriendUserInfo> entity_, String response) {
                if("10000".equals(entity_.code)){
                    info = entity_.resultCode;
                    initShow(info);
                    // The follow buttons switch to the followed state only when is_attention is
                    // exactly "1"; any other value keeps the layout's initial visibility.
                    if(info.is_attention != null && "1".equals(info.is_attention) && !"".equals(info.is_attention)){
                        mLinAttentionNo.setVisibility(View.GONE);
                        mLinAttentionYet.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    private void initShow(FriendUserInfo info){
        BitmapHelp.displayOnImageView(this,mIvHead,info.imgUrl,R.drawable.forum_fish_skill,R.drawable.forum_fish_skill);
        mTvUserName.setText(info.name);
        mTvDescribe.setText(info.describes);
        // Sex 0 shows the male icon; every other value, including unexpected ones, shows the
        // female icon.
        if(info.sex == 0){
            mIvSex.setImageResource(R.drawable.ic_sex_man);
        }else {
            mIvSex.setImageResource(R.drawable.ic_sex_woman);
        }
    }


    public void setupView(View view)
    {
        // The list and the follow and message controls come from the activity layout, while the
        // profile fields come from the header view; looking one up in the wrong root gives null.
        mLvPostList = (ListView) findViewById(R.id.lv_post_list);

        mLinAttentionNo = (LinearLayout) findViewById(R.id.lin_guanzhu_no);
        mLinAttentionYet = (LinearLayout) findViewById(R.id.lin_guanzhu_yet);
        // Only the not-yet-followed button gets a listener, so this screen offers no way to
        // unfollow.
        mLinAttentionNo.setOnClickListener(this);

        mTvPostNum = (TextView) view.findViewById(R.id.tv_post_num);
        mTvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        mTvDescribe = (TextView) view.findViewById(R.id.tv_describe);
        mIvHead = (ImageView) view.findViewById(R.id.iv_head);
        mIvSex = (ImageView) view.findViewById(R.id.iv_sex);

        findViewById(R.id.lin_send_msg).setOnClickListener(this);
        view.findViewById(R.id.user_base_info).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.lin_send_msg && info != null){
            if (!LoginInfo.checkLoginStatus("您未登录,请您登录", this)) {
                return;
            }
            Intent intent=new Intent();
            intent.setClassName(this, "com.common.chat.ChatDemoActivity");
            // Integer.parseInt throws NumberFormatException if the profile id is not a decimal
            // integer.
            intent.putExtra("Friend_ID", Integer.parseInt(info.id));
            intent.putExtra("Friend_Name", info.name);
            startActivity(intent);
        }
        if (v.getId() == R.id.lin_guanzhu_no && info != null){
            if (!LoginInfo.checkLoginStatus("您未登录,请您登录", this)) {
                return;
            }
            // Comparing against the signed-in user's id keeps a user from following themselves;
            // they get a toast instead.
            if (info.id.equals(LoginInfo.getCurUserID()) ) {
                DlgUtil.showToastMessage(this, "亲，不能关注自己哦");
            }else{
                // The buttons switch to the followed state before the server answers; a reply
                // other than "10000" leaves them switched and shows no message.
                mLinAttentionNo.setVisibility(View.GONE);
                mLinAttentionYet.setVisibility(View.VISIBLE);
                getServiceAttention();
            }
            // Returning here ends handling for this click, so the details branch below is never
            // checked for the follow button.
            return;
        }

        if (v.getId() == R.id.user_base_info && info != null){
            Intent intent =new Intent();
            intent.setClass(ActivityOtherPersonPost.this, ActivityShowFriendInfo.class);
            Bundle bundle = new Bundle();
            // The whole profile object travels in the intent, so ActivityShowFriendInfo needs no
            // request of its own.
            bundle.putSerializable("user", info);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void getServiceAttention(){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", LoginInfo.getToken());
        params.addQueryStringParameter("friend_id", info.id);
        // Sends "1" to ask the server to add the follow.
        params.addQueryStringParameter("is_attention", "1");
        HttpGet<GsonObjModel<String>> httpGet = new HttpGet<GsonObjModel<String>>("/service/index.php?controller=attention&action=add",params,this){
            @Override
            public void onParseSuccess(GsonObjModel<String> entity_, String response) {
                if("10000".equals(entity_.code)){
                    DlgUtil.showToastMessage(ActivityOtherPersonPost.this,"恭喜,关注成功!");
                    // Keeps the local copy in step with the server after a successful follow.
                    info.is_attention = "1";
                }

            }
        };
    }

}
