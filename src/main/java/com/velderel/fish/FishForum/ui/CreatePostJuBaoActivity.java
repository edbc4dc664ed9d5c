/*
 * Report screen for a forum post: the user picks one of eleven reasons, may add text, and commit
 * posts the choice to the report endpoint. All eleven CheckRadioButtons share onCheckedChanged,
 * which clears the others and records the chosen number, 1 to 11, in type, with 0 meaning none
 * chosen. commit refuses to send while type is 0 and closes the screen on a success code.
 */
package com.velderel.fish.FishForum.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.login.LoginInfo;

public class CreatePostJuBaoActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Set only by onCheckedChanged; rb_N maps to the value N.
	 */
	private int type;
	/**
	 * Read from the "bbs_id" intent extra in onCreate and sent with the report.
	 */
	private String bbs_id;
	private String fid;

	private final String TAG = "CreatePostJuBaoActivity";

	private CheckRadioButton rb_1;
	private CheckRadioButton rb_2;
	private CheckRadioButton rb_3;
	private CheckRadioButton rb_4;
	private CheckRadioButton rb_5;
	private CheckRadioButton rb_6;
	private CheckRadioButton rb_7;
	private CheckRadioButton rb_8;
	private CheckRadioButton rb_9;
	private CheckRadioButton rb_10;
	private CheckRadioButton rb_11;

	private EditText et_reason;
	private Button mCommit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, so it comes before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_post_jubao);

		setTitle("举报");
		bbs_id = getIntent().getStringExtra("bbs_id");

		findViewAndSetListener();
	}

	/**
	 * 控件绑定事件监听
	 * 
	 */
	private void findViewAndSetListener() {
		rb_1 = (CheckRadioButton) findViewById(R.id.rb_1);
		rb_2 = (CheckRadioButton) findViewById(R.id.rb_2);
		rb_3 = (CheckRadioButton) findViewById(R.id.rb_3);
		rb_4 = (CheckRadioButton) findViewById(R.id.rb_4);
		rb_5 = (CheckRadioButton) findViewById(R.id.rb_5);
		rb_6 = (CheckRadioButton) findViewById(R.id.rb_6);
		rb_7 = (CheckRadioButton) findViewById(R.id.rb_7);
		rb_8 = (CheckRadioButton) findViewById(R.id.rb_8);
		rb_9 = (CheckRadioButton) findViewById(R.id.rb_9);
		rb_10 = (CheckRadioButton) findViewById(R.id.rb_10);
		rb_11 = (CheckRadioButton) findViewById(R.id.rb_11);

		et_reason = (EditText) findViewById(R.id.et_jubao_reason);
		mCommit = (Button) findViewById(R.id.iv_commit);

		mCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				commit();
			}
		});

		rb_1.setOnCheckedChangeListener(this);
		rb_2.setOnCheckedChangeListener(this);
		rb_3.setOnCheckedChangeListener(this);
		rb_4.setOnCheckedChangeListener(this);
		rb_5.setOnCheckedChangeListener(this);
		rb_6.setOnCheckedChangeListener(this);
		rb_7.setOnCheckedChangeListener(this);
		rb_8.setOnCheckedChangeListener(this);
		rb_9.setOnCheckedChangeListener(this);
		rb_10.setOnCheckedChangeListener(this);
		rb_11.setOnCheckedChangeListener(this);

	}

	/**
	 * 发送请求到服务器
	 */
	private void commit() {

		if (type == 0) {
			Toast.makeText(CreatePostJuBaoActivity.this, "请选择举报类型",
					Toast.LENGTH_LONG).show();
			return;
		}

		// A reason type is required, but the text may be empty and is then sent as an empty
		// string.
		String reason = et_reason.getText().toString().trim();

		RequestParams rp = new RequestParams();
		rp.addBodyParameter("type", type + "");
		rp.addBodyParameter("reason", reason);
		rp.addBodyParameter("bbs_id", bbs_id);
		rp.addBodyParameter("token", LoginInfo.getToken());

		new HttpPost<GsonObjModel<String>>("/service/index.php?controller=report&action=add", rp,
				this) {
			@Override
			public void onParseSuccess(GsonObjModel<String> obj,
					String responseInfo) {

				// Only code "10000" closes the screen; any other code in a parsed reply shows
				// nothing and leaves the form as it was.
				if ("10000".equalsIgnoreCase(obj.code)) {
					DlgUtil.showToastMessage(getApplicationContext(), "举报成功");
					CreatePostJuBaoActivity.this.finish();
				}

			}

			@Override
			public void onParseError(GsonObjModel<String> obj,
					String responseInfo) {
				super.onParseError(obj, responseInfo);
				DlgUtil.showToastMessage(getApplicationContext(), "举报失败，错误信息:" + obj.message);
			}
		};

	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean status) {
		Log.d(TAG, "compoundButton-id = " + compoundButton.getId());
		Log.d(TAG, "status = " + status);
		int id = compoundButton.getId();
		// Unchecking a button, whether by the user or by the clearing below, resets type to 0.
		if (!status) {
			type = 0;// 单选框未选中，重置类型
		} else {
			// Clearing every button can call back into this method with status false for the one
			// checked before, which zeroes type; type is therefore assigned only after the
			// clearing. Example: with rb_2 checked, tapping rb_5 clears rb_2 (type becomes 0),
			// then type becomes 5 and rb_5 is checked again.
			rb_1.setChecked(false);
			rb_2.setChecked(false);
			rb_3.setChecked(false);
			rb_4.setChecked(false);
			rb_5.setChecked(false);
			rb_6.setChecked(false);
			rb_7.setChecked(false);
			rb_8.setChecked(false);
			rb_9.setChecked(false);
			rb_10.setChecked(false);
			rb_11.setChecked(false);
			if (id == R.id.rb_1) {
				type = 1;
				rb_1.setChecked(true);
			} else if (id == R.id.rb_2) {
				type = 2;
				rb_2.setChecked(true);
			} else if (id == R.id.rb_3) {
				type = 3;
				rb_3.setChecked(true);
			} else if (id == R.id.rb_4) {
				type = 4;
				rb_4.setChecked(true);
			} else if (id == R.id.rb_5) {
				type = 5;
				rb_5.setChecked(true);
			} else if (id == R.id.rb_6) {
				type = 6;
				rb_6.setChecked(true);
			} else if (id == R.id.rb_7) {
				type = 7;
				rb_7.setChecked(true);
			} else if (id == R.id.rb_8) {
				type = 8;
				rb_8.setChecked(true);
			} else if (id == R.id.rb_9) {
				type = 9;
				rb_9.setChecked(true);
			} else if (id == R.id.rb_10) {
				type = 10;
				rb_10.setChecked(true);
			} else if (id == R.id.rb_11) {
				type = 11;
				rb_11.setChecked(true);
			}

		}
	}
}
