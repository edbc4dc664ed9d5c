/*
 * Shows a pull-to-refresh WebView whose page is picked by the "type" intent extra: a
 * recommend-code page fetched from the server (0), a service page (1), a monthly ranking with a
 * month picker (2), an online service page carrying the login token (3), or a caller-supplied URL
 * (99). loadData always loads the dataUrl field, so each branch sets dataUrl before calling it,
 * while shareUrl holds the variant used for sharing. The tv_edit button routes to rightClicked,
 * which shares for type 0 and toggles the month list otherwise. A long press on an image offers to
 * download it into the gallery.
 */
package com.velderel.fish.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.util.All;
import com.common.util.MyUrlUtils;
import com.common.view.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.UMengShare;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.model.RecommendCode;
import com.velderel.fish.model.ShareInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WebContentActivity extends BaseActivity {

    private WebView webView;
    /**
     * Page loaded by loadData; for type 0 it stays empty until the recommend-code request
     * succeeds.
     */
    private String dataUrl = ""; // 网址请求
    /**
     * Set only for types 0 and 99, and read by the share dialog in rightClicked.
     */
    private String shareUrl = "";// 分享网址
    private int type; // 0，我的推荐码，1：客服
    private PullToRefreshWebView pullToRefreshWebView;
    private String TAG = "trade.WebContentActivity";
    private ListView listView;
    /**
     * Created only for type 2; for every other type it stays null.
     */
    private MonthListAdapter adapter;

    private String getSeparatorByUrl(String url) {
        if (url.indexOf("?") != -1) {
            return "&";
        }
        return "?";
    }

    @Override  protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_content);

        pullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.webView);
        pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);//禁用正常下拉刷新
        pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
            // Reloads whatever dataUrl currently holds, so a refresh repeats the last chosen page
            // or month.
            @Override public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                loadData();
            }

            @Override public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

            }
        });
        webView = pullToRefreshWebView.getRefreshableView();

        listView = (ListView) findViewById(R.id.listView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  //支持js
        webSettings.setDomStorageEnabled(true);  //支持本地存储

        // A missing extra defaults to 0, the recommend-code page; a value other than 0 to 3 or 99
        // loads nothing and sets no title.
        type = getIntent().getIntExtra("type", 0);

        if (type == 0) {
            setTitle("我的推荐码");
            getRecommendCode();
        } else if (type == 1) {
            setTitle("客服");
            dataUrl = MyUrlUtils.mHost_mPort + "/wechatserver/sharepage/my-service.html"; // 客服页
            loadData(); //根据地址加载
        } else if (type == 2) {
            setTitle("鱼蛋竞技榜");
            adapter = new MonthListAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped row's "yyyy-MM" text becomes both the button label and the month
                    // query value, then the list hides so the new ranking is visible.
                    showEdit((String) adapter.getItem(position));
                    dataUrl = MyUrlUtils.mHost_mPort + "/wechatserver/sharepage/my-rank-list.html?month=" + adapter.getItem(position);
                    loadData();
                    listView.setVisibility(View.GONE);
                }
            });
            // Opens on the current month's ranking before any row is picked.
            showEdit(All.dateToStr(new Date(), "yyyy-MM"));
            dataUrl = MyUrlUtils.mHost_mPort + "/wechatserver/sharepage/my-rank-list.html?month=" + All.dateToStr(new Date(), "yyyy-MM");
            loadData();
        } else if (type == 3) {
            setTitle("在线客服");
            dataUrl = MyUrlUtils.mHost_mPort + "/wechatserver/sharepage/my-connect.html?token="+ LoginInfo.getToken();
            loadData(); //根据地址加载
            webView.setWebViewClient(new WebViewClient() {
                @Override//Override以上方法使页面能跳转
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
        } else if (type == 99) {//公共分享页
            String title = getIntent().getStringExtra("title");
            // A null or empty title extra becomes an empty title.
            title = (title == null || title.length() == 0) ? "" : title;
            setTitle(title);
            String mUrl = getIntent().getStringExtra("url");
            // dataUrl and shareUrl differ only in is_app, 1 for the loaded page and 0 for the
            // shared link. Both get uid and token appended after "?" or "&", depending on whether
            // mUrl has a query; for example, "page" gives "page?currentuid=...".
            dataUrl = mUrl + getSeparatorByUrl(mUrl) + "currentuid=" + LoginInfo.getCurUserID() + "&token=" + LoginInfo.getToken() + "&is_app=1";
            shareUrl = mUrl + getSeparatorByUrl(mUrl) + "currentuid=" + LoginInfo.getCurUserID() + "&token=" + LoginInfo.getToken() + "&is_app=0";
            loadData();//根据地址加载
            webView.setWebViewClient(new WebViewClient() {
                @Override//Override以上方法使页面能跳转
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
        }
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                Log.d("tag", "type:" + hitTestResult.getType());
                // Only image hits, plain or inside a link, offer the save dialog, and getExtra
                // then holds the image URL. Returning false leaves the long press unconsumed, so
                // the WebView's default handling still runs.
                if (hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    Log.d("tag", "url:" + hitTestResult.getExtra());
                    final String url=hitTestResult.getExtra();
                    // 弹出保存图片的对话框
                    new AlertDialog.Builder(WebContentActivity.this).setMessage("保存图片至相册")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //下载图片到本地
                                            downloadImg(url);
                                        }
                                    })
                            .setPositiveButton("取消", null).show();
                }

                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the refresh indicator once a page is done, whichever branch loaded it.
                pullToRefreshWebView.onRefreshComplete();
                super.onPageFinished(view, url);
            }
        });
    }


    private void loadData() {
        webView.loadUrl(dataUrl);
    }

    private void downloadImg(String url) {
        HttpUtils httpUtils = new HttpUtils();
        // The file name is the current time in milliseconds plus ".jpg". Build.BRAND matched
        // against one literal picks DCIM/Camera; every other brand saves directly under DCIM.
        String path2 =System.currentTimeMillis() + ".jpg";
        String path;
        if (Build.BRAND.equals("Xiaomi")  ) { // 小米手机
            Log.v("saveBitmap","Xiaomi");
            path=Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/"+path2;
        } else {// Meizu 、Oppo
            Log.v("saveBitmap","Meizu 、Oppo");
            path=Environment.getExternalStorageDirectory().getPath()+"/DCIM/"+path2;
        }
        httpUtils.download(url, path, true, true, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The media scanner broadcast makes the downloaded file appear in the gallery
                // right away.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(responseInfo.result);
                intent.setData(uri);
                sendBroadcast(intent);
                Toast.makeText(WebContentActivity.this, "图片已下载至图册", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(WebContentActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
            }


        });
    }

    private void getRecommendCode() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", LoginInfo.getToken());

        new HttpGet<GsonObjModel<RecommendCode>>("/service/index.php?controller=myrecommend", params, this) {

            @Override
            public void onParseSuccess(GsonObjModel<RecommendCode> baseResultModel, String datastr) {
                super.onParseSuccess(baseResultModel, datastr);
                // Only the literal response code "10000" is acted on; any other code leaves
                // dataUrl empty and the share label unset. On success, shareUrl carries the recode
                // with isapp=0, and dataUrl adds the token with isapp=1.
                if ("10000".equals(baseResultModel.code)) {
                    RecommendCode recommendCode = baseResultModel.resultCode;
                    shareUrl = String.format(MyUrlUtils.mHost_mPort + "/wechatserver/sharepage/my-recommend.html?recode=%s", recommendCode.my_recommend_code) + "&isapp=0";
                    dataUrl = String.format(MyUrlUtils.mHost_mPort + "/wechatserver/sharepage/my-recommend.html?token=%s&recode=%s", LoginInfo.getToken(), recommendCode.my_recommend_code) + "&isapp=1";

                    loadData(); //根据地址加载

                    // The share label is set only after shareUrl has been filled.
                    showEdit("分享");
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                super.onFailure(e, msg);
            }
        };
    }

    private void rightClicked() {

        // For type 0, the button fetches share text and icon and opens a share dialog limited to
        // the two listed platforms, sharing shareUrl; for any other type it toggles the month
        // list.
        if (type == 0) {
            final RequestParams params = new RequestParams();
            params.addQueryStringParameter("token", LoginInfo.getToken());

            new HttpGet<GsonObjModel<ShareInfo>>("/service/index.php?controller=appshare", params, this) {
                @Override
                public void onParseSuccess(GsonObjModel<ShareInfo> baseResultModel, String datastr) {
                    if ("10000".equals(baseResultModel.code)) {
                        ShareInfo shareInfo = baseResultModel.resultCode;

                        String pic = shareInfo.share_icon;
                        // An empty share_icon falls back to a fixed default icon URL.
                        if (pic.equals("")) { // 默认分享图标
                            pic = "https://images.example/app/system/icon.png";
                        }

                        UMengShare umengShare = new UMengShare(WebContentActivity.this, shareInfo.title, shareInfo.description, pic, shareUrl);
                        List<SHARE_MEDIA> myplatform = new ArrayList<>();
                        myplatform.add(SHARE_MEDIA.WEIXIN);
                        myplatform.add(SHARE_MEDIA.WEIXIN_CIRCLE);
                        umengShare.showShareDlg(myplatform);
                    }
                }
            };
        } else {
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; only tv_edit adds behavior here.
        super.onClick(v);
        if (v.getId() == R.id.tv_edit) {
            rightClicked();
        }
    }

}
