/*
 * Screen for replying to one comment on a post. The submit button takes the trimmed text and posts
 * it with the token, the intent's bbs_id, and the intent's "id" as fid. A "10000" reply, or a
 * "20000" reply (shown to the user as "cannot reply to yourself"), sets result 8001 and closes the
 * screen; any other code leaves the screen open.
 */
package com.velderel.fish.FishForum.ui;

import android.content.Intent;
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

public class PostFollowedReplyActivity extends BaseActivity implements
		View.OnClickListener {

	private String mForumId;
	private String mListId;
	private EditText mEt_content;
	private String mUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.activity_followed_reply);
		getIntent().getExtras();
		setTitle("回复评论");
		// Order with initView does not matter: the listener reads mEt_content only when it is
		// clicked, after both calls have run.
		setListener();
		initView();

	}

	private void initView() {
		mEt_content = (EditText) findViewById(R.id.et_content);
	}

	private void setListener(){

		findViewById(R.id.rl_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String contentStr = mEt_content.getText().toString().trim();
				// The text is already trimmed, so input made only of spaces is rejected as empty.
				if ("".equals(contentStr) || contentStr.length() == 0) {
					Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_LONG)
							.show();
				} else{
					followedReply(contentStr);
				}
			}
		});

	}


	/**
	 * 评论回复
     */
	private void followedReply(String contentStr){
		RequestParams parmas = new RequestParams();
		parmas.addBodyParameter("token", LoginInfo.getToken());
		parmas.addBodyParameter("bbs_id", getIntent().getStringExtra("bbs_id"));
		// The comment being replied to is sent as fid, taken from the "id" extra.
		parmas.addBodyParameter("fid",getIntent().getStringExtra("id"));
		parmas.addBodyParameter("content", contentStr);

		new HttpPost<GsonObjModel<String>>(
				"/service/index.php?controller=bbs_comment", parmas, this) {

			@Override
			public void onParseSuccess(GsonObjModel<String> model, String content) {
				if ("10000".equalsIgnoreCase(model.code)) {
					Intent mIntent = new Intent();
					setResult(8001, mIntent);
					finish();

				} else if ("20000".equalsIgnoreCase(model.code)) {
					DlgUtil.showToastMessage(PostFollowedReplyActivity.this,
							"不能回复自己！");

					Intent mIntent = new Intent();
					setResult(8001, mIntent);
					finish();

				}

				// Runs for every response code, including after finish() has been called in the
				// two branches above.
				super.onParseSuccess(model, content);
			}

			@Override
			public void onParseError(GsonObjModel<String> model, String content) {

				DlgUtil.showToastMessage(PostFollowedReplyActivity.this,
						"回复失败，错误信息:" + model.message);
				super.onParseError(model, content);
			}
		};
	}

}
