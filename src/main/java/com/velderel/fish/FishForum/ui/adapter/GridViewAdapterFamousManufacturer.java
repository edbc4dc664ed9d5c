/*
 * Adapts a list of FamousManufacturerEntity items into grid cells, each showing the item's title
 * and an image loaded from its pic value. getView inflates a cell and caches its views in a
 * ViewHolder on first use, then takes that holder back from the tag when the grid passes in a
 * recycled view. The list reference comes from the caller and is read in place.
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
import com.velderel.fish.FishForum.ui.model.FamousManufacturerEntity;

import java.util.List;

public class GridViewAdapterFamousManufacturer extends BaseAdapter {

    public static final String TAG = "ExcelentGridViewAdapter";
    private Context mContext;
    private List<FamousManufacturerEntity> mFamousManufacturer;

    public GridViewAdapterFamousManufacturer(List<FamousManufacturerEntity> subRamaMainList, Context context) {
        mContext = context;
        // A null list leaves the field null, which getCount turns into zero cells and getItem into
        // null.
        if (null != subRamaMainList) {
            mFamousManufacturer = subRamaMainList;
        }
    }

    @Override
    public int getCount() {
        return null == mFamousManufacturer ? 0 : mFamousManufacturer.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mFamousManufacturer ? null : mFamousManufacturer.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id matches the same item only while the list order
        // stays the same.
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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With no list there is nothing to bind, so the new or recycled cell is returned as it is.
        if (null == mFamousManufacturer)
            return convertView;
        // Every field is set again on each bind, because a recycled holder still shows the
        // previous item's values until they are overwritten.
        holder.title.setText(mFamousManufacturer.get(position).title);
        BitmapHelp.displayOnImageView(mContext, holder.image, mFamousManufacturer.get(position).pic
                , R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
        // The entity is stored on the image view, so code that only holds the view can read back
        // which item it shows.
        holder.image.setTag(mFamousManufacturer.get(position));
        return convertView;
    }

    class ViewHolder {
        public ImageView image;
        public TextView title;
    }
}
