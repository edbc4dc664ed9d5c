// Stand-in for the JPush SDK: lets the app's code run; no push service here.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
	/** The last value handed to setAuth. */
	public static boolean auth;

	public static void setAuth(Context context, boolean enable) {
		auth = enable;
	}
}
