/*
 * POST variant of HttpBase. Every constructor sets the method to POST and applies any progress
 * flag or listener before calling onInit, which sends the request at once. Construction and
 * sending are a single step.
 */
package com.common.http;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpPost<T> extends HttpBase<T> {

    public HttpPost(String url, Context context) {
        super(url, context);
        mHttpMethod = HttpRequest.HttpMethod.POST;
        onInit();
    }

    public HttpPost(String url, RequestParams param, Context context) {
        super(url, param, context);
        mHttpMethod = HttpRequest.HttpMethod.POST;
        onInit();
    }

    public HttpPost(String url, RequestParams param, Context context, boolean showprogress) {
        super(url, param, context);
        mHttpMethod = HttpRequest.HttpMethod.POST;
        // onInit checks this flag right after sending, so it cannot be changed usefully once the
        // constructor returns.
        setShowProgress(showprogress);
        onInit();
    }

    public HttpPost(String url, Context context, HttpListener<T> listener) {
        super(url, context);
        mHttpMethod = HttpRequest.HttpMethod.POST;
        // Added before onInit so the success callback can reach it.
        AddHttpListener(listener);
        onInit();
    }

    public HttpPost(String url, RequestParams param, Context context, HttpListener<T> listener) {
        super(url, param, context);
        mHttpMethod = HttpRequest.HttpMethod.POST;
        AddHttpListener(listener);
        onInit();
    }

}
