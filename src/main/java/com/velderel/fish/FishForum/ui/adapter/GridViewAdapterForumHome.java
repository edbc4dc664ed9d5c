/*
 * Adapts a list of ForumEntity records into sub-forum cells that show a name, content text,
 * counters and a type icon. It handles a null list and caches views the same way as the other grid
 * adapters here: a null list gives zero cells, and the views found in each inflated cell are
 * reused through the view tag.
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
import com.velderel.fish.FishForum.ui.model.ForumEntity;

import java.util.List;

public class GridViewAdapterForumHome extends BaseAdapter {

    public static final String TAG = "ExcelentGridViewAdapter";
    private Context mContext;
    private List<ForumEntity> mForums;

    public GridViewAdapterForumHome(List<ForumEntity> subRamaMainList, Context context) {
        mContext = context;
        // If the list is null the field stays null, so getCount returns 0 and getItem returns
        // null.
        if (null != subRamaMainList) {
            mForums = subRamaMainList;
        }
    }

    @Override
    public int getCount() {
        return null == mForums ? 0 : mForums.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mForums ? null : mForums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_sub_forum_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_name);
            holder.nums = (TextView) convertView.findViewById(R.id.tv_nums);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.comments = (TextView) convertView.findViewById(R.id.tv_comments);
            holder.viewed = (TextView) convertView.findViewById(R.id.tv_viewed);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Without a list the cell is returned as inflated or recycled, with nothing bound to it.
        if (null == mForums)
            return convertView;
        // Values are read again at this position on every call, so a recycled holder never keeps
        // the previous forum's text.
        holder.title.setText(mForums.get(position).title);
        holder.content.setText(mForums.get(position).content);
        // When today equals "0" the bracketed count is blanked. Any other value shows totalforum
        // in brackets: totalforum "12" appears as "(12)".
        if(mForums.get(position).today.equals("0")){
            holder.nums.setText("");
        }else holder.nums.setText("("+mForums.get(position).totalforum+")");
        // The comments label shows totalforum and the viewed label shows totalcomment, so
        // totalforum also appears in the bracketed count above.
        holder.comments.setText(mForums.get(position).totalforum);
        holder.viewed.setText(mForums.get(position).totalcomment);
        BitmapHelp.displayOnImageView(mContext, holder.image, mForums.get(position).type_pic
                , R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
        // The whole ForumEntity is kept on the icon view, so a handler given only the view can
        // find the forum it belongs to.
        holder.image.setTag(mForums.get(position));
        return convertView;
    }

    class ViewHolder {
        public TextView title;
        public TextView nums;
        public TextView content;
        public TextView comments;
        public TextView viewed;
        public ImageView image;
    }
}
