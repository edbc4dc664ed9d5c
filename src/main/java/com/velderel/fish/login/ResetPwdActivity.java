/*
 * Resets the password of the logged-in user. The mobile comes from LoginInfo once at setup and
 * fills the field. obtainCode posts that stored number with the token and starts the 60 s
 * countdown. commit validates the code and the two passwords, then posts the token, code and new
 * password to RESET_PWD. The screen finishes only on a "10000" reply.
 */
package com.velderel.fish.login;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.StringUtils;
import com.common.util.TimeCountUtil;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.login.R;

public class ResetPwdActivity extends BaseActivity implements OnClickListener
{
	private final String TAG = "ResetPwdActivity";// log tag
	private EditText mEdtUserName, mEdtPwd, mEdtAuthCode, mEdtPwd2;
	private TextView mTvMobile;
	private String mUserName;
	private TextView mTvObtainAuthCode;
	private Button mCommit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_pwd);
		setTitle("重置密码");
		findViewAndSetListener();
	}

	private void findViewAndSetListener()
	{
		// mUserName is fixed here. Later edits to the number field are not seen by obtainCode,
		// which always uses this stored value.
		mUserName = LoginInfo.getMobile();
		mEdtUserName = (EditText) findViewById(R.id.edt_user_name);
		mEdtUserName.setText(mUserName);
		mEdtAuthCode = (EditText) findViewById(R.id.edt_auth_code);
		mTvObtainAuthCode = (TextView) findViewById(R.id.tv_obtain_auth_code);
		mEdtPwd = (EditText) findViewById(R.id.edt_pswd);
		mEdtPwd2 = (EditText) findViewById(R.id.edt_pswd2);
		mCommit = (Button) findViewById(R.id.iv_next);
		mTvObtainAuthCode.setOnClickListener(this);
		mCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v.getId() == R.id.tv_obtain_auth_code) // 获取验证码
		{
			obtainCode();
		}
		if (v.getId() == R.id.iv_next) // 提交
		{
			commit();
		}
	}

	/**
	 * 获取验证码
	 */
	private void obtainCode()
	{
		if (StringUtils.CheckIsPhone(mUserName))
		{
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", mUserName);
			params.addBodyParameter("token", LoginInfo.getToken());

			new HttpPost<GsonObjModel<String>>(ServerConfig.OBTAIN_MOBILE_CODE, params,
					this)
			{

				@Override
				public void onParseSuccess(GsonObjModel<String> objModel,
						String jsonRoot)
				{
					boolean result = "10000".equals(objModel.code);
				}

			};
			// The countdown starts once the request is built, outside the reply callback, so it
			// runs whatever the server answers.
			TimeCountUtil time = new TimeCountUtil(ResetPwdActivity.this, 60 * 1000,
					1000, mTvObtainAuthCode);
			time.start();
		}
		else
		{
			Toast.makeText(this, "手机号为空或格式有误", Toast.LENGTH_SHORT).show();
		}
	}

	private void commit()
	{
		String pwd = mEdtPwd.getText().toString().trim();
		String pwd2 = mEdtPwd2.getText().toString().trim();
		String code = mEdtAuthCode.getText().toString().trim();
		// The checks run in order, and only the first failure is shown. For example, an empty code
		// with mismatched passwords reports only the code.
		if ("".equals(code.trim()))
		{
			DlgUtil.showToastMessage(this, "验证码不能为空");
			return;
		}
		if ("".equals(pwd) || "".equals(pwd2))
		{
			DlgUtil.showToastMessage(this, "密码不能为空");
			return;
		}
		if (!pwd.equals(pwd2))
		{
			DlgUtil.showToastMessage(ResetPwdActivity.this, "请检查两次输入的密码相同");
			return;
		}
		// The password rule is CheckIsPwd alone. Unlike RegisterActivity, there is no separate
		// check for at least 6 characters.
		if (!StringUtils.CheckIsPwd(pwd))
		{
			DlgUtil.showToastMessage(ResetPwdActivity.this, "密码格式不对");
			return;

		}
		RequestParams params = new RequestParams();
		// The body names the account only by token. No mobile number is sent with the reset.
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("verificationCode", code);
		params.addBodyParameter("password", pwd);
		new HttpPost<GsonObjModel<String>>(ServerConfig.RESET_PWD, params, this)
		{

			@Override
			public void onParseSuccess(GsonObjModel<String> objModel, String jsonRoot)
			{
				boolean result = "10000".equals(objModel.code);
				if (result)
				{
					DlgUtil.showToastMessage(ResetPwdActivity.this, "重设密码成功");
					// A failed reply shows the server message and keeps the entered values for
					// another try.
					finish();
				}
				else
				{
					DlgUtil.showToastMessage(ResetPwdActivity.this, objModel.message);
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> objModel, String jsonRoot)
			{
				DlgUtil.showToastMessage(ResetPwdActivity.this, "错误信息:"
						+ objModel.message);
			}
		};
	}
}
