// Stand-in for the WeChat SDK: lets the app's code run; no WeChat here.
// Sign-in and pay never succeed by themselves: only a response a test hands to respondNext comes back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	/** The last request handed to sendReq. */
	public static BaseReq lastReq;
	private static BaseResp nextResp;

	/** The next handleIntent call hands this response to its handler's onResp. */
	public static void respondNext(BaseResp resp) {
		nextResp = resp;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return true;
			}

			/** False (nothing handled) unless a test queued a response. */
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = nextResp;
				nextResp = null;
				if (resp == null) {
					return false;
				}
				handler.onResp(resp);
				return true;
			}
		};
	}
}
