/*
 * Shows a compact list of posts, one row per Blog, with title, author name, post time, a praise
 * count and a marker that appears when the post has pictures. The list given to the constructor is
 * kept as passed, and a null list is replaced by an empty one. Rows are recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.velderel.fish.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderel.fish.R;
import com.velderel.fish.model.Blog;

import java.util.ArrayList;
import java.util.List;

public class HomeFancyListAdapter  extends BaseAdapter{
    private  Context mContext;
    private  List<Blog> fancyLists;
    public HomeFancyListAdapter(Context context, List<Blog> fancyLists){
        this.mContext = context;
        if(fancyLists==null){
            this.fancyLists = new ArrayList<Blog>();
        }else {
            this.fancyLists = fancyLists;
        }
    }
    @Override
    public int getCount() {
        return fancyLists.size();
    }
    @Override
    public Object getItem(int position) {
        return fancyLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its views cached in the tag only when there is no view to
        // recycle; otherwise the cached holder is reused, so every field set below must be set
        // again on each call.
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_home_show_info, null);
            viewHolder.tvTitle=(TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.ivHit =(ImageView)convertView.findViewById(R.id.iv_hit);
            viewHolder.ivDianji=(ImageView)convertView.findViewById(R.id.iv_dianji);
            viewHolder.tvNickname=(TextView)convertView.findViewById(R.id.tv_nickname);
            viewHolder.tvPostTime =(TextView)convertView.findViewById(R.id.tv_post_time);
            viewHolder.tvDianjiNum=(TextView)convertView.findViewById(R.id.tv_dianji_nums);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        Blog fancyList = (Blog) getItem(position);
        // The picture marker shows for any non-empty pics string; pics must not be null, since
        // isEmpty is called on it.
        if(!fancyList.pics.isEmpty()){
            viewHolder.ivHit.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ivHit.setVisibility(View.GONE);
        }

        viewHolder.tvNickname.setText(fancyList.username);
        viewHolder.tvPostTime.setText(fancyList.add_time);
        // The displayed count comes from the preise field, not from hits.
        viewHolder.tvDianjiNum.setText(fancyList.preise);
        viewHolder.tvTitle.setText(fancyList.title);
        return convertView;
    }

    class ViewHolder{
        private TextView tvTitle;
        private ImageView ivHit;
        private ImageView ivDianji;
        private TextView tvNickname;
        private TextView tvPostTime;
        private TextView tvDianjiNum;
    }
}
