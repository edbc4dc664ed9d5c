/*
 * Shows the user's points and grade above a list of every grade level. onCreate builds the views
 * and then requests the grade data with the login token. When the response code is "10000", the
 * member's experience and grade fill the two header texts and the fetched grade list replaces the
 * adapter's data. The adapter reads the activity's grade_list field on every call, so swapping
 * that field and calling notifyDataSetChanged is enough to redraw the list.
 */
package com.velderel.fish.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.FishForum.ui.model.IntegrationPostResponse;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;

import java.util.ArrayList;
import java.util.List;

public class IntegrationActivity extends BaseActivity {
	private TextView grade, tv_integral;
	private List<IntegrationPostResponse.GradeList> grade_list;
	private IntegrationAdapter integrationAdapter;
	private IntegrationPostResponse ipr;
	private IntegrationPostResponse.Member member;
	private LinearLayout ly_item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integration);
		setTitle("积分等级");
		// Starts as an empty list, so getCount returns 0 until the response arrives.
		grade_list = new ArrayList<>();
		initLayout();
		getServiceMyPostList();
	}

	private void initLayout() {
		grade = (TextView) findViewById(R.id.tv_grade);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		integrationAdapter = new IntegrationAdapter();
		ListView lv_list = (ListView) findViewById(R.id.lv_list);
		View headView = View.inflate(IntegrationActivity.this.getApplicationContext(), R.layout.item_integration_header, null);
		// The header is added before setAdapter. The ListView wraps the adapter, so the positions
		// passed to getView still index grade_list directly.
		lv_list.addHeaderView(headView);
		lv_list.setAdapter(integrationAdapter);
	}
	public void getServiceMyPostList() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", LoginInfo.getToken());
		new HttpGet<GsonObjModel<IntegrationPostResponse>>("/service/index.php?controller=grade", params, this){

			@Override
			public void onParseSuccess(GsonObjModel<IntegrationPostResponse> result, String originalString) {
				if ("10000".equals(result.code)) {
					// A response with any other code leaves the screen unchanged.
					ipr = result.resultCode;
					member = ipr.member;
					// The field now points at the response's own list; the adapter picks it up on
					// the next notifyDataSetChanged.
					grade_list = ipr.grade_list;

					integrationAdapter.notifyDataSetChanged();
					tv_integral.setText(member.experience);
					grade.setText(member.grade);

				}

				}
		};
	}

	public class IntegrationAdapter extends BaseAdapter {

		private int position;

		@Override
		public int getCount() {
			return grade_list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are recycled. A new row inflates the layout once and caches its child views in
			// a ViewHolder stored as the tag; a reused row only reads that tag back.
			if(convertView == null)
			{
				convertView = View.inflate(IntegrationActivity.this.getApplicationContext(),R.layout.item_integration_list, null);
				vh = new ViewHolder();
				vh.ly_item = (LinearLayout) convertView
						.findViewById(R.id.ly_item);
				vh.tv_grade= (TextView)convertView.findViewById(R.id.tv_grade);
				vh.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
				vh.tv_experience = (TextView)convertView.findViewById(R.id.tv_experience);
				vh.ivPic = (ImageView) convertView.findViewById(R.id.iv_tubiao);
				convertView.setTag(vh);
			}else {
				vh = (ViewHolder) convertView.getTag();}

			IntegrationPostResponse.GradeList g_list = grade_list.get(position);
			// rank must be a decimal integer string. Even ranks get the item shape and odd ranks
			// get the header shape; for example, rank "2" gives integration_shape_item and "3"
			// gives integration_shape_header.
			if (Integer.parseInt(g_list.rank) % 2 == 0) {
				vh.ly_item.setBackgroundResource(R.drawable.integration_shape_item);
			} else {
				vh.ly_item.setBackgroundResource(R.drawable.integration_shape_header);
			}

			// Loads the grade icon from g_list.pic, passing fish_logo for both drawable arguments.
			BitmapHelp.displayOnImageView(IntegrationActivity.this, vh.ivPic,
					g_list.pic,
					R.drawable.fish_logo,
					R.drawable.fish_logo);

			vh.tv_grade.setText(g_list.rank);
			vh.tv_title.setText(g_list.title);
			vh.tv_experience.setText(g_list.experience);
			return convertView;
		}
	}

	/**
	 * Holds a row's child views so recycled rows skip repeated findViewById calls.
	 */
	static class ViewHolder {
		LinearLayout ly_item;
		TextView tv_grade;
		TextView tv_title;
		TextView tv_experience;
		public ImageView ivPic;
	}
}
