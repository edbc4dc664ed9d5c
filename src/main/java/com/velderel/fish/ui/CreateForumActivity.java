/*
 * Hosts a forum-post editor that lives in a local HTML asset and talks to it in both directions.
 * Native buttons push commands into the page through javascript: URLs. The page's scripts can call
 * back into an AndroidtoJs instance, which is exposed to them under the name test.
 */
package com.velderel.fish.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.view.BaseActivity;
import com.velderel.fish.R;
import com.velderel.fish.view.MyWebView;

public class CreateForumActivity extends BaseActivity {

    private MyWebView wbContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_forum);
        setTitle("圈子");
        showEdit("提交");

        wbContent = (MyWebView) findViewById(R.id.webView);
        wbContent.getSettings().setJavaScriptEnabled(true);
        // The bridge is added before loadUrl so the page's scripts can see the test object once
        // the page loads.
        wbContent.addJavascriptInterface(new AndroidtoJs(), "test");
        wbContent.loadUrl("file:///android_asset/create_forum.html");

        ((ImageView) findViewById(R.id.iv_add)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // post() queues the loadUrl on the view's message queue; the image handed to
                // addPic is a fixed URL, not one picked by the user.
                wbContent.post(new Runnable() {
                    @Override
                    public void run() {
                        wbContent.loadUrl("javascript:addPic('http://pic49.nipic.com/file/20140927/19617624_230415502002_2.jpg')");
                    }
                });
            }
        });

        ((TextView) findViewById(R.id.tv_edit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wbContent.post(new Runnable() {

                    @Override
                    public void run() {
                        wbContent.loadUrl("javascript:getContent()");
                    }
                });
            }
        });

    }


    public class AndroidtoJs {
        @JavascriptInterface
        public void getDivStr(String msg){
            Log.d("tag", "获取内容：" + msg);
        }
    }


}
