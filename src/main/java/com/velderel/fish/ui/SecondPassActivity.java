/*
 * Builds a post from a title, body text and pictures, then sends it to the server as a form
 * request. Most pictures come from an image selector that opens once storage permission is
 * granted. Each returned path becomes a thumbnail view in imageContainer, tagged with that path,
 * and is placed before the add icon, which stays the last child. Gallery, camera and crop results
 * take another route: they are decoded into mHeadBitmap, written to a timestamped JPEG by SavePic
 * and listed in MyAdapter. saveData compresses each tagged picture and chooses the endpoint from
 * the shop, vendor or post-type id the launching intent carries, while a static history of the
 * last post sent blocks an identical resend.
 */
package com.velderel.fish.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ctrl.GlideLoader;
import com.common.util.BitmapHelp;
import com.common.util.DlgUtil;
import com.common.util.FileUtils;
import com.common.util.KeyboardUtil;
import com.common.view.AddOrUpdateActivity;
import com.common.view.FlowLayout;
import com.common.view.OptTypeEnum;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.velderel.fish.FishForum.ui.model.ForumEntity;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.model.Blog;
import com.common.util.All;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 添加一条博客的页面
 *
 */
public class SecondPassActivity extends AddOrUpdateActivity<Blog> {

    /**
     * Built on the first call to showMenuCutPic and reused after that. It is dismissed after each
     * menu choice and again when a gallery, camera or crop result arrives.
     */
    private Dialog mMenuDialog;
    private ImageView mImageView;
    /**
     * MOBILE_GET_PIC, TAKE_PHOTO and CUT_PIC are the request codes that onActivityResult compares
     * against to choose its branch.
     */
    private static final int MOBILE_GET_PIC = 1; //手机相册请求码
    private static final int TAKE_PHOTO = 2; //照相机请求码
    private static final int CUT_PIC = 3; //结果请求码
    /**
     * Shared by the decode steps in onActivityResult and by SavePic, which compresses whatever
     * bitmap this field holds. It must be set before SavePic runs. The gallery and camera branches
     * recycle it once the file has been written.
     */
    private Bitmap mHeadBitmap; //将截图的照片赋值给mHeadBitmap
    /**
     * Holds the pictures added through gallery, camera and crop results. Each one is a Blog whose
     * pics field is the path of a saved JPEG.
     */
    private MyAdapter mAdaper;
    private GridView mGridView;
    /**
     * Static, so it outlives this activity instance. Every send clears it and stores only the post
     * just sent, so it holds at most one entry, which is used to reject the same title and content
     * being sent again.
     */
    private static List<Blog> listBloghistory = new ArrayList<Blog>();
    /**
     * Children are picture views tagged with their file path, with ivAdd kept as the last child.
     * saveData skips the last child when it counts pictures, and new views are inserted at
     * getChildCount() - 1 so the add icon stays at the end.
     */
    private FlowLayout imageContainer;
    private ImageView ivAdd;
    /**
     * Both are set in onInitActivity. bundle is null when the activity starts without extras, and
     * saveData then demands a post type.
     */
    public Intent intent;
    public Bundle bundle;
    /**
     * Read from the "shops_id" and "vendor_id" extras. If either is non-empty, the type picker is
     * hidden and the post is sent under that id.
     */
    private String shops_id;//商店id
    private String manufacturer_id;

    @ViewInject(R.id.iv_post_classfy)
    private ImageView mIvPostClassfy;//点击Title的小三角

    public AdapterBBSTypes adapter;
    @ViewInject(R.id.tv_post_classfy_txt)
    private TextView mTvPostClassfyTxt;//显示的帖子类型

    /**
     * Read from the "bbs_typeid" extra in onCreate. null means no post type has been given.
     */
    public String bbsTypesId = null;//帖子类型id
    public String title = null;
    private View mPopWindowView;//PopupWindow布局文件
    private ListView mLvPopChooseBBSTypes;
    public static final String ACTION_PICK = "luminous.ACTION_PICK";

    public SecondPassActivity() {
        super(R.layout.activity_second_pass, OptTypeEnum.OptType_Add_Http);
    }

