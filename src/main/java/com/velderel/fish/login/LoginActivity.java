/*
 * Drives the account-and-password sign-in screen. It restores the saved name, the password and two
 * check boxes from preferences, and it signs in at once when auto-login was saved; otherwise it
 * waits for the login button. login() checks the input, posts it with the push registration id,
 * and on a success code does three things: stores the returned user through LoginInfo, writes the
 * check-box choices back with SaveLoginConfig, and opens the main screen by class name. The fields
 * mUserName and mPwd are set at the start of login() and read later by SaveLoginConfig, so saving
 * uses the values that were sent.
 */
package com.velderel.fish.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.PreferenceUtil;
import com.common.util.StringUtils;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.login.model.UserInfo;
import com.velderel.login.R;

public class LoginActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "LoginActivity";
	private EditText mEdtUserName, mEdtPwd;
	private CheckBox  mChkRememberPwd, mChkAutoLogin;
	private ImageView mIvClearPwd;
	private ImageView mIvLogin;
	private TextView mTvForgotPwd;
	private String mUserName, mPwd;
	/**
	 * The screen opened after a successful login, started through Intent.setClassName so it is
	 * referred to only by name.
	 */
	private String loginTargeClassName = "com.velderel.fish.ui.MainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewAndSetListener();
		setInitData();
	}

	private void findViewAndSetListener() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.activity_main);
		// Touching the background closes the soft keyboard; the listener returns whether a
		// keyboard was actually hidden, so a touch is consumed only when one was open.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		mEdtUserName = (EditText) findViewById(R.id.edt_user_name);
		mEdtPwd = (EditText) findViewById(R.id.edt_pwd);
        mChkRememberPwd = (CheckBox) findViewById(R.id.chk_remember_pwd);
        mChkAutoLogin = (CheckBox) findViewById(R.id.chk_auto_login);
		mIvLogin = (ImageView) findViewById(R.id.iv_login);
		mTvForgotPwd = (TextView) findViewById(R.id.tv_forgot_pwd);
		mIvClearPwd = (ImageView) findViewById(R.id.iv_clear_pwd);
		mIvLogin.setOnClickListener(this);
		mTvForgotPwd.setOnClickListener(this);
		mIvClearPwd.setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
        // Checking auto-login also checks remember-password, since auto-login needs a stored
        // password; unchecking it leaves the other box as it is.
        mChkAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mChkRememberPwd.setChecked(true);
				}
			}
		});
	}

	private void setInitData() {
		mEdtUserName.setText(PreferenceUtil.getString(LoginInfo.User_Name, null));
		if(PreferenceUtil.getBool(LoginInfo.Remenber_Pwd, false)) {
			String pwd = PreferenceUtil.getString(LoginInfo.User_Pwd, null);
			mEdtPwd.setText(pwd);
			mChkRememberPwd.setChecked(true);
		}else{
			// Nothing saved yet (a first login) leaves the box checked; a saved false unchecks it.
			mChkRememberPwd.setChecked(PreferenceUtil.getBool(LoginInfo.Remenber_Pwd, true));
		}

		// A saved auto-login flag fills the password and calls login() straight from onCreate;
		// login() still stops with a toast if the saved name or password fails its checks, leaving
		// the user here.
		if (PreferenceUtil.getBool(LoginInfo.Auto_Login, false)){
			String pwd = PreferenceUtil.getString(LoginInfo.User_Pwd, null);
			mEdtPwd.setText(pwd);
			mChkAutoLogin.setChecked(true);
			login();
		}else{
			mChkAutoLogin.setChecked(PreferenceUtil.getBool(LoginInfo.Auto_Login, true));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_login) {
			login();
		}
		if (v.getId() == R.id.tv_forgot_pwd) {
			startActivity(new Intent(LoginActivity.this, PhoneVerityActivity.class));
		}
		if (v.getId() == R.id.iv_clear_pwd) {
			mEdtPwd.setText("");
		}
		if(v.getId() == R.id.tv_register) {
			finish();
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed: this screen closes and the phone sign-in screen opens in its place.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			startActivity(new Intent(LoginActivity.this, LoginPhoneActivity.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void login() {
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
		}
		// Both inputs are trimmed, so a password of only spaces counts as empty below.
		mUserName = mEdtUserName.getText().toString().trim();
		mPwd = mEdtPwd.getText().toString().trim();
		// The name must pass either the phone or the email check; anything else, including an
		// empty field, stops here with a prompt.
		if (!StringUtils.CheckIsPhone(mUserName) && !StringUtils.CheckIsEmail(mUserName)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
			return;
		}
		if (mPwd.length() == 0) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
			return;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mUserName);
		params.addBodyParameter("passwd", mPwd);
		params.addBodyParameter("client_os", "1");
		// getRegID() gives an empty string when no push id has been stored, so the field is then
		// sent empty.
		params.addBodyParameter("registration_id", LoginInfo.getRegID());
		Log.d(TAG, "regid：" + LoginInfo.getRegID());
		Log.d("regid", "登录发送 regid = " + LoginInfo.getRegID());
		new HttpPost<GsonObjModel<UserInfo>>("/service/index.php?controller=newmobilelogin", params,this) {

			@Override
			public void onParseSuccess(GsonObjModel<UserInfo> data, String info) {
				// Only the code 10000 counts as success; any other code parsed here leaves the
				// screen unchanged with no message.
				if("10000".equalsIgnoreCase(data.code)) {
					UserInfo rs =  data.resultCode;
					LoginInfo.saveUser(rs);
					LoginInfo.setRecommendCode(rs.my_recommend_code);
					// Runs after saveUser, so the user record is stored before the check-box
					// choices and credentials are written.
					SaveLoginConfig();
					LoginActivity.this.setResult(2);
					// With both boxes checked, the jump to the main screen waits 500 ms; otherwise
					// it happens at once. The broadcast below is sent in either case, before the
					// delayed jump runs.
					if(mChkAutoLogin.isChecked() && mChkRememberPwd.isChecked()){
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
								Intent intent = new Intent();
								intent.setClassName(LoginActivity.this, loginTargeClassName);
								startActivity(intent);
							}
						}, 500);
					}else{
						finish();
						Intent intent = new Intent();
						intent.setClassName(LoginActivity.this, loginTargeClassName);
						startActivity(intent);
					}
					sendBroadcast(new Intent(StringUtils.LOGIN_SUCCESS));
				}
			}
			@Override
			public void onParseError(GsonObjModel<String> t, String info) {
				super.onParseError(t, info);
				DlgUtil.showToastMessage(LoginActivity.this, "登录失败，错误信息:" + t.message);
			}
		};
	}

	/**
	 * The two blocks run in order and both write User_Name, so the name is always saved. The
	 * second can override the first: with remember unchecked and auto-login checked, User_Pwd is
	 * set to null and then back to the password. With auto-login off, no password is written, so
	 * the first block's choice stands.
	 */
	private void SaveLoginConfig() {
		if(mChkRememberPwd.isChecked())
		{
			PreferenceUtil.putBool(LoginInfo.Remenber_Pwd, true);
			PreferenceUtil.putString(LoginInfo.User_Name, mUserName);
			PreferenceUtil.putString(LoginInfo.User_Pwd, mPwd);
		}
		else
		{
			PreferenceUtil.putBool(LoginInfo.Remenber_Pwd, false);
			PreferenceUtil.putString(LoginInfo.User_Name, mUserName);
			PreferenceUtil.putString(LoginInfo.User_Pwd,null);
		}

		if(mChkAutoLogin.isChecked())
		{
			PreferenceUtil.putBool(LoginInfo.Auto_Login, true);
			PreferenceUtil.putString(LoginInfo.User_Name, mUserName);
			PreferenceUtil.putString(LoginInfo.User_Pwd,mPwd);
		}
		else
		{
			PreferenceUtil.putBool(LoginInfo.Auto_Login, false);
			PreferenceUtil.putString(LoginInfo.User_Name, mUserName);
		}
	}
}
