/*
 * Static helpers that turn a content Uri into the file path stored in the MediaStore DATA column,
 * one returning a File and the other the plain path string. Both query only that column, read the
 * first row and close the cursor in a finally block.
 */
package com.velderel.fish.FishForum.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class All {

	/**
	 * The private constructor means the class is used only through its static methods.
	 */
	private All(){}

	/**
	 * 描述：上传图片时，转换的路径
	 */
	public static File conversionUriFile(Context context, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = context.getContentResolver().query(uri, proj, null, null, null);

		String img_path = null;
		try {
			int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// An empty cursor leaves the path null, so the method returns null rather than a File.
			if (actualimagecursor.moveToFirst()) {
				img_path = actualimagecursor.getString(actual_image_column_index);
			}
		} finally {
			actualimagecursor.close();
		}
		if (img_path == null) {
			return null;
		}

		File actualimagefile = new File(img_path);

		return actualimagefile;
	}

	public static String conversionUriUrl(Context context, Uri uri) {
		String img_path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = context.getContentResolver().query(uri, proj, null, null, null);
		try {
			if (actualimagecursor.moveToFirst()) {
				// The column index is looked up only when a row exists; getColumnIndexOrThrow
				// throws IllegalArgumentException if the provider has no DATA column.
				int column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				img_path = actualimagecursor.getString(column_index);
			}
		} finally {
			actualimagecursor.close();
		}
		return img_path;
	}

}
