/*
 * Hosts four forum tabs: tapping one of four tab buttons swaps the visible child fragment and the
 * selected look. onCreateView inflates the layout, then runs initView, setLinstener and initData
 * in that order, because the listener loop and the tab line sizing use the views that initView
 * finds. initData sizes the indicator to a quarter of the screen width and opens tab 0.
 * setSubFragment, also called from onClick, resets every tab's highlight, hides every known tab
 * fragment, then adds or shows the chosen one inside R.id.framelayout_excelent_pic and commits.
 */
package com.velderel.fish.FishForum.ui.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.StoreFragment;

public class FragmentForum extends Fragment implements View.OnClickListener {

	/**
	 * Tab buttons by index 0 to 3; setSubFragment hides the chosen button and shows its matching
	 * selected overlay (mSub1s to mSub4s).
	 */
	private LinearLayout []mLinearLayouts;
	private ImageView mTabline;
	private int      mScreen1_4;//界面的4分之1
	private Context  mContext;
	private RelativeLayout mSub1s,mSub2s,mSub3s,mSub4s;
	/**
	 * Fixed tab count; it sizes both arrays and divides the screen width.
	 */
	private final int Fragment_Num = 4;
	/**
	 * Cached tab fragments, created lazily or recovered by tag; null entries are skipped when
	 * hiding.
	 */
	private android.app.Fragment[]mFragments;
	public FragmentForum() {
		mLinearLayouts = new LinearLayout[Fragment_Num];
		mFragments = new android.app.Fragment[Fragment_Num];
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a parent container no view is built and no field is set, so mContext stays null.
		if (container == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.fragment_forum_main, container, false);
		// Later casts to Activity rely on this being the host activity.
		mContext = getActivity();
		initView(view);
		
		setLinstener();
		
		initData();
		return view;
	}

	private void initView(View view) {
		mLinearLayouts[0] = (LinearLayout)view.findViewById(R.id.lin_sub1);
		mLinearLayouts[1] = (LinearLayout)view.findViewById(R.id.lin_sub2);
		mLinearLayouts[2] = (LinearLayout)view.findViewById(R.id.lin_sub3);
		mLinearLayouts[3] = (LinearLayout)view.findViewById(R.id.lin_sub4);
		
		mTabline =(ImageView) view.findViewById(R.id.imv_tabline);
		
		mSub1s = (RelativeLayout)view.findViewById(R.id.lin_sub1s);
		mSub2s = (RelativeLayout)view.findViewById(R.id.lin_sub2s);
		mSub3s = (RelativeLayout)view.findViewById(R.id.lin_sub3s);
		mSub4s = (RelativeLayout)view.findViewById(R.id.lin_sub4s);
	}
	
	protected void setLinstener() {
		for (int i = 0; i < Fragment_Num; i++) {
			mLinearLayouts[i].setOnClickListener(this);
		}
	}

	protected void initData() {
		
		Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		DisplayMetrics  outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// For example, a 1080 px wide screen gives 1080 / 4 = 270 px, so the indicator spans
		// exactly one tab.
		mScreen1_4 = outMetrics.widthPixels/Fragment_Num;
		// This cast holds only while imv_tabline's parent is a LinearLayout.
		LinearLayout.LayoutParams mParams =(LinearLayout.LayoutParams) mTabline.getLayoutParams();
		mParams.width = mScreen1_4;
		mTabline.setLayoutParams(mParams);
		// Tab 0 is the one shown when the view is first created.
		setSubFragment(0);
	}

	@Override
	public void onClick(View v) {
		// Each id is checked separately; a view has one id, so each click switches to at most one
		// tab.
		if (v.getId() == R.id.lin_sub1) {
			setSubFragment(0);
		}
		if (v.getId() == R.id.lin_sub2) {
			setSubFragment(1);
		}
		if (v.getId() == R.id.lin_sub3) {
			setSubFragment(2);
		}
		if (v.getId() == R.id.lin_sub4) {
			setSubFragment(3);
		}
	}
	
