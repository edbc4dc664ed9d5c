package com.velderel.fish.login;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.velderel.login.R;

/**
 * The first-run privacy notice: the tips text and the exit and enter buttons, which the caller
 * wires up. It cannot be cancelled, so the user has to choose.
 */
public class PrivacyDialog extends Dialog {

	public PrivacyDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_privacy);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
}
