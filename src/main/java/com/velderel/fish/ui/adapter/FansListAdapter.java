/*
 * Lists fans, each row showing an avatar, nickname, experience and a membership label. Callers
 * fill the rows through add and empty them with clear; getView maps v_rank to a label and a text
 * color.
 */
package com.velderel.fish.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.common.util.CircleImageView;
import com.velderel.fish.R;
import com.velderel.fish.model.MyFans;

import java.util.ArrayList;
import java.util.List;

public class FansListAdapter extends BaseAdapter
{
    // 数据源
    private ArrayList<MyFans.FansModel> dataSources = new ArrayList<MyFans.FansModel>();

    @Override
    public int getCount()
    {
        return dataSources.size();
    }

    @Override
    public Object getItem(int position)
    {
        return dataSources.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Only new rows are inflated; the child views are looked up again on every bind because no
        // holder is kept.
        if (convertView == null)
        {
            convertView = View.inflate(parent.getContext(), R.layout.public_fans_item, null);
        }

        CircleImageView ivIcon = (CircleImageView) convertView.findViewById(R.id.ivIcon);
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        TextView tvLevel = (TextView) convertView.findViewById(R.id.tvLevel);
        TextView tvExperience = (TextView) convertView.findViewById(R.id.tv_experience);
        MyFans.FansModel fansModel = (MyFans.FansModel) getItem(position);
        BitmapHelp.displayOnImageView(parent.getContext(), ivIcon, fansModel.pic, R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);

        tvExperience.setText(fansModel.v_experience);
        String v_rank = fansModel.v_rank;
        // Rank mapping: "1" shows VIP, "2" shows MVP and any other value shows the default label;
        // v_rank must not be null or equals throws.
        String rank = "普通会员";
        if (v_rank.equals("1"))
        {
            rank = "VIP";
        }
        else if (v_rank.equals("2"))
        {
            rank = "MVP";
        }

        // Only rank "0" is gray; ranks such as "3" show the default label in black.
        int color = parent.getContext().getResources()
                .getColor(fansModel.v_rank.equals("0") ? R.color.text_gray : R.color.text_black);
        tvName.setText(fansModel.nickname);
        tvName.setTextColor(color);
        tvLevel.setText(rank);
        tvLevel.setTextColor(color);

        return convertView;
    }


    /**
     * Neither clear nor add notifies observers, so callers must call notifyDataSetChanged for the
     * list to redraw.
     */
    public void clear()
    {
        dataSources.clear();
    }

    public void add(List<MyFans.FansModel> list)
    {
        dataSources.addAll(list);
    }
}
