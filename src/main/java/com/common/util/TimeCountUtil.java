/*
 * Countdown that drives a code-request TextView; start() runs it.
 */
package com.common.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/** 获取验证码的倒计时：计时中按钮不可点，显示剩余秒数；结束后恢复可点 */
public class TimeCountUtil extends CountDownTimer {
	private TextView mTextView;

	public TimeCountUtil(Context context, long millisInFuture, long countDownInterval, TextView textView) {
		super(millisInFuture, countDownInterval);
		mTextView = textView;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Set on every tick, so the view stays unclickable for the whole countdown.
		mTextView.setClickable(false);
		// Whole seconds, truncated: 59500 ms left shows 59.
		mTextView.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		mTextView.setText("重新获取验证码");
		mTextView.setClickable(true);
	}
}
