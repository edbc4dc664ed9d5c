/*
 * Each row adapter builds one of these from the URLs of a single post. getView binds each URL to a
 * reused ImageView. A tap sends the whole array and the tapped index to ImageListActivity under
 * "ImageList" and "CurrentIndex".
 */
package com.velderel.fish.FishForum.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.util.BitmapHelp;
import com.velderel.fish.FishForum.R;
import com.common.view.ImageListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Grid adapter for one post's pictures, with one cell per entry of pics. Tapping a cell opens
 * ImageListActivity.
 */
public class FishingPostPicsGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private String[] pics;
	private List<String> listPic;


	/**
	 * The array is kept by reference, and its length is the cell count.
	 */
	public FishingPostPicsGridViewAdapter(Context context, String[] pic,List<String> listPic) {
		this.pics = pic;
		this.mContext = context;
		this.listPic=listPic;
	}

	@Override
	public int getCount() {
		return pics.length;
	}

	@Override
	public Object getItem(int position) {
		return pics[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.post_gridview_pic_item, null);
			holder.ivPic = (ImageView) view.findViewById(R.id.iv_post_pic);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		String urlString = (String) getItem(position);
		// An empty entry hides its cell; for example, "a.jpg,,b.jpg" splits into three entries and
		// the middle cell is hidden.
		if (!urlString.isEmpty() && urlString != null) {
			holder.ivPic.setVisibility(View.VISIBLE);
			BitmapHelp.displayOnImageView(mContext,holder.ivPic,urlString, R.drawable.baby,R.drawable.baby);
		}else{
			holder.ivPic.setVisibility(View.GONE);
		}

		// The listener is set again on every bind so that a recycled cell opens at its current
		// position; tapping the third cell sends CurrentIndex 2.
		holder.ivPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ImageListActivity.class);
				intent.putStringArrayListExtra("ImageList", new ArrayList<String>(Arrays.asList(pics)));
				intent.putExtra("CurrentIndex", position);
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	class ViewHolder {
		private ImageView ivPic;
	}


}
