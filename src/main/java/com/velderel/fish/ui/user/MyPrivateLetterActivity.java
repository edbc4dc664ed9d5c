/*
 * Lists the user's private letter conversations, one row per friend with avatar, name, time, last
 * message and an unread badge. The MgrActivity base calls selectAllData to load the rows, which
 * reach it through the listener it passes, and calls setViewVal to bind each child view. Tapping a
 * row hides its badge at once, sends an update request for that friend and starts the chat screen.
 * Coming back to this screen triggers onRestart, which reloads the list so the badges follow the
 * server. The edit and cancel buttons are hidden on start.
 */
package com.velderel.fish.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.chat.ChatDemoActivity;
import com.common.http.HttpGet;
import com.common.http.HttpListener;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.view.MgrActivity;
import com.common.view.OptTypeEnum;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.model.PrivateLetter;

import java.util.ArrayList;
import java.util.List;

public class MyPrivateLetterActivity extends MgrActivity<PrivateLetter> {

	public static final int RESPONSE_CODE = 2000;
	
	public MyPrivateLetterActivity() {
		super(R.layout.public_private_letter_item, false, OptTypeEnum.OptType_Delete_Http);
	}
	
	@Override
	public void onInitActivity() {

		mAddTitleTextView.setText("新填收货地址");
		// INVISIBLE rather than GONE keeps the space these buttons take up.
		mEdit.setVisibility(View.INVISIBLE);
		mCancel.setVisibility(View.INVISIBLE);
		
		setTitle("我的信息");
		mListView.setOnItemClickListener(new OnItemClickListenerPan());
	}

	/**
	 * Sends the letter update request for the tapped friend, identified by friend_uid; nothing is
	 * done with the reply.
	 */
	private void getServiceCancelMsg(PrivateLetter model) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", LoginInfo.getToken());
		params.addQueryStringParameter("friend_uid", String.valueOf(model.friend.id));
		new HttpGet<GsonObjModel<String>>("/service/index.php?controller=letter&action=update",
				params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<String> responseInfo, String json) {
				if("10000".equals(responseInfo.code)) {
					
				}
			}

		};
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		this.selectAllData(mSelHttpListener);
	}

	@Override
	public boolean setViewVal(View view, Object model, int postion) {
		PrivateLetter modobj = (PrivateLetter)model;
		switch (view.getId()) {
		case R.id.iv_head:
			BitmapHelp.displayOnImageView(mContext, (ImageView)view, 
					modobj.friend.pic, R.drawable.forum_fish_skill,
					R.drawable.forum_fish_skill);
			break;
		case R.id.tv_friend_name:
			((TextView)view).setText(modobj.friend.nickname);
			break;
		case R.id.tv_send_time:
			// The "fasixin" extra hides the time on every row; the text is still set either way.
			if (getIntent().getBooleanExtra("fasixin",false)) {
				((TextView)view).setVisibility(View.GONE);
			}else{
				((TextView)view).setVisibility(View.VISIBLE);
			}
			((TextView)view).setText(modobj.add_time);
			break;
		case R.id.tv_message:
			((TextView)view).setText(modobj.content);
			break;
		case R.id.tv_num:
			// The badge is hidden when "fasixin" is set or the unread count is 0; otherwise it
			// shows the count, so 3 shows "3".
			if (getIntent().getBooleanExtra("fasixin",false)) {
				((TextView)view).setVisibility(View.GONE);
			}else{
				((TextView)view).setVisibility(View.VISIBLE);
				if (modobj.weidu == 0) {
					((TextView)view).setVisibility(View.GONE);
				}else{
					((TextView)view).setText(modobj.weidu+"");
					((TextView)view).setVisibility(View.VISIBLE);
				}
			}
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public boolean deleteData(List<PrivateLetter> models,
			StringBuilder query, HttpListener<GsonObjModel<String>> httpListener) {
		return true;
	}

	@Override
	public List<PrivateLetter> selectAllData(
			 HttpListener<GsonObjModel<List<PrivateLetter>>> httpListener) {
		// Filled in the parse callback after this method has returned, so the caller first
		// receives an empty list; the rows reach the base class through httpListener.
		final List<PrivateLetter> datas = new ArrayList<PrivateLetter>();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", LoginInfo.getToken());
		new HttpGet<GsonObjModel<List<PrivateLetter>>>("/service/index.php?controller=letter",
				params,this,httpListener) {

			@Override
			public void onParseSuccess(GsonObjModel<List<PrivateLetter>> responseInfo,
					String json) {
				super.onParseSuccess(responseInfo, json);
				datas.addAll(responseInfo.resultCode);
			}
			
		};
		return datas;
	}
	
	
	public class OnItemClickListenerPan implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//点击以后就被认为已读
			view.findViewById(R.id.tv_num).setVisibility(View.GONE);
			// Minus one maps the list position to the adapter index.
			PrivateLetter model = (PrivateLetter) mAdapter.getItem(position - 1);
			getServiceCancelMsg(model);
			Intent intent = new Intent(MyPrivateLetterActivity.this, ChatDemoActivity.class);
			intent.putExtra("Friend_ID",model.friend.id);
			intent.putExtra("Friend_Name",model.friend.nickname);
			// Started for a result with request code 100; the friend's id and nickname go to the
			// chat screen as extras.
			startActivityForResult(intent, 100);
		}
	}


}
