// Stand-in for the UnionPay SDK: lets the app's code run; no UnionPay here, so no payment starts.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {
	/** The transaction number (tn) handed to the last startPayByJAR call. */
	public static String lastTn;

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		lastTn = tn;
	}
}
