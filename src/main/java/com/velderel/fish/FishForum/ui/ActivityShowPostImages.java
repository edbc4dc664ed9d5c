/*
 * Full-screen viewer for one image whose address arrives in the "imags" extra. BitmapHelp loads
 * it, with ic_kongbai as both the loading and the failure image, and tapping the image closes the
 * screen.
 */
package com.velderel.fish.FishForum.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.common.util.BitmapHelp;
import com.velderel.fish.FishForum.R;

public class ActivityShowPostImages extends Activity {
	private ImageView ivShowImags;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_show_images);
		ivShowImags = (ImageView) findViewById(R.id.iv_pop_show_images);
		String imags = getIntent().getStringExtra("imags");
		BitmapHelp.displayOnImageView(this, ivShowImags,
				imags, R.drawable.ic_kongbai,
				R.drawable.ic_kongbai);
		ivShowImags.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closing the activity returns to the screen that opened it.
				finish();
			}
		});
	}
}
