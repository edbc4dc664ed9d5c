/*
 * Fills grid cells of mall_product_grid_item from ProductListModel: the picture, the title, the
 * current price prefixed with "￥", the old price struck through, and the sales number followed by
 * a fixed suffix.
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
import com.velderel.fish.mall.model.ProductListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Product cells of the mall tab's grid. productList is never null; callers add to it directly.
 */
public class MallProductGridViewAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * productList is public and held by reference, so callers append to it and then call
	 * notifyDataSetChanged.
	 */
	public List<ProductListModel> productList;

	public MallProductGridViewAdapter(Context context, List<ProductListModel> list)
	{
		mContext = context;
		// A null argument is replaced by a new empty list, so getCount and the callers' add calls
		// never meet null.
		productList = list == null ? new ArrayList<ProductListModel>() : list;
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
		// Without a holder, each bind looks up all five child views again.
		if (convertView == null)
		{
			convertView = View.inflate(mContext, R.layout.mall_product_grid_item, null);
		}
		ProductListModel p = productList.get(position);
		BitmapHelp.displayOnImageView(mContext, (ImageView) convertView.findViewById(R.id.iv_pic), p.pic,
				R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(p.title);
		((TextView) convertView.findViewById(R.id.tv_price_zhekou)).setText("￥" + p.currentPrice);
		TextView old = (TextView) convertView.findViewById(R.id.tv_price);
		// The strike-through flag is OR'd into the existing paint flags, so the other flags are
		// kept. Repeating this on a recycled view has no further effect.
		old.getPaint().setFlags(old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// The old price is set as plain text after the "￥" sign, with no formatting of its value.
		old.setText("￥" + p.oldPrice);
		((TextView) convertView.findViewById(R.id.tv_sales)).setText(p.sales_number + "人付款");
		return convertView;
	}
}
