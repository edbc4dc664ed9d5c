/*
 * Binds a list of forwarded-post entries to the shared post-comment row layout. getView inflates
 * item_post_comment only for new rows and caches its child views in a ViewHolder stored as the row
 * tag. Each bind then hides the reply control and image grid and writes the nickname, time, floor
 * label, text and avatar of the entry at that position.
 */
package com.velderel.fish.FishForum.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ctrl.MyGridView;
import com.common.util.BitmapHelp;
import com.common.view.HomePageListView;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.model.PostContentEntity;

import java.util.List;

/**
 * 帖子转发后的appater
 * 
 */
public class AdapterForwardingPostList extends BaseAdapter {
	private Context context;
	/**
	 * Holds the caller's list reference, so the owner's changes appear after notifyDataSetChanged;
	 * getCount needs it non-null.
	 */
	private List<PostContentEntity.Transpond> mPostFollowedModels;

	public AdapterForwardingPostList(Context context, List<PostContentEntity.Transpond> mPostFollowedModels) {
		this.context = context;
		this.mPostFollowedModels = mPostFollowedModels;
	}

	@Override
	public int getCount() {
		return mPostFollowedModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mPostFollowedModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflating only when convertView is null and caching the lookups in the tag avoids
		// repeated findViewById while scrolling.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_post_comment, null);
			holder = new ViewHolder();
			holder.iv_post_head=(ImageView) convertView.findViewById(R.id.iv_post_head);
			holder.iv_post_img=(MyGridView) convertView.findViewById(R.id.gv_post_img);
			holder.tv_post_nick=(TextView) convertView.findViewById(R.id.tv_post_nick);
			holder.tv_post_pubtime=(TextView) convertView.findViewById(R.id.tv_post_pubtime);
			holder.tv_post_location=(TextView) convertView.findViewById(R.id.tv_post_location);
			holder.tv_post_content=(TextView) convertView.findViewById(R.id.tv_post_content);
			holder.iv_post_followed_reply=(TextView) convertView.findViewById(R.id.iv_post_followed_reply);
			holder.lv_followed_reply=(HomePageListView) convertView.findViewById(R.id.lv_followed_reply);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Hidden on every bind so a recycled row carries no earlier state; these rows show neither
		// replies nor pictures.
		holder.iv_post_followed_reply.setVisibility(View.GONE);
		holder.iv_post_img.setVisibility(View.GONE);
		holder.tv_post_nick.setText(mPostFollowedModels.get(position).nickname);
		holder.tv_post_pubtime.setText(mPostFollowedModels.get(position).add_time);
		// Floor numbers are one-based: position 0 shows "1楼", position 4 shows "5楼".
		holder.tv_post_location.setText(position+1+"楼");
		holder.tv_post_content.setText(mPostFollowedModels.get(position).content);
		// The baby drawable serves as both the placeholder and the failure image.
		BitmapHelp.displayOnImageView(context, holder.iv_post_head, mPostFollowedModels.get(position).pic, R.drawable.baby, R.drawable.baby);
		return convertView;
	}
	
	static class ViewHolder{
		ImageView iv_post_head;// 头像
		MyGridView iv_post_img;// 图片
		TextView tv_post_nick;// 昵称
		TextView tv_post_pubtime;// 时间
		TextView tv_post_location;// 楼层
		TextView tv_post_content;// 内容
		TextView iv_post_followed_reply;// 回复
		HomePageListView lv_followed_reply;// 回复列表
	}

}
