/*
 * Shows the user's shop page in a pull-to-refresh WebView with JavaScript and DOM storage on, from
 * a URL built from the host and the login token. Pulling down reloads the same URL, and
 * onPageFinished ends the refresh indicator. The WebView itself never follows a link: the client
 * reads the text after the last "=" to decide between opening the store orders screen and showing
 * a toast.
 */
package com.velderel.fish.mall.view;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.common.util.MyUrlUtils;
import com.common.view.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.umeng.socialize.utils.Log;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.mall.R;
import com.velderel.fish.trade.activity.TradeStoreOrderActivity;

/**
 * 我的店铺
 * 
 * */
public class MyStoreActivity extends BaseActivity {
	/**
	 * Extra key set to true when opening TradeStoreOrderActivity from this screen.
	 */
	public static final String STORE_ORDER = "www.weiwei.SOTRE_ORDER";
	// 显示的网络地址
	
	private String dataUrl;
	private WebView webView;
	private PullToRefreshWebView pullToRefreshWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_store);
		setTitle("我的店铺");
		pullToRefreshWebView=(PullToRefreshWebView) findViewById(R.id.webView);
		// Only pulling from the top is enabled, so onPullUpToRefresh is never reached.
		pullToRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<WebView> refreshView) {
				loadData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<WebView> refreshView) {
				
			}
		});
		// The WebView inside the pull-to-refresh wrapper; settings and the client apply to it.
		webView=pullToRefreshWebView.getRefreshableView();
		WebSettings settings=webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// The token goes in the query string, so the page is tied to the current login.
		dataUrl=MyUrlUtils.mHost_mPort
				+"/wechatserver/sharepage/shops-member.html?token="
				+LoginInfo.getToken();
		settings.setDomStorageEnabled(true);
		loadData();
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,String requestUrl)
			{
				String tag="tag";
				Log.d(tag, "处理url:"+requestUrl);
				// The substring keeps the "=" itself. "...=12" gives "=12", whose length of 3
				// opens the orders, while "...=" gives "=" and shows the toast. A URL with no "="
				// is consumed without any action.
				int eqIndex=requestUrl.lastIndexOf("=");
				if(eqIndex<0)
				{
					return true;
				}
				String shopId=requestUrl.substring(eqIndex);
				Log.d(tag, "shopId:"+shopId);
				if(shopId.length()>1)
				{
					// 有店铺，打开店铺订单
					Intent intent= new Intent(MyStoreActivity.this ,TradeStoreOrderActivity.class);
					// Only this flag is passed; the shop id parsed above is just logged.
					intent.putExtra(STORE_ORDER, true);
					startActivity(intent);
				}else
				{
					// 你没有店铺，弹出提示窗口
					Toast.makeText(MyStoreActivity.this, "对不起，你还没有店铺", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Ends the refresh indicator after both the first load and every pull-down reload.
				pullToRefreshWebView.onRefreshComplete();
			}
		});
	}

	private void loadData() {
		// Always reloads the same URL built in onCreate, so a token change needs a new activity.
		webView.loadUrl(dataUrl);
	}
	
	
}
