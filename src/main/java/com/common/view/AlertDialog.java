/*
 * Wraps a title-less Dialog built from common_alert_dialog and set up through chained setters.
 * builder() inflates the layout and creates the dialog, so it must run before every other method.
 * Setters then fill and reveal the title, message and buttons, and show() displays the dialog.
 * Every button click closes the dialog after its listener runs.
 */
package com.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.common.R;

/** Chainable confirm dialog: builder(), then title, message and up to two buttons, then show(). */
public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		// Inflated without a parent; the dialog becomes its parent through setContentView.
		View view = LayoutInflater.from(context).inflate(R.layout.common_alert_dialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context);
		// Must come before setContentView, because Android requires window features to be
		// requested first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return this;
	}

	/** 隐藏全部可选部分，之后设置的部分才显示 */
	public AlertDialog setGone() {
		txt_title.setVisibility(View.GONE);
		txt_msg.setVisibility(View.GONE);
		btn_neg.setVisibility(View.GONE);
		btn_pos.setVisibility(View.GONE);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		txt_msg.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return setButton(btn_pos, text, listener);
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return setButton(btn_neg, text, listener);
	}

	private AlertDialog setButton(Button btn, String text, final View.OnClickListener listener) {
		btn.setText(text);
		btn.setVisibility(View.VISIBLE);
		// The listener runs first, then the dialog is dismissed; a null listener just closes it.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
