/*
 * Logs a user in with a phone number and a one-time code sent by the server. Tapping the code link
 * runs obtainCode, which posts the number to OBTAIN_MOBILE_CODE and starts a resend countdown when
 * the reply succeeds. Tapping the button runs commit, which posts the number and code to
 * LOGIN_MOBILE_CODE. On success it stores the user through LoginInfo, saves login preferences,
 * opens the screen named in loginTargeClassName and broadcasts LOGIN_SUCCESS. The back key and the
 * other links replace this screen with LoginChooseActivity or LoginActivity.
 */
package com.velderel.fish.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.PreferenceUtil;
import com.common.util.StringUtils;
import com.common.util.TimeCountUtil;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.login.model.UserInfo;
import com.velderel.login.R;

public class LoginPhoneActivity extends BaseActivity implements OnClickListener
{
	private final String TAG = "LoginPhoneActivity";// log tag
	private EditText mEdtUserName, mEdtAuthCode;
	private TextView mTvMobile;
	private String mUserName;
	private TextView mTvObtainAuthCode;
	private TextView goto_pswd_login;
	private Button mCommit;
	/**
	 * Used only through Intent.setClassName, so this class is found by name at run time, and a
	 * wrong name fails only when startActivity runs after a successful login.
	 */
	private String loginTargeClassName = "com.velderel.fish.ui.MainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_phone);
		setTitle("手机登录");
		findViewAndSetListener();
	}

	private void findViewAndSetListener()
	{
		mEdtUserName = (EditText) findViewById(R.id.edt_user_name);
		mEdtAuthCode = (EditText) findViewById(R.id.edt_auth_code);
		mTvObtainAuthCode = (TextView) findViewById(R.id.tv_obtain_auth_code);
		goto_pswd_login = (TextView) findViewById(R.id.goto_pswd_login);
		mCommit = (Button) findViewById(R.id.iv_next);
		mTvObtainAuthCode.setOnClickListener(this);
		goto_pswd_login.setOnClickListener(this);
		mCommit.setOnClickListener(this);
	}

	/**
	 * 获取验证码
	 */
	private void obtainCode()
	{
		// mUserName is set here and set again on a successful login to the mobile posted in
		// commit(), which is the value SaveLoginConfig writes.
		mUserName = mEdtUserName.getText().toString();
		// An empty or badly formed number sends no request and only shows a toast.
		if (StringUtils.CheckIsPhone(mUserName))
		{
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", mUserName);

			new HttpPost<GsonObjModel<String>>(ServerConfig.OBTAIN_MOBILE_CODE, params,
					this)
			{

				@Override
				public void onParseSuccess(GsonObjModel<String> objModel,
						String jsonRoot)
				{
					// The reply code "10000" counts as success. Any other code shows the server's
					// own message.
					boolean result = "10000".equals(objModel.code);
					if (result)
					{
						// The countdown runs 60 s in 1 s ticks on mTvObtainAuthCode. It starts
						// once the server confirms the code was sent.
						TimeCountUtil time = new TimeCountUtil(LoginPhoneActivity.this,
								60 * 1000, 1000, mTvObtainAuthCode);
						time.start();
					}
					else
					{
						DlgUtil.showToastMessage(LoginPhoneActivity.this, objModel.message);
					}
				}

			};
		}
		else
		{
			Toast.makeText(this, "手机号为空或格式有误", Toast.LENGTH_SHORT).show();
		}
	}

	private void commit()
	{
		// 收起软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The system service can be null, so the keyboard is hidden only when it is present.
		if (imm != null)
		{
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}

		// The number is posted as typed. Only the emptiness test trims it, so " 13800000000" is
		// sent with its leading space, while the code is sent trimmed.
		final String mobile = mEdtUserName.getText().toString();
		String authCode = mEdtAuthCode.getText().toString().trim();
		// commit checks only that both fields are non-blank. The phone format test is done only in
		// obtainCode.
		if ("".equals(mobile.trim()))
		{
			DlgUtil.showToastMessage(LoginPhoneActivity.this, "手机号不能为空");
			return;
		}
		if ("".equals(authCode.trim()))
		{
			DlgUtil.showToastMessage(LoginPhoneActivity.this, "验证码不能为空");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("code", authCode);
		params.addBodyParameter("mobile", mobile);
		Log.d(TAG, "mobile = " + mobile);
		// The callback reads the final local mobile, so later edits to the field don't change what
		// is saved after the reply.
		new HttpPost<GsonObjModel<UserInfo>>(ServerConfig.LOGIN_MOBILE_CODE, params,
				this)
		{

			@Override
			public void onParseSuccess(GsonObjModel<UserInfo> objModel, String jsonRoot)
			{
				if ("10000".equals(objModel.code))
				{
					UserInfo userInfo = objModel.resultCode;
					// The user and the recommend code both come from the same reply object, so a
					// successful reply must carry resultCode for these calls.
					LoginInfo.saveUser(userInfo);
					LoginInfo.setRecommendCode(userInfo.my_recommend_code);
					mUserName = mobile;
					SaveLoginConfig();
					// The result is set before finish(), which delivers it. finish() only
					// schedules teardown, so the startActivity and broadcast below still run
					// from this activity.
					setResult(2);
					finish();
					Intent intent = new Intent();
					intent.setClassName(LoginPhoneActivity.this, loginTargeClassName);
					startActivity(intent);
					sendBroadcast(new Intent(StringUtils.LOGIN_SUCCESS));
				}
				else
				{
					DlgUtil.showToastMessage(LoginPhoneActivity.this, objModel.message);
				}
			}

			// A reply that can't be parsed still shows a toast, with its message after a fixed
			// prefix.
			@Override
			public void onParseError(GsonObjModel<String> objModel, String jsonRoot)
			{
				DlgUtil.showToastMessage(LoginPhoneActivity.this, "错误信息:"
						+ objModel.message);
			}
		};
	}

	/**
	 * Stores three preference keys that mark the login as remembered and automatic under the
	 * current mUserName. It must run after mUserName is set to the posted number.
	 */
	private void SaveLoginConfig()
	{
		PreferenceUtil.putBool("RemenberPwd", true);
		PreferenceUtil.putBool("autoLogin", true);
		PreferenceUtil.putString("UserName", mUserName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key finishes this screen and opens the chooser. Returning true keeps the
		// default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			startActivity(new Intent(this, LoginChooseActivity.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		// BaseActivity's handler runs first for every click. The checks below are separate ifs on
		// distinct ids, so at most one branch runs.
		super.onClick(v);
		if (com.common.R.id.iv_back == v.getId())
		{
			// This branch opens the chooser without finishing this screen, unlike the back key.
			startActivity(new Intent(this, LoginChooseActivity.class));
		}
		if (v.getId() == R.id.tv_obtain_auth_code) // 获取验证码
		{
			obtainCode();
		}
		if (v.getId() == R.id.iv_next) // 点击登录
		{
			commit();
		}
		if (v.getId() == R.id.goto_pswd_login) // 密码登录
		{
			// This screen is finished before the password login opens, so returning from there
			// does not come back here.
			finish();
			startActivity(new Intent(LoginPhoneActivity.this, LoginActivity.class));
		}
	}
}
