/*
 * Shows a help page in a WebView with JavaScript enabled, loaded from the configured host plus a
 * fixed path.
 */
package com.velderel.fish.ui.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.common.util.MyUrlUtils;
import com.common.view.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velderel.fish.R;

@ContentView(R.layout.activity_fishball_intro)
public class FishBallIntrActivity extends BaseActivity {
    @ViewInject(R.id.webView)
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection applies both the @ContentView layout and the webView field, so it must come
        // before webView is used.
        ViewUtils.inject(this);
        setTitle("使用说明");
        // 启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // 加载需要显示的网页
        webView.loadUrl(MyUrlUtils.mHost_mPort + "/bbs_info.php?bbs_id=4195&token=web&isapp=1");
    }
}
