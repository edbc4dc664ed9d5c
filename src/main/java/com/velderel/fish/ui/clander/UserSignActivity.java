/*
 * A monthly calendar that shows which days the logged-in user has signed in on. The user can page
 * through months and sign in for today. The constructor saves today's year, month and day.
 * onCreate builds a CalendarAdapter over the shared days list and, if the user is logged in,
 * fetches the sign records from the server. Each response appends those dates to days and puts a
 * new adapter on the grid. A sign-in POST fetches the records again. A horizontal fling moves the
 * static jumpMonth by one and rebuilds the adapter and the month title. Tapping a day saves its
 * month and day in the bd bundle under a key that depends on the "state" extra.
 */
package com.velderel.fish.ui.clander;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.model.UserSign;
import com.velderel.fish.ui.UIContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserSignActivity extends BaseActivity implements GestureDetector.OnGestureListener {

	public static final String TAG = "UserSignActivity";

	/**
	 * Created in onCreate, which must run before addGridView attaches the touch listener that uses
	 * it.
	 */
	private GestureDetector gestureDetector = null;

	/**
	 * Replaced by a new adapter on each fetch and each fling, and the grid and the title read its
	 * current value.
	 */
	private CalendarAdapter calV = null;

	private GridView gridView = null;

	private TextView topText = null;

	/**
	 * 系统当前时间
	 */
	private int year_c = 0;

	private int month_c = 0;

	private int day_c = 0;

	private String ruzhuTime;

	private String lidianTime;

	/**
	 * Collects the day picked on a grid tap, under a key chosen by state.
	 */
	private Bundle bd = null;

	/**
	 * Stays "" unless the launching intent passes "ruzhu" or "lidian" under the "state" extra.
	 */
	private String state = "";

	/**
	 * 签到日期
	 */
	private List<String> signDates;

	/**
	 * Shared by every CalendarAdapter built here, and the sign button's today check reads its last
	 * entry.
	 */
	private List<String> days = new ArrayList<String>();

	/**
	 * 跳转至的月份
	 */
	private static int jumpMonth = 0;

	/**
	 * 跳转至的年份
	 */
	private static int jumpYear = 0;

	/**
	 * Formatting with "yyyy-M-d" and splitting on "-" yields year, month and day without zero
	 * padding. These values are taken once, when the activity object is built.
	 */
	public UserSignActivity() {

		Date date = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");

		String currentDate = sdf.format(date);

		String[] currentNum = currentDate.split("-");

		year_c = Integer.parseInt(currentNum[0]);

		month_c = Integer.parseInt(currentNum[1]);

		day_c = Integer.parseInt(currentNum[2]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowNoTitle(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_sign);

		setupView();

		addListener();

		checkIsLogin();

		bd = new Bundle();

		Intent intent = getIntent();

		Bundle bundle = intent.getExtras();

		if ((bundle != null) && ("ruzhu".equals(bundle.getString("state")))) {

			state = bundle.getString("state");

			Log.i(TAG, "ruzhu-->" + state);

		} else if ((bundle != null) && "lidian".equals(bundle.getString("state"))) {

			state = bundle.getString("state");

			Log.i(TAG, "lidian-->" + state);
		}

		gestureDetector = new GestureDetector(UserSignActivity.this, this);

		// jumpMonth and jumpYear are static, so they are reset here and each new instance of this
		// activity opens on the current month.
		jumpMonth = 0;
		jumpYear = 0;
		// This first adapter gets the empty days list, so the calendar shows before any sign
		// record has come back from the server.
		calV = new CalendarAdapter(UserSignActivity.this, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, days);

		addGridView();

		gridView.setAdapter(calV);

		calV.notifyDataSetChanged();

		topText = (TextView) findViewById(R.id.tv_user_sign_month);

		addTextToTopTextView(topText);
	}

	private void setupView() {

		setTitle("签到");

		Button btnSign = (Button) findViewById(R.id.btn_user_sigin);
	}

	private void addListener() {}

	/**
	 * 判断 是否登录
	 */
	private void checkIsLogin() {

		// When the user is not logged in, nothing is fetched and the calendar stays without sign
		// dates.
		if (!LoginInfo.checkLoginStatus("您需要登录查看签到记录,确认登录吗?", this)) {

			return;
		}

		getSignNotes();
	}

	/**
	 * 已经签到的日期
	 */
	private void getSignNotes() {

		RequestParams params = new RequestParams();

		// The sign list is requested with the stored session token as a query parameter.
		params.addQueryStringParameter("token", UIContext.mToten);

		new HttpGet<GsonObjModel<List<UserSign>>>("/service/sign_list.php", params, UserSignActivity.this) {

			@Override
			public void onParseSuccess(GsonObjModel<List<UserSign>> model, String rawJson) {

				// Rebuilt on each response from that response's records only.
				signDates = new ArrayList<String>();

				List<UserSign> mSignList = model.resultCode;

				if ((mSignList == null) || (mSignList.isEmpty())) {

					// A Toast duration of 0 is LENGTH_SHORT. With an empty list, the adapter is
					// not rebuilt.
					Toast.makeText(UserSignActivity.this, "亲,您还未签到,请进行签到", 0).show();

				} else {

					UserSign mUserSign = null;

					for (int i = 0; i < mSignList.size(); i++) {

						mUserSign = mSignList.get(i);

						String mSignDate = mUserSign.sign_date;

						signDates.add(mSignDate);
					}

					// The dates are joined by List.toString, the brackets are cut off, and the
					// result is split on ",". Since toString puts ", " between items, ["a","b"]
					// becomes "[a, b]", then "a, b", then "a" and " b", so each item after the
					// first keeps a leading space.
					String sub = signDates.toString();

					String signDate = sub.substring(1, sub.length() - 1);

					String[] signDateArr = signDate.split(",");

					for (int j = 0; j < signDateArr.length; j++) {

						String string = signDateArr[j];

						days.add(string);
					}

					calV = new CalendarAdapter(UserSignActivity.this, getResources(), jumpMonth, jumpYear, year_c, month_c,

					day_c, days);

					gridView.setAdapter(calV);

					calV.notifyDataSetChanged();
				}
			}
		};
	}

	/**
	 * 签到
	 */
	@Override
	public void onClick(View v) {

		super.onClick(v);

		int id = v.getId();

		if (id == R.id.btn_user_sigin) {

			if (!LoginInfo.checkLoginStatus("您需要登录才能签到,确认登录吗?", this)) return;

			if ((days != null) && (!days.isEmpty())) {

				// The last sign date of the joined list is compared with today ("yyyy-M-d").
				String signDateTime = days.toString();

				String subSignDate = signDateTime.substring(1, signDateTime.length() - 1);

				// Today is written as year-month-day without padding, to match the server's form.
				// Only the end of the joined string is checked, that is, the last date received.
				if (subSignDate.endsWith(year_c + "-" + month_c + "-" + day_c)) {

					Toast.makeText(UserSignActivity.this, "亲,您今天已经签到", 0).show();

					return;
				}
			}

			RequestParams params = new RequestParams();

			params.addBodyParameter("token", UIContext.mToten);

			new HttpPost<GsonObjModel<String>>("/service/sign_add.php", params, UserSignActivity.this) {

				@Override
				public void onParseSuccess(GsonObjModel<String> model, String rawJson) {

					// On success the records are fetched again, so the calendar and the today
					// check include the new sign-in.
					getSignNotes();
				}
			};
		}
	}

	/**
	 * 显示当前年月
	 * 
	 * @param topText
	 */
	public void addTextToTopTextView(TextView topText) {

		StringBuffer textDate = new StringBuffer();

		// The year and month come from the current adapter, so after a fling this shows the month
		// the user moved to.
		textDate.append(calV.getShowYear()).append("年").append(calV.getShowMonth()).append("月").append("\t");

		topText.setText(textDate);

		topText.setTextColor(Color.WHITE);

		topText.setTypeface(Typeface.DEFAULT_BOLD);
	}

	@Override
	protected void onRestart() {

		super.onRestart();

		// Fetches the sign records again whenever the activity comes back after being stopped.
		getSignNotes();
	}

	private void addGridView() {

		gridView = (GridView) findViewById(R.id.gridview_user_sign);

		gridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Passes each grid touch to the GestureDetector, whose onFling handles month
				// swipes.
				return gestureDetector.onTouchEvent(event);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

				int startPos = calV.getStartPositon();
				int endPos = calV.getEndPosition();

				// A tap is accepted only if its position lies between startPos - 7 and endPos - 7
				// inclusive. With startPos 10 and endPos 40, positions 3 through 33 pass.
				if ((startPos <= (position + 7)) && (position <= (endPos - 7))) {

					// Keeps the text before the first "." of the clicked cell's date, which is the
					// day number.
					String scheduleDay = calV.getDateByClickItem(position).split("\\.")[0];

					String scheduleYear = calV.getShowYear();

					String scheduleMonth = calV.getShowMonth();

					ruzhuTime = scheduleMonth + "月" + scheduleDay + "日";

					lidianTime = scheduleMonth + "月" + scheduleDay + "日";

					// A Toast duration of 1 is LENGTH_LONG.
					Toast.makeText(UserSignActivity.this, scheduleYear + "-" + scheduleMonth + "-" + scheduleDay, 1).show();

					new Intent();

					if ("ruzhu".equals(state)) {

						bd.putString("ruzhu", ruzhuTime);
						Log.i(TAG, "ruzhuuuuuu" + bd.getString("ruzhu"));
					} else if (state.equals("lidian")) {

						bd.putString("lidian", lidianTime);
					}
				}
			}
		});
	}

	@Override
	public boolean onDown(MotionEvent arg0) {

		return false;
	}

	/**
	 * 左右滑动切换月份
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// A horizontal travel of more than 120 pixels counts as a swipe. A right-to-left swipe
		// moves forward one month, and a left-to-right swipe moves back one month. jumpYear stays
		// 0 in both cases.
		if ((e1.getX() - e2.getX()) > 120) {

			// Looks the grid up again and sets its touch and click listeners again before the new
			// adapter is attached.
			addGridView();

			jumpMonth++;

			calV = new CalendarAdapter(this, this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, days);

			gridView.setAdapter(calV);

			calV.notifyDataSetChanged();

			addTextToTopTextView(topText);

			return true;

		} else if ((e1.getX() - e2.getX()) < -120) {

			addGridView();

			jumpMonth--;

			calV = new CalendarAdapter(this, this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, days);

			gridView.setAdapter(calV);

			calV.notifyDataSetChanged();

			addTextToTopTextView(topText);

			return true;
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {

		return false;
	}
}
