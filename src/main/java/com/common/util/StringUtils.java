/*
 * Form-input checks for phone, email, password and blank text, plus broadcast action names and a
 * price formatter that enlarges the integer digits.
 */
package com.common.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

public class StringUtils {
	public static String App_Last_Version = "Last_Version";
	public  static String  LOGIN_SUCCESS="com.velderel.fish.LOGIN_SUCCESS";
    public  static String  REFRESH_COUNT="com.velderel.fish.REFRESH_COUNT";
    public  static String CHANGE_TAB="com.velderel.fish.CHANGE_TAB";

	/**
	 * 验证手机号
	 */
	public static Boolean CheckIsPhone(String str) {
		if (str == null || str.length() != 11)
			return false;
		// Only the length of 11 and the leading "1" are checked. The remaining characters are not
		// tested for digits.
		if(str.startsWith("1"))
			return true;
		else
			return false;
	}

	/**
	 * 验证邮箱格式
	 */
	public static Boolean CheckIsEmail(String str) {
		if (str == null || str.length() == 0)
			return false;
		// matches must cover the whole string, so "a.b@c-d.com" passes while "a@b" fails for
		// lacking a dot suffix.
		String pattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		return str.matches(pattern);
	}

	/**
	 * 验证密码
	 */
	public static Boolean CheckIsPwd(String str) {
		if (str == null || str.length() == 0)
			return false;
		// Accepts 6 to 20 ASCII letters or digits: "abc12" fails on length and "abc_123" fails on
		// the underscore.
		String pattern = "[a-zA-Z0-9]{6,20}";
		return str.matches(pattern);
	}




	public static Boolean CheckIsEmpty(String str) {
		// Whitespace-only text counts as empty, as does null.
		if (str == null || str.trim().length() == 0)
			return true;
		return false;
	}

	public static SpannableString formatePrice(String str) {
		SpannableString span = new SpannableString(str);
		// 关键代码，完成文字大小的设置比例
		int end = str.lastIndexOf(".") < 0 ? str.length() : str.lastIndexOf(".");
		// The span starts at index 1, skipping a leading symbol. For "¥12.50", end is 3, so "12"
		// is drawn at 1.5 times size; without a dot the span runs to the end.
		span.setSpan(new RelativeSizeSpan(1.5f), 1, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
