/*
 * A one-time welcome screen. On creation it records in preferences that the welcome has been shown
 * and reads the activity class to open next from the "main_class" intent extra. It then builds
 * four pager pages: three share one layout, and the last uses an end layout with two buttons.
 * Either button opens that class and closes this screen, so going back does not return here.
 */
package com.common.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.common.R;
import com.common.util.PreferenceUtil;
import com.common.view.adapter.ViewPagerAdapter;

import java.util.ArrayList;

public class WelcomeActivity extends Activity implements OnClickListener{
	
	/**
	 * Preference key that onCreate sets to false.
	 */
	public static  String Setting_Is_First = "Is_First";
	private ViewPager mViewPager;
	private Class<?> mMainClass;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this runs ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_welcome);
		//the welcome pages are shown only once
		PreferenceUtil.putBool(Setting_Is_First, false);
		mMainClass = (Class<?>)getIntent().getSerializableExtra("main_class");
		
		mViewPager = (ViewPager)findViewById(R.id.vp_welcome);
		LayoutInflater mInflater = getLayoutInflater();
		// Inflated with no parent because ViewPagerAdapter attaches each page itself in
		// instantiateItem.
		View view1 = mInflater.inflate(R.layout.common_welcome_item, null);
		View view2 = mInflater.inflate(R.layout.common_welcome_item, null);
		View view3 = mInflater.inflate(R.layout.common_welcome_item, null);
		View view4 = mInflater.inflate(R.layout.common_welcome_item_end, null);
		final ArrayList<View> views = new ArrayList<View>();
		// The order matters: the adapter treats the last index as the end page and pairs each
		// index with its own image path.
		views.add(view1);views.add(view2);views.add(view3);views.add(view4);
		
		//for the viewpager end to add the button
	    view4.findViewById(R.id.btn_login).setOnClickListener(this);
	    view4.findViewById(R.id.btn_regist).setOnClickListener(this);
	    ViewPagerAdapter bannerAdapter = new ViewPagerAdapter(views, this.getApplicationContext());

	    mViewPager.setAdapter(bannerAdapter);
	    mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		
		// Both branches build the same intent, so either button opens mMainClass.
		if(v.getId() == R.id.btn_login){
			intent = new Intent(getApplicationContext(), mMainClass);
		}else if(v.getId() == R.id.btn_regist){
			intent = new Intent(getApplicationContext(), mMainClass);
		}
		startActivity(intent);
		// Finishing removes the welcome screen from the back stack.
		finish();
	}
	

}
