/*
 * Serves as the entry screen and gates all sign-in on consent. On first run it shows a privacy
 * dialog, and only after the user accepts does it set the work path and start the push, WeChat and
 * crash reporting SDKs; later runs start the SDKs directly. The stored AgreePrivacy value decides
 * which path onCreate takes. Both sign-in buttons also require the agreement check box. They then
 * either open the phone sign-in screen or send a WeChat authorization request through the static
 * WXapi that initSDK creates.
 */
package com.velderel.fish.login;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.common.util.FileUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velderel.login.R;

public class LoginChooseActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "LoginChooseActivity";

	private Context mContext;

	private Button  loginBtn, wxLoginBtn;
	private TextView tv_privacy, tv_user_team, tv_wx, tv_wx_copy;
	private CheckBox privacy_cb;
	/**
	 * 微信sdk接口对象
	 */
	private static IWXAPI WXapi;
	/**
	 * Holds the WeChat app id, which initSDK reads from resources; it is empty until then.
	 */
	private String WX_APP_ID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_choose);
		// The application context is what the SDKs and the clickable spans' intents are given.
		mContext = getApplicationContext();
		findViewAndSetListener();
		// 处理隐私
		if(!LoginInfo.getAgreePrivacy().equals("yes")) {
			Log.i(TAG, "弹出隐私 Dialog");
			// 用户第一次登陆，弹出 Dialog，看完可以协议，初始化 SDK, 改变 "AgreePrivacy" 这个保存的变量, 以后不再初始化
			showPrivacy();
		}else {
			Log.i(TAG, "非首次，不需要弹出隐私 Dialog，并且初始化 SDK");
			initSDK();
		}
	}

	private void findViewAndSetListener() {

		loginBtn = (Button) findViewById(R.id.iv_login);
		wxLoginBtn = (Button) findViewById(R.id.iv_wxlogin);
		privacy_cb = (CheckBox) findViewById(R.id.privacy_cb);
		tv_privacy = (TextView) findViewById(R.id.tv_privacy);
		tv_user_team = (TextView) findViewById(R.id.tv_user_team);
		tv_wx = (TextView) findViewById(R.id.tv_wx);
		// This text is exactly what WXCopy puts on the clipboard.
		tv_wx.setText("13900000000");

		tv_wx_copy = (TextView) findViewById(R.id.tv_wx_copy);

		loginBtn.setOnClickListener(this);
		wxLoginBtn.setOnClickListener(this);
		tv_wx_copy.setOnClickListener(this);
		privacy_cb.setOnClickListener(this);
		tv_privacy.setOnClickListener(this);
		tv_user_team.setOnClickListener(this);
	}

	/**
	 * 弹出隐私条款
	 */
	private void showPrivacy() {
		final PrivacyDialog dialog = new PrivacyDialog(this);
		TextView privacyTips = dialog.findViewById(R.id.tv_privacy_tips);
		TextView mExit = dialog.findViewById(R.id.btn_exit);
		TextView mEnter = dialog.findViewById(R.id.btn_enter);
		dialog.show();

		String message = this.getResources().getString(R.string.privacy_tips);
		String key1 = this.getResources().getString(R.string.privacy_tips_key1);
		String key2 = this.getResources().getString(R.string.privacy_tips_key2);
		// Both key strings must occur in privacy_tips: indexOf returns -1 for a missing one, and
		// setSpan rejects that negative start.
		int start1 = message.indexOf(key1);
		int start2 = message.indexOf(key2);

		SpannableString spannableString = new SpannableString(message);
		spannableString.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.colorBlue)),
				start1, start1 + key1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.colorBlue)),
				start2, start2 + key2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// Size 16 with the dip flag true scales with screen density rather than being raw pixels.
		spannableString.setSpan(new AbsoluteSizeSpan(16, true),
				start1, start1 + key1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(16, true),
				start2, start2 + key2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		// 实例化ClickableSpan 重写onClick等方法
		ClickableSpan myClickSpan = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, UserTeamActivity.class);
				startActivity(intent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				// 去掉下划线
				ds.setUnderlineText(false);
			}
		};
		// The first key opens the user agreement screen; the second opens the privacy screen with
		// the extra from=PrivacyDialog.
		spannableString.setSpan(myClickSpan, start1, start1 + key1.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		ClickableSpan myClickSpan2 = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, PrivacyActivity.class);
				intent.putExtra("from", "PrivacyDialog");
				startActivity(intent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				// 去掉下划线
				ds.setUnderlineText(false);
			}
		};
		spannableString.setSpan(myClickSpan2, start2, start2 + key2.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		privacyTips.setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明
		// Without LinkMovementMethod the clickable spans get no taps; the transparent highlight
		// above hides the press colour.
		privacyTips.setMovementMethod(LinkMovementMethod.getInstance());
		privacyTips.setText(spannableString);

		Display display = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog takes 80% of the screen width, e.g. a 1080 px display gives 864.
		params.width = (int) (display.getWidth() * 0.8);
		dialog.getWindow().setAttributes(params);

		mExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// Declining stores no and closes this screen, so the next launch shows the dialog
				// again and no SDK is started.
				LoginInfo.setAgreePrivacy("no");
				finish();
			}
		});
		mEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// Accepting stores yes first, so later launches skip the dialog and go straight to
				// initSDK; the work path is set only on this acceptance.
				LoginInfo.setAgreePrivacy("yes");
				// 如下进行所需要的初始化
				Log.d("regid", "用户同意了隐私条款，复选框勾选, 初始化 SDK");
				FileUtils.setWorkPath(mContext, "Fish"); // 第一次同意隐私，做初始化 1
				initSDK(); // 第一次同意隐私，做初始化 2
				Toast.makeText(mContext, getString(R.string.confirmed), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Push collection permission is granted before JPushInterface.init. WXapi is created and
	 * registered here, so WXLogin relies on this having run; crash reporting starts last with
	 * debug output off.
	 */
	private void initSDK() {
		// 极光推送
		JCollectionAuth.setAuth(mContext, true); //设置收集的权限，true为允许，false为不允许
		JPushInterface.setDebugMode(false);
		JPushInterface.init(mContext);

		// 对接微信登录
		WX_APP_ID = getString(R.string.wechat_key);
		WXapi = WXAPIFactory.createWXAPI(mContext, WX_APP_ID, true);
		WXapi.registerApp(WX_APP_ID);

		// bugly
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_privacy) {
			startActivity(new Intent(mContext, PrivacyActivity.class));
		} else if (v.getId() == R.id.tv_user_team) {
			startActivity(new Intent(mContext, UserTeamActivity.class));
		} else if (v.getId() == R.id.tv_wx_copy){
			WXCopy();
		} else {
			// The agreement box gates only the two sign-in buttons; the privacy, agreement and
			// copy links above work without it. A click on the box itself also lands in this
			// branch and does nothing further.
			if ((v.getId() == R.id.iv_login || v.getId() == R.id.iv_wxlogin) && !privacy_cb.isChecked()) {
				Toast.makeText(this, "请先阅读并勾选同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
				return;
			}
			if (v.getId() == R.id.iv_login) {
				gotoLoginActivity(); // 去手机号登录
			}
			if (v.getId() == R.id.iv_wxlogin) {
				WXLogin(); // 微信登录
			}
		}
	}

	/**
	 * Finishing after the start removes this screen from the back stack.
	 */
	private void gotoLoginActivity() {
		startActivity(new Intent(mContext, LoginPhoneActivity.class));
		finish();
	}

	private void WXCopy() {
		String copy_wx = tv_wx.getText().toString();
		ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setPrimaryClip(ClipData.newPlainText("wxStr", copy_wx));
		Toast.makeText(this, "微信号复制成功，快打开微信添加客服好友吧", Toast.LENGTH_SHORT).show();
	}

	private void WXLogin() {
		final SendAuth.Req req = new SendAuth.Req();
		// Asks WeChat for the user-info scope; the fixed state string is sent with the request.
		req.scope = "snsapi_userinfo";
		req.state = "wechat_login";
		WXapi.sendReq(req);
	}

}
