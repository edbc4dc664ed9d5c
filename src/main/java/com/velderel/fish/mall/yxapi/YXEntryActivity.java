package com.velderel.fish.mall.yxapi;

import com.umeng.socialize.yixin.controller.activity.YXCallbackActivity;

/**
 * 易信结果回调
 */
public class YXEntryActivity extends YXCallbackActivity {
}
