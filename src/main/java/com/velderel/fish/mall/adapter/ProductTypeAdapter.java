/*
 * Shows each ProductType of the public datas list as a cell with its name and its picture, which
 * BitmapHelp loads with forum_fish_skill as the placeholder.
 */
package com.velderel.fish.mall.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.velderel.fish.mall.R;
import com.velderel.fish.mall.model.ProductType;

import java.util.ArrayList;
import java.util.List;

/**
 * Category cells (picture and name) of the old mall home; callers fill datas directly.
 */
public class ProductTypeAdapter extends BaseAdapter
{
	/**
	 * The list starts empty and is never replaced here, so it is never null unless a caller
	 * assigns null.
	 */
	public List<ProductType> datas = new ArrayList<ProductType>();

	@Override
	public int getCount()
	{
		return datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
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
			// The context comes from the parent, so the adapter needs no constructor argument.
			convertView = View.inflate(parent.getContext(), R.layout.item_mall_products_, null);
		}
		ProductType type = datas.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(type.name);
		BitmapHelp.displayOnImageView(parent.getContext(), (ImageView) convertView.findViewById(R.id.iv_pic), type.pic,
				R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
		// Recycled cells get both the name and the picture rebound, so no stale content is left.
		return convertView;
	}
}
