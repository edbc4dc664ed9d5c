/*
 * Gives each screen a shared title bar by wrapping its layout in common_base and wiring the bar's
 * buttons to this activity's onClick. The title is remembered, so setTitle works before or after
 * setContentView. The show methods reveal optional bar items and must follow setContentView, since
 * they use views it sets up. Subclasses handle those clicks by overriding onClick.
 */
package com.common.view;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.R;

/**
 * Base screen: whatever layout a subclass sets is placed under the title bar of common_base
 * (back, title, and the optional edit, cancel, posting and search buttons).
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected TextView mTitleView;
	protected TextView mEdit;
	protected TextView mCancel;
	/** The title bar's menu button that showSearch reveals (anchor of drop-down menus). */
	protected View mIvClassify;
	private CharSequence mTitle;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.common_base);
		ViewGroup vg = (ViewGroup) findViewById(R.id.lin_content);
		LayoutInflater.from(this).inflate(layoutResID, vg);
		mTitleView = (TextView) findViewById(R.id.tv_base_title);
		mEdit = (TextView) findViewById(R.id.tv_edit);
		mCancel = (TextView) findViewById(R.id.tv_cancel);
		findViewById(R.id.iv_back).setOnClickListener(this);
		mEdit.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		// Applies a title that was set before the bar existed.
		if (mTitle != null) {
			mTitleView.setText(mTitle);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		mTitle = title;
		if (mTitleView != null) {
			mTitleView.setText(title);
		}
	}

	/** 显示右边的文字按钮 */
	public void showEdit(String text) {
		mEdit.setText(text);
		mEdit.setVisibility(View.VISIBLE);
	}

	/** 只设文字，显示与否由子类决定 */
	public void showCancel(String text) {
		mCancel.setText(text);
	}

	public void showPosting() {
		View v = findViewById(R.id.tr_posting);
		v.setVisibility(View.VISIBLE);
		v.setOnClickListener(this);
	}

	public void showSearch() {
		View v = findViewById(R.id.tr_search);
		v.setVisibility(View.VISIBLE);
		v.setOnClickListener(this);
		mIvClassify = findViewById(R.id.iv_classify);
		mIvClassify.setVisibility(View.VISIBLE);
		mIvClassify.setOnClickListener(this);
	}

	/**
	 * Passes straight to requestWindowFeature, so it must be called before setContentView.
	 */
	public void requestWindowNoTitle(int TAG) {
		requestWindowFeature(TAG);
	}

	@Override
	public void onClick(View v) {
		// Only back is handled here; an override has to call super to keep back working.
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}
}
