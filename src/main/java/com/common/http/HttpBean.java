/*
 * Starts a GET or POST request as soon as it is constructed. run creates an anonymous HttpGet or
 * HttpPost subclass with the given listener attached, and that subclass's own constructor sends
 * the request. Any other method starts nothing.
 */
package com.common.http;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpBean<T> {
    protected String mUrl;
    protected RequestParams mParams;
    protected HttpListener<T> mHttpListener;
    protected Context mContext;
    protected HttpRequest.HttpMethod mMethod;

    public HttpBean(String url, HttpListener<T> httpListener, RequestParams params, Context context,
                    HttpRequest.HttpMethod method) {
        mUrl = url;
        mParams = params;
        mHttpListener = httpListener;
        mContext = context;
        mMethod = method;
        run();
    }

    public void run() {
        if (mMethod == HttpRequest.HttpMethod.GET) {
            // Being an anonymous subclass gives HttpBase the parameterised superclass it reads in
            // onSuccess.
            HttpGet<T> get = new HttpGet<T>(mUrl, mParams, mContext, mHttpListener) {
                @Override
                public void onParseSuccess(T data, String message) {
                    super.onParseSuccess(data, message);
                }
            };
        } else if (mMethod == HttpRequest.HttpMethod.POST) {
            HttpPost<T> post = new HttpPost<T>(mUrl, mParams, mContext, mHttpListener) {
                @Override
                public void onParseSuccess(T data, String message) {
                    super.onParseSuccess(data, message);
                }
            };
        }
    }
}
