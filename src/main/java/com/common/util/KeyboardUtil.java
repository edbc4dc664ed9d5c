/*
 * Hides the soft keyboard for the window that holds the given view.
 */
package com.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
	/** 收起软键盘 */
	public static void hideSystemKeyBoard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view must be attached, so that its window token is set.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
