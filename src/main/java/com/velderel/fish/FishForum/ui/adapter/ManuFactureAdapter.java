/*
 * Binds ForumModulePostEntity posts into list rows showing the author's avatar, nickname, post
 * time, title, hit and reply counts, and pinned-post markers. getView caches each row's views in a
 * ViewHolder and attaches its click listeners again on every bind, so they act on the post now
 * shown rather than one from an earlier bind. Tapping the title area opens PostContentActivity for
 * the post, but only after LoginInfo.checkLoginStatus passes, and then sends a bbs_click request
 * through requestServer. Tapping the avatar or nickname opens ActivityOtherPersonPost for the
 * author's uid.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.ActivityOtherPersonPost;
import com.velderel.fish.FishForum.ui.PostContentActivity;
import com.velderel.fish.FishForum.ui.model.ForumModulePostEntity;
import com.velderel.fish.login.LoginInfo;

import java.util.List;

public class ManuFactureAdapter extends BaseAdapter {
	private Context mContext;
	private List<ForumModulePostEntity> data;
	public List<String> listPic;

	public ManuFactureAdapter(Context context, List<ForumModulePostEntity> data) {
		this.mContext = context;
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
	public long getItemId(int id) {
		return id;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// Declared final so that the anonymous click listeners below can capture the post bound in
		// this call.
		final ForumModulePostEntity postnum;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_weibo_list, null);
			holder = new ViewHolder();
			holder.iHeadpic = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.iNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.addPostTime = (TextView) convertView.findViewById(R.id.tv_add_post_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
			holder.tv_zhiding = (TextView) convertView.findViewById(R.id.tv_zhiding);
			holder.tv_dianji = (TextView) convertView.findViewById(R.id.tv_dianji);
			holder.tv_huifu = (TextView) convertView.findViewById(R.id.tv_huifu);
			holder.iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
			holder.iv_sap = (ImageView) convertView.findViewById(R.id.iv_sap);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (data == null)
			return convertView;

		postnum = data.get(position);
		// Only an empty pics string hides the title image. Any other value, null included, shows
		// it, and "".equals never dereferences pics.
		if ("".equals(postnum.pics)) {
			holder.iv_title.setVisibility(View.GONE);
		} else {
			holder.iv_title.setVisibility(View.VISIBLE);
		}
		BitmapHelp.displayOnImageView(mContext, holder.iHeadpic, postnum.pic, R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
		holder.iNickname.setText(postnum.nickname);
		holder.addPostTime.setText(postnum.add_time);
		holder.tv_title.setText(postnum.title);

		// A top value of "0" marks an unpinned post: both the pinned label and the separator are
		// hidden.
		if ("0".equals(postnum.top)) {
			holder.tv_zhiding.setVisibility(View.GONE);
			holder.iv_sap.setVisibility(View.GONE);
		}else{
			// A pinned row shows the separator only if a next row exists and its top is "0". With
			// tops "1","1","0", only row 1 shows it, and a pinned last row shows none.
			holder.tv_zhiding.setVisibility(View.VISIBLE);
			// separator after the last pinned post
			if(data.size()>position+1&&data.get(position+1).top.compareTo("0")==0){
				holder.iv_sap.setVisibility(View.VISIBLE);
			} else {
				holder.iv_sap.setVisibility(View.GONE);
			}
		}
		holder.tv_dianji.setText(postnum.hits);
		holder.tv_huifu.setText(postnum.reply);
		// Listeners are replaced on every bind because a recycled row may now hold a different
		// post.
		holder.rl_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LoginInfo.checkLoginStatus("您未登录,请先登录",mContext)) {
					Intent intent = new Intent(mContext, PostContentActivity.class);
					intent.putExtra("bbs_id", postnum.id);
					mContext.startActivity(intent);
					// The click-count request runs under the same login check that opens the post,
					// so a rejected tap neither opens the post nor counts.
					requestServer(postnum.id);
				}

			}
		});
		// The avatar and nickname handlers are identical: both open the author's post list by uid,
		// without any login check.
		holder.iHeadpic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityOtherPersonPost.class);
				intent.putExtra("uid", postnum.uid);
				mContext.startActivity(intent);
			}
		});
		holder.iNickname.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityOtherPersonPost.class);
				intent.putExtra("uid", postnum.uid);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 用于计数用
	 */
	private void requestServer(String bbs_id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("bbs_id", bbs_id);
		// The HttpPost subclass is created with bbs_id as its body and is not kept. Its
		// onParseSuccess is empty, so nothing is done with a successful reply.
		new HttpPost<GsonObjModel<String>>("/service/index.php?controller=bbs_click", params, mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<String> data, String msg) {

			}
		};
	}

	public class ViewHolder {
		public ImageView iHeadpic;// 头像
		public TextView iNickname, addPostTime;
		public RelativeLayout rl_title;
		public ImageView iv_title;
		public TextView tv_title;// 发贴标题
		/**
		 * Labels for the post's hit count and reply count, filled from hits and reply.
		 */
		public TextView tv_dianji, tv_huifu;
		public TextView tv_zhiding;// 置顶
		public ImageView iv_sap;

	}
}
