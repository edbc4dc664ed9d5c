/*
 * Shows one forum post and lets the user act on it. The post body is a WebView page for the
 * intent's bbs_id, and a separate detail request fills postEntity and sets which praise button is
 * shown. The WebView client catches page links that contain "/title" and turns them into native
 * actions: open a user's posts, add a friend, or reply to a comment. onClick then handles reply,
 * quick reply, share, praise, report and the "• • •" panel. Long-pressing an image downloads it,
 * asking for storage permission first if needed, and saves it to the photo gallery.
 */
package com.velderel.fish.FishForum.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.FileUtils;
import com.common.util.MyUrlUtils;
import com.common.util.StringUtils;
import com.common.view.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.UMengShare;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.model.PostContentEntity;
import com.velderel.fish.login.LoginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PostContentActivity extends BaseActivity {
    /**
     * Post id taken from the launching intent; it is sent with the page URL, the detail request,
     * replies and reports.
     */
    private String bbs_id;
    private String isPraise = null;
    /**
     * Stays null until the detail request succeeds; sharing and praising return early until then.
     */
    public PostContentEntity postEntity;
    private WebView wv_post_content;
    private LinearLayout mLinSections;
    private LinearLayout mLinPraiseNo;
    private LinearLayout mLinPraiseYet;
    private EditText etFastReplay;
    /**
     * Values parsed from the last intercepted "/title" link; they keep their old values when a
     * later link leaves a key out.
     */
    private String TITLE, MID, UID, TOKEN;
    final Handler myHandler = new Handler();
    /**
     * The part of the intercepted URL before "/title", which the WebView loads again after the
     * action.
     */
    private String murl;
    private Context mContext;
    /**
     * Image URL kept while the storage permission dialog is open, so the permission callback can
     * finish the save.
     */
    private String pendingImgUrl;
    //友盟分享
    UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_content);
        this.mContext = this;
        bbs_id = getIntent().getStringExtra("bbs_id");
        initView();
        setLinstener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // 100 is the request code used when opening the reply screen; result 9 from that screen
        // reloads the page so the new reply appears.
        if (requestCode == 100 && resultCode == 9) {
            wv_post_content.reload();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the long-press permission request. The URL is cleared before
        // downloading so a second callback cannot save the same image again.
        if (requestCode == 1 && pendingImgUrl != null) {
            String url = pendingImgUrl;
            pendingImgUrl = null;
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                downloadImg(url);
            }
        }
    }

    /**
     * Fetches post details without blocking. Only a reply with code "10000" stores the entity and
     * picks which of the two praise layouts is visible ("1" in is_praise shows the already-praised
     * one).
     */
    private void getServicePostDetails(String bbs_id) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", LoginInfo.getToken());
        params.addQueryStringParameter("bbs_id", bbs_id);
        new HttpGet<GsonObjModel<PostContentEntity>>("/service/index.php?controller=bbs&action=detail", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<PostContentEntity> model, String content) {
                super.onParseSuccess(model, content);
                if ("10000".equals(model.code)) {
                    postEntity = model.resultCode;
                    // 判断是否是已经赞过了
                    if ("1".equals(postEntity.bbs_detail.is_praise)) {
                        mLinPraiseNo.setVisibility(View.GONE);
                        mLinPraiseYet.setVisibility(View.VISIBLE);
                    } else {
                        mLinPraiseNo.setVisibility(View.VISIBLE);
                        mLinPraiseYet.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    /**
     * Registers the click handlers, then sets up the WebView. wv_post_content is first assigned
     * here, so reload calls in onActivityResult and in the quick-reply callback rely on this
     * having run in onCreate.
     */
    protected void setLinstener() {
        mLinPraiseNo.setOnClickListener(this);
        mLinPraiseYet.setOnClickListener(this);
        mLinSections.setOnClickListener(this);
        findViewById(R.id.lin_forwarding).setOnClickListener(this);
        findViewById(R.id.lin_replay).setOnClickListener(this);
        findViewById(R.id.lin_jubao).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_fast_replay).setOnClickListener(this);
        wv_post_content = (WebView) findViewById(R.id.wv_post_content);
        JavaScriptInterface jsInterface = new JavaScriptInterface(this);
        wv_post_content.getSettings().setJavaScriptEnabled(true);
        // The page URL carries the current login token, the post id and isapp=1.
        wv_post_content.loadUrl(MyUrlUtils.getFullURL("/bbs_info.php?token=") + LoginInfo.getToken() + "&bbs_id=" + bbs_id + "&isapp=1");
        wv_post_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url == null) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                Log.i("Android10", "url = " + url);
                // Links without "/title" are left for the WebView to handle in the normal way.
                if (url.indexOf("/title") < 0) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                murl = url.substring(0, url.indexOf("/title"));
                Log.i("Android10", "murl = " + murl);
                String TitleId = url.substring(url.indexOf("/title") + 1, url.length());
                Log.i("Android10", "TITIE_ID = " + TitleId);

                // Each comma-separated part is matched in order uid, mid, title, token. With the
                // example, "title=2" goes to TITLE, "uid=7" gives UID "7" and "mid=3" gives MID
                // "3". A token part keeps whatever follows "token=", which is 6 characters long.
                String[] filterTitle = TitleId.split(",");
                for (int i = 0; i < filterTitle.length; i++) {
                    if (filterTitle[i].contains("uid")) {
                        UID = filterTitle[i].substring(filterTitle[i].indexOf("=") + 1, filterTitle[i].length());
                    } else {
                        if (filterTitle[i].contains("mid")) {
                            MID = filterTitle[i].substring(filterTitle[i].indexOf("=") + 1, filterTitle[i].length());
                        } else {
                            if (filterTitle[i].contains("title")) {
                                TITLE = filterTitle[i];
                            } else {
                                if ( (TitleId.contains("token")) && (filterTitle[i].contains("token")) ) {
                                    TOKEN = filterTitle[i].substring(filterTitle[i].indexOf("token=") + 6, filterTitle[i].length());
                                }
                            }
                        }
                    }
                }
                // title=1 opens the user's posts, title=2 sends an add-friend request with the
                // token taken from the link, and title=3 opens the reply screen for comment MID,
                // with UID passed as fid. Request code 100 lets onActivityResult reload the page
                // afterwards.
                if (TITLE.equals("title=1")){
                    Intent itnt = new Intent(PostContentActivity.this, ActivityOtherPersonPost.class);
                    itnt.putExtra("uid",UID);
                    startActivity(itnt);
                }else if (TITLE.equals("title=2")){
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("token",TOKEN);
                    params.addQueryStringParameter("friend_id", UID);
                    new HttpGet<GsonObjModel<String>>("/service/index.php?controller=attention_2&action=add", params, getApplicationContext()){
                        @Override
                        public void onParseSuccess(GsonObjModel<String> model, String content) {
                            if ("10000".equals(model.code)) {
                                Toast.makeText(getApplicationContext(),"添加好友成功",Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                }else if(TITLE.equals("title=3")){
                    Intent itent = new Intent(PostContentActivity.this,CreatePostReplyActivity.class);
                    itent.putExtra("bbs_id", bbs_id);
                    itent.putExtra("fid", UID);
                    itent.putExtra("MID", MID);
                    startActivityForResult(itent,100);
                }
                // Returning true stops the WebView from loading the "/title" link; it loads the
                // base URL with isapp=1 again instead.
                view.loadUrl(murl + "&isapp=1");
                return true;
            }
        });

        //注册webview长按监听
        wv_post_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final WebView.HitTestResult hitTestResult = wv_post_content.getHitTestResult();
                Log.d("tag", "type:" + hitTestResult.getType());
                //如果是图片类型或者是带有图片链接的类型
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // 弹出保存图片的对话框
                    Log.d("tag", "url:" + hitTestResult.getExtra());
                    final String url = hitTestResult.getExtra();
                    new AlertDialog.Builder(mContext)
                            .setMessage("保存图片至相册")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String[] PERMISSIONS = {
                                            "android.permission.READ_EXTERNAL_STORAGE",
                                            "android.permission.WRITE_EXTERNAL_STORAGE" };
                                    // Without write permission the URL is stored and the system
                                    // dialog is shown. The download then goes on in
                                    // onRequestPermissionsResult, and only if the permission was
                                    // granted.
                                    if (ContextCompat.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                                        pendingImgUrl = url;
                                        ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS, 1);
                                        return;
                                    }
                                    //下载图片
                                    downloadImg(url);
                                }
                            })
                            .setPositiveButton("取消", null)
                            .show();
                    return false;
                }
                return false;
            }
        });
    }

    //保存图片
    private void downloadImg(final String url) {
        // The file name is the current time in milliseconds, so each save gets a new name, for
        // example "1700000000000.jpg".
        String filename = System.currentTimeMillis() + ".jpg";
        String picPath;
        // Devices that report this brand save under DCIM/Camera; all others save directly under
        // DCIM on primary external storage.
        if (Build.BRAND.equals("Xiaomi")) { // 小米手机
            Log.v("saveBitmap", "Xiaomi");
            picPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + filename;
        } else {
            Log.v("saveBitmap", "Meizu 、Oppo");
            picPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + filename;
        }
        HttpUtils httpUtils = new HttpUtils();
        // Downloads in the background. On success the file goes on to be converted and registered;
        // on failure a save-failed toast is shown.
        httpUtils.download(url, picPath, true, true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                File file = responseInfo.result;

                //保存网络图片
                saveBitmapFromDownLoadUrl(file);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(PostContentActivity.this,"图片保存失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    //网络图片保存
    private void saveBitmapFromDownLoadUrl(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            // Data that does not decode as an image, such as an HTML error page, ends here with a
            // failure toast.
            if (bitmap == null) {
                Toast.makeText(this,"图片保存失败",Toast.LENGTH_SHORT).show();
                return;
            }
            // The gallery entry's description is the bitmap's toString text with ".JPEG" appended.
            String fileDescription = bitmap.toString() + ".JPEG";
            //保存本地相册
            String fileName = file.getName();
            Log.v("saveBitmap", "fileName = " + file.getName());
            //判断文件夹中是否有此文件
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = null;
            boolean saved = false;
            try {
                out = new FileOutputStream(file);
                // Quality 90 of 100. The stream is flushed and closed before insertImage reads the
                // file back by path.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    out.flush();
                    out.close();
                    MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileDescription, null);
                    saved = true;
                }
            } catch (FileNotFoundException fo) {
                fo.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs even after the explicit close above, so the stream is closed on every path.
                FileUtils.closeStream(out);
            }
            // Compression returning false or an I/O error both end here with the failure toast.
            if (!saved) {
                Toast.makeText(this,"图片保存失败",Toast.LENGTH_SHORT).show();
                return;
            }
            // Asks the media scanner to index the rewritten file so it shows in gallery apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
            Toast.makeText(this,"图片已下载至图册",Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeStream(fis);
        }
    }


    /**
     * Must run before setLinstener, which attaches listeners to the views found here. The options
     * panel starts hidden, and the detail request is sent right away.
     */
    private void initView() {
        setTitle("帖子详情");
        showEdit("• • •");
        mLinSections = (LinearLayout) findViewById(R.id.ll_sections);
        etFastReplay = (EditText) findViewById(R.id.et_fast_replay);
        mLinSections.setVisibility(View.GONE);
        mLinPraiseNo = (LinearLayout) findViewById(R.id.lin_praise_no);
        mLinPraiseYet = (LinearLayout) findViewById(R.id.lin_praise_yet);
        getServicePostDetails(bbs_id);

    }

    /**
     * Hides the keyboard by using the window's root view token, so it works whichever field has
     * focus.
     */
    private void hideSoftpad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View v = getWindow().getDecorView();
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The checks are separate ifs on the view id, so only the branch for the clicked id runs.
        // Reply here sends fid "0", meaning a reply to the post itself rather than to a comment.
        if (v.getId() == R.id.lin_replay) {// 回复
            if (!LoginInfo.checkLoginStatus("您未登录,请您登录",this)){
                return;
            }
            Intent itent = new Intent(PostContentActivity.this,CreatePostReplyActivity.class);
            itent.putExtra("bbs_id", bbs_id);
            itent.putExtra("fid", "0");
            startActivityForResult(itent,100);
        }
        // tv_edit is the title-bar button labelled "• • •" from initView; it opens the options
        // panel and closes the keyboard.
        if (v.getId() == R.id.tv_edit) {// • • • 点击事件
            mLinSections.setVisibility(View.VISIBLE);
            hideSoftpad();
        }
        if (v.getId() == R.id.ll_sections) {// 快捷回复占用下面一大片区域点击事件
            mLinSections.setVisibility(View.GONE);
        }
        if (v.getId() == R.id.btn_cancel) {
            mLinSections.setVisibility(View.GONE);
        }
        if (v.getId() == R.id.btn_fast_replay) {// 快捷回复
            String contentStr = etFastReplay.getText().toString();
            // An empty reply shows a prompt and sends nothing.
            if (StringUtils.CheckIsEmpty(contentStr)) {
                {
                    Toast.makeText(this, "写点什么吧！", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            RequestParams parmas = new RequestParams();
            parmas.addBodyParameter("token", LoginInfo.getToken());
            parmas.addBodyParameter("bbs_id", getIntent().getStringExtra("bbs_id"));
            parmas.addBodyParameter("content", contentStr);

            new HttpPost<GsonObjModel<String>>("/service/index.php?controller=bbs_comment", parmas, this) {

                @Override
                public void onParseSuccess(GsonObjModel<String> model, String content) {
                    // On "10000" the input is cleared and the WebView reloaded so the new comment
                    // appears; any other code shows the server message.
                    if ("10000".equalsIgnoreCase(model.code)) {
                        DlgUtil.showToastMessage(PostContentActivity.this, "评论成功");
                        etFastReplay.setText("");
                        wv_post_content.reload();
                        super.onParseSuccess(model, content);
                    } else {
                        DlgUtil.showToastMessage(PostContentActivity.this, "评论回复失败，原因如下：" + model.message);
                    }
                }

                @Override
                public void onParseError(GsonObjModel<String> model, String content) {

                    DlgUtil.showToastMessage(PostContentActivity.this, "创建失败，错误信息:" + model.message);
                    super.onParseError(model, content);

                }
            }.setTimeOut(20000);
        }
        // Closes the panel first. Sharing needs a login and loaded details, because the title and
        // member picture come from postEntity.
        if (v.getId() == R.id.lin_forwarding) { // 转发
            mLinSections.setVisibility(View.GONE);
            if (!LoginInfo.checkLoginStatus("您未登录,请先登录",this)) {
                return;
            }
            if (postEntity == null) {
                return;
            }
            UMengShare umengShare = new UMengShare(this, postEntity.bbs_detail.title,
                    "垂钓社区(bbs.angling.example)", MyUrlUtils.getFullURL(postEntity.bbs_detail
                    .member_pic), MyUrlUtils.getFullURL("/bbs_info.php?token=") + "&bbs_id=" + bbs_id);
            List<SHARE_MEDIA> mListSHARE_MEDIA = new ArrayList<SHARE_MEDIA>();
            mListSHARE_MEDIA.add(SHARE_MEDIA.WEIXIN);
            mListSHARE_MEDIA.add(SHARE_MEDIA.WEIXIN_CIRCLE);
            mListSHARE_MEDIA.add(SHARE_MEDIA.QQ);
            umengShare.showShareDlg(mListSHARE_MEDIA);
        }
        if (v.getId() == R.id.lin_praise_no) {// 赞
            if (!LoginInfo.checkLoginStatus("您未登录,请您登录",this)) {
                return;
            }
            // Shown layout decides the request: the not-yet-praised layout sends "1", the praised
            // layout sends "0".
            isPraise = "1";// 点赞
            getServisePraise("1");
        } else if (v.getId() == R.id.lin_praise_yet) {// 已赞过
            if (!LoginInfo.checkLoginStatus("您未登录,请您登录",this)) {
                return;
            }
            isPraise = "0";//取消赞
            getServisePraise("0");
        }
        if (v.getId() == R.id.lin_jubao) {//举报
            Intent intent = new Intent(this,CreatePostJuBaoActivity.class);
            intent.putExtra("bbs_id", bbs_id);
            startActivity(intent);
        }
    }

    /**
     * 点赞或取消赞
     */
    public void getServisePraise(final String praise) {
        if (postEntity == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", LoginInfo.getToken());
        params.addQueryStringParameter("bbs_id", postEntity.bbs_detail.bbs_id);
        params.addQueryStringParameter("is_praise", praise); // 1 为点赞，0 为取消赞
        new HttpGet<GsonObjModel<String>>("/service/index.php?controller=praise", params, this) {

            @Override
            public void onParseSuccess(GsonObjModel<String> model, String content) {
                if ("10000".equals(model.code)) {
                    if (praise.equals("1")) {
                        if (postEntity.bbs_detail.nickname.equals(LoginInfo.getName())) {
                            DlgUtil.showToastMessage(PostContentActivity.this, "您赞了自己");
                        } else {
                            DlgUtil.showToastMessage(PostContentActivity.this, "您赞了 " + postEntity.bbs_detail.nickname);
                        }
                        mLinPraiseNo.setVisibility(View.GONE);
                        mLinPraiseYet.setVisibility(View.VISIBLE);
                    } else {
                        DlgUtil.showToastMessage(PostContentActivity.this, "您取消了赞");
                        mLinPraiseNo.setVisibility(View.VISIBLE);
                        mLinPraiseYet.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    /**
     * showToast does not show a toast: it opens ActivityOtherPersonPost, passing its string
     * argument as the "uid" extra.
     */
    public class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        public void showToast(String toast) {
            Intent itnt = new Intent(mContext, ActivityOtherPersonPost.class);
            itnt.putExtra("uid",toast);
            mContext.startActivity(itnt);
        }
    }

    @Override
    public void finish() {
        super.finish();
            wv_post_content.reload();
    }
}
