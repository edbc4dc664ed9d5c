/*
 * Binds TouPiaoInfo.TouPiao vote entries into list rows with a title, description, picture,
 * deadline and a vote button. The button's label and enabled state depend on whether the deadline
 * has passed. getView reuses rows through a ViewHolder and attaches the button's listener again on
 * every bind, so it opens TouPiaoContentActivity with this entry's id and act.
 */
package com.velderel.fish.FishForum.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.TouPiaoContentActivity;
import com.velderel.fish.FishForum.ui.model.TouPiaoInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TouPiaoAdapter extends BaseAdapter {
    private Context mContext;
    private List<TouPiaoInfo.TouPiao> data;
    public List<String> listPic;

    public TouPiaoAdapter(Context context, List<TouPiaoInfo.TouPiao> data) {
        this.mContext = context;
        this.data = data;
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
    public long getItemId(int id) {
        return id;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_toupiao, null);
            holder = new ViewHolder();
            holder.iv_file = (ImageView) convertView.findViewById(R.id.iv_toupiao);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_tp_name);
            holder.tv_nums = (TextView) convertView.findViewById(R.id.tv_toupiao_num);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_toupiao_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_tp_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Without data the row is returned as inflated or recycled, with nothing bound to it.
        if (data == null)
            return convertView;
        final TouPiaoInfo.TouPiao toupiao;
        toupiao = data.get(position);
        holder.tv_title.setText(toupiao.title);
        holder.tv_content.setText(toupiao.desc);
        // The date is formatted in the device's default time zone. Multiplying by 1000L converts
        // seconds to milliseconds in long arithmetic, so large second counts cannot overflow an
        // int.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        holder.tv_time.setText("截至日期:" + sdf.format(new Date(toupiao.end_time * 1000L)));
        BitmapHelp.displayOnImageView(mContext, holder.iv_file, toupiao.file, R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
        // A deadline exactly equal to the current time still counts as open; only a strictly later
        // current time ends the vote.
        long time = new Date().getTime();
        // end_time is in seconds
        if (time > toupiao.end_time * 1000L) {
            holder.tv_nums.setText("投票结束");
            // Past the deadline the label reads as ended and the view is disabled. The branch
            // below enables it again, so a recycled row does not keep the old state.
            holder.tv_nums.setEnabled(false);
        } else {
            holder.tv_nums.setText("马上投票");
            holder.tv_nums.setEnabled(true);
        }

        holder.tv_nums.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Refreshing the adapter first rebinds the visible rows, so each deadline is
                // checked again against the current time.
                TouPiaoAdapter.this.notifyDataSetChanged();
                Intent intent = new Intent(mContext, TouPiaoContentActivity.class);
                intent.putExtra("toupiao_id", toupiao.id);
                intent.putExtra("toupiao_act", toupiao.act);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }


    public class ViewHolder {
        public ImageView iv_file;
        public TextView tv_title, tv_nums, tv_time, tv_content;
    }
}
