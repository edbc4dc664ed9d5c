/*
 * Collects a name, ID number, phone and SMS code to open a shop. "Get code" checks the phone,
 * starts a 60-second countdown on the button and asks the server to send a code. "Next" checks the
 * fields, then posts the shop with its name, description and logo path taken from the launching
 * Intent. Success stores the shop id and sends the identity details. When that succeeds, the user
 * is marked as a shop owner, this screen closes and MallIdentityCardPicActivity opens.
 */
package com.velderel.fish.mall.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.StringUtils;
import com.common.util.TimeCountUtil;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.mall.R;

import java.io.File;

/**
 * 身份认证注册个人信息
 * 
 */
public class MallIdentityRegisterActivity extends BaseActivity {
	/** 点击获取验证码变为60秒再获取 */
	private TextView mTvMallObtainCode;
	/** 下一步，开通店铺 */
	private ImageView mIvMallNext;
	/** 手机号输入框 */
	private EditText mEdtMallMobileCode;
	/** 输入姓名，身份证号码，验证码 */
	private EditText mEdtName, mEdtIdentityCard, mEdtCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_identity_register);
		setTitle("身份认证");
		this.setupView();
		this.addListener();
	}

	/**
	 * 布局中的控件初始化
	 */
	public void setupView() {
		mTvMallObtainCode = (TextView) findViewById(R.id.tv_mall_obtain_code);
		mIvMallNext = (ImageView) findViewById(R.id.iv_mall_next);
		mEdtMallMobileCode = (EditText) findViewById(R.id.edt_mall_mobile_code);
		mEdtName = (EditText) findViewById(R.id.edt_name);
		mEdtIdentityCard = (EditText) findViewById(R.id.edt_identity_card);
		mEdtCode = (EditText) findViewById(R.id.edt_code);
	}

	/**
	 * 监听事件
	 */
	public void addListener() {
		mTvMallObtainCode.setOnClickListener(this);
		mIvMallNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Read on every click, because both the get-code branch and the next branch check the
		// phone.
		String phoneValue = mEdtMallMobileCode.getText().toString().trim();
		if (v.getId() == R.id.tv_mall_obtain_code) {

			//不能为空，和正则检测
			if ("".equals(phoneValue)
					|| !StringUtils.CheckIsPhone(phoneValue)) {
				DlgUtil.showToastMessage(this, "手机号输入错误");
				return;
			} else {
				// 60000 ms in total with a 1000 ms tick, so the countdown shown on
				// mTvMallObtainCode lasts 60 ticks.
				TimeCountUtil timeCountUtil = new TimeCountUtil(this, 60000L,
						1000L, mTvMallObtainCode);// 构造CountDownTimer对象
				timeCountUtil.start();
				// 调用服务接口 获取验证码
				getServiceGetCode(phoneValue);
			}
		}

		if (v.getId() == R.id.iv_mall_next) {
			String name = mEdtName.getText().toString().trim(); // 姓名
			String identityCard = mEdtIdentityCard.getText().toString().trim(); // 身份证
			String code = mEdtCode.getText().toString().trim(); // 验证码
			if ("".equals(name) || "".equals(identityCard) || "".equals(code)) {
				DlgUtil.showToastMessage(this, "姓名、身份证、验证码不能为空");
				return;
			} else {
				// Exactly 18 characters are required; both shorter and longer input are rejected.
				if (identityCard.length() != 18) {
					DlgUtil.showToastMessage(this, "身份证不能少于18位");
					return;
				}

				//不能为空，和正则检测
				if ("".equals(phoneValue)
						|| !StringUtils.CheckIsPhone(phoneValue)) {
					DlgUtil.showToastMessage(this, "手机号输入错误");
					return;
				}

				// 开通店铺
				getServiceOpenShop(identityCard, name, phoneValue);
			}
		}
	}

	/**
	 * 开通店铺
	 */
	private void getServiceOpenShop(final String identityId, final String name,
			String phoneValue) {
		String shopName = getIntent().getStringExtra("shopName");
		String shopContent = getIntent().getStringExtra("shopContent");
		String fileName = getIntent().getStringExtra("fileName"); // 路径
		// Only an empty string fails this check; getStringExtra returns null when the extra is
		// absent.
		if ("".equals(shopName)) {
			DlgUtil.showToastMessage(MallIdentityRegisterActivity.this,
					"店铺名字没有哦");
			return;
		}

		// A null logo path stops the request before new File is built from it.
		if (fileName == null) {
			DlgUtil.showToastMessage(MallIdentityRegisterActivity.this,
					"店铺Logo没有哦");
			return;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("title", shopName);
		params.addBodyParameter("content", shopContent);
		params.addBodyParameter("pic", new File(fileName)); // 店铺Logo图片
		params.addBodyParameter("mobile", phoneValue);
		// The code is read again from the field here rather than passed in.
		params.addBodyParameter("code", mEdtCode.getText().toString().trim()); // 验证码

		HttpPost<GsonObjModel<String>> httpPost = new HttpPost<GsonObjModel<String>>(
				"/service/index.php?controller=shopat", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String json) {
				// The identity request is sent only after the shop is created with code 10000, and
				// the shop id is taken from resultCode.
				if ("10000".equals(response.code)) {
					getServiceAddIndentityInfo(identityId, name);
					LoginInfo.setShopID(response.resultCode);
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String json) {
				super.onParseError(response, json);
			};
		};

	}

	// 完成后提交信息
	public void getServiceAddIndentityInfo(String identityId, String name) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("identity_id", identityId); // 身份证号码
		params.addBodyParameter("identity_name", name);
		HttpPost<GsonObjModel<String>> httpPost = new HttpPost<GsonObjModel<String>>(
				"/service/index.php?controller=member_mobile", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String json) {
				if ("10000".equals(response.code)) {
					DlgUtil.showToastMessage(
							MallIdentityRegisterActivity.this, "早一天认证,早一天开张!");
					// Marks the user as a shop owner before moving on to the ID photo upload
					// screen.
					LoginInfo.setIsMall("1");
					finish();
					startActivity(new Intent(MallIdentityRegisterActivity.this,MallIdentityCardPicActivity.class));
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String json) {
				super.onParseError(response, json);
			};
		};
	}

	/**
	 * 获取验证码
	 */
	private void getServiceGetCode(String mobile) {
		RequestParams params = new RequestParams();
		// Only the phone number is sent, with no token.
		params.addBodyParameter("mobile", mobile);
		HttpPost<GsonObjModel<String>> httpPost = new HttpPost<GsonObjModel<String>>(
				"/service/index.php?controller=getcode2", params, this) {

			// Success does nothing more, since the countdown already started; an error shows the
			// server message in a toast.
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String json) {
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String json) {
				DlgUtil.showToastMessage(MallIdentityRegisterActivity.this,
						"错误信息:" + response.message);
			};

		};
	}
}
