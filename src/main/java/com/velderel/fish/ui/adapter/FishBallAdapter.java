/*
 * Shows each fish-ball log entry in a row of item_fish_ball: its remark, its add time and its
 * changed count with a sign.
 */
package com.velderel.fish.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.http.model.FishBallEntity;
import com.velderel.fish.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the fish-ball log: what happened, the change and when.
 */
public class FishBallAdapter extends BaseAdapter {
    /**
     * The list is public and starts empty; callers fill it and then call notifyDataSetChanged.
     */
    public List<FishBallEntity.FishBallLog> dataSources = new ArrayList<FishBallEntity.FishBallLog>();

    @Override
    public int getCount() {
        return dataSources.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_fish_ball, null);
        }
        FishBallEntity.FishBallLog log = dataSources.get(position);
        ((TextView) convertView.findViewById(R.id.tv_remark)).setText(log.remark);
        ((TextView) convertView.findViewById(R.id.tv_add_time)).setText(log.add_time);
        // A null count becomes "", so the row shows just "+".
        String count = log.changed_count == null ? "" : log.changed_count;
        ((TextView) convertView.findViewById(R.id.tv_changed_count)).setText(count.startsWith("-") ? count : "+" + count);
        return convertView;
    }
}
