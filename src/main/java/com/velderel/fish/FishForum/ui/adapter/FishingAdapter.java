/*
 * Shows a list of PostColumnEntity posts, each row holding the logged-in user's head picture and
 * name, the post time and text, and an optional picture grid. getView inflates a row only when no
 * recycled view is given and caches its child views in a ViewHolder stored as the view's tag. Each
 * bind first hides the optional parts, then shows only those that the post's isOriginal flag
 * selects. A row with pictures gets a new FishingPostPicsGridViewAdapter built from its
 * comma-separated URLs and listPic.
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

public class FishingAdapter extends BaseAdapter {


	private Context mContext;
	private List<PostColumnEntity> data;
	/**
	 * Public and set by callers after construction; it is handed unchanged to each row's picture
	 * grid adapter.
	 */
	public List<String> listPic;



	/**
	 * The list is kept by reference and getCount reads its size, so it must be non-null before the
	 * list asks for a count.
	 */
	public FishingAdapter(Context mContext,List<PostColumnEntity> data) {
		this.mContext = mContext;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.forum_weibo_content_items, null);
			viewHolder = new ViewHolder();
			viewHolder.iHeadpic = (ImageView) convertView
					.findViewById(R.id.iv_head);
			viewHolder.iNickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			viewHolder.myContent = (TextView) convertView
					.findViewById(R.id.tv_my_say);
			viewHolder.otherName = (TextView) convertView
					.findViewById(R.id.tv_other_nickname);
			viewHolder.otherContent = (TextView) convertView
					.findViewById(R.id.tv_other_content);
			viewHolder.addPostTime = (TextView) convertView
					.findViewById(R.id.tv_add_post_time);
			viewHolder.mGvPostPics = (GridView) convertView
					.findViewById(R.id.gv_post);
			viewHolder.imageOne = (ImageView) convertView
					.findViewById(R.id.imageOne);
			viewHolder.imageTwo = (ImageView) convertView
					.findViewById(R.id.imageTwo);

			viewHolder.trs = (TableRow) convertView.findViewById(R.id.trs);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (data == null) {
			return convertView;
		}
		// A recycled row keeps the visibility left by its last post, so these are reset on every
		// bind; this adapter never shows the table row or the two single images again.
		viewHolder.trs.setVisibility(View.GONE);
		viewHolder.imageOne.setVisibility(View.GONE);
		viewHolder.imageTwo.setVisibility(View.GONE);
		viewHolder.mGvPostPics.setVisibility(View.GONE);
		PostColumnEntity postnum = data.get(position);
		// "1" selects the forwarded layout: transpond_content goes to myContent, the original
		// post's content goes to otherContent, and "@" plus the original author's nickname goes to
		// otherName. A value other than "1" or "0" leaves the texts from the recycled row in
		// place.
		if ("1".equals(postnum.isOriginal)) {
			// The head picture and name come from LoginInfo rather than from the post, so every
			// row shows the current user.
			BitmapHelp.displayOnImageView(mContext, viewHolder.iHeadpic,
					LoginInfo.getImageUrl(), R.drawable.forum_fish_skill,
					R.drawable.forum_fish_skill);
			viewHolder.addPostTime.setText(postnum.add_time);
			viewHolder.iNickname.setText(LoginInfo.getName());
			viewHolder.otherContent.setText(postnum.content);
			viewHolder.myContent.setText(postnum.transpond_content);
			viewHolder.myContent.setVisibility(View.VISIBLE);
			viewHolder.otherName.setVisibility(View.VISIBLE);

			// The first entry of uid is used when uid has any entries; otherwise t_uid must hold
			// at least one, or get(0) throws.
			if (postnum.uid == null || postnum.uid.isEmpty()) {
				viewHolder.otherName.setText("@" + postnum.t_uid.get(0).nickname);
			} else {
				viewHolder.otherName.setText("@" + postnum.uid.get(0).nickname);
			}
			if (postnum.pics == null || postnum.pics.isEmpty()) {
				viewHolder.mGvPostPics.setVisibility(View.GONE);
			} else {
				// For example, "a.jpg,b.jpg" splits into two URLs and makes two grid cells.
				String[] pic = postnum.pics.split(",");
				FishingPostPicsGridViewAdapter adapter = new FishingPostPicsGridViewAdapter(
						mContext, pic, listPic);
				viewHolder.mGvPostPics.setAdapter(adapter);
				viewHolder.mGvPostPics.setVisibility(View.VISIBLE);
			}

		} else if ("0".equals(postnum.isOriginal)) {
			BitmapHelp.displayOnImageView(mContext, viewHolder.iHeadpic,
					LoginInfo.getImageUrl(), R.drawable.forum_fish_skill,
					R.drawable.forum_fish_skill);
			viewHolder.addPostTime.setText(postnum.add_time);
			viewHolder.iNickname.setText(LoginInfo.getName());
			viewHolder.otherContent.setText(postnum.content);
			// A plain post has no forwarding text, so the "@name" line and myContent are hidden.
			viewHolder.otherName.setVisibility(View.GONE);
			viewHolder.myContent.setVisibility(View.GONE);

			if(postnum.pics == null || postnum.pics.isEmpty()){
				viewHolder.mGvPostPics.setVisibility(View.GONE);
			}else {
				String[] pic = postnum.pics.split(",");
				FishingPostPicsGridViewAdapter adapter = new FishingPostPicsGridViewAdapter(mContext,pic,listPic);
				viewHolder.mGvPostPics.setAdapter(adapter);
				viewHolder.mGvPostPics.setVisibility(View.VISIBLE);
			}

		}


		return convertView;
	}

	public class ViewHolder {
		public ImageView iHeadpic;
		public TextView iNickname;
		public TextView myContent;
		public TextView otherName;
		public TextView otherContent;
		public TextView addPostTime;
		public GridView mGvPostPics;
		public ImageView imageOne;
		public ImageView imageTwo;
		public TableRow trs;
	}

}
