/*
 * Shows product categories as a vertical menu beside a ViewPager of child-category pages. onCreate
 * reads an optional Shop_ID extra and wires the search button. getData then posts to the ptype
 * controller. On a "10000" code the result replaces mTopClass, and a Handler message runs
 * showToolsView and then initPager, so the menu and pager are built only after data arrives. Each
 * menu item's view id equals its index, so a tap selects that pager page. Page changes recolor the
 * menu and scroll the selected item to the middle of the ScrollView.
 */
package com.velderel.fish.mall.productClass;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.mall.R;
import com.velderel.fish.mall.productClass.model.ProductClassEntity;
import com.velderel.fish.mall.search.SearchActivity_new;

import java.util.ArrayList;
import java.util.List;

// 商城分类栏目主页
public class ProductClassActivity extends BaseActivity
{
	private ViewPager shop_pager;
	private ClassChildAdapter shopAdapter;
	private LayoutInflater inflater;
	// 商店ID
	private String mShopID;
	private ScrollView scrollView;
	private List<ProductClassEntity> mTopClass = new ArrayList<ProductClassEntity>();
	private int scrllViewWidth = 0;
	private int scrollViewMiddle = 0;
	private TextView[] toolsTextViews;
	private View[] views;
    private Handler mHandler;

    /**
     * Relies on showToolsView setting each item's view id to its index in mTopClass, so the id is
     * the page to show.
     */
    private View.OnClickListener toolsItemListener = new View.OnClickListener()
    {

		@Override
		public void onClick(View v)
		{
			int position = v.getId();
			shop_pager.setCurrentItem(position);
		}
	};
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageSelected(int position)
		{
			// The pager is moved only when it is not already on that page. currentItem tracks the
			// last handled page, so recoloring and scrolling run once per change.
			if (shop_pager.getCurrentItem() != position)
			{
				shop_pager.setCurrentItem(position);
			}
			if (currentItem != position)
			{
				changeTextColor(position);
				changeTextLocation(position);
			}
			currentItem = position;

		}

	};
	/**
	 * Starts at 0 to match the first menu item, which showToolsView highlights without any page
	 * event.
	 */
	private int currentItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_product_class);
		
		initActivity();
		// The adapter and inflater are set before getData so that the callback's showToolsView can
		// use both.
		shopAdapter = new ClassChildAdapter(getSupportFragmentManager());
		inflater = LayoutInflater.from(this);
		getData();
		setTitle("分类导航");
	}

	private void initActivity()
	{
		Intent itn = getIntent();
		if(itn != null)
		{
			// Shop_ID may be absent, and a null or empty value keeps shop_id out of requests and
			// fragment arguments.
			mShopID = itn.getStringExtra("Shop_ID");
		}
		
		scrollView = (ScrollView) findViewById(R.id.tools_scrlllview);
		
		final TextView textView = (TextView) findViewById(R.id.search_edit);
		this.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(ProductClassActivity.this, SearchActivity_new.class);
				// The typed text goes to SearchActivity_new under the key KeyWords.
				i.putExtra("KeyWords", textView.getText().toString());
				startActivity(i);
			}
		});
	}
	
	private void showToolsView()
	{
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tools);
		// Both arrays are sized to mTopClass, so index i links menu text i, menu view i and pager
		// page i.
		toolsTextViews = new TextView[mTopClass.size()];
		views = new View[mTopClass.size()];
		for (int i = 0; i < mTopClass.size(); i++)
		{
			View view = inflater.inflate(R.layout.mall_class_menu_item, null);
			view.setId(i);
			// Only entries with a positive id get the click listener. Other entries stay
			// unclickable and hide their line view.
			if(mTopClass.get(i).id > 0)
			{
				view.setOnClickListener(toolsItemListener);
			}
			else
			{
				view.findViewById(R.id.line).setVisibility(View.GONE);
			}
			
			TextView textView = (TextView) view.findViewById(R.id.text);
			textView.setText(mTopClass.get(i).name);
			linearLayout.addView(view);
			toolsTextViews[i] = textView;
			views[i] = view;
		}
		// With no categories the arrays are empty and there is nothing to highlight.
		if (toolsTextViews.length > 0)
		{
			changeTextColor(0);
		}

		shopAdapter.notifyDataSetChanged();
	}

	private void getData()
	{
		
        // The Handler is created before the request so onParseSuccess can post to it. Message 1 is
        // the only one acted on.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == 1)
                {
                	showToolsView();
                	initPager();
                }
                
                super.handleMessage(msg);
            }
        };
		
        RequestParams params = new RequestParams();
		// Token and shop_id go in the query string, and each is added only when present.
		if (LoginInfo.isLogin())
		{
			params.addQueryStringParameter("token", LoginInfo.getToken());
		}
		if (mShopID != null && mShopID.length() > 0)
		{
			params.addQueryStringParameter("shop_id", mShopID); // 商店ID
		}
		new HttpPost<GsonObjModel<List<ProductClassEntity>>>("/service/index.php?controller=ptype", params, ProductClassActivity.this)
		{

			@Override
			public void onParseSuccess(GsonObjModel<List<ProductClassEntity>> obj, String result)
			{
				// Success means a code equal to "10000". Any other code shows a toast with the
				// server message and leaves mTopClass as it was.
				if ("10000".compareTo(obj.code) == 0)
				{
					// Clearing before addAll replaces the list instead of appending, so a repeated
					// load does not duplicate categories.
					mTopClass.clear();
					mTopClass.addAll(obj.resultCode);
					Log.d("tag", "==count:"+mTopClass.size());
		            mHandler.sendEmptyMessage(1);
					
				}
				else
				{
					DlgUtil.showToastMessage(ProductClassActivity.this, "获取分类数据时失败，原因如下：" + obj.message);
				}
			}

		};
	}

	private void initPager()
	{
		shop_pager = (ViewPager) findViewById(R.id.goods_pager);
		shop_pager.setAdapter(shopAdapter);
		// The listener is attached after showToolsView has filled toolsTextViews and views, which
		// the listener reads through changeTextColor and changeTextLocation.
		shop_pager.setOnPageChangeListener(onPageChangeListener);
	}

	private class ClassChildAdapter extends FragmentPagerAdapter
	{
		public ClassChildAdapter(FragmentManager fm)
		{
			super(fm);
		}

		/**
		 * Builds a new ProductClassChild for the page, passing that category's name, id and pic as
		 * arguments.
		 */
		@Override
		public Fragment getItem(int pos)
		{
			Fragment fragment = new ProductClassChild();
			Bundle bundle = new Bundle();
			bundle.putString("ClassName", mTopClass.get(pos).name);
			bundle.putInt("ClassID", mTopClass.get(pos).id);
			bundle.putString("ClassPic", mTopClass.get(pos).pic);
			// Shop_ID is passed on only when non-empty, the same rule used for the request.
			if (mShopID != null && mShopID.length() > 0)
			{
				bundle.putString("Shop_ID", mShopID);
			}
			
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount()
		{
			mTopClass.size();
			return mTopClass.size();
		}
	}
	
	/**
	 * Resets every other item to a transparent background and black text, then marks the chosen
	 * item with a white background and color 0xFFFF5D5E. position must be a valid index into
	 * toolsTextViews.
	 */
	private void changeTextColor(int position)
	{
		for (int i = 0; i < toolsTextViews.length; i++)
		{
			if (i != position)
			{
				toolsTextViews[i].setBackgroundResource(android.R.color.transparent);
				toolsTextViews[i].setTextColor(Color.BLACK);
			}

		}

		toolsTextViews[position].setBackgroundResource(android.R.color.white);
		toolsTextViews[position].setTextColor(0xFFFF5D5E);

	}
	
	private void changeTextLocation(int position)
	{
		// Centers the item as its top minus half the ScrollView height plus half its own height.
		// For example, top 400, item height 60 and ScrollView height 500 give 400 - 250 + 30 =
		// 180.
		int y = views[position].getTop() - getScrollViewMiddle()
				+ getViewheight(views[position]) / 2;
		scrollView.smoothScrollTo(0, y);
	}

	private int getScrollViewMiddle()
	{
		// The value is cached once nonzero. While the ScrollView reports zero height, the middle
		// is computed again on the next call.
		if (scrollViewMiddle == 0)
		{
			scrollViewMiddle = getScrollViewheight() / 2;
		}
		return scrollViewMiddle;
	}

	/**
	 * 获取ScrollView的高度
	 * 
	 * @return
	 */
	private int getScrollViewheight()
	{
		// scrllViewWidth caches the ScrollView's bottom minus top. While that is zero it is
		// measured again.
		if (scrllViewWidth == 0)
		{
			scrllViewWidth = scrollView.getBottom() - scrollView.getTop();
		}
		return scrllViewWidth;
	}

	/**
	 * 获取View的高度
	 * 
	 * @param view
	 * @return
	 */
	private int getViewheight(View view)
	{
		return view.getBottom() - view.getTop();
	}
}
