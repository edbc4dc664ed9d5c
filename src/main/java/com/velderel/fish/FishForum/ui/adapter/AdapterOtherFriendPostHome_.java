/*
 * Fills a list with post summaries from a list of PostColumnEntity_, reusing row views through a
 * ViewHolder kept in each row's tag. Each row shows the first author's avatar and nickname, the
 * post time, title, hit and reply counts, and a pinned label that is hidden only when top is "0".
 * Tapping the title area checks login, opens PostContentActivity with the post id as bbs_id, and
 * then sends that id to the click endpoint through requestServer. Tapping the avatar or the
 * nickname opens ActivityOtherPersonPost with no extras.
 */
package com.velderel.fish.FishForum.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.ActivityOtherPersonPost;
import com.velderel.fish.FishForum.ui.PostContentActivity;
import com.velderel.fish.FishForum.ui.model.PostColumnEntity_;
import com.velderel.fish.login.LoginInfo;

import java.util.List;

/**
 * 帖子题目适配器
 *
 */
public class AdapterOtherFriendPostHome_ extends BaseAdapter {

	/**
	 * Holds the caller's list itself, not a copy, so edits to it appear after
	 * notifyDataSetChanged; getCount and getView both read it.
	 */
	private List<PostColumnEntity_> data;

	public List<String> listPic;

	private Context mContext;

	/**
	 * 构造器.
	 * 
	 */
	public AdapterOtherFriendPostHome_(Context context,
			List<PostColumnEntity_> data) {
		mContext = context;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when the list gives no recycled view; the lookups run once
		// and the holder rides in the tag for later binds.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.forum_weibo_list, null);
			holder = new ViewHolder();

			holder.iHeadpic = (ImageView) convertView
					.findViewById(R.id.iv_head);
			holder.iNickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.addPostTime = (TextView) convertView
					.findViewById(R.id.tv_add_post_time);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.rl_title = (RelativeLayout) convertView
					.findViewById(R.id.rl_title);
			holder.tv_zhiding = (TextView) convertView
					.findViewById(R.id.tv_zhiding);
			holder.tv_dianji = (TextView) convertView
					.findViewById(R.id.tv_dianji);
			holder.tv_huifu = (TextView) convertView
					.findViewById(R.id.tv_huifu);
			holder.iv_title = (ImageView) convertView
					.findViewById(R.id.iv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With no list, the freshly inflated or recycled row is returned unbound.
		if (data == null) {
			return convertView;
		}

		final PostColumnEntity_ postnum = data.get(position);
		// Only an exact empty string hides iv_title. Any other value sets it back to
		// VISIBLE, so a recycled row does not keep its last visibility.
		if ("".equals(postnum.pics)) {
			holder.iv_title.setVisibility(View.GONE);
		} else {
			holder.iv_title.setVisibility(View.VISIBLE);
		}

		// Avatar and nickname come from t_uid.get(0), so each entity needs at least one author
		// entry; forum_fish_skill is passed for both fallback images.
		BitmapHelp.displayOnImageView(mContext, holder.iHeadpic,
				postnum.t_uid.get(0).pic, R.drawable.forum_fish_skill,
				R.drawable.forum_fish_skill);
		holder.iNickname.setText(postnum.t_uid.get(0).nickname);
		holder.addPostTime.setText(postnum.add_time);
		holder.tv_title.setText(postnum.title);
		// Only the exact string "0" hides the label: "1", any other text or null shows it, and
		// both branches set visibility so a recycled row is reset.
		if ("0".equals(postnum.top)) {
			holder.tv_zhiding.setVisibility(TextView.GONE);
		} else {
			holder.tv_zhiding.setVisibility(TextView.VISIBLE);
		}

		holder.tv_dianji.setText(postnum.hits);
		holder.tv_huifu.setText(postnum.reply);

		// Listeners are set again on every bind so that a recycled row opens the post it now
		// shows, not the one it was first built for.
		holder.rl_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(LoginInfo.checkLoginStatus("您未登录,请先登录",mContext))) {
					return;
				}
				Intent intent = new Intent(mContext, PostContentActivity.class);
				intent.putExtra("bbs_id", postnum.id);
				mContext.startActivity(intent);
				// The click report is requested after startActivity, and its outcome does not
				// change what was opened.
				requestServer(postnum.id);
			}
		});
		
		holder.iHeadpic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ActivityOtherPersonPost.class);
				mContext.startActivity(intent);
			}
		});
		
		holder.iNickname.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ActivityOtherPersonPost.class);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public ImageView iHeadpic;
		public TextView iNickname;
		public TextView tv_title;
		public TextView tv_zhiding;
		public TextView tv_dianji;
		public TextView tv_huifu;
		public TextView addPostTime;
		public RelativeLayout rl_title;
		public ImageView iv_title;
	}
	
	/**
	 * 请求网络，点击量增加
	 */
	private void requestServer(final String bbs_id){
		RequestParams params = new RequestParams();
		params.addBodyParameter("bbs_id",bbs_id);
		// The request carries bbs_id as its only body parameter; the success callback is empty, so
		// the adapter ignores the response.
		new HttpPost<GsonObjModel<String>>("/service/index.php?controller=bbs_click", params, mContext){

			@Override
			public void onParseSuccess(GsonObjModel<String> responseInfo,String t) {
				
			}
			
		};
	}
}
