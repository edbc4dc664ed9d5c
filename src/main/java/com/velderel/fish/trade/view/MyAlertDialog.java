/*
 * Shows a titled dialog with one text field, sized to 80% of the screen width and 65% of its
 * height. The constructor stores the texts, and onCreate inflates the layout and fills them in. A
 * button tap hides the keyboard and calls the listener: confirm receives the typed text, cancel
 * receives nothing. Neither button dismisses the dialog, so the listener decides when to close it.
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

public class MyAlertDialog extends Dialog {

	private Context mContext;
	private String title;
	private String DialogMessage;
	private TextView tvTitle;
	private Button btnConfirm;
	private Button btnCancel;
	private String confrimText;
	private String cancelText;
	/**
	 * Called on every button tap, so it must be set before the dialog is shown.
	 */
	private OnAlertDialogListener onAlertDialogListener;
	private EditText etMessage;

	/**
	 * The DialogMessage argument becomes the field's hint, not its text. The field starts empty
	 * unless the layout fills it.
	 */
	public MyAlertDialog(Context context, String title, String DialogMessage, String confrimText, String cancelText) {
		super(context);
		this.mContext = context;
		this.title = title;
		this.DialogMessage = DialogMessage;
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
		// requestWindowFeature must run before setContentView, otherwise Android throws when the
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_trade_dialog_a_new, null);
		setContentView(view);
		tvTitle = (TextView) findViewById(R.id.et_title);
		etMessage = (EditText) findViewById(R.id.et_tuihuo);
		btnConfirm = (Button) findViewById(R.id.btn_item_trade_dialog_confrim);
		btnCancel = (Button) findViewById(R.id.btn_item_trade_dialog_cancel);
		tvTitle.setText(title);
		btnCancel.setText(cancelText);
		btnConfirm.setText(confrimText);
		etMessage.setHint(DialogMessage);

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// On a 1080×1920 screen this gives 864 × 1248 pixels.
		lp.width = (int) (dm.widthPixels * 0.8);
		lp.height = (int) (dm.heightPixels * 0.65);
		dialogWindow.setAttributes(lp);
	}

	private void addListener() {
		btnConfirm.setOnClickListener(new MyOnClickListener());
		btnCancel.setOnClickListener(new MyOnClickListener());
	}

	public void setOnAlertDialogListener(OnAlertDialogListener onAlertDialogListener) {
		this.onAlertDialogListener = onAlertDialogListener;

	}

	/**
	 * One class serves both buttons and tells them apart by view ID. Each button gets its own
	 * instance.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			KeyboardUtil.hideSystemKeyBoard(mContext, v);
			if (v.getId() == R.id.btn_item_trade_dialog_confrim) {
				// Passes whatever the user typed, which may be an empty string.
				onAlertDialogListener.confirm(etMessage.getText().toString());
			}
			if (v.getId() == R.id.btn_item_trade_dialog_cancel) {
				onAlertDialogListener.cancel();
			}
		}
	}

	public interface OnAlertDialogListener {
		public void confirm(String message);

		public void cancel();
	}

}
