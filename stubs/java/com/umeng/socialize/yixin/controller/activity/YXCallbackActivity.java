// Stand-in for the umeng SDK: lets the app's code run; no umeng here.
package com.umeng.socialize.yixin.controller.activity;

import android.app.Activity;
import android.os.Bundle;

/** No Yixin callback ever comes, so it closes at once. */
public class YXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
