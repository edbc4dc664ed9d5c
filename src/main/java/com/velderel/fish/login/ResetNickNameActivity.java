/*
 * Sends a new nickname for the logged-in user, sent with the token from LoginInfo, to
 * RESET_NICKNAME. On success it sends the LOGIN_SUCCESS broadcast through the application, so
 * receivers of that action run after the change. It then shows a toast and finishes. A failed or
 * unparsable reply leaves the screen open with a toast.
 */
package com.velderel.fish.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.StringUtils;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.login.R;

public class ResetNickNameActivity extends BaseActivity
{
	private final String TAG = "ResetNickNameActivity";// log tag
	private EditText mEdtNickname;
	private Button mCommit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_nickname);
		setTitle("修改昵称");
		findViewAndSetListener();
	}

	private void findViewAndSetListener()
	{
		mEdtNickname = (EditText) findViewById(R.id.edt_nickname);
		mCommit = (Button) findViewById(R.id.iv_commit);
		// Only this button is wired. The class doesn't implement OnClickListener, so an anonymous
		// listener forwards to commit.
		mCommit.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				commit();
			}
		});
	}

	private void commit()
	{
		String newNick = mEdtNickname.getText().toString();
		// Whitespace-only input is rejected, but a valid nickname is sent untrimmed, surrounding
		// spaces included.
		if (newNick == null || newNick.trim().length() == 0)
		{
			Toast.makeText(this, "请设置昵称", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("nickname", newNick);
		params.addBodyParameter("token", LoginInfo.getToken());

		new HttpPost<GsonObjModel<String>>(ServerConfig.RESET_NICKNAME, params, this)
		{

			@Override
			public void onParseSuccess(GsonObjModel<String> objModel, String jsonRoot)
			{
				// The comparison ignores case, which makes no difference for the all-digit success
				// code.
				boolean isSuccess = "10000".equalsIgnoreCase(objModel.code);
				if (isSuccess)
				{
					getApplication()
							.sendBroadcast(new Intent(StringUtils.LOGIN_SUCCESS));
					// The toast uses the application context, so it isn't tied to this activity,
					// which finishes on the next line.
					DlgUtil.showToastMessage(ResetNickNameActivity.this.getApplicationContext(),
							"重设昵称成功");
					finish();
				}
				else
				{
					DlgUtil.showToastMessage(ResetNickNameActivity.this.getApplicationContext(),
							objModel.message);
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> objModel, String jsonRoot)
			{
				// The base error handling runs first, then this toast with the server message.
				super.onParseError(objModel, jsonRoot);
				DlgUtil.showToastMessage(ResetNickNameActivity.this.getApplicationContext(), "重设昵称失败，错误信息:"
						+ objModel.message);
			}
		};
	}

}
