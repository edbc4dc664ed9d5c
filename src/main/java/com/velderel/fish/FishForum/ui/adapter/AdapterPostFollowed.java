/*
 * Shows the comments of a post as numbered floors, each with its nested replies under it. The
 * constructor groups every comment by its parent id fid, then links replies to replies back to
 * their top-level comment, so a floor's list holds its whole thread. The outer rows are the
 * comments whose fid is "0"; each row builds a Myadapter over that comment's thread and shows it
 * in a HomePageListView. Tapping the reply label on a floor or a nested reply opens
 * PostFollowedReplyActivity through the owning fragment, so the result returns to that fragment.
 */
package com.velderel.fish.FishForum.ui.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ctrl.MyGridView;
import com.common.util.BitmapHelp;
import com.common.util.DlgUtil;
import com.common.view.HomePageListView;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.PostFollowedReplyActivity;
import com.velderel.fish.FishForum.ui.fragment.CommentsPostListFragment;
import com.velderel.fish.FishForum.ui.model.PostContentEntity.Comments;
import com.velderel.fish.login.LoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的跟帖，帖子展示适配器
 *
 */
public class AdapterPostFollowed extends BaseAdapter {

	private List<Comments> mPostFollowedModels;
	private Activity context;
	public List<String> listPic;

	/**
	 * Maps a parent id to its comments: first filled by fid, then each top-level id's list gets
	 * deeper replies appended; the key "0" holds the floors.
	 */
	private Map<String, List<Comments>> map = new HashMap<String, List<Comments>>();
	/**
	 * Maps id to comment for every comment whose fid is not "0", used to walk from a reply up its
	 * parent chain.
	 */
	private Map<String, Comments> map2 = new HashMap<String, Comments>();
	private Fragment fragment;
	private String mforumId;
	/**
	 * Shared by all Myadapter rows; set only when a reply's fid matches its f_comment id, and read
	 * by every reply row.
	 */
	private SpannableString showMsg;

	public AdapterPostFollowed(CommentsPostListFragment fragment,
			List<Comments> mPostFollowedModels, String foumId) {
		this.fragment = fragment;
		this.context = fragment.getActivity();
		this.mPostFollowedModels = mPostFollowedModels;
		notifyDataSetChanged();

		// Example: A(id 1, fid 0), B(id 2, fid 1) and C(id 3, fid 2) give map {"0":[A], "1":[B],
		// "2":[C]} and map2 {"2":B, "3":C}.
		for (int i = 0; i < mPostFollowedModels.size(); i++) {
			String fid = mPostFollowedModels.get(i).fid;
			if (!map.containsKey(fid)) {
				map.put(fid, new ArrayList<Comments>());
			}
			map.get(fid).add(mPostFollowedModels.get(i));
			String id = mPostFollowedModels.get(i).id;
			if (mPostFollowedModels.get(i).fid.compareTo("0") != 0) {
				map2.put(id, mPostFollowedModels.get(i));
			}
		}
		// Continuing: B's fid "1" is not in map2, so B is skipped; C's fid "2" is, and the walk 2
		// to B.fid "1" stops, so C joins map["1"], giving [B, C] for A's floor.
		for (int i = 0; i < mPostFollowedModels.size(); i++) {
			if (mPostFollowedModels.get(i).fid.compareTo("0") != 0) {
				String fid = mPostFollowedModels.get(i).fid;
				if (map2.containsKey(fid)) {
					// The walk ends on the id of a comment whose fid is "0"; that key exists in
					// map because the last reply on the chain was filed under it in the first
					// pass.
					while (map2.containsKey(fid)) {
						fid = map2.get(fid).fid;
					}
					map.get(fid).add(mPostFollowedModels.get(i));
				}
			}
		}

		this.mforumId = foumId;
	}

	/**
	 * When the list exists, the count is the number of comments with fid "0", or 0 if there are
	 * none.
	 */
	@Override
	public int getCount() {
		if (mPostFollowedModels == null) {
			return mPostFollowedModels.size();
		} else {
			return map.containsKey("0") ? map.get("0").size() : 0;
		}

	}

