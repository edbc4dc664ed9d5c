package com.velderel.fish.FishForum.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.model.ShopEntity;

import java.util.List;

/**
 * Grid adapter of the featured stores, one store per cell with its title and picture.
 */
public class StoreGridViewAdapter extends BaseAdapter {
    /**
     * Binds each ShopEntity to a grid cell of forum_gridview_item, showing its title and its
     * picture, which BitmapHelp loads with forum_fish_skill as the placeholder. A ViewHolder kept
     * in each inflated cell's tag saves the view lookups when cells are recycled.
     */
    private Context mContext;
    private List<ShopEntity> mShops;

    public StoreGridViewAdapter(List<ShopEntity> shops, Context context) {
        mContext = context;
        mShops = shops;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. Because the grid then asks for no positions, getItem and
        // getView are never reached with a null mShops.
        return null == mShops ? 0 : mShops.size();
    }

    @Override
    public Object getItem(int position) {
        return mShops.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not follow a shop when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_gridview_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_grid_view);
            holder.image = (ImageView) convertView.findViewById(R.id.img_grid_view);
            // Recycled cells return through the else branch and reuse this holder.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopEntity shop = mShops.get(position);
        holder.title.setText(shop.title);
        BitmapHelp.displayOnImageView(mContext, holder.image, shop.pic,
                R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
        return convertView;
    }

    /**
     * Caches a cell's title and image views.
     */
    class ViewHolder {
        public ImageView image;
        public TextView title;
    }
}
