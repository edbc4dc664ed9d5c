/*
 * Binds a list of ProductInfo to a grid, with one inflated item per product showing its title and
 * picture. getCount treats a null list as empty, and getView reuses rows through a ViewHolder
 * stored as the view's tag.
 */
package com.velderel.fish.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.velderel.fish.R;
import com.velderel.fish.model.ProductInfo;

import java.util.List;

public class ExcelentGridViewAdapter extends BaseAdapter
{
    private Context mContext;
    public static final String TAG = "ExcelentGridViewAdapter";
    private List<ProductInfo> mProductInfos;

    public ExcelentGridViewAdapter(List<ProductInfo> infos, Context context)
    {
        this.mContext = context;
        // A null list leaves mProductInfos null, which getCount reports as 0 items.
        if (infos != null)
        {
            this.mProductInfos = infos;
        }
    }

    @Override
    public int getCount()
    {
        return mProductInfos == null ? 0 : mProductInfos.size();
    }

    @Override
    public Object getItem(int i)
    {
        return mProductInfos == null ? null : mProductInfos.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Ids are position plus one, e.g. the first item has id 1.
        return i + 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        ViewHolder holder;
        // Child lookups happen only when a row is first inflated; recycled rows get their holder
        // back from the tag.
        if (view == null)
        {
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_gridview_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_grid_view);
            holder.image = (ImageView) view.findViewById(R.id.img_grid_view);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }
        if (mProductInfos == null)
        {
            return view;
        }
        holder.title.setText(mProductInfos.get(i).title);
        // Loads the picture URL into the image, with the bundled video_original image given both
        // as an asset path and as a drawable resource.
        BitmapHelp.displayOnImageView(mContext, holder.image, mProductInfos.get(i).pic, "assets/img/video_original.png", R.drawable.video_original);
        holder.image.setTag(mProductInfos.get(i));
        return view;
    }

    class ViewHolder
    {
        public TextView title;
        public ImageView image;
    }

}
