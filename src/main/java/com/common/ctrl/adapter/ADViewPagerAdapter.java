/*
 * Feeds a ViewPager with prebuilt ImageViews, one per banner record, and loads each record's
 * picture into its view when the page is created. The page count comes from the record list, but
 * the pages come from the separate view list, so the two lists must line up by index. Tapping a
 * page starts one of two detail screens, chosen by the record's type_id, and passes its link value
 * as an extra.
 */
package com.common.ctrl.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.db.ADbarInfo;
import com.common.util.BitmapHelp;
import com.common.util.MyUrlUtils;

import java.util.List;

public class ADViewPagerAdapter extends PagerAdapter
{
	private List<ImageView> mViews;
	private Context		mContext;
	private List<ADbarInfo> mADbarInfos;
	
	public ADViewPagerAdapter(List<ImageView> views,Context context,List<ADbarInfo> adBarInfos)
	{
		mViews = views;
		mContext = context;
		mADbarInfos=adBarInfos;
	}
	
	@Override
	public int getCount()
	{
		// The count comes from the record list, not the view list, so mViews needs at least this
		// many entries or indexing it in instantiateItem throws.
		return mADbarInfos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the ImageView itself as the page key, so an identity comparison
		// is enough here.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		((ViewPager)container).removeView(mViews.get(position));
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		((ViewPager)container).addView(mViews.get(position));
		// pic holds a relative path, which getFullURL makes absolute before the image loader puts
		// the picture into the page's view.
		BitmapHelp.getBitmapUtils(mContext).display((View) mViews.get(position), MyUrlUtils.getFullURL(mADbarInfos.get(position).pic));
		mViews.get(position).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A type_id of "1" opens the product detail screen with the link under "id"; any
				// other value opens the store detail screen with the link under "shops_id".
				if (mADbarInfos.get(position).type_id.equals("1")) {
					Intent intent = new Intent();
					intent.setClassName(mContext,
							"com.velderel.fish.mall.activity.MallProductDetailActivity");
					intent.putExtra("id", "" + mADbarInfos.get(position).link);
					mContext.startActivity(intent);
				} else {
					Intent mIntent = new Intent();
					mIntent.setClassName(mContext,"com.velderel.fish.mall.MallStoreDetailActivity_");
					mIntent.putExtra("shops_id", ""+mADbarInfos.get(position).link);
					mContext.startActivity(mIntent);
				}
				
			}
		});
		return mViews.get(position);
	}


}
