/*
 * Keeps the signed-in user's data and login settings in preferences through PreferenceUtil, with
 * static getters and setters per key; LoginActivity also uses several key names directly. saveUser
 * writes the user record after a successful login, and isLogin treats a stored non-empty token as
 * being signed in. checkLoginStatus builds on isLogin to prompt the user and route them to the
 * sign-in chooser.
 */
package com.velderel.fish.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.common.util.PreferenceUtil;
import com.velderel.fish.login.model.UserInfo;

public class LoginInfo {
	public static final String RECOMMEND_CODE = "RecommendCode";
	public static final String User_Name = "UserName";
	public static final String User_Pwd = "UserPwd" ;
	public static final String USER_ID = "UserID";
	public static final String Name = "Name";
	public static final String ShopID = "ShopID";
	public static final String Mobile = "Mobile";
	public static final String RegID = "RegID";

	public static final String NOTIFY = "Notify";
	public static final String TOKEN = "Token";
	// 用户第一次打开软件才会弹出隐私条款 Dialog，后续不会在弹出
	public static final String AgreePrivacy = "AgreePrivacy";

	public static String getAgreePrivacy() {
		// Defaults to no, so until the user accepts, LoginChooseActivity shows the privacy dialog
		// on every launch.
		return PreferenceUtil.getString(AgreePrivacy, "no");
	}

	public static void setAgreePrivacy(String privacy) {
		PreferenceUtil.putString(AgreePrivacy, privacy);
	}

	//是否自动登录
	public static final String Auto_Login = "autoLogin";
	//是否记住密码
	public static final String Remenber_Pwd = "RemenberPwd";

	/**
	 * Reads the same key as getUserID, so both return the same value.
	 */
	public static String getCurUserID() {
		return PreferenceUtil.getString(USER_ID, "");
	}

	//返回用户名
	public static String getName() {
		return PreferenceUtil.getString(Name, "");
	}

	//返回用户头像
	public static final String ImgUrl = "ImageUrl";
	public static String getImageUrl() {
		return PreferenceUtil.getString(ImgUrl, "");
	}

	public static String getMobile() {
		return PreferenceUtil.getString(Mobile, "");
	}

	public static void setMobile(String mobile) {
		PreferenceUtil.putString(Mobile, mobile);
	}

	//判断此用户是否有店铺
	public static final String IS_MALL= "is_mall";
	public static void setIsMall(String IsMall) {
		PreferenceUtil.putString(IS_MALL,IsMall);
	}

	public static void setShopID(String ShopIs) {
		PreferenceUtil.putString(ShopID,ShopIs);
	}

	/**
	 * 设置极光推送连接id
	 */
	public static void setRegID(String regid){
		PreferenceUtil.putString(RegID, regid);
	}

	/**
	 * 获取极光推送连接id
	 */
	public static String getRegID(){
		return PreferenceUtil.getString(RegID, "");
	}

	/**
	 * 获取推送开关
	 */
	public static boolean getNotify(){
		// Notifications count as on until a value has been stored.
		return PreferenceUtil.getBool(NOTIFY, true);
	}

	/**
	 * 更改推送开关
	 */
	public static void setNotify(boolean notify){
		PreferenceUtil.putBool(NOTIFY , notify);
	}

	/**
	 * 获取微信OpenID
	 */
	public static final String OpenID = "OpenID";
	public static String getOpenID() {
		return PreferenceUtil.getString(OpenID, "");
	}
	public static void setOpenID(String OpenID) {
		PreferenceUtil.putString(LoginInfo.OpenID, OpenID);
	}
	public static final String UnionID = "UnionID";
	public static String getUnionID() {
		return PreferenceUtil.getString(UnionID, "");
	}
	public static void setUnionID(String UnionID) {
		PreferenceUtil.putString(LoginInfo.UnionID, UnionID);
	}

	public static String getUserID() {
		return PreferenceUtil.getString(USER_ID, "");
	}

	public static final String IsSignIn = "IsSignIn";
	public static int getIsSignIn(){
		// These flags are ints that read as 0 when never saved.
		return PreferenceUtil.getInt(IsSignIn, 0);
	}

	public static void setIsSignIn(int isSignIn) {
		PreferenceUtil.putInt(IsSignIn, isSignIn);
	}

	public static final String isShopBoss = "isShopBoss";
	public static int getIsShopBoss(){
		return PreferenceUtil.getInt(isShopBoss, 0);
	}

	public static void setIsShopBoss(int isShopBoss) {
		PreferenceUtil.putInt(LoginInfo.isShopBoss, isShopBoss);
	}

	//登录成功时保存用户信息
	public static void saveUser(UserInfo userInfo) {
		// Overwrites eleven keys from the user record; the recommend code is not among them and is
		// stored separately by the caller.
		PreferenceUtil.putString(TOKEN, userInfo.token);
		PreferenceUtil.putString(USER_ID, userInfo.id);
		PreferenceUtil.putString(Name, userInfo.name);
		PreferenceUtil.putString(IS_MALL, userInfo.is_mall);
		PreferenceUtil.putString(ShopID, userInfo.shops_id);
		PreferenceUtil.putString(ImgUrl, userInfo.imgUrl);
		PreferenceUtil.putString(Mobile, userInfo.mobile);
		PreferenceUtil.putString(OpenID, userInfo.openid);
		PreferenceUtil.putString(UnionID, userInfo.unionid);
		PreferenceUtil.putInt(IsSignIn, userInfo.isSignIn);
		PreferenceUtil.putInt(isShopBoss, userInfo.isShopBoss);
	}

	//返回Token
	public static String getToken() {
		// Unlike the other string getters, this defaults to null, which isLogin checks for.
		return PreferenceUtil.getString(TOKEN, null);
	}

	//设置Token
	public static void setToken(String token) {
		PreferenceUtil.putString(TOKEN, token);
	}

	/**
	 * 获取自己的推荐码
	 */
	public static String getRecommendCode() {
		return PreferenceUtil.getString(RECOMMEND_CODE, "");
	}
	/**
	 * 更改自己的推荐码
	 */
	public static void setRecommendCode(String recommendCode) {
		PreferenceUtil.putString(RECOMMEND_CODE, recommendCode);
	}


	/**
	 * 判断是否已经登录
	 */
	public static boolean isLogin(){
		// A missing token and a zero-length one both mean signed out.
		if (getToken()==null || getToken().length()<=0){
			return  false;
		}else {
			return  true;
		}
	}

	/**
	 * 检查是否已经登录
	 * 仅检查，当没有登录时，提示用户，并引导用户跳转到登录页面的，弹出框
	 */
	public static  Boolean checkLoginStatus(String tipMessage, final Context context){
		// Returns at once in both branches: false does not wait for the dialog, and only the
		// confirm button opens LoginChooseActivity. The context both builds the dialog and starts
		// an activity without a new-task flag, so it should be an Activity.
		if (isLogin()) {
			return true;
		} else {
			new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage(tipMessage)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							context.startActivity(new Intent(context, LoginChooseActivity.class));
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
			return false;
		}
	}
}
