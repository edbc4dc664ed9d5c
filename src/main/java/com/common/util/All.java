/*
 * Static helpers that are never instantiated. They resolve a media content Uri to a file path with
 * a MediaStore query, format dates, shift the current date by months, parse numbers with zero as
 * the fallback, and read the app's version name.
 */
package com.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class All {


	/**
	 * The private constructor blocks instantiation, so callers use only the static methods.
	 */
	private All() {
	}

	/**
	 * 图片转file
	 */
	public static File conversionUriFile(Context context, Uri uri) {
		String[] filePathColumns = {MediaStore.Images.Media.DATA};
		Cursor c = context.getContentResolver().query(uri, filePathColumns,
				null, null, null);
		try {
			int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			c.moveToFirst();
			String path = c.getString(columnIndex);

			return new File(path);
		} finally {
			// The cursor is closed in finally, even when reading the column throws.
			c.close();
		}
	}

	public static String conversionUriUrl(Context context, Uri uri) {
		String[] strBaseImage = {MediaStore.Images.Media.DATA};
		Cursor c = context.getContentResolver().query(uri, strBaseImage, null,
				null, null);
		String path = null;
		// An empty cursor leaves path null, so callers must handle a null result.
		if (c.moveToFirst()) {
			path = c.getString(c.getColumnIndexOrThrow(strBaseImage[0]));
		}
		c.close();
		return path;
	}

	public static String dateToStr(Date date, String type) {
		SimpleDateFormat sdf = new SimpleDateFormat(type);
		return sdf.format(date);
	}

	/**
	 * 得到相对当前时间偏移若干个月的时间
	 *
	 * @param month 偏移的月数
	 */
	public static Date getDate(int month) {
		Calendar calendar = Calendar.getInstance();
		// A negative month moves backward. Calendar clamps the day to the target month's length,
		// so adding 1 to January 31 gives the last day of February.
		calendar.add(Calendar.MONTH, month);
		return calendar.getTime();
	}



	public static Float convertStrToFloat(String str) {
		Float f = null;
		try {
			f = Float.parseFloat(str);

		} catch (Exception e) {

		}
		// Null or unparseable input leaves f null, so the result is 0. For example, "2.5" gives
		// 2.5 and "abc" gives 0.
		return f == null ? 0 : f.floatValue();
	}

	public static Integer convertStrToInteger(String str) {
		Integer f = null;
		try {
			f = Integer.parseInt(str);

		} catch (Exception e) {

		}
		// Only whole-number text parses: "12" gives 12, while "12.5" and null both give 0.
		return f == null ? 0 : f.intValue();
	}

	public static String getAppVersion(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		// The fallback is returned only when the package lookup throws.
		String versionName = "1.0.0";
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
