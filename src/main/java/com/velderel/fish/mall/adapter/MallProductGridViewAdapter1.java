/*
 * Same cell layout and binding as MallProductGridViewAdapter, but for ProductEntity rows. Both
 * prices come as strings from getDiscountPrice and getOriginalPrice, with no "￥" added here. Only
 * the sales count gets the fixed suffix.
 */
package com.velderel.fish.mall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.velderel.fish.mall.R;
import com.common.db.ProductEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Product cells of the search grid. productList is never null; callers add to it directly.
 */
public class MallProductGridViewAdapter1 extends BaseAdapter
{
	private Context mContext;
	/**
	 * Public and shared by reference; callers add products to it and then call
	 * notifyDataSetChanged.
	 */
	public List<ProductEntity> productList;

	public MallProductGridViewAdapter1(Context context, List<ProductEntity> list)
	{
		mContext = context;
		// A null list becomes an empty ArrayList, so the adapter always has a list to count.
		productList = list == null ? new ArrayList<ProductEntity>() : list;
	}

	@Override
	public int getCount()
	{
		return productList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return productList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = View.inflate(mContext, R.layout.mall_product_grid_item, null);
		}
		ProductEntity p = productList.get(position);
		BitmapHelp.displayOnImageView(mContext, (ImageView) convertView.findViewById(R.id.iv_pic), p.pic,
				R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(p.title);
		((TextView) convertView.findViewById(R.id.tv_price_zhekou)).setText(p.getDiscountPrice());
		TextView old = (TextView) convertView.findViewById(R.id.tv_price);
		// Keeps the existing paint flags and adds the strike-through for the original price.
		// Setting it again on a recycled cell changes nothing.
		old.getPaint().setFlags(old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		old.setText(p.getOriginalPrice());
		((TextView) convertView.findViewById(R.id.tv_sales)).setText(p.sales_number + "人付款");
		return convertView;
	}
}
