/*
 * Feeds a grid of product classes, with each cell showing the class name and picture. Tapping a
 * picture opens SearchActivity_new with the class id and name as extras. If the constructor gets a
 * null list, mProductClass stays null and getCount reports zero items.
 */
package com.velderel.fish.mall.productClass;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.velderel.fish.mall.R;
import com.velderel.fish.mall.productClass.model.ProductClassEntity;
import com.velderel.fish.mall.search.SearchActivity_new;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	public static final String TAG = "ExcelentGridViewAdapter";
	private List<ProductClassEntity> mProductClass;
	private Context mContext;
	public GridViewAdapter(List<ProductClassEntity> productClass, Context context)
	{
		mContext = context;
		if(productClass != null)
		{
			mProductClass = productClass;
		}
	}

	@Override
	public int getCount()
	{
		return (mProductClass == null) ? 0 : mProductClass.size();
	}
	
	@Override
	public Object getItem(int pos)
	{
		return (mProductClass == null) ? null : mProductClass.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		// Ids are the position plus one, so the first item is 1 and no item has id 0.
		return pos+1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final int pos = position;
		ViewHolder vh = null;

		// A recycled cell reuses the ViewHolder stored in its tag. A new cell is inflated and its
		// two views are looked up once.
		if (convertView == null)
		{
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.mall_product_class_grid_item, null);
			vh = new ViewHolder();
			vh.title = (TextView) convertView.findViewById(R.id.iv_grid_title);
			vh.image = (ImageView) convertView.findViewById(R.id.iv_grid_icon);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}

		// With no list there is nothing to bind, so the cell is returned as inflated.
		if (mProductClass == null)
		{
			return convertView;
		}

		vh.title.setText(mProductClass.get(position).name);
		BitmapHelp.displayOnImageView(mContext, vh.image, mProductClass.get(position).pic, "assets/img/video_original.png");
		vh.image.setTag(mProductClass.get(position));
		vh.image.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// pos is a final copy of position, so the listener reads the entity of this bind.
				// A recycled cell gets a fresh listener each time getView runs.
				ProductClassEntity productClass = mProductClass.get(pos);
				Intent itn = new Intent(mContext, SearchActivity_new.class);
				// The int id becomes its decimal string, for example 12 gives "12".
				itn.putExtra("categoryId", String.valueOf(productClass.id));
				itn.putExtra("KeyWord", String.valueOf(productClass.name));
				mContext.startActivity(itn);
			}
		});

		return convertView;
	}

	class ViewHolder {
		public TextView title;
		public ImageView image;
	}


}
