// Stand-in for the UnionPay SDK's pay screen: no UnionPay here, so it closes at once.
package com.unionpay.uppay;

import android.app.Activity;
import android.os.Bundle;

public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
