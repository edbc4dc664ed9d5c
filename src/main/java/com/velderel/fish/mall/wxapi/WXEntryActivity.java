/*
 * Lets the WeChat share SDK deliver its callback results inside this package.
 */
package com.velderel.fish.mall.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