	/* 
	 * 
	 * 设置主视图上第一级的界面
	 */
	public void setSubFragment(int i){
		// Tab fragments live in the host activity's framework FragmentManager, not in this support
		// fragment's, so they are found again through the tags forum_tab_0 to forum_tab_3, for
		// example after the activity is recreated.
		android.app.FragmentManager mFragmentManager = ((Activity)mContext).getFragmentManager();
		FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
		for (int j = 0; j < Fragment_Num; j++) {
			if (mFragments[j] == null) {
				mFragments[j] = mFragmentManager.findFragmentByTag("forum_tab_" + j);
			}
		}
		//hide all
		clearChooseStatus();
		// The hides are queued before the chosen tab's show, so after commit only that tab is
		// visible.
		hideFragments(mTransaction);
		switch (i) {
		case 0:
			// A fragment is created only the first time its tab is selected and is reused
			// afterwards, so its state survives tab switches.
			mFragments[i] = mFragments[i]==null ? new ForumFragment() :mFragments[i] ;
			if (mFragments[i].isAdded()) {
				mTransaction.show(mFragments[i]);
			}else {
				// Adding it under its tag lets the lookup above find it later.
				mTransaction.add(R.id.framelayout_excelent_pic, mFragments[i], "forum_tab_" + i);
			}
			mTransaction.show(mFragments[i]);
			mSub1s.setVisibility(View.VISIBLE);
			mLinearLayouts[i].setVisibility(View.GONE);
			break;
		
		case 1:
			mFragments[i] = mFragments[i]==null ? new TouPiaoFragment() :mFragments[i] ;
			if (mFragments[i].isAdded()) {
				mTransaction.show(mFragments[i]);
			}else {
				mTransaction.add(R.id.framelayout_excelent_pic, mFragments[i], "forum_tab_" + i);
			}
			mTransaction.show(mFragments[i]);
			mSub2s.setVisibility(View.VISIBLE);
			mLinearLayouts[i].setVisibility(View.GONE);
			break;
		
		case 2:
			mFragments[i] = mFragments[i]==null ? new StoreFragment() :mFragments[i] ;
			if (mFragments[i].isAdded()) {
				mTransaction.show(mFragments[i]);
			}else {
				mTransaction.add(R.id.framelayout_excelent_pic, mFragments[i], "forum_tab_" + i);
			}
			mTransaction.show(mFragments[i]);
			mSub3s.setVisibility(View.VISIBLE);
			mLinearLayouts[i].setVisibility(View.GONE);
			break;
		case 3:
			mFragments[i] = mFragments[i]==null ? new FamousFragment() :mFragments[i] ;
			if (mFragments[i].isAdded()) {
				mTransaction.show(mFragments[i]);
			}else {
				mTransaction.add(R.id.framelayout_excelent_pic, mFragments[i], "forum_tab_" + i);
			}
			mTransaction.show(mFragments[i]);
			mSub4s.setVisibility(View.VISIBLE);
			mLinearLayouts[i].setVisibility(View.GONE);
			break;
		// An index outside 0 to 3 still resets the highlights and hides all tabs, which leaves the
		// area empty.
		default:
			break;
		}
		//提交更改
		mTransaction.commit();
	}
	
	/**
	 * Only queues hide operations; nothing changes until the caller commits the transaction.
	 */
	public void hideFragments(FragmentTransaction transaction){
		for (int i = 0; i < mFragments.length; i++) {
			if (mFragments[i] != null) {
				transaction.hide(mFragments[i]);
			}
		}
	}
	
	/**
	 * Puts every tab in its unselected state, with overlays gone and plain buttons visible;
	 * setSubFragment then flips the chosen pair.
	 */
	public void clearChooseStatus(){
		mSub1s.setVisibility(View.GONE);
		mSub2s.setVisibility(View.GONE);
		mSub3s.setVisibility(View.GONE);
		mSub4s.setVisibility(View.GONE);
		
		for (int i = 0; i < mLinearLayouts.length; i++) {
			mLinearLayouts[i].setVisibility(View.VISIBLE);
		}
	}
}
