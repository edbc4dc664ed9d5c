/*
 * Binds ForumModulePostEntity posts into forum_weibo_list rows: the poster's head picture, the
 * title, body text, time and nickname, a picture grid, and comment, forward and title tap areas.
 * Each row's listeners capture that row's entity as postnum. Comment, forward and title taps first
 * require LoginInfo.checkLoginStatus, then start the reply, forward or post-content screen with
 * the post id as "bbs_id". The head picture opens the poster's page with "uid" and skips the login
 * check.
 */
package com.velderel.fish.FishForum.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.common.util.DlgUtil;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.ActivityOtherPersonPost;
import com.velderel.fish.FishForum.ui.CreatePostReplyActivity;
import com.velderel.fish.FishForum.ui.ForwardingPostActivity;
import com.velderel.fish.FishForum.ui.PostContentActivity;
import com.velderel.fish.FishForum.ui.model.ForumModulePostEntity;
import com.velderel.fish.login.LoginInfo;

import java.util.List;

public class ForumModulePostAdapter extends BaseAdapter {

	private Context mContext;
	private List<ForumModulePostEntity> data;
	/**
	 * Public and set by callers; it is passed to every picture grid adapter this class builds.
	 */
	public List<String> listPic;


	public ForumModulePostAdapter(Context mContext,List<ForumModulePostEntity> data) {
		this.mContext = mContext;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.forum_weibo_list, null);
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
			viewHolder.linCommentsPost = (LinearLayout) convertView
					.findViewById(R.id.lin_comments_post);
			viewHolder.linForwardingPost = (LinearLayout) convertView
					.findViewById(R.id.lin_forwarding);
			viewHolder.tvAddTime = (TextView) convertView
					.findViewById(R.id.tv_add_time);
			viewHolder.iv_title = (ImageView) convertView
					.findViewById(R.id.iv_title);
			viewHolder.linear_title = (LinearLayout) convertView
					.findViewById(R.id.linear_title);
			viewHolder.tv_add_body = (TextView) convertView
					.findViewById(R.id.tv_add_body);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (data == null) {
			return convertView;
		}
		// These resets undo the state a recycled row kept. The views with no ViewHolder field are
		// looked up on every bind. The time shows in tvAddTime, while addPostTime and myContent
		// stay hidden.
		viewHolder.iHeadpic.setVisibility(View.VISIBLE);
		viewHolder.mGvPostPics.setVisibility(View.GONE);
		convertView.findViewById(R.id.trs).setVisibility(View.GONE);
		convertView.findViewById(R.id.imageOne).setVisibility(View.GONE);
		convertView.findViewById(R.id.imageTwo).setVisibility(View.GONE);
		convertView.findViewById(R.id.linneirong).setVisibility(View.GONE);
		viewHolder.tvAddTime.setVisibility(View.VISIBLE);
		viewHolder.myContent.setVisibility(View.GONE);
		viewHolder.addPostTime.setVisibility(View.GONE);
		final ForumModulePostEntity postnum = data.get(position);
		viewHolder.tvAddTime.setText(postnum.add_time);
		// Only an exact empty string hides the title image at this point; the null-or-empty check
		// below repeats this and shows the image when pictures exist.
		if("".equals(postnum.pics)){
			viewHolder.iv_title.setVisibility(View.GONE);
		}
		// The nickname goes to tv_add_body, and the title fills both iNickname and otherName.
		viewHolder.tv_add_body.setText(postnum.nickname);
		BitmapHelp.displayOnImageView(mContext, viewHolder.iHeadpic,
				postnum.pic, R.drawable.forum_fish_skill,
				R.drawable.forum_fish_skill);
		viewHolder.iNickname.setText(postnum.title);
		viewHolder.otherContent.setText(postnum.content);
		viewHolder.otherName.setText(postnum.title);
		// With no pictures the grid stays hidden from the reset above.
		if(postnum.pics==null || postnum.pics.isEmpty()){
			viewHolder.iv_title.setVisibility(View.GONE);
		}else {
			// Comma-separated URLs. For example, "a.jpg,b.jpg,c.jpg" makes three grid cells; a tap
			// opens the big-image viewer on this row's pictures.
			String[] pic = postnum.pics.split(",");
			FishingPostPicsGridViewAdapter adapter = new FishingPostPicsGridViewAdapter(
					mContext, pic, listPic);
			viewHolder.mGvPostPics.setAdapter(adapter);
			viewHolder.mGvPostPics.setVisibility(View.VISIBLE);
			viewHolder.iv_title.setVisibility(View.VISIBLE);
		}

		// Setting the listener on every bind replaces the one captured for the post this view
		// showed before.
		viewHolder.linCommentsPost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without a login, checkLoginStatus is given the not-logged-in prompt and the tap
				// stops here.
				if (!LoginInfo
						.checkLoginStatus("您未登录,请先登录", mContext)) {
					return;
				}
				Intent intent = new Intent(mContext,
						CreatePostReplyActivity.class);
				intent.putExtra("bbs_id", postnum.id);
				// The reply screen gets the post id and a fixed fid of "0".
				intent.putExtra("fid", "0");
				mContext.startActivity(intent);
			}
		});

		viewHolder.linForwardingPost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!LoginInfo
						.checkLoginStatus("您未登录,请先登录", mContext)) {
					return;
				}
				// A post whose uid equals the current user's id shows the "can't forward your own
				// post" toast instead of opening the forward screen; uid must be non-null here.
				if (postnum.uid.equals(LoginInfo.getCurUserID())) {
					DlgUtil.showToastMessage(mContext,
							"不能转发自己的帖子哦");

				} else {
					Intent intent = new Intent(mContext,
							ForwardingPostActivity.class);
					intent.putExtra("bbs_id", postnum.id);
					mContext.startActivity(intent);
				}
			}
		});

		viewHolder.linear_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!LoginInfo.checkLoginStatus("您未登录,请先登录", mContext)) {
					return;
				}
				Intent intent = new Intent(mContext, PostContentActivity.class);
				intent.putExtra("bbs_id", postnum.id);
				mContext.startActivity(intent);
			}
		});

		//头像点击跳转个人界面
		viewHolder.iHeadpic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the other taps, this one opens the poster's page without checking login.
				Intent intent = new Intent(mContext, ActivityOtherPersonPost.class);
				intent.putExtra("uid", postnum.uid);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Filled once when the row is inflated and reused through the view's tag.
	 */
	public class ViewHolder {
		public ImageView iHeadpic;
		public TextView iNickname;
		public TextView myContent;
		public TextView otherName;
		public TextView otherContent;
		public TextView addPostTime;
		public GridView mGvPostPics;
		public LinearLayout linCommentsPost;
		public LinearLayout linForwardingPost;
		public LinearLayout praiseNo;
		public LinearLayout praiseYet;
		public TextView tvAddTime;
		public ImageView iv_title;
		public LinearLayout linear_title;
		public TextView tv_add_body;
	}

}
