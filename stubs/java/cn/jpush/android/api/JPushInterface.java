// Stand-in for the JPush SDK: lets the app's code run; no push service here.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	/** Set once init has been called. */
	public static boolean initialized;
	/** The last value handed to setDebugMode. */
	public static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
	}
}
