/*
 * Binds posts from a list of PostColumnEntity_ into rows of forum_weibo_list_1, showing title,
 * body text, author, time, counts, and an image grid built from the comma-separated pics string.
 * Every call inflates a new row and ignores convertView, so no view carries state from an earlier
 * item. Three labels are shown only when top, choiceness or isDictionary equals "1". Tapping the
 * title area opens PostContentActivity with the post id once the login check passes; no click
 * count is sent.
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

import com.common.ctrl.MyGridView;
import com.common.util.BitmapHelp;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.PostContentActivity;
import com.velderel.fish.FishForum.ui.model.PostColumnEntity_;
import com.velderel.fish.login.LoginInfo;

import java.util.Arrays;
import java.util.List;

/**
 * 帖子题目适配器
 *
 */
public class AdapterOtherFriendPostHome_2 extends BaseAdapter {

	private List<PostColumnEntity_> data;

	public List<String> listPic;

	private Context mContext;

	/**
	 * 构造器.
	 * 
	 */
	public AdapterOtherFriendPostHome_2(Context context,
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
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.forum_weibo_list_1, null);
		// The holder is never put in the tag; it lives only for this call.
		holder = new ViewHolder();
		holder.iHeadpic = (ImageView) convertView.findViewById(R.id.iv_head);
		holder.iNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
		holder.addPostTime = (TextView) convertView
				.findViewById(R.id.tv_add_post_time);
		holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.rl_title = (RelativeLayout) convertView
				.findViewById(R.id.rl_title);
		holder.tv_dianji = (TextView) convertView.findViewById(R.id.tv_dianji);
		holder.tv_huifu = (TextView) convertView.findViewById(R.id.tv_huifu);
		holder.iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
		holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
		holder.img_grade = (ImageView) convertView.findViewById(R.id.img_grade);
		holder.img_rank = (ImageView) convertView.findViewById(R.id.img_rank);
		holder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
		holder.tv_choiceness = (TextView) convertView.findViewById(R.id.tv_choiceness);
		holder.tv_zhuan = (TextView) convertView.findViewById(R.id.tv_zhuan);
		if (data == null) {
			return convertView;
		}

		final PostColumnEntity_ postnum = data.get(position);
		// pics must not be null here; an empty string skips the grid, and since the row is new the
		// grid keeps its layout defaults.
		if (!("".equals(postnum.pics)) && postnum.pics.length() > 0) {
			// Splitting "a,b,c" gives three URLs; the grid adapter also gets the post id.
			String[] arr = postnum.pics.split(",");
			List<String> arrayList = Arrays.asList(arr);
			
				holder.llImages = (MyGridView) convertView.findViewById(R.id.gv_images);
				TieziImagesGridViewAdapter adapter = new TieziImagesGridViewAdapter(
						mContext, arrayList, postnum.id);

				// Columns by image count: 1 gives one column, 2 or 4 give two, and 3 or 5 and up
				// give three; for example 4 images fill two rows of two, and 5 fill a row of three
				// and a row of two.
				if (arrayList.size() == 1) {
					holder.llImages.setNumColumns(1);
				} else if (arrayList.size() == 2 || arrayList.size() == 4) {
					holder.llImages.setNumColumns(2);
				} else {
					holder.llImages.setNumColumns(3);
				}
				holder.llImages.setAdapter(adapter);
			

		}

		holder.tv_title.setText(postnum.title);
		holder.tvContent.setText(postnum.content);

		// As in the title row, t_uid.get(0) must exist for avatar and nickname.
		BitmapHelp.displayOnImageView(mContext, holder.iHeadpic,
				postnum.t_uid.get(0).pic, R.drawable.forum_fish_skill,
				R.drawable.forum_fish_skill);
		holder.iNickname.setText(postnum.t_uid.get(0).nickname);
		holder.addPostTime.setText(postnum.add_time);
		holder.tv_dianji.setText(postnum.hits);
		holder.tv_huifu.setText(postnum.reply);
		
		// The login check must pass first; if it fails the click does nothing more.
		holder.rl_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(LoginInfo.checkLoginStatus("您未登录,请先登录",mContext))) {
					return;
				}
				Intent intent = new Intent(mContext, PostContentActivity.class);
				intent.putExtra("bbs_id", postnum.id);
				mContext.startActivity(intent);
			}
		});
		// Each label is visible only for the exact string "1"; "0", other text or null hides it.
		if("1".equals(postnum.top)){
			holder.tv_top.setVisibility(View.VISIBLE);
		}else{
			holder.tv_top.setVisibility(View.GONE);
		}
		
		if("1".equals(postnum.choiceness)){
			holder.tv_choiceness.setVisibility(View.VISIBLE);
		}else{
			holder.tv_choiceness.setVisibility(View.GONE);
		}
		
		if("1".equals(postnum.isDictionary)){
			holder.tv_zhuan.setVisibility(View.VISIBLE);
		}else{
			holder.tv_zhuan.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	public class ViewHolder {
		
		public ImageView iHeadpic;
		public TextView iNickname;
		public TextView tv_title;
		public TextView tv_dianji;
		public TextView tv_huifu;
		public TextView addPostTime;
		public RelativeLayout rl_title;
		public ImageView iv_title;
		/**
		 * llImages is assigned only when the post has pictures.
		 */
		public MyGridView llImages;
		public TextView tvContent;
		public ImageView img_grade;
		public ImageView img_rank;
		public TextView tv_top;
		public TextView tv_choiceness;
		public TextView tv_zhuan;
	}

}
