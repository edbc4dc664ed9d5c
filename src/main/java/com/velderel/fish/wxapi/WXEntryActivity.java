/*
 * Receives results from the WeChat SDK and turns a successful authorization into either a login or
 * an account binding. onCreate registers the app id read from resources and hands the launch
 * intent to the SDK, which calls back onReq or onResp on this activity; onNewIntent and
 * onActivityResult hand later intents over the same way. In onResp, the state string of an auth
 * response chooses wechat_login or wechat_bind, each building an HttpPost with the returned code
 * for its own server path. A success response saves the user and broadcasts LOGIN_SUCCESS; login
 * also stores auto-login preferences and opens MainActivity.
 */
package com.velderel.fish.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.JsonTools;
import com.common.util.PreferenceUtil;
import com.common.util.StringUtils;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.login.model.UserInfo;
import com.velderel.fish.ui.MainActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private String TAG = WXEntryActivity.class.getSimpleName();
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String APP_ID = getString(R.string.wechat_key);
		// The SDK handle is created once per activity instance and is needed by every later
		// handleIntent call.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);

		try {
			boolean result = api.handleIntent(getIntent(), this);
			// When the SDK does not accept the launch intent, the activity closes at once instead
			// of staying open with nothing to show.
			if (!result) {
				Log.d(TAG, "参数不合法，未被SDK处理，退出");
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results coming back through onActivityResult go to the SDK as well, so onResp can fire
		// from this path too.
		api.handleIntent(data, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent rather than the one the activity was
		// first created with.
		setIntent(intent);
		api.handleIntent(intent, this);
		finish();
	}

	// 请求回调接口
	@Override
	public void onReq(BaseReq baseReq) {
		String json = JsonTools.createJsonString(baseReq);
		Log.d(TAG, "baseReq:" + json);
	}

	// 发送到微信请求的响应结果
	@Override
	public void onResp(BaseResp baseResp) {
		// Every branch ends in finish(), so the activity never stays visible after a response;
		// only ERR_OK with an auth response does further work.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			int type = baseResp.getType();
			Log.d(TAG, "type:" + type);
			// Only auth responses are cast to SendAuth.Resp; other response types with ERR_OK just
			// finish.
			if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
				SendAuth.Resp sendResp = (SendAuth.Resp) baseResp;
				// The state echoes the value carried by the auth request; any state other than
				// these two is ignored.
				if (sendResp.state.equals("wechat_login")) {
					wechat_login(sendResp.code);
				}else if (sendResp.state.equals("wechat_bind")) {
					wechat_bind(sendResp.code);
				}
			}
			// finish() runs right after the request object is built, so the HttpPost callbacks
			// below run after the activity is finishing.
			finish();
			break;
		default:
			finish();
			break;
		}
	}

	private void wechat_bind(String code) {
			bindWX(code);
	}

	private void bindWX(String code) {
		String url = "/service/index.php?controller=sso&action=app_bind_wechat";
		RequestParams params = new RequestParams();
		params.addBodyParameter("code", code);
		new HttpPost<GsonObjModel<UserInfo>>(url, params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<UserInfo> model,String source) {					
					// Only a code of "10000" counts as success; any other code in a parsed reply
					// is dropped without a message.
					if("10000".equalsIgnoreCase(model.code))
					{
						LoginInfo.saveUser(model.resultCode);
						getApplication().sendBroadcast(new Intent(StringUtils.LOGIN_SUCCESS));
						Toast.makeText(WXEntryActivity.this.getApplicationContext(), "绑定微信成功", Toast.LENGTH_LONG).show();
					}


			}

			@Override
			public void onParseError(GsonObjModel<String> model,
					String sourceString) {
				super.onParseError(model, sourceString);
				// The failure toast appends the server's message to the fixed text.
				DlgUtil.showToastMessage(WXEntryActivity.this.getApplicationContext(), "微信绑定失败"+model.message);

			}

		};
	}

	private void wechat_login(String code) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("code",code);
		// client_os is sent as "1" together with the stored registration id.
		params.addBodyParameter("client_os","1");
		params.addBodyParameter("registration_id", LoginInfo.getRegID());
		new HttpPost<GsonObjModel<UserInfo>>("/service/index.php?controller=sso&action=app_wx_login",
				params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<UserInfo> model, String source) {
				if("10000".equalsIgnoreCase(model.code))
				{
					UserInfo u = model.resultCode;
					LoginInfo.saveUser(u);
					// The recommend code is stored separately from the saved user object.
					LoginInfo.setRecommendCode(u.my_recommend_code);
					SaveLoginConfig();
					Intent login = new Intent();
					login.setClass(getApplicationContext(), MainActivity.class);
					// isMobile is true only when the user has a non-null, non-empty mobile number.
					login.putExtra("isMobile",  u.mobile!=null&&!u.mobile.equals(""));
					startActivity(login);
					// Broadcast after MainActivity is started, so listeners learn of the login
					// once the new screen is requested.
					sendBroadcast(new Intent(StringUtils.LOGIN_SUCCESS));

				}
					
			}

			@Override
			public void onParseError(GsonObjModel<String> model, String sourceString) {
				super.onParseError(model, sourceString);
				DlgUtil.showToastMessage(WXEntryActivity.this.getApplicationContext(), "登录失败，错误信息:"+model.message);

			}
		};
	}

	private void SaveLoginConfig() {
			// Both flags are set to true, so later launches treat this login as remembered and
			// automatic.
			PreferenceUtil.putBool("RemenberPwd", true);
			
			PreferenceUtil.putBool("autoLogin", true);
	}
}
