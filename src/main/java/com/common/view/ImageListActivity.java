/*
 * Shows a swipeable gallery of images whose URLs arrive in the launching Intent's "ImageList"
 * extra, opening at the "CurrentIndex" extra. onCreate reads the extras and hands the list to
 * setUpViewPager. setUpViewPager builds one PhotoView per URL, loads each through BitmapHelp with
 * a blank placeholder, and gives the finished list to the inner pager adapter. A page listener
 * keeps the title in the form "current/total".
 */
package com.common.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.common.util.BitmapHelp;
import com.common.util.photoview.PhotoView;
import com.common.R;

import java.util.ArrayList;
import java.util.List;

public class ImageListActivity extends BaseActivity {

	private List<String> images;
	private List<PhotoView> imageviews;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_big_image);

		ArrayList<String> imagelist = getIntent().getStringArrayListExtra(
				"ImageList");
		// Without the "ImageList" extra nothing is built, the pager keeps no adapter and the title
		// is left as it was.
		if (imagelist != null) {
			images = getIntent().getStringArrayListExtra("ImageList");
			setUpViewPager(images);
			int currentIndex = getIntent().getIntExtra("CurrentIndex", 0);
			// mViewPager is assigned only inside setUpViewPager, so this call must come after it.
			mViewPager.setCurrentItem(currentIndex);
		}

	}

	public void setUpViewPager(List<String> imageURls) {

		// Reads the images field rather than the imageURls parameter, so images must be assigned
		// before this method runs; an empty list leaves the title unchanged.
		if (images.size() > 0) {
			setTitle("1/" + images.size());
		}

		mViewPager = (ViewPager) findViewById(R.id.vp);
		imageviews = new ArrayList<PhotoView>();
		// Every view is created and its load started up front, one per URL, rather than as pages
		// come into view.
		for (int i = 0; i < imageURls.size(); i++) {
			PhotoView iv = new PhotoView(this);
			BitmapHelp.displayOnImageView(this, iv, imageURls.get(i),
					R.drawable.ic_kongbai, R.drawable.ic_kongbai);
			imageviews.add(iv);
		}
		mViewPager.setAdapter(new AdvAdapter(imageviews, this));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// position is zero-based, so position 2 of 5 images shows "3/5".
				setTitle((position + 1) + "/" + images.size());

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	/**
	 * Serves the prebuilt views: instantiateItem attaches the stored view and returns that same
	 * view as the page key, which is why isViewFromObject can compare by identity.
	 */
	private class AdvAdapter extends PagerAdapter {

		private List<PhotoView> views = null;
		private Context context;

		public AdvAdapter(List<PhotoView> views, Context context) {
			this.views = views;
			this.context = context;
		}

		@Override
		public int getCount() {

			return views.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}
	}

}
