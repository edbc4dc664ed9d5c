/*
 * Binds the home-screen response type to a fixed POST path, so callers supply only a listener,
 * request parameters and a context, which pass straight on to HttpBean.
 */
package com.velderel.fish.bean;

import android.content.Context;

import com.common.http.HttpBean;
import com.common.http.HttpListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velderel.fish.model.ResponseHome;

public class HomeBean extends HttpBean<ResponseHome> {

	public HomeBean(HttpListener<ResponseHome> listener, RequestParams params, Context c) {
		super("/service/home.php", listener, params, c, HttpRequest.HttpMethod.POST);
	}

}
