// Stand-in for the umeng SDK: lets the app's code run; no umeng here.
package com.umeng.socialize.utils;

public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
