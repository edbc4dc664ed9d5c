/*
 * Feeds a ViewPager a fixed list of pre-inflated pages. The pager attaches a page's view when it
 * needs it, loads that page's image through BitmapHelp by index, and detaches the view when the
 * page is destroyed. Each page object is its own View.
 */
package com.common.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.R;
import com.common.util.BitmapHelp;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
	
	private ArrayList<View> views;
	private Context mContext;
	
	//image asset path for each page
	private String[] imageArr;
	
	public ViewPagerAdapter(ArrayList<View> views,Context context){
		this.views = views;
		this.mContext = context;
		
		// Sized from the view count but filled at indices 0 to 3, so at least four views are
		// required.
		imageArr = new String[views.size()];
		imageArr[0] = "assets/img/welcome_pic1.png";
		imageArr[1] = "assets/img/welcome_pic2.png";
		imageArr[2] = "assets/img/welcome_pic3.png";
		imageArr[3] = "assets/img/view_pager5.jpg";
	}
	
	@Override
	public int getCount() {
		return views.size();
	}
	
	@Override
	public Object instantiateItem(View arg0, int arg1) {
		
		((ViewPager)arg0).addView(views.get(arg1));
		
	    //load the page image with BitmapUtils; the last page uses its own image view
	    if(arg1==views.size()-1){
	    	// With four views, index 3 is the end page and its image goes into
	    	// image_view_pager_end. Indices 0 to 2 use image_view_pager. The image is loaded again
	    	// each time a page is instantiated.
	    	BitmapHelp.getBitmapUtils(mContext).display((ImageView)views.get(arg1).findViewById(R.id.image_view_pager_end), imageArr[arg1]);
	    }else{
	    	BitmapHelp.getBitmapUtils(mContext).display((ImageView)views.get(arg1).findViewById(R.id.image_view_pager), imageArr[arg1]);
	    }
	    
		return views.get(arg1);
	}
	
	/**
	 * Looks the view up by position rather than by object; both refer to the same list entry.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView(views.get(position));
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity works because instantiateItem returns the page view itself.
		return arg0==arg1;
	}
	
}
