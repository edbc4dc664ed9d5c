/*
 * Wraps Glide for loading remote images into ImageViews with resource or asset placeholders, and
 * also handles local file display, cache directory choice and JPEG downscaling. Each remote
 * overload first handles a null or empty URL without touching Glide, then passes the URL through
 * MyUrlUtils.getFullURL. Asset-named placeholders go through assetDrawable, which turns a read
 * failure into a null drawable.
 */
package com.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.common.R;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image loading for the whole app. Relative URLs are completed with MyUrlUtils.getFullURL; an empty
 * URL shows the fail image at once. An "assets/..." image name is read from the app's assets.
 */
public class BitmapHelp {
	/**
	 * Stripped from asset names because AssetManager paths are relative to the assets folder:
	 * "assets/img/a.png" opens "img/a.png".
	 */
	private static final String ASSETS = "assets/";

	static {
		// Glide keeps its request under its own tag id, so callers may still setTag() the ImageView.
		ViewTarget.setTagId(R.id.glide_tag);
	}

	/**
	 * Returns a new xUtils BitmapUtils on each call; nothing is cached here.
	 */
	public static BitmapUtils getBitmapUtils(Context context) {
		return new BitmapUtils(context);
	}

	public static void displayOnImageView(Context context, ImageView imageView, String url, int loadingRes, int failRes) {
		if (url == null || url.length() == 0) {
			imageView.setImageResource(failRes);
			return;
		}
		// Loading through the application context ties the request to the app rather than to an
		// activity's lifecycle.
		Glide.with(context.getApplicationContext()).load(MyUrlUtils.getFullURL(url))
				.placeholder(loadingRes).error(failRes).into(imageView);
	}

	public static void displayOnImageView(Context context, ImageView imageView, String url, int res) {
		displayOnImageView(context, imageView, url, res, res);
	}

	public static void displayOnImageView(Context context, ImageView imageView, String url, String loadingAsset, int failRes) {
		Drawable loading = assetDrawable(context, loadingAsset);
		if (url == null || url.length() == 0) {
			imageView.setImageResource(failRes);
			return;
		}
		Glide.with(context.getApplicationContext()).load(MyUrlUtils.getFullURL(url))
				.placeholder(loading).error(failRes).into(imageView);
	}

	/**
	 * One asset drawable serves as the empty-URL image, the placeholder and the error image alike.
	 */
	public static void displayOnImageView(Context context, ImageView imageView, String url, String asset) {
		Drawable drawable = assetDrawable(context, asset);
		if (url == null || url.length() == 0) {
			imageView.setImageDrawable(drawable);
			return;
		}
		Glide.with(context.getApplicationContext()).load(MyUrlUtils.getFullURL(url))
				.placeholder(drawable).error(drawable).into(imageView);
	}

	/** 显示本地图片 */
	public static void displayLocalImg(Context context, ImageView imageView, String path) {
		Glide.with(context.getApplicationContext()).load(new File(path)).into(imageView);
	}

	/** 图片缓存目录：有外部存储时用外部的 */
	public static String getDiskCacheDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		// getExternalCacheDir can return null even when storage reports mounted, so the internal
		// cache is the fallback.
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getPath();
	}

	/** 把图片缩到长边不超过1280像素，以JPEG写入destPath，返回写出的文件 */
	public static File compressImage(String srcPath, String destPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int sample = 1;
		// Doubles the power-of-two sample until the longer side fits. A 4000x3000 source tries 1,
		// 2 and 4, then decodes at 1000x750.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > 1280) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			return null;
		}
		File dest = new File(destPath);
		try {
			FileOutputStream out = new FileOutputStream(dest);
			// Quality is 80. A false result means nothing usable was written, and the method then
			// returns null, as it does on an IOException.
			boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			if (!written) {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return dest;
	}

	private static Drawable assetDrawable(Context context, String asset) {
		try {
			InputStream in = context.getAssets().open(asset.startsWith(ASSETS) ? asset.substring(ASSETS.length()) : asset);
			Drawable drawable = Drawable.createFromStream(in, asset);
			in.close();
			return drawable;
		} catch (IOException e) {
			// A missing or unreadable asset yields null, which callers pass on as placeholder or
			// image.
			return null;
		}
	}
}
