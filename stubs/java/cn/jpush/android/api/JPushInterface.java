// Stand-in for the JPush SDK: lets the app's code run; no push service here.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	/** Set once init has been called. */
	public static boolean initialized;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		initialized = true;
	}
}
