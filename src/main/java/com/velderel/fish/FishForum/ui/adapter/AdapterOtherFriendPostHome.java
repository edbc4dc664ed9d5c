/*
 * Renders another user's posts in the same forum_weibo_content_items row used for one's own posts.
 * getView caches child views in a ViewHolder stored as the row tag. On every bind it hides the
 * second nickname, the two single images, the row container, the own-text view and the picture
 * grid, then writes the post time and text. Only a non-empty pics string makes the grid visible
 * again, with a new FishingPostPicsGridViewAdapter over the split picture list and listPic.
 */
package com.velderel.fish.FishForum.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.model.PostColumnEntity;

import java.util.List;

/**
 * 他人帖子适配器
 * 
 */
public class AdapterOtherFriendPostHome extends BaseAdapter {
	private Context mContext;
	private List<PostColumnEntity> data;
	/**
	 * Public so the owner can set it before rows bind; each picture-grid adapter receives it as
	 * is.
	 */
	public List<String> listPic;

	public AdapterOtherFriendPostHome(Context context, List<PostColumnEntity> data) {
		mContext = context;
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflated once per recycled row; the tag carries the lookups to later binds.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_weibo_content_items, null);
			viewHolder = new ViewHolder();
			viewHolder.iHeadpic = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.ivOne = (ImageView) convertView.findViewById(R.id.imageOne);
			viewHolder.ivTwo = (ImageView) convertView.findViewById(R.id.imageTwo);
			// 昵称
			viewHolder.iNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			// 我的说说
			viewHolder.mySay = (TextView) convertView.findViewById(R.id.tv_my_say);
			// 他人
			viewHolder.otherName = (TextView) convertView.findViewById(R.id.tv_other_nickname);
			// 他人说说
			viewHolder.otherContent = (TextView) convertView.findViewById(R.id.tv_other_content);
			// 发帖时间
			viewHolder.addPostTime = (TextView) convertView.findViewById(R.id.tv_add_post_time);
			// 帖子中的图片
			viewHolder.mGvPostPics = (GridView) convertView.findViewById(R.id.gv_post);
			viewHolder.mRl = (TableRow) convertView.findViewById(R.id.trs);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (data == null) {
			return convertView;
		}
		//取出数据
		PostColumnEntity model = data.get(position);
		//他人帖子 我的数据不显示
		viewHolder.otherName.setVisibility(View.GONE);// 昵称
		viewHolder.ivOne.setVisibility(View.GONE);// 图片
		viewHolder.ivTwo.setVisibility(View.GONE);
		viewHolder.mRl.setVisibility(View.GONE);
		viewHolder.mySay.setVisibility(View.GONE);
		// Hidden first so a recycled row that showed pictures starts clear; the branch below
		// decides the final state.
		viewHolder.mGvPostPics.setVisibility(View.GONE);
		
		viewHolder.addPostTime.setText(model.add_time);
		 
		  // The post text goes into the other-content view, which is not among the views hidden
		  // above.
		  viewHolder.otherContent.setText(model.content);
		  //图片
		  if(model.pics!=null&&!model.pics.isEmpty()){
			  // "x.jpg,y.jpg" gives two cells, and trailing empty pieces are dropped by split.
			  String[] str = model.pics.split(",");
			  FishingPostPicsGridViewAdapter fishingPostPicsGridViewAdapter=new FishingPostPicsGridViewAdapter(mContext, str, listPic);
			  viewHolder.mGvPostPics.setAdapter(fishingPostPicsGridViewAdapter);
			  viewHolder.mGvPostPics.setVisibility(View.VISIBLE);
		  }else{
			  viewHolder.mGvPostPics.setVisibility(View.GONE);
		  }
		 
		return convertView;
	}

	public class ViewHolder {

		public ImageView iHeadpic;
		// 图片
		public ImageView ivOne;
		public ImageView ivTwo;
		// 我的昵称
		public TextView iNickname;
		// 我的内容
		public TextView mySay;
		// 他人昵称
		public TextView otherName;
		// 他人内容
		public TextView otherContent;
		// 发帖时间
		public TextView addPostTime;
		// 帖子中的图片
		public GridView mGvPostPics;
		/**
		 * Same row container the own-posts adapter calls trs; every bind hides it.
		 */
		public TableRow mRl;

	}
}
