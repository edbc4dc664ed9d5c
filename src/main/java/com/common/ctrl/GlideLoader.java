package com.common.ctrl;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yancy.imageselector.ImageLoader;

import java.io.File;

/** How the image picker shows a picture: by Glide. */
public class GlideLoader implements ImageLoader {
	@Override
	public void displayImage(Context context, String path, ImageView imageView) {
		Glide.with(context.getApplicationContext()).load(new File(path)).centerCrop().into(imageView);
	}
}
