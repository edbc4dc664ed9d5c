/*
 * Starts app-wide services when the process launches and offers static helpers that read resources
 * through a saved application context. onCreate stores that context first and initializes the
 * preference store. It then starts push only for a logged-in user, crash reporting only after
 * privacy consent, and finally the in-app update library. getColorById and getDemin depend on
 * onCreate having run, since appContext is null until then.
 */
package com.velderel.fish.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.common.util.PreferenceUtil;
import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;

public class BaseApplication extends Application {
	public static    Context       appContext;
	private static   IWXAPI WXapi;
	protected PreferenceUtil sp = new PreferenceUtil();
	private String           WX_APP_ID = "";
	
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this.getApplicationContext();
		// Runs before the LoginInfo checks below, so the "data" preference store is set up before
		// login state and privacy consent are queried.
		initTask();
		Log.d("regid", "Application 登录状态" + LoginInfo.isLogin());
		// Push is registered only when a user is logged in; otherwise JPush is not initialized at
		// this launch.
		if (LoginInfo.isLogin()) {
			Log.d("regid", "token 存在 开始 Jpush 初始化");
			JCollectionAuth.setAuth(appContext, true);//允许获取device id等信息
			JPushInterface.setDebugMode(false);
			JPushInterface.init(this);
		}
		
		// Crash reporting starts only when the stored privacy answer is exactly "yes"; any other
		// value skips it.
		if (LoginInfo.getAgreePrivacy().equals("yes")) {
			CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		}
		
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
		
		// 更新设置
		UpdateConfig mUpdateConfig = new UpdateConfig();
		mUpdateConfig.setDebug(true)                //是否支持在debug测试阶段
				.setDataSourceType(10)          //数据获取方式
				.setShowNotification(true)      //使用通知栏显示下载进度
				.setNotificationIconRes(R.drawable.ic_launcher)  //通知栏小图标
				.setUiThemeType(309)  //设置对话框样式
				.setAutoDownloadBackground(false);  //wifi状态下是否在后台下载
		
		AppUpdateUtils.init(this, mUpdateConfig);   //sdk全局初始化
	}
	
	private void initTask() {
		sp.init(this.getApplicationContext(), "data");

	}


	
	/***********
	 * 初始化SDK相关内容
	 **********/
	
	private void initSDK(Context con) {
		
	}
	
	public static int getColorById(int id) {
		return appContext.getResources().getColor(id);
	}
	
	public static int getDemin(int id) {
		return appContext.getResources().getDimensionPixelSize(id);
	}
	
	/**
	 * 隐藏键盘
	 */
	public static void hidePad(Activity activity) {
		// Any failure while hiding the keyboard is swallowed, so the caller gets no error back.
		try {
			
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0); //隐藏键盘
			}
		} catch (Exception e) {
		
		}
	}
	
}
