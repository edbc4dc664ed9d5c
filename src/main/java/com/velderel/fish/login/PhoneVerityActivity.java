/*
 * Checks a phone number by code before a password change. Every click first reads the trimmed
 * number into mUserName. obtainCode then asks the server for a code and, on success, starts a 60 s
 * countdown and shows which number it went to. next forwards the number and the typed code
 * unchecked to ChangePwdActivity under request 1000. This screen closes when that activity returns
 * result 1.
 */
package com.velderel.fish.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.StringUtils;
import com.common.util.TimeCountUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.login.R;

public class PhoneVerityActivity extends Activity implements OnClickListener
{
	private EditText mEdtUserName, mEdtAuthCode;
	private TableRow mTrWarn;
	private TextView mTvMobile;
	private String mUserName;
	private TextView mTvObtainAuthCode;
	private ImageView mIvNext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_phone_verity);
		findViewAndSetListener();
	}

	private void findViewAndSetListener()
	{
		mEdtUserName = (EditText) findViewById(R.id.edt_user_name);
		mTrWarn = (TableRow) findViewById(R.id.tr_warn);
		mTvMobile = (TextView) findViewById(R.id.tv_phone_num);
		mEdtAuthCode = (EditText) findViewById(R.id.edt_auth_code);
		mTvObtainAuthCode = (TextView) findViewById(R.id.tv_obtain_auth_code);
		mIvNext = (ImageView) findViewById(R.id.iv_next);
		mTvObtainAuthCode.setOnClickListener(this);
		mIvNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// The number is read here, before dispatch, so obtainCode always tests the field's current
		// text.
		mUserName = mEdtUserName.getText().toString().trim();
		if (v.getId() == R.id.tv_obtain_auth_code) // 获取验证码
		{
			obtainCode();
		}

		if (v.getId() == R.id.iv_next) // 点击下一步
		{
			next();
		}
	}

	/**
	 * 获取验证码
	 */
	private void obtainCode()
	{
		if (StringUtils.CheckIsPhone(mUserName))
		{
			// The final copy lets the success callback show the number that was actually
			// requested, even if the field has changed since.
			final String mobile = mUserName;
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", mUserName);
			params.addBodyParameter("type", "2");

			new HttpPost<GsonObjModel<String>>(ServerConfig.OBTAIN_MOBILE_CODE, params,
					this)
			{

				@Override
				public void onParseSuccess(GsonObjModel<String> objModel,
						String jsonRoot)
				{
					boolean result = "10000".equals(objModel.code);
					if (result)
					{
						TimeCountUtil time = new TimeCountUtil(PhoneVerityActivity.this,
								60 * 1000, 1000, mTvObtainAuthCode);
						time.start();
						// The warning row appears only after the code is sent, and it shows that
						// number.
						mTrWarn.setVisibility(View.VISIBLE);
						mTvMobile.setText(mobile);
					}
					else
					{
						// A failed reply shows a fixed message here, not the server's message.
						Toast.makeText(PhoneVerityActivity.this, "获取验证码失败",
								Toast.LENGTH_SHORT).show();
					}
				}

			};
		}
		else
		{
			Toast.makeText(this, "手机号为空或格式有误", Toast.LENGTH_SHORT).show();
		}
	}

	private void next()
	{
		mUserName = mEdtUserName.getText().toString().trim();
		String code = mEdtAuthCode.getText().toString().trim();
		// Only emptiness is checked here. The code isn't verified on this screen and is passed on
		// for the next step to submit.
		if (!"".equals(mUserName) && !"".equals(code))
		{
			Intent i = new Intent(PhoneVerityActivity.this, ChangePwdActivity.class);
			i.putExtra("mobile", mUserName);
			i.putExtra("code", code);
			startActivityForResult(i, 1000);
			// Result 2 is stored now but reaches the caller only when this screen finishes, for
			// example after the child returns 1.
			setResult(2);
		}
		else
		{
			Toast.makeText(this, "手机号或验证码不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code or result, such as the user backing out of the password change,
		// leaves this screen open for another try.
		if (requestCode == 1000 && resultCode == 1)
		{
			finish();
		}
	}
}
