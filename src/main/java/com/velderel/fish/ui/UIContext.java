/*
 * Holds app-wide constants: preference keys, the anonymous user id and action-style strings, plus
 * static mutable fields that start null and are shared by any code in the process.
 */
package com.velderel.fish.ui;

import com.velderel.fish.model.ThirdPartyInfo;

public class UIContext
{

    public final static String USER_ID = "anonymity"; // 匿名登陆的用户ID

    /*************** 保存的配置参数 **********************/
    public static String App_Setting = "ZJTD_TXB_App";

    // 第一次启动的标志
    public static String Setting_Is_First = "Is_First";
    // 保存的登录名
    public static final String User_Name = "UserName";
    // 保存的登录密码
    public static final String User_Pwd = "UserPwd";

    public static final String Remenber_Pwd = "RemenberPwd";

    /**
     * Stays null until some code stores a value, so readers must handle null.
     */
    public static String mToten = null;

    public static ThirdPartyInfo mThirdInfo = null;

    public static String mMoney = null;

    public static String SwitchPush = "com.wenxiang.SwitchPush";

    public static String SwitchWifiPay = "com.wenxiang.SwitchWifiPay";

    protected static final String APP_REMENBER = "remenberPwdName";
}
