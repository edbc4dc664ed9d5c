// Stand-in for the umeng SDK: lets the app's code run; no umeng here.
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {
	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
