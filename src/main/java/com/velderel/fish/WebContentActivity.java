/*
 * Hosts a WebView page chosen by the integer "type" intent extra. Type 0 fetches the user's
 * recommend code before loading, types 1 and 3 load fixed service pages, type 2 loads a monthly
 * rank page picked from a month list, and type 99 loads a caller-supplied URL with the current
 * user id appended. Every mode loads through dataUrl and loadData, while shareUrl holds the
 * variant handed to the share dialog. The tv_edit click goes to rightClicked, which shares for
 * types 0 and 99 and otherwise shows or hides the month list. Long-pressing an image offers to
 * save it; if a storage permission request is needed, pendingImgUrl carries the image URL to
 * onRequestPermissionsResult, which then downloads the image and adds it to the gallery.
 */
package com.velderel.fish;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.common.db.ProductEntity;
import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.All;
import com.common.util.FileUtils;
import com.common.util.MyUrlUtils;
import com.common.util.StringUtils;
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
import com.velderel.fish.FishForum.ui.PostContentActivity;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.mall.activity.MallProductDetailActivity;
import com.velderel.fish.model.RecommendCode;
import com.velderel.fish.model.ShareInfo;
import com.velderel.fish.trade.activity.TradeMyOrderActivity;
import com.velderel.fish.ui.adapter.MonthListAdapter;
import com.velderel.fish.ui.user.MyFansActivity;
import com.velderel.fish.ui.user.MyFishBallActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WebContentActivity extends BaseActivity {
    private WebView webView;
    private PullToRefreshWebView pullToRefreshWebView;

    /**
     * Page mode, read once in onCreate from the "type" extra with a default of 0. rightClicked and
     * shouldOverrideUrlLoading branch on it again later, so it must keep the value set in
     * onCreate.
     */
    private int type;
    /**
     * Link given to the share dialog. It is set only for types 0 and 99, where it carries a 0 flag
     * instead of the 1 flag used in dataUrl.
     */
    private String shareUrl = "";
    /**
     * URL the WebView loads. Every load, including a pull-down reload and a month pick, goes
     * through loadData with this value, so it must be set before loadData is called.
     */
    private String dataUrl = "";

    private Context mContext;

    private String TAG = "fish.WebContentActivity";

    /**
     * Image URL kept while the storage permission dialog is open. onRequestPermissionsResult uses
     * it once and then clears it; null there means no save is waiting.
     */
    private String pendingImgUrl;

    private String getSeparatorByUrl(String _url)
    {
        if (_url.indexOf("?") != -1)    // 如果 url 包含 "?"，则拼接的时候用 "&"
        {
            return "&";
        }
        else
        {
            return "?";
        }
    }

    private boolean isServerUrl(String _url)
    {
        Uri target = Uri.parse(_url);
        Uri server = Uri.parse(MyUrlUtils.mHost_mPort);
        return target.getHost() != null
                && target.getHost().equalsIgnoreCase(server.getHost())
                && target.getPort() == server.getPort();
    }

    /**
     * 选择栏
     */
    private ListView listView;
    /**
     * Backs the month list used in type 2. Its items are month strings that become the month query
     * parameter.
     */
    private MonthListAdapter adapter; //listView的适配器

    /**
     * Builds the views, then sets the title and dataUrl for the current type, and finally installs
     * the long-press and navigation handlers. Types other than 0 to 3 and 99 load nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_content);

        mContext = this;

        pullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.webView);
        // Pull gestures are turned off. The refresh listener below only reloads dataUrl, and
        // onPageFinished ends any refresh indicator.
        pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);

        pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

            }
        });

        webView = pullToRefreshWebView.getRefreshableView();
        listView = (ListView) findViewById(R.id.listView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are switched on for the server pages shown inside the app.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            setTitle("我的推荐码");//type = 0 的情况下，是每个用户的自己的推荐码，就是我的推荐码
            // The page URL is only known after the recommend-code request succeeds, so loading
            // happens in that request's callback rather than here.
            getRecommendCode();//获取推荐码
        } else if (type == 1) {
            setTitle("客服");
            dataUrl = MyUrlUtils.mHost_mPort + "/wechatserver/sharepage/my-service.html";
            loadData();
        } else if (type == 2) {
            setTitle("鱼蛋竞技榜");
            adapter = new MonthListAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A chosen month relabels the edit button, reloads the rank page with month
                    // set to that item, and hides the list again.
                    showEdit((String) adapter.getItem(i));
                    dataUrl = MyUrlUtils.mHost_mPort + "/wechatserver/sharepage/my-rank-list.html?month=" + adapter.getItem(i);
                    loadData();
                    listView.setVisibility(View.GONE);

                }
            });
            // Starts on the current month, formatted as yyyy-MM, for both the button label and the
            // month query parameter.
            showEdit(All.dateToStr(new Date(), "yyyy-MM"));
            dataUrl = MyUrlUtils.mHost_mPort + "/wechatserver/sharepage/my-rank-list.html?month=" + All.dateToStr(new Date(), "yyyy-MM");
            loadData();
        } else if (type == 3) {
            setTitle("在线客服");
            // The login token goes straight into the query string of this page.
            dataUrl = MyUrlUtils.mHost_mPort + "/wechatserver/sharepage/my-connect.html" + "?token=" + LoginInfo.getToken();
            loadData();
            // Returning false lets the WebView load each clicked link itself.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
        }
        else if (type == 99)         // 打开传入的网页
        {
            String l_title = getIntent().getStringExtra("title");
            if (l_title == null || l_title.length() == 0)
            {
                // A null title and an empty title both end up as an empty title.
                l_title = "";
            }

            setTitle(l_title);
            String l_url = getIntent().getStringExtra("url");

            dataUrl = l_url + getSeparatorByUrl(l_url) + "currentuid=" + LoginInfo.getCurUserID() +
                      (isServerUrl(l_url) ? "&token=" + LoginInfo.getToken() : "") + "&is_app=1";
            shareUrl = l_url + getSeparatorByUrl(l_url) + "currentuid=" + LoginInfo.getCurUserID() + "&is_app=0";

            loadData();

            // Labels the edit button for sharing; its click reaches rightClicked through onClick.
            showEdit("分享");
        }

        // 长按保存图片至相册
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                //如果是图片类型或者是带有图片链接的类型
                Log.d("tag", "type:" + hitTestResult.getType());
                // Only plain images and linked images offer saving; in these cases getExtra holds
                // the image URL.
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    Log.d("tag", "url:" + hitTestResult.getExtra());
                    final String url = hitTestResult.getExtra();
                    // The negative button is the one that saves; the positive button only closes
                    // the dialog.
                    new AlertDialog.Builder(WebContentActivity.this)
                            .setMessage("保存图片至相册")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};//先授权读取文件权限
                                    int permission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    Log.v("saveBitmap", "permission = " + permission);
                                    // 0 is PackageManager.PERMISSION_GRANTED. Without the
                                    // permission, the URL is parked in pendingImgUrl and request
                                    // code 1 is used, which onRequestPermissionsResult checks
                                    // before resuming the download.
                                    if (permission != 0) {
                                        Log.v("saveBitmap", "权限不足");
                                        pendingImgUrl = url;
                                        ActivityCompat.requestPermissions((Activity) mContext, mPermissionList, 1);
                                        return;
                                    } else {
                                        Log.v("saveBitmap", "有权限");
                                    }

                                    downloadImg(url);//下载图片到相册
                                }
                            })
                            .setPositiveButton("取消", null)
                            .show();
                }
                // Returning false leaves the long press unconsumed, so the WebView's default
                // long-press handling still runs.
                return false;
            }
        });

        // Installed for every type, after any client set above.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only type 99 pages may trigger native navigation; for other types, returning
                // false loads links in place.
                if (type == 99) {
                    if (url == null) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    Log.i("UrlLoading", "url = " + url);
                    if (url.indexOf("app_action") != -1) {
                        // Parses from the first "app_action" to the end of the URL. The first
                        // pair's value becomes the action and the second pair's value becomes the
                        // target id, whatever that pair's key is. For example,
                        // "...?app_action=4&target_id=12" gives action "4" and target "12"; a
                        // missing pair or value yields "".
                        String str = url.substring(url.indexOf("app_action"), url.length());
                        Log.i("UrlLoading", "param = " + str);
                        String[] subParam = str.split("&");
                        String[] actionPair = subParam[0].split("=");
                        String[] targetPair = subParam.length > 1 ? subParam[1].split("=") : new String[0];
                        String app_action = actionPair.length > 1 ? actionPair[1] : "";
                        Log.i("UrlLoading", "app_action = " + app_action);
                        String target_id = targetPair.length > 1 ? targetPair[1] : "";
                        Log.i("UrlLoading", "target_id = " + target_id);

                        // Actions 1 to 3 broadcast StringUtils.CHANGE_TAB with main_index 0, 1 or
                        // 2 and close this page, leaving the tab switch to the broadcast's
                        // receiver.
                        if (app_action.equals("1"))//首页
                        {
                            Log.i("UrlLoading", "首页");
                            Intent intent = new Intent(StringUtils.CHANGE_TAB);
                            intent.putExtra("main_index", 0);
                            getApplication().sendBroadcast(intent);
                            finish();
                        } else if (app_action.equals("2"))//商城
                        {
                            Log.i("UrlLoading", "商城");
                            Intent intent = new Intent(StringUtils.CHANGE_TAB);
                            intent.putExtra("main_index", 1);
                            getApplication().sendBroadcast(intent);
                            finish();
                        } else if (app_action.equals("3"))//购物车
                        {
                            Log.i("UrlLoading", "购物车");
                            Intent intent = new Intent(StringUtils.CHANGE_TAB);
                            intent.putExtra("main_index", 2);
                            getApplication().sendBroadcast(intent);
                            finish();
                        } else if (app_action.equals("4"))//商品详情
                        {
                            Log.i("UrlLoading", "商品详情，商品id = " + target_id);
                            // finish only schedules this activity's end, so the detail screen
                            // started afterwards still opens. The id is wrapped in a ProductEntity
                            // passed as the "Product" extra.
                            finish();
                            ProductEntity mModel = new ProductEntity();
                            mModel.product_id = target_id;
                            Intent intent = new Intent(mContext, MallProductDetailActivity.class);
                            intent.putExtra("Product", mModel);
                            startActivity(intent);


                        } else if (app_action.equals("5"))//帖子详情
                        {
                            Log.i("UrlLoading", "帖子详情，帖子id = " + target_id);
                            finish();
                            Intent intent = new Intent(mContext, PostContentActivity.class);
                            intent.putExtra("bbs_id", target_id);
                            mContext.startActivity(intent);
                            // After opening the post, reports the post click to the server in the
                            // background.
                            requestServer(target_id);

                        } else if (app_action.equals("6"))//订单列表
                        {
                            Log.i("UrlLoading", "订单列表");
                            finish();
                            Intent intent = new Intent(mContext, TradeMyOrderActivity.class);
                            intent.putExtra("www.weiwei.PAY_MENT", 0);
                            startActivity(intent);
                        } else if (app_action.equals("7"))//鱼蛋列表
                        {
                            Log.i("UrlLoading", "鱼蛋列表");
                            finish();
                            startActivity(new Intent(mContext, MyFishBallActivity.class));

                        } else if (app_action.equals("8")) //粉丝列表
                        {
                            Log.i("UrlLoading", "粉丝列表");
                            finish();
                            startActivity(new Intent(mContext, MyFansActivity.class));
                        }
                    }
                    // For type 99 the default answer is kept even after an action, so the WebView
                    // still loads the URL. Unknown action values and URLs without app_action load
                    // as normal pages.
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the pull-to-refresh indicator once the page has loaded.
                pullToRefreshWebView.onRefreshComplete();
                super.onPageFinished(view, url);
            }
        });
    }

    //保存文件
    private void saveBitmapFromDownLoadUrl(File file) {
        // Decodes the downloaded file, deletes it, and writes the decoded bitmap back to the same
        // path as JPEG at quality 90. It then inserts the file into MediaStore and broadcasts a
        // media scan. If the file does not decode as an image, it is left as downloaded and the
        // failure toast is shown.
        try {
            FileInputStream bmIn = new FileInputStream(file);
            Bitmap bm = BitmapFactory.decodeStream(bmIn);
            FileUtils.closeStream(bmIn);
            if (bm == null) {
                Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // The gallery title comes from the Bitmap's toString plus ".JPEG", not from the file
            // name.
            String fileName = bm.toString() + ".JPEG";
            Log.v("saveBitmap", "fileName = " + file.getName());

            // The old file is removed before rewriting, so the new JPEG takes its place at the
            // same path.
            if (file.exists()) {
                file.delete();
            }
            boolean saved = false;
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);// 创建一个与参数file相关联的输出流对象
                // Bitmap.CompressFormat.JPEG：压缩格式为JPG
                // 90：压缩质量为90
                // out：文件输出流对象
                if (bm.compress(Bitmap.CompressFormat.JPEG, 90, out)) {// 将位图信息压缩到指定的输出流中(编码)
                    out.flush();// 将此缓冲输出流刷新,(将此缓冲输出流中的数据刷新出来)
                    out.close();// 关闭输出流
                    // saved becomes true only after compress succeeds and the stream closes. An
                    // exception or a false return from compress leaves it false, and the failure
                    // toast is shown below.
                    saved = true;
                    // 将位图插入到系统图库
                    MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(), fileName, null);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the stream on every path, including after the explicit close above.
                FileUtils.closeStream(out);
            }
            if (saved) {
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));//发送广播通知系统图库更新
                Toast.makeText(this, "图片已下载至图册", Toast.LENGTH_SHORT).show();//提示保存成功
            } else {
                Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 帖子被点击
     */
    private void requestServer(String string) {
        // Posts bbs_id to the bbs_click controller; the reply is ignored.
        RequestParams params = new RequestParams();
        params.addBodyParameter("bbs_id", string);
        new HttpPost<GsonObjModel<String>>("/service/index.php?controller=bbs_click", params, mContext) {
            @Override
            public void onParseSuccess(GsonObjModel<String> mGsonObjModel, String jsonString) {

            }
        };
    }

    //加载数据
    private void loadData() {
        webView.loadUrl(dataUrl);
    }

    //下载图片
    private void downloadImg(String imgPath) {
        //存在本地的文件名
        String fileName = System.currentTimeMillis() + ".jpg";
        //文件存储路径
        String filePath;
        // The target folder depends only on an exact match of Build.BRAND: the matching brand
        // saves to DCIM/Camera, all others to the DCIM root. The file name is the current
        // millisecond time plus ".jpg".
        if (Build.BRAND.equals("Xiaomi")) {// 小米手机
            Log.v("saveBitmap", "Xiaomi");
            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + "Camera" + "/" + fileName;
        } else {// Meizu 、Oppo
            Log.v("saveBitmap", "Meizu 、Oppo");
            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        }
        final HttpUtils httpUtils = new HttpUtils();
        // On success the downloaded file is passed to saveBitmapFromDownLoadUrl; on failure only a
        // toast is shown.
        httpUtils.download(imgPath, filePath, true, true, new RequestCallBack<File>() {//直接传入File对象
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                saveBitmapFromDownLoadUrl(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Toast.makeText(mContext, "图片保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permission again instead of reading grantResults. pendingImgUrl is cleared
        // whether or not the permission was granted, so a denied request drops the save.
        if (requestCode == 1 && pendingImgUrl != null) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
                downloadImg(pendingImgUrl);
            }
            pendingImgUrl = null;
        }
    }

    /**
     * GET
     * 参数：token
     * 获取用户的推荐码信息
     */
    private void getRecommendCode() {
        // Requests the recommend code with the token. Only when the response code equals "10000"
        // are both URLs built, the page loaded and the share button shown; otherwise the page
        // stays blank.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", LoginInfo.getToken());
        new HttpGet<GsonObjModel<RecommendCode>>("/service/index.php?controller=myrecommend", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<RecommendCode> mObjModel, String json) {
                super.onParseSuccess(mObjModel, json);
                if ("10000".equals(mObjModel.code)) {
                    RecommendCode code = mObjModel.resultCode;
                    // Both URLs embed my_recommend_code. Only the in-app URL carries the token,
                    // and isapp is 0 for sharing and 1 inside the app.
                    shareUrl = String.format(MyUrlUtils.mHost_mPort + "/wechatserver/sharepage/my-recommend.html?recode=%s", code.my_recommend_code) + "&isapp=0";
                    dataUrl = String.format(MyUrlUtils.mHost_mPort + "/wechatserver/sharepage/my-recommend.html?token=%s&recode=%s", LoginInfo.getToken(), code.my_recommend_code) + "&isapp=1";
                    loadData();
                    showEdit("分享");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);

            }
        };
    }

    //分享
    private void rightClicked() {
        // 我的推荐码
        if (type == 0) {
            // Type 0 sharing fetches the title, description and icon from the appshare controller.
            // It then opens the share dialog with the shareUrl built in getRecommendCode, offering
            // only the two WEIXIN targets.
            Log.i(TAG, "进入 rightClicked");
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("token", LoginInfo.getToken());
            new HttpGet<GsonObjModel<ShareInfo>>("/service/index.php?controller=appshare", params, this) {
                @Override
                public void onParseSuccess(GsonObjModel<ShareInfo> mObjModel, String json) {
                    if ("10000".equals(mObjModel.code)) {
                        ShareInfo info = mObjModel.resultCode;
                        String share_icon_url = info.share_icon;

                        // An empty share_icon falls back to a fixed default icon URL.
                        if (share_icon_url.equals(""))
                        {
                            share_icon_url = "https://img.example/app/system/icon.png";
                        }

                        Log.i("9999", "title = " + info.title + ", description = " + info.description + ", share_icon_url = " + share_icon_url + ", shareUrl = " + shareUrl);

                        UMengShare mShare = new UMengShare(WebContentActivity.this, info.title,
                                info.description, share_icon_url, shareUrl);
                        List<SHARE_MEDIA> list = new ArrayList<SHARE_MEDIA>();
                        list.add(SHARE_MEDIA.WEIXIN);
                        list.add(SHARE_MEDIA.WEIXIN_CIRCLE);
                        mShare.showShareDlg(list);
                    }
                }
            };
        }

        // 网页分享
        else if (type == 99)
        {
            // Type 99 takes the title, description and icon from the intent extras. A missing or
            // empty icon falls back to the same default URL used for type 0.
            Log.i("9999", "进入 99");

            String l_title          = getIntent().getStringExtra("title");
            String l_description    = getIntent().getStringExtra("description");
            String l_shareIcon      = getIntent().getStringExtra("img");

            if (l_shareIcon == null || l_shareIcon.equals(""))
            {
                l_shareIcon = "https://img.example/app/system/icon.png";
            }

            Log.i("9999", "title = " + l_title + ", description = " + l_description + ", share_icon_url = " + l_shareIcon + ", shareUrl = " + shareUrl);

            UMengShare mShare = new UMengShare(WebContentActivity.this, l_title,
                    l_description, l_shareIcon, shareUrl);

            List<SHARE_MEDIA> list = new ArrayList<SHARE_MEDIA>();
            list.add(SHARE_MEDIA.WEIXIN);
            list.add(SHARE_MEDIA.WEIXIN_CIRCLE);
            mShare.showShareDlg(list);
        }
        else {
            // For every other type, the button shows or hides the month list.
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only tv_edit is handled here; other ids get only the base class handling.
        switch (v.getId()) {
            case R.id.tv_edit:
                rightClicked();
                break;
        }
    }
}
