/*
 * Shows a titled dialog whose layout holds three text fields, but two of them are hidden, so only
 * the et_kuaidiyuanyin field is visible. It is sized to 80% × 65% of the screen. onCreate builds
 * the view and wires both buttons, and a tap hides the keyboard before calling the listener.
 * Confirm still receives all three fields' text in the order (et_tuihuo, et_kuaidi,
 * et_kuaidiyuanyin). The dialog never dismisses itself.
 */
package com.velderel.fish.trade.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.util.KeyboardUtil;
import com.velderel.fish.trade.R;

public class MyAlertDialog3 extends Dialog {
	private Context mContext;
	private String title;
	private String DialogMessage;
	private String DialogMessage2;
	private String DialogMessage3;
	
	private TextView tvTitle;
	private Button btnConfirm;
	private Button btnCancel;
	private String confrimText;
	private String cancelText;
	private OnAlertDialogListener3 onAlertDialogListener;
	private EditText etMessage;
	private EditText etkdMessage;
	private EditText etKuaidiyuanyin;

	/**
	 * The three message arguments are hints for et_tuihuo, et_kuaidi and et_kuaidiyuanyin
	 * respectively. The first two only matter if those fields are made visible again.
	 */
	public MyAlertDialog3(Context context, String title, String DialogMessage, String DialogMessage2, String DialogMessage3,String confrimText, String cancelText) {
		super(context);
		this.mContext = context;
		this.title = title;
		this.DialogMessage = DialogMessage;
		this.DialogMessage2 = DialogMessage2;
		this.DialogMessage3 = DialogMessage3;
		this.confrimText = confrimText;
		this.cancelText = cancelText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
		addListener();
	}

	private void setupView() {
		// Must be called before setContentView for the untitled window to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_trade_dialog_b3_new, null);
		setContentView(view);
		tvTitle = (TextView) findViewById(R.id.et_title);
		etKuaidiyuanyin = (EditText) findViewById(R.id.et_kuaidiyuanyin);
		etMessage = (EditText) findViewById(R.id.et_tuihuo);
		etkdMessage = (EditText) findViewById(R.id.et_kuaidi);
		etMessage.setHint(DialogMessage);
		etkdMessage.setHint(DialogMessage2);
		etKuaidiyuanyin.setHint(DialogMessage3);
		btnConfirm = (Button) findViewById(R.id.btn_item_trade_dialog_confrim);
		btnCancel = (Button) findViewById(R.id.btn_item_trade_dialog_cancel);
		tvTitle.setText(title);
		btnCancel.setText(cancelText);
		btnConfirm.setText(confrimText);
		// Hiding uses GONE rather than INVISIBLE, so these two fields also take no space. Their
		// hints are still set above.
		etMessage.setVisibility(View.GONE);
		etkdMessage.setVisibility(View.GONE);
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// On a 1080×1920 screen the window becomes 864 × 1248 pixels.
		lp.width = (int) (dm.widthPixels * 0.8);
		lp.height = (int) (dm.heightPixels * 0.65);
		dialogWindow.setAttributes(lp);
	}

	private void addListener() {
		btnConfirm.setOnClickListener(new MyOnClickListener());
		btnCancel.setOnClickListener(new MyOnClickListener());
	}

	public void setOnAlertDialogListener(OnAlertDialogListener3 onAlertDialogListener) {
		this.onAlertDialogListener = onAlertDialogListener;

	}

	/**
	 * Tells the buttons apart by view ID, and each button gets its own instance.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			KeyboardUtil.hideSystemKeyBoard(mContext, v);
			if (v.getId() == R.id.btn_item_trade_dialog_confrim) {
				// The hidden fields cannot be edited by the user, so their values are whatever
				// text they already hold. The third argument is the one visible field.
				onAlertDialogListener.confirm(etMessage.getText().toString(),etkdMessage.getText().toString(),etKuaidiyuanyin.getText().toString());
			}
			if (v.getId() == R.id.btn_item_trade_dialog_cancel) {
				onAlertDialogListener.cancel();
			}
		}
	}

	public interface OnAlertDialogListener3 {
		public void confirm(String message, String message2, String message3);

		public void cancel();
	}

}
