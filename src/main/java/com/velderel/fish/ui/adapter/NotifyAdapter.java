/*
 * Shows each NotifyInfo in a row of item_notify: its title, content and add time, plus a picture
 * when one is given. The public data list starts empty and is filled by callers.
 */
package com.velderel.fish.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.velderel.fish.R;
import com.velderel.fish.model.NotifyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one type of notifications: picture, title, content and time.
 */
public class NotifyAdapter extends BaseAdapter {
    /**
     * Callers add to this list and then call notifyDataSetChanged.
     */
    public List<NotifyInfo> data = new ArrayList<NotifyInfo>();
    private Context mContext;

    public NotifyAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_notify, null);
        }
        NotifyInfo info = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(info.title);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(info.content);
        ((TextView) convertView.findViewById(R.id.tv_add_time)).setText(info.add_time);
        ImageView pic = (ImageView) convertView.findViewById(R.id.iv_pic);
        // A null or empty pic hides the image, so nothing is loaded for it.
        if (info.pic == null || info.pic.length() == 0) {
            // Both branches set visibility, because a recycled row may have been hidden or shown
            // for its previous item.
            pic.setVisibility(View.GONE);
        } else {
            pic.setVisibility(View.VISIBLE);
            // Notifications use fish_logo as the placeholder and error image.
            BitmapHelp.displayOnImageView(mContext, pic, info.pic, R.drawable.fish_logo, R.drawable.fish_logo);
        }
        return convertView;
    }
}
