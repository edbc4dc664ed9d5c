/*
 * Holds server endpoint paths as string constants. Each is a path plus a query string that picks a
 * controller, and sometimes an action, with no host part. The login screens pass them as the
 * target of HttpPost requests: OBTAIN_MOBILE_CODE, LOGIN_MOBILE_CODE, RESET_PWD and
 * RESET_NICKNAME.
 */
package com.velderel.fish.login;

/**
 * All members are public static final strings read directly, so the class holds no state and is
 * never instantiated by the shown code.
 */
public class ServerConfig
{

	/** 登录手机 */
	public static final String LOGIN_MOBILE = "/service/index.php?controller=newmobilelogin";
	/** 注册 */
	public static final String REGISTER = "/service/index.php?controller=register";
	/** 获取手机验证码 */
	public static final String OBTAIN_MOBILE_CODE = "/service/index.php?controller=getcodebytoken";
	/** 手机验证码登录 */
    public static final String LOGIN_MOBILE_CODE = "/service/index.php?controller=sso&action=mobile_login";
	/** 录入推荐码 */
	public static final String RECOMMEND_CODE = "/service/index.php?controller=myrecommend";
	/** 重置密码 */
	public static final String RESET_PWD = "/service/index.php?controller=resetpasswd";
	/** 重设昵称 */
	public static final String RESET_NICKNAME = "/service/index.php?controller=resetnickname";
	/** 推送注册接口 */
	public static final String DEVICE_REGISTER = "/service/index.php?controller=push&action=addRegID";
	/** 通过code得到openid */
	public static final String GET_OPENID_BYCODE = "/service/index.php?controller=getopenidbycode";
	/** 微信登录 */
	public static final String LOGIN_WECHAT = "/service/index.php?controller=sso&action=app_wx_login";
	/** 手机号绑定用户 */
	public static final String BAND_MOBILE = "/service/index.php?controller=sso&action=app_bind_mobile";
	/** 微信绑定用户 */
	public static final String BAND_WECHAT = "/service/index.php?controller=sso&action=app_bind_wechat";
	/** 注册regid */
	public static final String BAND_REGID = "/service/index.php?controller=member&action=appregister";
	
	/** 获取快递信息 */
	public static final String GET_EXPRESS_INFO = "/service/index.php?controller=GetExpressInfo";
	
	
	/** 制作订单 */
	public static final String ORDER_MADE = "/service/index.php?controller=order&action=made_new";
	/**app第三方分享链接*/
	public static final String	 APP_SHARE ="/service/index.php?controller=appshare";

}
