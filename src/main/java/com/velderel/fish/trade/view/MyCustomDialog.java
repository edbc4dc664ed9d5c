/*
 * Shows a confirm/cancel dialog with a message, at 80% of the screen width and 30% of its height.
 * The constructor stores the texts, and onCreate inflates the layout, fills them in and wires both
 * buttons. Unlike the alert dialogs, it keeps the standard title bar for the title and has no
 * input field or keyboard handling. A button tap only calls the listener and does not close the
 * dialog.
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
import android.widget.TextView;

import com.velderel.fish.trade.R;

public class MyCustomDialog extends Dialog {

	private Context mContext;

	private String title;

	private String DialogMessage;

	private TextView tvMessage;

	private Button btnConfirm;

	private Button btnCancel;

	private String confrimText;

	private String cancelText;

	/**
	 * Invoked on each button tap, so it has to be set before the dialog is shown.
	 */
	private OnCustomDialogListener onCustomDialogListener;

	public MyCustomDialog(Context context, String title, String DialogMessage, String confrimText, String cancelText) {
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
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_trade_dialog, null);
		setContentView(view);
		// The title goes into the window's own title bar, because no FEATURE_NO_TITLE is requested
		// here.
		setTitle(title);
		tvMessage = (TextView) findViewById(R.id.tv_item_trade_dialog_message);
		btnConfirm = (Button) findViewById(R.id.btn_item_trade_dialog_confrim);
		btnCancel = (Button) findViewById(R.id.btn_item_trade_dialog_cancel);
		tvMessage.setText(DialogMessage);
		btnCancel.setText(cancelText);
		btnConfirm.setText(confrimText);

		// 获取Dialog窗口
		Window window = this.getWindow();
		// 设置宽度高度
		WindowManager.LayoutParams lp = window.getAttributes();
		// 获取屏幕大小数据
		DisplayMetrics dp = mContext.getResources().getDisplayMetrics();
		// 设置宽度高度
		lp.width = (int) (dp.widthPixels * 0.8);
		// A 1080×1920 screen gives 864 × 576 pixels; the int cast drops fractions.
		lp.height = (int) (dp.heightPixels * 0.3);
		window.setAttributes(lp);
		
	}

	private void addListener() {
		btnConfirm.setOnClickListener(new MyOnClickListener());
		btnCancel.setOnClickListener(new MyOnClickListener());
	}

	public void setOnCustomDialogListener(OnCustomDialogListener onCustomDialogListener) {
		this.onCustomDialogListener = onCustomDialogListener;

	}

	/**
	 * Tells confirm from cancel by view ID. There is no other branch, so taps on other views do
	 * nothing.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_item_trade_dialog_confrim) {
				onCustomDialogListener.confirm();
			}
			if (v.getId() == R.id.btn_item_trade_dialog_cancel) {
				onCustomDialogListener.cancel();
			}
		}
	}

	public interface OnCustomDialogListener {
		public void confirm();

		public void cancel();
	}

}
