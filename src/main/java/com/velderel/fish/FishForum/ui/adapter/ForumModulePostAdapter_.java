/*
 * Binds posts into forum_weibo_list rows in a board style: title, content, "LV." level, hit and
 * reply counts, up to three thumbnails, and a pinned marker. A pinned post directly followed by an
 * unpinned one also shows the iv_sap image, so binding a row reads the next entry in data. Tapping
 * the title area first requires a login, then opens PostContentActivity and calls requestServer
 * with the same post id. The head picture and the nickname both open the poster's page with "uid".
 */
package com.velderel.fish.FishForum.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ForumModulePostAdapter_ extends BaseAdapter {
	private Context mContext;

	private List<ForumModulePostEntity> data;

	public List<String> listPic;

	public ForumModulePostAdapter_(Context mContext, List<ForumModulePostEntity> data) {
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

		getItemViewType(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.forum_weibo_list, null);
			viewHolder = new ViewHolder();
			viewHolder.iHeadpic = (ImageView) convertView
					.findViewById(R.id.iv_head);
			viewHolder.iNickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			viewHolder.addPostTime = (TextView) convertView
					.findViewById(R.id.tv_add_post_time);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.rl_title = (RelativeLayout) convertView
					.findViewById(R.id.rl_title);
			viewHolder.tv_zhiding = (TextView) convertView
					.findViewById(R.id.tv_zhiding);
			viewHolder.tv_dianji = (TextView) convertView
					.findViewById(R.id.tv_dianji);
			viewHolder.tv_huifu = (TextView) convertView
					.findViewById(R.id.tv_huifu);
			viewHolder.iv_title = (ImageView) convertView
					.findViewById(R.id.iv_title);
			viewHolder.iv_sap = (ImageView) convertView
					.findViewById(R.id.iv_sap);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tvLevel = (TextView) convertView
					.findViewById(R.id.tv_level);
			viewHolder.ivImage1 = (ImageView) convertView
					.findViewById(R.id.iv_img1);
			viewHolder.ivImage2 = (ImageView) convertView
					.findViewById(R.id.iv_img2);
			viewHolder.ivImage3 = (ImageView) convertView
					.findViewById(R.id.iv_img3);
			viewHolder.llImages = (LinearLayout) convertView
					.findViewById(R.id.ll_images);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Past this point pics must be non-null unless it is exactly "", because split is called
		// on it.
		if (data == null) {
			return convertView;
		}
		final ForumModulePostEntity postnum = data.get(position);

		// ivImage1 always gets urls[0], and the second and third thumbnails appear only when
		// enough URLs exist; for example, "a,b" fills the first two and hides the third.
		if ("".equals(postnum.pics)) {
			viewHolder.llImages.setVisibility(View.GONE);
		} else {
			viewHolder.llImages.setVisibility(View.VISIBLE);
			final String[] urls = postnum.pics.split(",");
			// Reset before the length checks, because a recycled row may still show three
			// thumbnails.
			viewHolder.ivImage3.setVisibility(View.GONE);
			viewHolder.ivImage2.setVisibility(View.GONE);
			if (urls.length >= 3) {
				viewHolder.ivImage3.setVisibility(View.VISIBLE);
				BitmapHelp.displayOnImageView(mContext, viewHolder.ivImage3,
						urls[2], R.drawable.forum_fish_skill,
						R.drawable.forum_fish_skill);
			}
			if (urls.length >= 2) {
				viewHolder.ivImage2.setVisibility(View.VISIBLE);
				BitmapHelp.displayOnImageView(mContext, viewHolder.ivImage2,
						urls[1], R.drawable.forum_fish_skill,
						R.drawable.forum_fish_skill);
			}
			BitmapHelp.displayOnImageView(mContext, viewHolder.ivImage1,
					urls[0], R.drawable.forum_fish_skill,
					R.drawable.forum_fish_skill);

		}
		viewHolder.tvContent.setText(postnum.content);
		// For example, a grade of 3 shows "LV.3".
		viewHolder.tvLevel.setText("LV." + postnum.grade);
		BitmapHelp.displayOnImageView(mContext, viewHolder.iHeadpic,
				postnum.pic, R.drawable.forum_fish_skill,
				R.drawable.forum_fish_skill);
		viewHolder.iNickname.setText(postnum.nickname);
		viewHolder.addPostTime.setText(postnum.add_time);
		viewHolder.tv_title.setText(postnum.title);
		// The separator is hidden by default and shown only for the last pinned post before an
		// unpinned one.
		viewHolder.iv_sap.setVisibility(View.GONE);
		// A top of "0" means not pinned; any other value shows the pinned label.
		if ("0".equals(postnum.top)) {
			viewHolder.tv_zhiding.setVisibility(View.GONE);
		} else {
			viewHolder.tv_zhiding.setVisibility(View.VISIBLE);
			// For top values "1","1","0", row 1 shows the separator because row 2's top is "0",
			// while row 0 does not. The last entry has no successor, so it never shows one. The
			// next entry's top must be non-null.
			if (data.size() > position + 1) {
				if (data.get(position + 1).top.compareTo("0") == 0)
					viewHolder.iv_sap.setVisibility(View.VISIBLE);
			}

		}
		viewHolder.tv_dianji.setText(postnum.hits);
		viewHolder.tv_huifu.setText(postnum.reply);
		viewHolder.rl_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!LoginInfo.checkLoginStatus("您未登录,请先登录", mContext)) {
					return;
				}
				Intent intent = new Intent(mContext, PostContentActivity.class);
				intent.putExtra("bbs_id", postnum.id);
				mContext.startActivity(intent);
				// Runs after the post screen is started, using the same post id.
				requestServer(postnum.id);
			}
		});
		// 头像点击跳转个人界面
		viewHolder.iHeadpic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ActivityOtherPersonPost.class);
				intent.putExtra("uid", postnum.uid);
				mContext.startActivity(intent);
			}
		});
		// 昵称点击跳转个人界面
		viewHolder.iNickname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ActivityOtherPersonPost.class);
				intent.putExtra("uid", postnum.uid);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Puts bbs_id in the form body and builds an HttpPost to the bbs_click path with this
	 * adapter's context. onParseSuccess is empty, so a reply does not change the list or any row.
	 */
	private void requestServer(String bbs_id) {
		RequestParams params = new RequestParams();

		params.addBodyParameter("bbs_id", bbs_id);
		new HttpPost<GsonObjModel<String>>(
				"/service/index.php?controller=bbs_click", params, mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<String> data, String json) {

			}

		};

	}

	/**
	 * Filled once at inflation; getView reads these on every bind instead of searching the view
	 * tree.
	 */
	public class ViewHolder {
		public ImageView iHeadpic;
		public TextView iNickname;
		public TextView addPostTime;
		public TextView tv_title;
		public RelativeLayout rl_title;
		public TextView tv_zhiding;
		public TextView tv_dianji;
		public TextView tv_huifu;
		public ImageView iv_title;
		public ImageView iv_sap;
		public TextView tvContent;
		public TextView tvLevel;
		public ImageView ivImage1;
		public ImageView ivImage2;
		public ImageView ivImage3;
		public LinearLayout llImages;
	}

}
