/*
 * Shows one crowdfunding vote and submits the user's choice. onCreate reads the vote id and the
 * act flag from the launching Intent. initView then wires the views and starts the detail request,
 * whose success callback initData fills the header and replaces the shared options list. It also
 * builds either a single-choice RadioGroup (act "1") or a multi-choice CheckBox list. Both
 * selection listeners write the answer string mDaAn, which onClick sends through getServiceTiJiao
 * and then clears, while isNull records that the server accepted or already holds a vote.
 */
package com.velderel.fish.FishForum.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.model.TouPiaoXiangQingInfo;
import com.velderel.fish.login.LoginInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 投票内容
 */

public class TouPiaoContentActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Sent as "id" in both the detail request and the submit request.
	 */
	private String toupiao_id;
	/**
	 * "1" selects radio mode in initData; any other value, including null, selects the checkbox
	 * list.
	 */
	private String toupiao_act;
	private String file;
	private String endtime;
	private String nums;
	private String title;
	private RadioGroup group;
	/**
	 * Shared by both option views and the adapter; it starts empty, so the list renders no rows
	 * until initData replaces it with the server's options.
	 */
	private List<TouPiaoXiangQingInfo.xuanxiang> options;
	private LinearLayout ll_toupiao;
	private ImageView iv_file;
	private TextView tv_title;
	private TextView tv_content;
	private TextView tv_nums;
	private TextView tv_time;
	private CheckBox checkBox;
	private ListView lv_toupiao;
	private CheckBoxAdapter cbAdapter;
	/**
	 * Answer sent to the server: a single option text in radio mode, or texts each followed by
	 * "{}" in checkbox mode, e.g. "A{}B{}".
	 */
	private String mDaAn = "";
	/**
	 * Set true once the server answered 10000 or 30000; it only changes which toast onClick shows
	 * for an empty answer.
	 */
	private boolean isNull = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toupiao_content);
		Intent intent = getIntent();
		toupiao_id = intent.getStringExtra("toupiao_id");
		toupiao_act = intent.getStringExtra("toupiao_act");
		options = new ArrayList<TouPiaoXiangQingInfo.xuanxiang>();
		initView();
	}

	private void getServicePostDetails() {
		RequestParams params = new RequestParams();
		// When the login check returns false, no request is built and the screen keeps its empty
		// views.
		if (!LoginInfo.checkLoginStatus("您未登录,请您登录", this)) {
			return;
		}
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("id", toupiao_id);
		new HttpPost<GsonObjModel<TouPiaoXiangQingInfo>>(
				"/service/index.php?controller=recson_raise_item", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<TouPiaoXiangQingInfo> t,
					String msg) {
				// Only code "10000" populates the screen; any other code leaves it as laid out.
				if ("10000".equalsIgnoreCase(t.code)) {
					initData(t.resultCode);
				}
			}

		};
	}

	private void initView() {
		setTitle("众筹投票");
		iv_file = (ImageView) findViewById(R.id.iv_toupiao);
		tv_title = (TextView) findViewById(R.id.tv_tp_name);
		tv_nums = (TextView) findViewById(R.id.tv_toupiao_num);
		tv_time = (TextView) findViewById(R.id.tv_toupiao_time);
		tv_content = (TextView) findViewById(R.id.tv_tp_content);
		Button btn_tiJiao = (Button) findViewById(R.id.btn_toupiao);
		btn_tiJiao.setOnClickListener(this);
		ll_toupiao = (LinearLayout) findViewById(R.id.ll_toupiao);
		lv_toupiao = (ListView) findViewById(R.id.lv_toupiao);
		cbAdapter = new CheckBoxAdapter(this);
		lv_toupiao.setAdapter(cbAdapter);
		// Created in code with no parent; initData fills it with buttons and attaches it to
		// ll_toupiao.
		group = new RadioGroup(this);
		group.setOnCheckedChangeListener(this);
		// Requested last so every view field is assigned before the callback reaches initData.
		getServicePostDetails();
	}

	private void initData(TouPiaoXiangQingInfo info) {
		file = info.file;
		title = info.title;
		// end_time is in seconds and Date expects milliseconds, so 86400 becomes 86,400,000, one
		// day after the epoch, formatted in the device's default time zone.
		long start = info.end_time;
		Date date = new Date(start * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		endtime = sdf.format(date);
		nums = info.nums;
		options = info.options;
		tv_title.setText(title);
		tv_nums.setText(nums);
		tv_time.setText(endtime);
		tv_content.setText(info.desc);
		BitmapHelp.displayOnImageView(this, iv_file, file,
				R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
		// Only one of the two option views is shown, though both are given the options.
		if ("1".equals(toupiao_act)) {
			lv_toupiao.setVisibility(View.GONE);
			group.setVisibility(View.VISIBLE);
		} else {
			group.setVisibility(View.GONE);
			lv_toupiao.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < options.size(); i++) {
			RadioButton rb = new RadioButton(getApplicationContext());
			rb.setButtonDrawable(R.drawable.btn_radio_0);
			rb.setText(options.get(i).text);
			// The id is the option's index, which onCheckedChanged(RadioGroup, int) uses both to
			// find the child and to read the option text.
			rb.setId(i);
			rb.setTextColor(Color.BLACK);
			rb.setPadding(14, 14, 14, 14);
			group.addView(rb);
		}
		ll_toupiao.addView(group);
		// Makes the list re-read getCount, which now reads the new options list.
		cbAdapter.notifyDataSetChanged();
	}

	class CheckBoxAdapter extends BaseAdapter {
		Context context;

		public CheckBoxAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index itself, not the option.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh CheckBox is built on every call and convertView is ignored; the id set to
			// position lets onCheckedChanged(CompoundButton, boolean) map the box back to its
			// option.
			checkBox = new CheckBox(context);
			checkBox.setText(options.get(position).text);
			checkBox.setId(position);
			checkBox.setOnCheckedChangeListener(TouPiaoContentActivity.this);
			return checkBox;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Redraws every button because each carries a custom button drawable; child i matches
		// option i since buttons were added in option order with id i.
		for (int i = 0; i < options.size(); i++) {
			RadioButton radio = (RadioButton) group.getChildAt(i);
			if (i == checkedId) {
				radio.setButtonDrawable(R.drawable.btn_radio_1);
			} else {
				radio.setButtonDrawable(R.drawable.btn_radio_0);
			}
		}
		// Radio mode keeps one answer, replacing any earlier one.
		mDaAn = options.get(checkedId).text;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.isChecked()) {

			String flag = options.get(buttonView.getId()).text;
			// An option already present as a whole entry in mDaAn is not appended again.
			if (!("{}" + mDaAn).contains("{}" + flag + "{}")) {
				mDaAn = mDaAn + flag + "{}";
			}
		} else {
			String flag = options.get(buttonView.getId()).text;
			// Removal trace: with mDaAn "A{}B{}", unchecking A gives "{}A{}B{}", whose "{}A{}"
			// becomes "{}", leaving "{}B{}"; substring(2) drops the added prefix to give "B{}".
			// The prefix lets the first entry match like any other.
			mDaAn = ("{}" + mDaAn).replace("{}" + flag + "{}", "{}").substring(2);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.btn_toupiao == v.getId()) {
			// An empty answer only shows a toast, with text chosen by isNull.
			if (!"".equals(mDaAn)) {
			} else {
				if (!isNull) {
					Toast.makeText(getApplicationContext(), "未选择选项", 0).show();
				} else {
					Toast.makeText(getApplicationContext(), "您已经参与过本次投票！", 0)
							.show();
				}
			}
			if (!"".equals(mDaAn)) {
				getServiceTiJiao();
			}
			// Cleared after getServiceTiJiao has already copied mDaAn into the request parameters,
			// so the next submit starts from an empty answer.
			mDaAn = "";
		}
	}

	private void getServiceTiJiao() {
		RequestParams params = new RequestParams();
		if (!LoginInfo.checkLoginStatus("您未登录,请您登录", getApplicationContext())) {
			return;
		}
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("id", toupiao_id);
		params.addBodyParameter("answer", mDaAn);
		new HttpPost<GsonObjModel<String>>(
				"/service/index.php?controller=recson_raise_sub", params,
				getApplicationContext()) {

			@Override
			public void onParseSuccess(GsonObjModel<String> t, String msg) {
				if ("10000".equalsIgnoreCase(t.code)) {
					Toast.makeText(TouPiaoContentActivity.this.getApplicationContext(), "提交成功，感谢您的参与！",
							0).show();
					// Both accepted and already-voted responses mark the vote as done.
					isNull = true;
				} else if ("30000".equalsIgnoreCase(t.code)) {
					Toast.makeText(TouPiaoContentActivity.this.getApplicationContext(), "您已经参与过本次投票！",
							Toast.LENGTH_SHORT).show();
					isNull = true;
				}
			}

		};
	}

	public void getServisePraise(String praise) {

	}
}
