// Stand-in for the umeng SDK: lets the app's code run; no umeng here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ
}
