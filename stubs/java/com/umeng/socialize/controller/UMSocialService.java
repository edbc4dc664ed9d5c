// Stand-in for the umeng SDK: lets the app's code run; no umeng here.
// A share is only recorded (lastShare); no SSO handler is ever registered.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {
	/** One share handed over. */
	public static class Share {
		public final SHARE_MEDIA platform;
		public final String title, text, imageUrl, url;

		Share(SHARE_MEDIA platform, String title, String text, String imageUrl, String url) {
			this.platform = platform;
			this.title = title;
			this.text = text;
			this.imageUrl = imageUrl;
			this.url = url;
		}
	}

	public static class Config {
		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}
	}

	/** The last share handed to postShare. */
	public static Share lastShare;

	public Config getConfig() {
		return new Config();
	}

	public void postShare(SHARE_MEDIA platform, String title, String text, String imageUrl, String url) {
		lastShare = new Share(platform, title, text, imageUrl, url);
	}
}
