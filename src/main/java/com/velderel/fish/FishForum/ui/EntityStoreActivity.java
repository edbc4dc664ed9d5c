/*
 * Shows a store's logo and name from the launching intent and switches between an info tab and a
 * main-products tab, each a fragment placed in fl_store_info_products. onCreate reads the extras,
 * binds the views, fills the header and opens the info tab. Tab clicks call setSubFragment, which
 * creates each fragment once, caches it in mFragments and pushes its text before every replace.
 * The post-list button opens ForumModulePostList with the store's id and title.
 */
package com.velderel.fish.FishForum.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.common.view.BaseActivity;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.fragment.ForumStoreInfoFragment;
import com.velderel.fish.FishForum.ui.fragment.ForumStoreMainProductsFragment;

/**
 * 门店信息活动
 */
public class EntityStoreActivity extends BaseActivity {

	/**
	 * Fragment的个数
	 */
	private final int Fragment_Num = 2;
	/**
	 * 门店信息与主营产品的两个子布局
	 */
	private LinearLayout[] mLinearLayouts = new LinearLayout[Fragment_Num];

	/**
	 * 子Fragment的集合
	 */
	private Fragment[] mFragments = new Fragment[Fragment_Num];

	/**
	 * Text given to the main products fragment each time that tab opens.
	 */
	public String describes;

	/**
	 * Text given to the store info fragment each time that tab opens.
	 */
	public String content;

	private String title;
	private ImageView mEntityStoreLogo;
	private TextView mEntityStoreName;
	private TextView mContent;
	/**
	 * Store id forwarded to the post list screen.
	 */
	public String shops_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entity_store_activity);
		// getExtras() is null when the intent carries no extras, so these reads rely on the
		// launcher supplying them.
		title = getIntent().getExtras().getString("title");
		describes = getIntent().getExtras().getString("describes");
		String logo =  (String) getIntent()
				.getExtras().get("pic");
		content = getIntent().getExtras().getString("content");
		shops_id = getIntent().getExtras().getString("shops_id");
		// Views must be bound before initShow and setSubFragment use them.
		setupView();
		initShow(title, logo);
		setSubFragment(0);
	}

	private void initShow(String title,String logo) {
		setTitle(title);
		BitmapHelp.displayOnImageView(this, mEntityStoreLogo, logo, R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
		mEntityStoreName.setText(title);
	}

	public void setupView() {
		mEntityStoreLogo = (ImageView) findViewById(R.id.iv_entity_store_logo);
		mEntityStoreName = (TextView) findViewById(R.id.tv_entity_store_name);
		mContent = (TextView) findViewById(R.id.tv_content);
		findViewById(R.id.iv_select_post_list).setOnClickListener(this);
		mLinearLayouts[0] = (LinearLayout) findViewById(R.id.lin_store_info);
		mLinearLayouts[1] = (LinearLayout) findViewById(R.id.lin_store_main_products);

		for (int i = 0; i < Fragment_Num; i++) {
			mLinearLayouts[i].setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.iv_select_post_list) {
			Intent it = new Intent(this, ForumModulePostList.class);
			it.putExtra("shops_id", shops_id);
			it.putExtra("title", title);
			startActivity(it);
		}
		if (v.getId() == R.id.lin_store_info) {
			setSubFragment(0);
		}
		if (v.getId() == R.id.lin_store_main_products) {
			setSubFragment(1);
		}
	}

	public void setSubFragment(int index) {

		FragmentTransaction mTransaction = getFragmentManager()
				.beginTransaction();

		switch (index) {
		case 0:
			// The fragment is created on first selection and reused afterwards; its setter is
			// called again so it always gets the current text.
			mFragments[index] = (mFragments[index] == null) ? (new ForumStoreInfoFragment())
					: mFragments[index];

			((ForumStoreInfoFragment) mFragments[index]).setContens(content);
			break;
		case 1:
			mFragments[index] = (mFragments[index] == null) ? (new ForumStoreMainProductsFragment())
					: mFragments[index];
			((ForumStoreMainProductsFragment) mFragments[index])
					.setProductsInfo(describes);
			break;

		}
		// replace swaps out whichever fragment was shown, and commit schedules the change rather
		// than applying it at once.
		mTransaction.replace(R.id.fl_store_info_products, mFragments[index]);
		mTransaction.commit();
	}
}
