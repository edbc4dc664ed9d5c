/*
 * Collects a phone number, the password twice, a nickname and an optional recommend code. Once
 * they are valid, it hands them in a Bundle to CommitCodeActivity under request 100. The login
 * button opens LoginActivity under request 7. This screen closes when either child returns its
 * matching result code.
 */
package com.velderel.fish.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.common.util.DlgUtil;
import com.common.util.StringUtils;
import com.velderel.login.R;

public class RegisterActivity extends Activity implements OnClickListener
{
	private EditText mEdtUserName, mEdtPwd, mEdtPwds, mEdtNickname, mEtRecommendCode;
	private ImageView mIvRegister, mIvLogin;
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		findViewAndSetListener();
	}

	private void findViewAndSetListener()
	{
		mEdtUserName = (EditText) findViewById(R.id.edt_user_name);
		mEdtPwd = (EditText) findViewById(R.id.edt_pwd);
		mEdtPwds = (EditText) findViewById(R.id.edt_pwds);
		mEdtNickname = (EditText) findViewById(R.id.edt_nickname);
		mEtRecommendCode = (EditText) findViewById(R.id.edt_recommend_code);

		mIvRegister = (ImageView) findViewById(R.id.iv_register);
		mIvLogin = (ImageView) findViewById(R.id.iv_login);
		mIvRegister.setOnClickListener(this);
		mIvLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.iv_register) // 点击注册
		{
			gotoCommitCodeActivity();
		}
		if (v.getId() == R.id.iv_login) // 点击登录
		{
			mIntent = new Intent(this, LoginActivity.class);
			startActivityForResult(mIntent, 7);
		}

	}

	private void gotoCommitCodeActivity()
	{
		String userName = mEdtUserName.getText().toString().trim();
		String pwd = mEdtPwd.getText().toString().trim();
		String pwds = mEdtPwds.getText().toString().trim();
		String nickname = mEdtNickname.getText().toString().trim();
		// The four fields are required after trimming. The recommend code is optional and is not
		// checked.
		if ("".equals(userName) || "".equals(pwd) || "".equals(pwds) || "".equals(nickname))
		{
			DlgUtil.showToastMessage(RegisterActivity.this, "信息不能为空");
		}
		else
		{
			if (!StringUtils.CheckIsPhone(userName))
			{
				DlgUtil.showToastMessage(RegisterActivity.this, "手机号输入有误");
				return;
			}
			// Equality is tested first, then the format test, then the length. For example,
			// "abc12" typed twice is rejected for its length of 5 even if CheckIsPwd accepts it.
			if (!pwd.equals(pwds) || !StringUtils.CheckIsPwd(pwd) || pwd.length() < 6)
			{
				DlgUtil.showToastMessage(RegisterActivity.this, "密码输入有误");
				return;
			}
			Bundle bundle = new Bundle();
			mIntent = new Intent(this, CommitCodeActivity.class);
			bundle.putString("userName", userName);
			bundle.putString("pwd", pwd);
			bundle.putString("name", nickname);
			// The recommend code is passed untrimmed and may be an empty string.
			bundle.putString("recommendCode", mEtRecommendCode.getText().toString());
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 with result 1 means registration went through, and request 7 with result 700
		// means login did. Any other pair keeps this screen open.
		if (requestCode == 100 && resultCode == 1)
		{
			finish();
		}
		if (requestCode == 7 && resultCode == 700)
		{
			finish();
		}

	}
}
