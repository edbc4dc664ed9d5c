/*
 * Lets the user forward a post with a comment. Submit checks that the trimmed text is not empty,
 * then posts the login token, the intent's "bbs_id" and the content to the bbs_transpond add
 * action. The screen closes only when the server answers with code "10000". A parse error shows
 * the server message.
 */
package com.velderel.fish.FishForum.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.login.LoginInfo;

/**
 * 转发主贴页面
 */
public class ForwardingPostActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEt_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.forwarding_post);
        getIntent().getExtras();
        setTitle("转发帖子");

        // The click listener only reads mEt_content when tapped, and initView has set it by then,
        // so this order is fine.
        setListener();
        initView();
    }

    private void initView() {
        mEt_content = (EditText) findViewById(R.id.et_content);

    }

    private void setListener() {
        findViewById(R.id.rl_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//转发按钮
                String content = mEt_content.getText().toString().trim();
                // Blank or whitespace-only input shows a toast and sends nothing.
                if(!"".equals(content)&&content.length()!=0){
                    followedReply(content);
                }else Toast.makeText(getApplicationContext(),"内容不能为空",Toast.LENGTH_LONG).show();

            }
        });
    }

    //转发帖子
    private void followedReply(final String content) {
        RequestParams params = new RequestParams();
        // A missing "bbs_id" extra makes getStringExtra return null for that parameter.
        params.addBodyParameter("token", LoginInfo.getToken());
        params.addBodyParameter("bbs_id", getIntent().getStringExtra("bbs_id"));
        params.addBodyParameter("content", content);
        new HttpPost<GsonObjModel<String>>
                ("/service/index.php?controller=bbs_transpond&action=add", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<String> result, String msg) {
                // Any other code leaves the screen open with no message from this handler.
                if ("10000".equalsIgnoreCase(result.code)) {
                    DlgUtil.showToastMessage(ForwardingPostActivity.this, "转发成功");
                    ForwardingPostActivity.this.finish();
                }
            }

            @Override
            public void onParseError(GsonObjModel<String> result, String msg) {
                // Shows the server's message before the default error handling runs.
                DlgUtil.showToastMessage(ForwardingPostActivity.this, "转发失败，错误信息:" + result.message);
                super.onParseError(result, msg);
            }
        };
    }
}
