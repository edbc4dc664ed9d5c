// Stand-in for the WeChat SDK: lets the app's code run; no WeChat here.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
