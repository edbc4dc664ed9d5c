/*
 * Feeds a ViewPager from a list of pages that the caller builds, adding a page when it is shown
 * and removing it when it scrolls away. When a page is added, a fixed asset image is loaded into
 * it through the shared BitmapUtils. Pages 0 to 3 draw into the image_view_pager view, and page 4
 * draws into image_view_pager_end.
 */
package com.velderel.fish.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.velderel.fish.R;

import java.util.ArrayList;

/**
 * 
 * 类名称：ViewPager适配器
 */
public class ViewPagerAdapter extends PagerAdapter {

	private Context mContext;

	/**
	 * Holds the caller's list itself; its size is the page count.
	 */
	private ArrayList<View> views;

	public ViewPagerAdapter(ArrayList<View> s, Context context) {

		this.mContext = context;

		views = s;
	}

	@Override
	public int getCount() {

		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// instantiateItem returns the page View as its key, so a page and its key match only when
		// they are the same object.
		return view == object;
	}

	/**
	 * Removes the same View that instantiateItem added for this position.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {

		((ViewPager) container).addView(views.get(position));

		// Fetched again for each page that is created.
		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(mContext);

		// Each case maps its position to one image. Page 4 uses a different view id, so the view
		// at position 4 must contain image_view_pager_end. A position above 4 adds its page with
		// no image.
		switch (position) {

			case 0:
				ImageView imaView5 = (ImageView) views.get(position).findViewById(R.id.image_view_pager);
				bitmapUtils.display(imaView5, "assets/img/view_pager1.jpg");
				break;

			case 1:
				ImageView imaView4 = (ImageView) views.get(position).findViewById(R.id.image_view_pager);
				bitmapUtils.display(imaView4, "assets/img/view_pager2.jpg");
				break;

			case 2:
				ImageView imaView3 = (ImageView) views.get(position).findViewById(R.id.image_view_pager);
				bitmapUtils.display(imaView3, "assets/img/view_pager3.jpg");
				break;

			case 3:
				ImageView imaView2 = (ImageView) views.get(position).findViewById(R.id.image_view_pager);
				bitmapUtils.display(imaView2, "assets/img/view_pager4.jpg");
				break;

			case 4:
				ImageView imaView1 = (ImageView) views.get(position).findViewById(R.id.image_view_pager_end);
				bitmapUtils.display(imaView1, "assets/img/view_pager5.jpg");
				break;
		}

		return views.get(position);
	}
}
