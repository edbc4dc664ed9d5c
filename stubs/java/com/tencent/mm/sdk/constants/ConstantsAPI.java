// Stand-in for the WeChat SDK: lets the app's code run; no WeChat here.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	int COMMAND_SENDAUTH = 1;
}
