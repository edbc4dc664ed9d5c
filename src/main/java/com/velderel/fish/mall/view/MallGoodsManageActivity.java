/*
 * Hosts a two-page ViewPager for goods on sale and goods in the warehouse, with two tab headers
 * and a sliding bar under them. onCreate sets up the tab headers, then the bar, then the pager. A
 * tab click jumps the pager to its page through RelativeListener, and scrolling the pager moves
 * the bar's left margin. The release text view opens MallEditGoodsActivity.
 */
package com.velderel.fish.mall.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.view.BaseActivity;
import com.velderel.fish.mall.R;
import com.velderel.fish.mall.fragments.FraMallInTheSale;
import com.velderel.fish.mall.fragments.FraMallInTheWarehouse;

import java.util.ArrayList;
import java.util.List;

/**
 * 商铺管理，包括：出售中和仓库中的商铺管理
 * 
 */
public class MallGoodsManageActivity extends BaseActivity {

	/** 显示在售和下架商品 */
	private ViewPager mVpGoodsManage;
	/** 滚动条 */
	private TextView mTvBar;
	/** 在售商品和下架商品栏部局 */
	private RelativeLayout mRlSale, mWarehouse;
	/** viewpager */
	private List<Fragment> mListFra;
	/** 出售中和仓库中 */
	private FraMallInTheSale fraMallInTheSale;
	private FraMallInTheWarehouse fraMallInTheWarehouse;
	/** 定义第一个是为0，滚动条初始位置为0 */
	private int currIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_goods_manage);
		setTitle("宝贝管理");

		// Tab listeners read mVpGoodsManage only when clicked, so wiring them before initViewPager
		// creates the pager does no harm.
		this.initRelativeView();
		this.initTextBar();
		this.initViewPager();

		TextView mTvRelease = (TextView) findViewById(R.id.tv_release_goods);
		mTvRelease.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MallGoodsManageActivity.this,
						MallEditGoodsActivity.class));
			}
		});
	}

	/**
	 * 布局中两个商铺管理
	 */
	public void initRelativeView() {
		mRlSale = (RelativeLayout) findViewById(R.id.rl_sale);
		mWarehouse = (RelativeLayout) findViewById(R.id.rl_warehouse);

		// Indices 0 and 1 must match the order in which initViewPager adds the fragments to
		// mListFra.
		mRlSale.setOnClickListener(new RelativeListener(0));
		mWarehouse.setOnClickListener(new RelativeListener(1));

	}

	/**
	 * Each instance holds one fixed page index. A click jumps the pager to that page, and the
	 * pager's own scroll then drives PageChangeListener to move the bar.
	 */
	public class RelativeListener implements View.OnClickListener {

		private int index = 0;

		public RelativeListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			mVpGoodsManage.setCurrentItem(index);
		}
	}

	/**
	 * 滚动条
	 */
	public void initTextBar() {
		mTvBar = (TextView) findViewById(R.id.cursor);

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int screenW = metrics.widthPixels;

		// Half the screen width, because there are exactly two pages. For example, a 1080 px
		// screen gives a 540 px bar, which is also the distance the scroll listener moves it per
		// page.
		int barWidth = screenW / 2;
		// The cast requires the cursor's parent in the layout to be a LinearLayout. Any other
		// parent throws ClassCastException here and in onPageScrolled.
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mTvBar.getLayoutParams();
		mParams.width = barWidth;
		mTvBar.setLayoutParams(mParams);

	}

	/**
	 * viewpage
	 */
	public void initViewPager() {
		mVpGoodsManage = (ViewPager) findViewById(R.id.vp_goods_manage);
		mListFra = new ArrayList<Fragment>();

		fraMallInTheSale = new FraMallInTheSale();
		fraMallInTheWarehouse = new FraMallInTheWarehouse();
		mListFra.add(fraMallInTheSale);
		mListFra.add(fraMallInTheWarehouse);

		mVpGoodsManage.setAdapter(new GoodsManageFraPageAdapter(
				getSupportFragmentManager(), mListFra));
		mVpGoodsManage.setCurrentItem(0);
		mVpGoodsManage.setOnPageChangeListener(new PageChangeListener());

	}

	/**
	 * Serves fragments straight from the list passed in, so the list's order defines the page
	 * positions and its size the page count.
	 */
	public class GoodsManageFraPageAdapter extends FragmentPagerAdapter {
		List<Fragment> list;

		public GoodsManageFraPageAdapter(FragmentManager supportFragmentManager,
				List<Fragment> mlist) {
			super(supportFragmentManager);
			list = mlist;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTvBar.getLayoutParams();

			// The margin follows the finger. With currIndex 0, position 0, positionOffset 0.5 and
			// a 540 px bar, the margin is 0*540 + 0.5*540 = 270. The second branch moves left from
			// currIndex when the visible page lies before it.
			if (currIndex == position)
				lp.leftMargin = (int) (currIndex * mTvBar.getWidth() + positionOffset * mTvBar.getWidth());
			else if (currIndex > position)
				lp.leftMargin = (int) (currIndex * mTvBar.getWidth() - (1 - positionOffset) * mTvBar.getWidth());

			// Setting the params again makes the view re-layout with the new margin.
			mTvBar.setLayoutParams(lp);

		}

		/**
		 * currIndex is not updated here, so the bar's place comes only from onPageScrolled.
		 */
		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

}
