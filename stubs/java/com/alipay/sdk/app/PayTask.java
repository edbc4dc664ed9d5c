// Stand-in for the Alipay SDK: lets the app's code run; no Alipay here, so a payment answers unpaid (6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String UNPAID = "resultStatus={6001};memo={操作已经取消。};result={}";
	/** The order string handed to the last pay call. */
	public static volatile String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		return UNPAID;
	}
}
