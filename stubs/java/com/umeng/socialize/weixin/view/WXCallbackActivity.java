// Stand-in for the umeng SDK: lets the app's code run; no umeng here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/** No WeChat callback ever comes, so it closes at once. */
public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
