package com.common.ctrl;

import android.content.Context;
import android.widget.ImageView;

import com.common.util.BitmapHelp;
import com.yancy.imageselector.ImageLoader;

/** How the image picker shows a picture: by Glide, through BitmapHelp (which sets Glide's tag id first). */
public class GlideLoader implements ImageLoader {
	@Override
	public void displayImage(Context context, String path, ImageView imageView) {
		BitmapHelp.displayLocalImg(context, imageView, path);
	}
}
