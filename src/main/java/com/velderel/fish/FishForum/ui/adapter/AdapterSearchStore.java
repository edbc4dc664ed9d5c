/*
 * Binds each store of the list passed to the constructor to a row of item_search_store: its title,
 * its address, and its picture, which BitmapHelp loads with forum_fish_skill as the loading and
 * fallback image. Each inflated row keeps a ViewHolder in its tag, so a recycled row skips the
 * findViewById lookups. The list is held by reference rather than copied, so changes the caller
 * makes show up after notifyDataSetChanged.
 */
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
 * List adapter of the store search results: picture, title and address of each store.
 */
public class AdapterSearchStore extends BaseAdapter {
    private Context mContext;
    private List<ShopEntity.SearchStoreInfo> data;

    public AdapterSearchStore(Context context, List<ShopEntity.SearchStoreInfo> data) {
        mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // data must not be null; nothing here guards it.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id belongs to a slot rather than to a store and changes
        // when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the layout's root layout_ attributes are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_store, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_store_pic);
            holder.title = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.address = (TextView) convertView.findViewById(R.id.tv_store_address);
            // The holder is stored in the tag so the else branch can get it back when this view is
            // recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopEntity.SearchStoreInfo store = data.get(position);
        holder.title.setText(store.title);
        holder.address.setText(store.address);
        BitmapHelp.displayOnImageView(mContext, holder.pic, store.pic,
                R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
        return convertView;
    }

    /**
     * Caches the three child views of one row.
     */
    class ViewHolder {
        public ImageView pic;
        public TextView title;
        public TextView address;
    }
}