    /*android 6.0 获取存储权限 */
    String TAG = "tag";
    /**
     * Request code used both when asking for the storage permission in showPicker and when
     * matching the answer in onRequestPermissionsResult.
     */
    int PERMISSIONS_REQUEST_READ_CONTACTS = 100;

    @Override

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mAdaper = new MyAdapter(this);
        // Both extras are optional. A null title shows the default heading and leaves the type
        // arrow visible.
        title = getIntent().getStringExtra("title");
        bbsTypesId = getIntent().getStringExtra("bbs_typeid");
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        imageContainer = (FlowLayout) findViewById(R.id.fl_image_container);
        // A tap on the add icon reaches onClick, which calls showPicker.
        ivAdd.setOnClickListener(this);
        if (title != null) {
            setTitle(title);//便于从其他页面跳转时 显示标题
            mIvPostClassfy.setVisibility(View.GONE);
        } else {
            setTitle("秒发图文");
        }

    }

    @Override
    public void onInitActivity() {
        mT = new Blog();
        showEdit("完成");
        // Binds the @ViewInject fields and the @OnClick method. mIvPostClassfy and
        // mTvPostClassfyTxt stay null until this runs.
        ViewUtils.inject(this);
        intent = getIntent();
        bundle = intent.getExtras();

        // With no extras, shops_id and manufacturer_id stay null, and saveData then relies only on
        // bbsTypesId.
        if (bundle != null) {
            shops_id = bundle.getString("shops_id");
            manufacturer_id = bundle.getString("vendor_id");

            // A non-empty shop or vendor id ties the post to that owner, so the type arrow is
            // hidden. An empty string counts the same as null here.
            if(null!=shops_id&&!shops_id.isEmpty()){
                mIvPostClassfy.setVisibility(View.GONE);
            }
            if(null!=manufacturer_id&&!manufacturer_id.isEmpty()){
                mIvPostClassfy.setVisibility(View.GONE);
            }

        }

    }

    /**
     * 点击帖子类型弹出栏目选择布局
     */
    @OnClick(R.id.iv_post_classfy)
    public void myClick(View v) {
        // The popup is created first and the list adapter is set afterwards. Both use views and
        // adapters held in fields.
        switch (v.getId()) {
            case R.id.iv_post_classfy:
                createPopupWindow();
                mLvPopChooseBBSTypes.setAdapter(adapter);
                break;
        }
    }

    /**
     * 弹出栏目选择布局
     */
    private void createPopupWindow() {

        int width = ViewGroup.LayoutParams.WRAP_CONTENT;//popupWindow 的宽度
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;//pupWindow 的高度

        // Created as not focusable and switched to focusable just below, before it is shown. A new
        // window is made on every click and no reference to it is kept.
        PopupWindow mPopupWindow = new PopupWindow(mPopWindowView, width, height, false);
        // Giving the window a background drawable lets the outside-touch setting actually dismiss
        // it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);//设置点击外部消失
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAsDropDown(mIvPostClassfy);//设置相对view的位置 以某控件为基准 向下移动
    }

    /**
     * 校验
     */
    @Override
    public boolean getViewVal(View v, Blog t, StringBuffer sbErr) {
        // Each view is handled by its id. Only the title and content fields are read, and any
        // other view passes. An empty text, for example "", appends a message to sbErr, moves
        // focus to that field and returns false.
        switch (v.getId()) {
            case R.id.tv_title:
                t.title = ((EditText) v).getText().toString();
                if (t.title == null || t.title.length() == 0) {
                    sbErr.append("标题不能为空，请输入标题！");
                    v.requestFocus();
                    return false;
                }
                break;
            case R.id.tv_content:
                t.content = ((EditText) v).getText().toString();
                if (t.content == null || t.content.length() == 0) {
                    sbErr.append("微博内容不能为空，请输入微博正文！");
                    v.requestFocus();
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * 提交信息
     */
    @Override
    public boolean saveData(Blog t, final OptTypeEnum optType, StringBuffer sb) {
        // The login check comes first, so no request is built while the user is logged out.
        if (!LoginInfo.checkLoginStatus("你还未登录，请先登录！", this))
            return false;

        // This fails only when there is no bbsTypesId and no extras at all. A launch with extras
        // but without shop or vendor ids passes this check and later reaches the secondimg
        // endpoint.
        if(bbsTypesId== null&&bundle==null){
            DlgUtil.showToastMessage(this, "请您选择发帖类型");
            return false;
        }
        switch (optType) {

            case OptType_Add_Http:
                // A post counts as a duplicate only if both its title and its content match the
                // stored entry. The same title with different content is accepted.
                for (int i = 0; i < listBloghistory.size(); i++) {
                    if (t.title.equals(listBloghistory.get(i).title) && t.content.equals(listBloghistory.get(i).content)) {
                        DlgUtil.showToastMessage(mContext, "您已发布了帖子，请不要重复发送");

                        return false;
                    }
                }

                RequestParams params = new RequestParams();
                params.addBodyParameter("token", LoginInfo.getToken());
                params.addBodyParameter("title", t.title);
                params.addBodyParameter("content", t.content);
                params.addBodyParameter("tag", "");

                // The last child is ivAdd, so it is left out. For example, three children (two
                // pictures plus the icon) give count 2.
                int count = imageContainer.getChildCount() - 1;
                int index = 0;
                for (int i = 0; i < count; i++) {
                    // Only children that carry a path tag are uploaded. Parameter numbering starts
                    // at pics[1] and uses index, while the cache file name uses the loop counter
                    // i, as in upload0.jpg going out as pics[1].
                    if (imageContainer.getChildAt(i).getTag() != null) {
                        index++;
                        String dirPath = BitmapHelp.getDiskCacheDir(this);
                        String filePath = String.format("%s/%s.jpg", dirPath, "upload" + i);
                        // Each picture is compressed into the disk cache directory, and the value
                        // compressImage returns becomes the body parameter.
                        params.addBodyParameter("pics[" + index + "]", BitmapHelp.compressImage(imageContainer.getChildAt(i).getTag().toString(), filePath));
                    }
                }
                // shops_id was read from this same bundle key, so the test holds whenever shops_id
                // is non-null. The three id checks are separate ifs that share params, so each id
                // that is set adds its field and sends its own request.
                if(null!=shops_id&&shops_id.equals(bundle.getString("shops_id"))){
                    params.addBodyParameter("shops_id", shops_id);
                    buildHttpPost("/service/index.php?controller=bbs&action=add", params, this);
                    // After each send, the history is replaced so that it holds only this post.
                    listBloghistory.clear();
                    listBloghistory.add(t);
                }

                // The same pattern as the shop branch, using the vendor id stored under the
                // "vendor_id" key.
                if(null!=manufacturer_id&&manufacturer_id.equals(bundle.getString("vendor_id"))) {
                    params.addBodyParameter("manufacturer_id", manufacturer_id);
                    buildHttpPost("/service/index.php?controller=bbs&action=add", params, this);
                    listBloghistory.clear();
                    listBloghistory.add(t);
                }

                // The equals call compares bbsTypesId with itself, so this branch runs for any
                // non-null bbsTypesId.
                if(null!=bbsTypesId&&bbsTypesId.equals(bbsTypesId)){
                    params.addBodyParameter("bbs_typeid", bbsTypesId);
                    buildHttpPost("/service/index.php?controller=bbs&action=add", params, this);
                    listBloghistory.clear();
                    listBloghistory.add(t);
                }
                // This endpoint is used only when none of the three ids is set. The earlier type
                // check lets that happen only when the activity was started with extras.
                if(null==bbsTypesId&&null==shops_id&&null==manufacturer_id) {
                    buildHttpPost("service/index.php?controller=secondimg", params, this);
                    listBloghistory.clear();
                    listBloghistory.add(t);

                }

                break;
        }
        KeyboardUtil.hideSystemKeyBoard(this, mTvPostClassfyTxt);
        // Returns false on every path, including after a request has been sent. The keyboard is
        // hidden before returning.
        return false;
    }

    /**
     * 弹出对话框,选择图片来源
     */
    public void showMenuCutPic(ImageView imageView) {
        //弹出对话框，选择图片来源
        if (mMenuDialog == null) {
            // All three menu entries send their clicks to this activity's onClick, which tells
            // them apart by id.
            View view = LayoutInflater.from(this).inflate(R.layout.dlg_pic_cut_menu, null);
            view.findViewById(R.id.tv_mobile_get_pic).setOnClickListener(this);
            view.findViewById(R.id.tv_take_photo).setOnClickListener(this);
            view.findViewById(R.id.tv_dlg_cancel).setOnClickListener(this);
            mMenuDialog = new AlertDialog.Builder(this).setView(view).show();
        } else
            mMenuDialog.show();
        // The gravity is set again after every show, whether the dialog was just built or reused.
        mMenuDialog.getWindow().setGravity(Gravity.BOTTOM);
        // Remembered so that the CUT_PIC result can display the cropped bitmap in the cell that
        // opened the menu.
        mImageView = imageView;

    }

    @Override
    public void onClick(View v) {
        // The click goes to the base class first. The checks below then handle only the dialog
        // entries and the add icon.
        super.onClick(v);
        if (v.getId() == R.id.tv_dlg_cancel) {//对话框点击取消
            mMenuDialog.dismiss();
        } else if (v.getId() == R.id.tv_mobile_get_pic) {
            startPhoto(MOBILE_GET_PIC);
            mMenuDialog.dismiss();

        } else if (v.getId() == R.id.tv_take_photo) {
            //android 7.0 照相权限问题
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to a fixed head.jpg, which the TAKE_PHOTO branch reads back. Each
            // capture overwrites the previous one.
            File file = new File(FileUtils.getPicPath(), "head.jpg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri1 = FileProvider.getUriForFile(mContext, "com.velderel.fish.provider", file);//通过FileProvider创建一个content类型的Uri
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            startActivityForResult(intent, TAKE_PHOTO);
            mMenuDialog.dismiss();
        }
        // A separate if, because iv_add is not one of the dialog ids above.
        if (v.getId() == R.id.iv_add) {
            showPicker();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this request code is handled. The first result entry is the single storage
        // permission that was asked for, and a denial is only logged.
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            //如果用户同意授权，则打开图片选择器
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "同意授权");
                openPicker();
            } else {
                Log.i(TAG, "拒绝授权");
            }
        }
    }

    private void openPicker() {
        // The selection limit is 10 minus the current child count, and that count includes the add
        // icon. For example, 4 children (3 pictures plus the icon) allow 6 more.
        ImageConfig imageConfig
                = new ImageConfig.Builder(new GlideLoader()
        )
                // 修改状态栏颜色
                .steepToolBarColor(Color.BLUE)
                // 设置标题栏颜色
                .titleBgColor(Color.BLUE)
                // 设置标题栏文字确定字体颜色
                .titleSubmitTextColor(Color.WHITE)
                // 设置标题栏文字字体颜色
                .titleTextColor(Color.WHITE)
                // 开启多选
                .mutiSelect()
                .mutiSelectMaxSize(10 - imageContainer.getChildCount())
                // 图片文件夹路径
                .filePath("/ImageSelector/Pictures")
                // 开启拍照功能
                .showCamera()
                .build();

        ImageSelector.open(SecondPassActivity.this, imageConfig);
    }

    private void showPicker() {
        // When the storage permission is already granted, the picker opens straight away.
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            Log.i(TAG, "需要授权 ");

            // If the user denied the permission earlier, only a toast pointing to the settings is
            // shown and no new request is made. Otherwise the request is sent, and
            // onRequestPermissionsResult opens the picker if it is granted.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                Log.i(TAG, "拒绝过了");

                Toast.makeText(mContext, "请在 设置-应用管理 中开启此应用的储存授权。",
                        Toast.LENGTH_SHORT).show();

            } else {
                Log.i(TAG, "进行授权");
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_READ_CONTACTS);

            }
        } else {
            Log.i(TAG, "不需要授权 ");
            // 进行正常的操作
            openPicker();
        }
    }

    //获取文件大小，文件不存在时创建空文件
    private static long getFileSize(File f) throws Exception {
        // Uses available() on a freshly opened stream as the byte count. A missing file is created
        // empty and gives 0, and any exception passes to the caller.
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            size = fis.available();
            fis.close();
        } else {
            f.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }


    /**
     * 在Activity 的onActivityResult中获取照片
     *
     * @imagepram requestCode	请求码
     * @imagepram resultCode	结果码
     * @imagepram data	该intent用于存储返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MOBILE_GET_PIC) {
            if (resultCode == RESULT_OK) {
                ContentResolver resolver = getContentResolver();
                // 照片的原始资源地址
                Uri originalUri = data.getData();

                long size = 0;
                try {
                    // If the URI cannot be turned into a readable file, the exception is only
                    // printed. size stays 0, so no downsampling is applied.
                    size = getFileSize(All.conversionUriFile(this, originalUri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
                // Converts to kilobytes rounded to two decimals. The US symbols keep '.' as the
                // decimal separator, so Double.valueOf can parse the result in any locale. For
                // example, 512000 bytes gives 500.00.
                double Size = Double.valueOf(df.format((double) size / 1024));

                BitmapFactory.Options options = new BitmapFactory.Options();

                // Anything above 350 KB is decoded with inSampleSize 3. Smaller files decode with
                // default options, that is, at full size.
                if (Size > 350) {
                    options.inJustDecodeBounds = false;
                    // 目前是原图的1/3
                    options.inSampleSize = 3;
                }
                // 获取相册中的图片
                try {
                    InputStream is = resolver.openInputStream(originalUri);
                    mHeadBitmap = BitmapFactory.decodeStream(is, null, options);
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If decoding failed, nothing is saved or listed, and the dialog stays open.
                if (mHeadBitmap != null) {
                    // 图片文件名称
                    String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
                            + ".jpg";
                    // 保存为jpg格式的图片
                    SavePic(FileUtils.getPicPath(), name);

                    // The Blog only carries the saved path. MyAdapter decodes its own thumbnail
                    // from that file later.
                    Blog ball = new Blog();
                    ball.pics = FileUtils.getPicPath() + "/" + name;
                    mAdaper.mlistData.add(ball);
                    mAdaper.notifyDataSetChanged();
                    mMenuDialog.dismiss();


                }

                // The bitmap is recycled once it has been saved, because the adapter reloads the
                // picture from the file.
                if (mHeadBitmap != null && !mHeadBitmap.isRecycled()) {
                    mHeadBitmap.recycle();
                    System.gc();
                }
            }
        } else if (requestCode == TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                // This is the same path that was handed to the camera in onClick.
                File file = new File(FileUtils.getPicPath() + "/head.jpg");

                BitmapFactory.Options options = new BitmapFactory.Options();

                long size = 0;
                try {
                    // If the camera wrote nothing, getFileSize creates an empty file and returns
                    // 0.
                    size = getFileSize(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
                double Size = Double.valueOf(df.format((double) size / 1024));
                if (Size > 350) {
                    options.inJustDecodeBounds = false;
                    // 目前是原图的1/3
                    options.inSampleSize = 3;
                }

                Uri photoUri = null;
                // The URI is built the same way as when the camera was launched, so the content
                // resolver can open it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(mContext, "com.velderel.fish.provider", file);//通过FileProvider创建一个content类型的Uri
                } else {
                    photoUri = Uri.fromFile(file);
                }

                try {
                    InputStream is = getContentResolver().openInputStream(photoUri);
                    mHeadBitmap = BitmapFactory.decodeStream(is, null, options);
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (mHeadBitmap != null) {
                    String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
                            + ".jpg";
                    // 保存为jpg格式的图片
                    SavePic(FileUtils.getPicPath(), name);

                    Blog ball = new Blog();
                    ball.pics = FileUtils.getPicPath() + "/" + name;
                    mAdaper.mlistData.add(ball);
                    mAdaper.notifyDataSetChanged();
                    mMenuDialog.dismiss();
                }

                if (mHeadBitmap != null && !mHeadBitmap.isRecycled()) {
                    mHeadBitmap.recycle();
                    System.gc();
                }
            }
        }

        if (requestCode == CUT_PIC) {//CUT_PIC

            if (data != null) {
                Bundle extras = data.getExtras();
                // The crop returns a small bitmap inline under "data", because cropPhoto requests
                // return-data.
                mHeadBitmap = extras.getParcelable("data"); //获取张图片的缩略图
                if (mHeadBitmap != null) {
                    // This bitmap is displayed, so unlike the gallery and camera branches it is
                    // not recycled.
                    mImageView.setImageBitmap(mHeadBitmap);
                    // 图片文件名称
                    String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
                            + ".jpg";
                    // 保存为jpg格式的图片
                    SavePic(FileUtils.getPicPath(), name);

                    Blog ball = new Blog();
                    ball.pics = FileUtils.getPicPath() + "/" + name;
                    mAdaper.mlistData.add(ball);
                    mAdaper.notifyDataSetChanged();
                }

                // The dialog is dismissed whenever data is present, even if no bitmap came back.
                mMenuDialog.dismiss();
            }
        }
        // 图片选择器返回的结果
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                // The "select_result" extra holds the chosen file paths. An empty list adds
                // nothing.
                List<String> pictureList = data.getStringArrayListExtra("select_result");
                if (pictureList.size() > 0) {
                    for (int i = 0; i < pictureList.size(); i++) {
                        // Checked before each picture is added. At 9 children the add icon is
                        // hidden, and the picture added next brings the count to 10.
                        if (imageContainer.getChildCount() == 9) {
                            ivAdd.setVisibility(View.GONE);
                        }
                        View view = View.inflate(this, R.layout.public_image_item, null);
                        // The path tag is what saveData later reads to compress and upload this
                        // picture.
                        view.setTag(pictureList.get(i));
                        BitmapHelp.displayLocalImg(this, (ImageView) view.findViewById(R.id.iv_add_img), pictureList.get(i));
                        final ImageView ivDel = (ImageView) view.findViewById(R.id.iv_delete);
                        // The delete icon carries its own item view as its tag, so the listener
                        // knows which child to remove.
                        ivDel.setTag(view);
                        ivDel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                imageContainer.removeView((View) ivDel.getTag());
                                // This is the inverse of the limit above. Removing a picture so that
                                // fewer than 10 children remain brings the add icon back.
                                if (imageContainer.getChildCount() < 10) {
                                    ivAdd.setVisibility(View.VISIBLE);
                                }

                            }
                        });
                        // Inserting at getChildCount() - 1 keeps ivAdd as the last child.
                        imageContainer.addView(view, imageContainer.getChildCount() - 1);
                    }
                }
            }

        }
        // The base class receives every result after the branches above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by both adapters. MyAdapter fills the two image views, and AdapterBBSTypes uses only
     * bbstypesName.
     */
    class ViewHolder {
        public ImageView imageView;
        public ImageView imageDelete;
        public TextView bbstypesName;
    }

    /**
     * 裁剪图片方法实现
     *
     * @imagepram uri
     */
    public void cropPhoto(Uri uri) {
        // Asks for a square 150 by 150 crop returned inline. The result comes back under CUT_PIC,
        // where it is read from the "data" extra.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CUT_PIC);
    }

    /**
     * 相册保存图片的实现方法
     *
     * @imagepram dirPath   文件夹路径
     * @imagepram picNmae   图片名称
     */
    private void SavePic(String dirPath, String picNmae) {
        // 判断是否有SD卡
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // If external storage is not mounted, nothing is written. The callers still add the
            // path to the adapter.
            return;
        }

        // 多次裁切,不公用一个图片名称
        if (!picNmae.toLowerCase().endsWith(".jpg")) { // toLowerCase()转换成小写字母
            // The extension check ignores case, so "A.JPG" is kept as it is. The callers in this
            // class already pass names ending in .jpg.
            picNmae += ".jpg";
        }
        String path = dirPath + "/" + picNmae;

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(path);
            // Writes mHeadBitmap as a JPEG at quality 75, so it must be non-null when this runs.
            mHeadBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fileOutputStream);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    // The stream is flushed and closed in finally, so it is released even when the
                    // write fails.
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    class MyAdapter extends BaseAdapter {
        List<Blog> mlistData = new ArrayList<Blog>();

        int mGalleryItemBackground;
        private Context mContext;

        public MyAdapter(Context c) {

            mContext = c;
            // Reads the first attribute of the Gallery styleable from the activity's theme. It
            // falls back to 0 if that attribute is absent.
            TypedArray a = obtainStyledAttributes(R.styleable.Gallery);
            mGalleryItemBackground = a.getResourceId(0, 0);
            a.recycle();
        }

        @Override
        public Object getItem(int position) {
            return mlistData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {


            // Below 8 pictures, one extra cell is added for the add button. For example, 3 items
            // give 4 cells, and 8 items give 8 cells with no add cell.
            if (mlistData.size() < 8) {
                return mlistData.size() + 1;
            } else {
                return mlistData.size();
            }

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_second_pass_item, null);
                viewHolder = new ViewHolder();
                viewHolder.imageDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_add_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The listener is set again on every getView because cells are recycled, and it
            // captures this call's position. Removing an item can bring the add cell back once
            // fewer than 8 remain.
            viewHolder.imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mlistData.remove(position);
                    mAdaper.notifyDataSetChanged();
                }
            });
            // 获取最后一个Item
            if (position == mlistData.size()) {
                // A position equal to the list size is the extra cell from getCount. It shows the
                // add image and hides the delete icon.
                viewHolder.imageDelete.setVisibility(View.GONE);
                viewHolder.imageView.setImageResource(R.drawable.img_add_img);
                final ViewHolder finalViewHolder1 = viewHolder;
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position is checked again at click time, because the list may have
                        // changed since this cell was bound.
                        if (position == mlistData.size()) {
                            showMenuCutPic(finalViewHolder1.imageView);

                        }
                    }
                });
            } else {
                viewHolder.imageDelete.setVisibility(View.VISIBLE);
                // The thumbnail is decoded once at a quarter of the width and height, then cached
                // in mBitmap so later binds skip the file read.
                if (mlistData.get(position).mBitmap == null) {
                    File file = new File(mlistData.get(position).pics);
                    Uri data = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;
                    // The URI is built the same way as in the camera branch, so the content
                    // resolver can open the saved file.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        data = FileProvider.getUriForFile(mContext, "com.velderel.fish.provider", file);//通过FileProvider创建一个content类型的Uri
                    } else {
                        data = Uri.fromFile(file);
                    }

                    try {
                        InputStream is = mContext.getContentResolver().openInputStream(data);
                        mlistData.get(position).mBitmap = BitmapFactory.decodeStream(is, null, options);
                        if (is != null) is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                // If decoding failed, mBitmap stays null and the cell shows no image.
                viewHolder.imageView.setImageBitmap(mlistData.get(position).mBitmap);
            }
            return convertView;
        }
    }

    //PopupWindow适配器
    class AdapterBBSTypes extends BaseAdapter {
        /**
         * Keeps a reference to the list it was given. The context argument is not stored.
         */
        List<ForumEntity> data;

        public AdapterBBSTypes(Context context, List<ForumEntity> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Uses the enclosing activity's inflater to build each row, and the row shows only
                // the entity's title.
                convertView = getLayoutInflater().inflate(R.layout.item_bbstypes_name, null);
                holder = new ViewHolder();
                holder.bbstypesName = (TextView) convertView.findViewById(R.id.tv_bbstypes_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ForumEntity entity = data.get(position);
            holder.bbstypesName.setText(entity.title);

            return convertView;
        }
    }

    /**
     * 调用相册
     *
     * @imagepram requestCode  MOBILE_GET_PIC 相册
     */
    private void startPhoto(int requestCode) {
        // Opens the system picker over external images. The chosen item comes back under the given
        // request code, which is the MOBILE_GET_PIC branch when the menu calls this method.
        Intent photoIntent = new Intent(Intent.ACTION_PICK, null); //Intent.ACTION_PICK:允许用户从中选择一项，然后返回所选的数据。
        photoIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);//系统相册的地址
        startActivityForResult(photoIntent, requestCode);
    }

}
