/*
 * Renders the signed-in user's own posts in the forum_weibo_content_items row. Each row reuses a
 * ViewHolder kept in the row tag and hides the parts of the layout this list does not use. Avatar
 * and nickname come from LoginInfo rather than the post, while time, text and a picture grid come
 * from the post. Pictures come from the post's comma-separated pics string, handed to
 * FishingPostPicsGridViewAdapter together with listPic.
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

import com.common.util.BitmapHelp;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.model.PostColumnEntity;
import com.velderel.fish.login.LoginInfo;

import java.util.List;

/**
 * 我的帖子的适配器
 * 
 */
public class AdapterMyPostList extends BaseAdapter {
	private Context mContext;
	private List<PostColumnEntity> data;
	/**
	 * Passed as is to every picture-grid adapter this class creates.
	 */
	List<String> listPic;
	

	public AdapterMyPostList(Context context, List<PostColumnEntity> data) {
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
		// The row is inflated once; later binds reuse the cached views from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_weibo_content_items, null);
			viewHolder = new ViewHolder();
			viewHolder.iHeadpic = (ImageView) convertView.findViewById(R.id.iv_head);
			// 昵称
			viewHolder.iNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			// 我的说说
			viewHolder.myContent = (TextView) convertView.findViewById(R.id.tv_my_say);

			// 他人
			viewHolder.otherName = (TextView) convertView.findViewById(R.id.tv_other_nickname);
			// 他人说说
			viewHolder.otherContent = (TextView) convertView.findViewById(R.id.tv_other_content);
			// 发帖时间
			viewHolder.addPostTime = (TextView) convertView.findViewById(R.id.tv_add_post_time);
			// 帖子中的图片
			viewHolder.mGvPostPics = (GridView) convertView.findViewById(R.id.gv_post);
			
			
			

			viewHolder.imageOne = (ImageView) convertView.findViewById(R.id.imageOne);
			viewHolder.imageTwo = (ImageView) convertView.findViewById(R.id.imageTwo);
			viewHolder.trs = (TableRow) convertView.findViewById(R.id.trs);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (data == null) {
			return convertView;
		}
		// Reset on every bind so a recycled row never shows leftovers; this list keeps these views
		// hidden.
		viewHolder.trs.setVisibility(View.GONE);
		// 一排显示的圖片
		viewHolder.imageOne.setVisibility(View.GONE);
		viewHolder.imageTwo.setVisibility(View.GONE);
		
		// 第二个發帖人说说
		viewHolder.otherName.setVisibility(View.GONE);
		// 我的说
		viewHolder.myContent.setVisibility(View.GONE);
		// 取出数据
		PostColumnEntity model = data.get(position);
		// 显示头像，取登录后保存的信息
		
		BitmapHelp.displayOnImageView(mContext, viewHolder.iHeadpic, LoginInfo.getImageUrl(), R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
		viewHolder.addPostTime.setText(model.add_time);
		  // Both nickname and avatar come from the stored login, so every row names the current
		  // user; only time, text and pictures vary per post.
		  viewHolder.iNickname.setText(LoginInfo.getName());
		  // The post text goes into the other-content view, which is not among the views hidden
		  // above.
		  viewHolder.otherContent.setText(model.content);
		  //图片
		  if(model.pics!=null&&!model.pics.isEmpty()){
			  // "a.jpg,b.jpg" splits into two entries, and split drops trailing empty pieces, so
			  // "a.jpg," gives one; a null or empty string hides the grid in the else branch
			  // instead.
			  String[] str = model.pics.split(",");
			  // A new grid adapter is created on every bind, replacing the one left from the row's
			  // previous position.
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
		// 我的昵称
		public TextView iNickname;
		// 我的内容
		public TextView myContent;
		// 他人昵称
		public TextView otherName;
		// 他人内容
		public TextView otherContent;
		// 发帖时间
		public TextView addPostTime;
		// 帖子中的图片
		public GridView mGvPostPics;
		/**
		 * Row container that every bind hides.
		 */
		public TableRow trs;

		// 第一张圖片
		public ImageView imageOne;
		// 第二张照片
		public ImageView imageTwo;
	
	}
}
