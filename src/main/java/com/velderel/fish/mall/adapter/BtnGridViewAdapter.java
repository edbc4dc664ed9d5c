/*
 * Gives each shop a button labelled with its title. A tap dismisses the popup passed to the
 * constructor, then opens MallStoreDetailActivity with the shop's shops_id as the "shops_id"
 * extra.
 */
package com.velderel.fish.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;

import com.velderel.fish.FishForum.ui.model.ShopEntity;
import com.velderel.fish.mall.MallStoreDetailActivity;
import com.velderel.fish.mall.R;

import java.util.List;

/**
 * One button per shop in the mall's classify popup; a tap closes the popup and opens the shop.
 */
public class BtnGridViewAdapter extends BaseAdapter
{
	private Context mContext;
	private List<ShopEntity> mShops;
	private PopupWindow mPopup;

	public BtnGridViewAdapter(Context context, List<ShopEntity> shops, PopupWindow popup)
	{
		mContext = context;
		mShops = shops;
		mPopup = popup;
	}

	@Override
	public int getCount()
	{
		// mShops must not be null.
		return mShops.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mShops.get(position);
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
			// Cells are inflated only when none is recycled. The button lookup and listener below
			// run on every bind.
			convertView = View.inflate(mContext, R.layout.mall_btn_grid_item, null);
		}
		final ShopEntity shop = mShops.get(position);
		Button btn = (Button) convertView.findViewById(R.id.btn_shop);
		btn.setText(shop.title);
		// The listener is replaced on each bind so that a recycled button opens the shop now at
		// this position, not the shop it showed before.
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The popup is closed before the detail screen starts.
				mPopup.dismiss();
				Intent intent = new Intent(mContext, MallStoreDetailActivity.class);
				intent.putExtra("shops_id", shop.shops_id);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
