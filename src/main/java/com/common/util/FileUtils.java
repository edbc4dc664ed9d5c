/*
 * Manages the app's working directory tree. It sits under external storage, or under the internal
 * files directory when external storage isn't mounted. setWorkPath must run first: it stores the
 * context, resolves and caches the root, builds the work path and creates it. The tmp, database
 * and picture getters then append a fixed folder name to that path and create the folder on
 * demand.
 */
package com.common.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class FileUtils {
	private static Context mContext;
	private static String mWorkPath; // 由程序设定,程序完整的工作目录
	private static final String DB_PATH_NAME = "database";
	private static final String TMP_PATH_NAME = "tmp";
	private static final String PIC_PATH_NAME = "pic";
	private static String mSDpath = null; // 系统sdcard 目录,不可用时为应用内部目录
	/**
	 * Marks that the root has already been resolved, so later calls reuse mSDpath.
	 */
	private static Boolean mGetSDpath = false;


	/**
	 * 取得SD卡路径
	 */
	private static String getRootPath() {
		// The root is computed only on the first call or while mSDpath is null. Later changes in
		// storage state are not rechecked.
		if (!mGetSDpath || mSDpath == null) {
			mGetSDpath = true;
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				mSDpath = Environment.getExternalStorageDirectory().toString();
			} else {
				// Needs mContext, which setWorkPath assigns before calling this method.
				mSDpath = mContext.getFilesDir().toString();
			}
		}
		return mSDpath;
	}

	/**
	 * 设置程序工作路径,如果路径不存在,会创建相应路径
	 *
	 * @param context
	 *            应用程序上下文
	 * @param path
	 *            相对根目录的路径,可以是多层目录
	 */
	public static void setWorkPath(Context context, String path) {
		mContext = context;

		String m = getRootPath();
		if (m != null) {
			// For example, root /storage/emulated/0 and path "app/data" give
			// /storage/emulated/0/app/data, and mkdirs below creates every missing level.
			mWorkPath = mSDpath + "/" + path;
		}
		Log.d("FileUtils.setWorkPath", mWorkPath);

		File f = new File(mWorkPath);
		if (!f.exists()) {
			f.mkdirs();

		}
	}

	/**
	 * 程序的工作目录
	 * @return 工作目录
	 */
	public static String getWorkPath() {
		return mWorkPath;
	}

	/**
	 * 程序临时文件所在目录
	 * @return 临时目录
	 */
	public static String getTmpPath() {
		// Relies on setWorkPath having set mWorkPath. The folder is created only when it does not
		// already exist.
		File f = new File(mWorkPath + "/" + TMP_PATH_NAME);
		if (!f.exists()) {
			f.mkdirs();

		}
		return mWorkPath + "/" + TMP_PATH_NAME;
	}

	/**
	 * 程序数据库所在目录
	 * @return 数据库目录
	 */
	public static String getDBpath() {
		File f = new File(mWorkPath + "/" + DB_PATH_NAME);
		if (!f.exists()) {
			f.mkdirs();
		}
		return mWorkPath + "/" + DB_PATH_NAME;
	}

	/**
	 * 程序图片所在目录
	 * @return 图片目录
	 */
	public static String getPicPath() {
		File f = new File(mWorkPath + "/" + PIC_PATH_NAME);
		if (!f.exists()) {
			f.mkdirs();

		}
		return mWorkPath + "/" + PIC_PATH_NAME;
	}

	/**
	 * Closes a stream that may be null; a failure to close is only logged.
	 */
	public static void closeStream(Closeable stream) {
		if (stream == null)
			return;
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}




}
