/*
 * Adds a search bar to the base title bar once the base layout is built.
 */
package com.common.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.common.R;

/** BaseActivity whose title bar also holds a search button and a classify check box. */
public class BaseActivitySearch extends BaseActivity {

	protected ImageView mIvSearch;
	protected CheckBox mChkMallClassify;

	@Override
	public void setContentView(int layoutResID) {
		// Super runs first because lin_base_title exists only after common_base is set. Search
		// clicks reach onClick; the check box gets no listener here.
		super.setContentView(layoutResID);
		LayoutInflater.from(this).inflate(R.layout.common_base_search, (ViewGroup) findViewById(R.id.lin_base_title));
		mIvSearch = (ImageView) findViewById(R.id.imageView_common_base_search_btn);
		mChkMallClassify = (CheckBox) findViewById(R.id.chk_mall_classify);
		mIvSearch.setOnClickListener(this);
	}
}