	@Override
	public Object getItem(int position) {
		return map.get("0").get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Rows are recycled through the holder in the tag, so every bound view below is set again
		// on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_post_comment, null);
			holder = new ViewHolder();
			holder.iv_post_head = (ImageView) convertView
					.findViewById(R.id.iv_post_head);
			holder.iv_post_img = (MyGridView) convertView
					.findViewById(R.id.gv_post_img);
			holder.tv_post_nick = (TextView) convertView
					.findViewById(R.id.tv_post_nick);
			holder.tv_post_pubtime = (TextView) convertView
					.findViewById(R.id.tv_post_pubtime);
			holder.tv_post_location = (TextView) convertView
					.findViewById(R.id.tv_post_location);
			holder.tv_post_content = (TextView) convertView
					.findViewById(R.id.tv_post_content);
			holder.iv_post_followed_reply = (TextView) convertView
					.findViewById(R.id.iv_post_followed_reply);
			holder.lv_followed_reply = (HomePageListView) convertView
					.findViewById(R.id.lv_followed_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_post_nick.setText(map.get("0").get(position).nickname);
		holder.tv_post_pubtime.setText(map.get("0").get(position).add_time);
		// Floor labels count from one: position 0 shows "1楼".
		holder.tv_post_location.setText(position + 1 + "楼");
		holder.tv_post_content.setText(map.get("0").get(position).content);

		BitmapHelp.displayOnImageView(context, holder.iv_post_head,
				map.get("0").get(position).member_pic,
				R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
		// 图片不为空才处理
		if (map.get("0").get(position).pics != null
				&& !map.get("0").get(position).pics.isEmpty()) {
			// 处理有图片的情况
			String[] picUrls = map.get("0").get(position).pics.split(",");

			// 用来存放所有组件，最后一次性放进控件中
			listPic = new ArrayList<String>();

			// listPic is a single field, so after binding it holds the pictures of the last row
			// bound; the big-image viewer gets each row's own pictures from the grid adapter.
			for (int i = 0; i < picUrls.length; i++) {
				listPic.add(picUrls[i]);
			}
			FishingPostPicsGridViewAdapter adapter = new FishingPostPicsGridViewAdapter(
					context, picUrls, listPic);
			holder.iv_post_img.setVisibility(View.VISIBLE);
			holder.iv_post_img.setAdapter(adapter);
		} else {
			// A row without pictures hides the grid; the branch above shows it again when the row
			// is recycled.
			holder.iv_post_img.setVisibility(View.GONE);
		}

		holder.iv_post_followed_reply.setVisibility(View.VISIBLE);
		holder.iv_post_followed_reply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!LoginInfo.checkLoginStatus("您未登录,请您登录", context)){
					return;
				}
				Intent in = new Intent(context, PostFollowedReplyActivity.class);
				in.putExtra("bbs_id", mPostFollowedModels.get(position).bbs_id);
				in.putExtra("id", map.get("0").get(position).id);
				// Request code 1008 marks a floor reply; the nested reply click uses 10086.
				fragment.startActivityForResult(in, 1008);
			}
		});

		// The thread for this floor is keyed by the floor's own id; it is null when nobody
		// replied, and Myadapter then uses an empty list.
		List<Comments> datas = map.get(map.get("0").get(position).id);
		// A fresh nested adapter is made for each bind, so a recycled row shows only the current
		// floor's thread.
		Myadapter myadapter = new Myadapter(context, datas);

		holder.lv_followed_reply.setAdapter(myadapter);
		myadapter.notifyDataSetChanged();
		return convertView;
	}

	/**
	 * 头像、昵称、发布时间、层数、回复的内容、图片、楼中楼
	 */
	static class ViewHolder {
		ImageView iv_post_head;
		MyGridView iv_post_img;
		TextView iv_post_followed_reply;
		TextView tv_post_nick;
		TextView tv_post_pubtime;
		TextView tv_post_location;
		TextView tv_post_content;
		HomePageListView lv_followed_reply;

	}

	/**
	 * Lists one floor's thread inside the outer row, reading showMsg and fragment from the outer
	 * adapter.
	 */
	private class Myadapter extends BaseAdapter {

		private List<Comments> mFollowedReplyModels;

		private Context context;

		public Myadapter(Context context, List<Comments> mFollowedReplyModels) {
			if (mFollowedReplyModels == null) {
				this.mFollowedReplyModels = new ArrayList<Comments>();
			} else {
				this.mFollowedReplyModels = mFollowedReplyModels;
			}
			this.context = context;
		}

		@Override
		public int getCount() {
			return mFollowedReplyModels.size();
		}

		@Override
		public Object getItem(int position) {
			return mFollowedReplyModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each reply row is inflated anew, with no recycling.
			View mview = LayoutInflater.from(context).inflate(
					R.layout.item_post_comment_reply, null);
			TextView tv = (TextView) mview
					.findViewById(R.id.tv_post_reply_content);

			// f_comment must not be null; the styled text is built only when the reply's fid
			// equals f_comment's id.
			if (mFollowedReplyModels.get(position).fid
					.equals(mFollowedReplyModels.get(position).f_comment.id)) {
				String msg = mFollowedReplyModels.get(position).nickname
						+ " 回复 "
						+ mFollowedReplyModels.get(position).f_comment.nickname
						+ "：" + mFollowedReplyModels.get(position).content;
				showMsg = new SpannableString(msg);
				// For "ab 回复 cd：x", "回" sits at 3, so the first span covers 0 to 2, "ab"; "复" is
				// at 4 and "：" at 8, so the second span covers 5 to 8, " cd" with its leading
				// space.
				showMsg.setSpan(
						new ForegroundColorSpan(
								android.graphics.Color.parseColor("#FF007CB0")),
						0, msg.indexOf("回") - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				showMsg.setSpan(new ForegroundColorSpan(
						android.graphics.Color.parseColor("#FF007CB0")), msg
						.indexOf("复") + 1, msg.indexOf("："),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			tv.setText(showMsg);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// This check uses isLogin with a toast instead of the checkLoginStatus call
					// used by the floor reply.
					if (!LoginInfo.isLogin()) {
						DlgUtil.showToastMessage(context, "请登陆后在回复");
					} else {
						Intent in = new Intent(context,
								PostFollowedReplyActivity.class);
						in.putExtra("bbs_id",
								mPostFollowedModels.get(position).bbs_id);
						in.putExtra("id",
								mFollowedReplyModels.get(position).id);
						fragment.startActivityForResult(in, 10086);
					}
				}
			});
			return mview;
		}
	}
}
