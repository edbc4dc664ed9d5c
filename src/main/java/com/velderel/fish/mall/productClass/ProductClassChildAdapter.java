/*
 * Renders each category as a row holding its name and a grid of its child categories. getView
 * reuses rows through a ViewHolder kept as the view's tag. On every call it builds a new
 * GridViewAdapter over that entity's childs list and attaches it to the row's grid. The most
 * recently built grid adapter stays in the shared adapter field.
 */
package com.velderel.fish.mall.productClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.velderel.fish.mall.R;
import com.velderel.fish.mall.productClass.model.ProductClassEntity;

import java.util.List;

public class ProductClassChildAdapter extends BaseAdapter {

    private List<ProductClassEntity> mListData;
    private LayoutInflater mInflater;
    private Context mContext;
    private ProductClassEntity type;
    GridViewAdapter adapter;

    public ProductClassChildAdapter(Context context, List<ProductClassEntity> data) {
        mInflater = LayoutInflater.from(context);
        mListData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows, so the view asks for no rows
        // before data arrives.
        if (mListData != null && mListData.size() > 0) {
            return mListData.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, layout params from the root of the item layout are not applied
            // against the list.
            convertView = mInflater.inflate(R.layout.mall_product_class_child_item,
                    null);
            holder.gridView = (GridView) convertView.findViewById(R.id.gv_child);
            holder.name = (TextView) convertView.findViewById(R.id.tv_child_class_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This guard mirrors getCount, which returns 0 for null or empty data, so a bind should
        // only happen when it passes.
        if (mListData != null && mListData.size() > 0) {

            ProductClassEntity classEntity = mListData.get(position);
            holder.name.setText(classEntity.name);
            // A fresh adapter is made on each bind, including recycled rows, so a reused grid
            // always shows the current row's children and not the previous row's.
            adapter = new GridViewAdapter(mListData.get(position).childs, mContext);
            holder.gridView.setAdapter(adapter);
        }


        return convertView;
    }

    private class ViewHolder {
        private GridView gridView;
        private TextView name;
    }

}
