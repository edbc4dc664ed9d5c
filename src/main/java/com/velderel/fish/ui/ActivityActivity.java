/*
 * Displays one promotion in a JavaScript-enabled WebView and lets the user share it. The id,
 * title, pic and intro extras are read once in onCreate; onClick reuses them to build the share.
 */
package com.velderel.fish.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.common.util.MyUrlUtils;
import com.common.view.BaseActivity;
import com.umeng.UMengShare;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityActivity extends BaseActivity{

	private String id;
	private String title;
	private String pic;
	private String intro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity);
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		pic = getIntent().getStringExtra("pic");
		intro = getIntent().getStringExtra("intro");
		setTitle("活动推广");
		showEdit("分享");
		WebView wv = ((WebView)findViewById(R.id. wv_activity_content));
		wv.getSettings().setJavaScriptEnabled(true);//打开js交互
		// The in-app page is requested with the login token, the promotion id and isapp=1.
		wv.loadUrl(MyUrlUtils.mHost_mPort
				+"/spreadActive/SpreadActive.php?" +
		"token=" + LoginInfo.getToken() +
		"&active_id="+id +
		"&isapp=1");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.tv_edit){
			// The shared link uses a different server path and carries the user's mobile instead
			// of the token; getFullURL makes the picture path an absolute URL for the share card.
			UMengShare share = new UMengShare(this,title,
					intro,
					MyUrlUtils.getFullURL(pic),
					MyUrlUtils.mHost_mPort
							+"/wechatserver/SpreadActive.php?" +
							"mobile=" + LoginInfo.getMobile() +
							"&active_id="+id );
			// Only the two listed share targets are offered in the dialog.
			List<SHARE_MEDIA> l = new ArrayList<>();
			l.add(SHARE_MEDIA.WEIXIN);
			l.add(SHARE_MEDIA.WEIXIN_CIRCLE);
			share.showShareDlg(l);

		}
	}

}
