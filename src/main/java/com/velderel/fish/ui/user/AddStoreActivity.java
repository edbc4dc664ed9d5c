/*
 * Registers a store from a name, an optional description and a logo image. Tapping the logo opens
 * a bottom popup with album, camera and cancel choices. A picked or captured image goes to the
 * system crop activity, which writes to cropImageUri. The crop result, request code 3, is decoded,
 * shown with rounded corners and saved as a JPEG named after the login name. fileName holds that
 * saved path and gates submission. Submit checks the name and fileName, then passes name,
 * description and path to MallIdentityRegisterActivity and closes this screen.
 */
package com.velderel.fish.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.view.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.mall.view.MallIdentityRegisterActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AddStoreActivity extends BaseActivity {

	private Context mContext;

	@ViewInject(R.id.edt_store_name)
	private EditText mEdtShopName;

	@ViewInject(R.id.edt_store_describe)
	private EditText mEdtShopDescribe;

	@ViewInject(R.id.iv_store_logo)
	private ImageView mIvStoreLogo;

	@ViewInject(R.id.iv_commit)
	private ImageView mIvCommit;

	// 下部弹出菜单界面显示
	private PopupWindow mHeadPopup;
	// 下部弹出菜单界面
	private View mPopupHeadView;

	/**
	 * Request codes for album and camera; the crop step uses the literal 3.
	 */
	private static final int MOBILE_GET_PIC = 1;

	private static final int TAKE_PHOTO = 2;

	/**
	 * Stays null until a cropped logo is written, and returns to null if the file cannot be
	 * opened.
	 */
	String fileName = null;

	/**
	 * The crop output is written here and read back when request 3 returns.
	 */
	private Uri cropImageUri = Uri.parse("file:///sdcard/tempcrop_Apptool.jpg");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_store);
		ViewUtils.inject(this);
		mContext = this;
		mPopupHeadView = LayoutInflater.from(this).inflate(
				R.layout.dlg_pic_cut_menu, null);
		setupView();
		setTitle("店面入住");

		// Rounds the layout's default logo at 120x120 with a corner radius of 12.
		mIvStoreLogo.setImageBitmap(createFramedPhoto(120, 120, mIvStoreLogo.getDrawable(), 12));
	}

	private void setupView() {
		TextView tvMobileGetPic = (TextView) mPopupHeadView
				.findViewById(R.id.tv_dlg_cancel);
		TextView dlg_cancel = (TextView) mPopupHeadView
				.findViewById(R.id.tv_mobile_get_pic);
		TextView take_photo = (TextView) mPopupHeadView
				.findViewById(R.id.tv_take_photo);
		// Every menu item shares this onClick, which dispatches on view id, so the variable names
		// do not decide behavior.
		tvMobileGetPic.setOnClickListener(this);
		dlg_cancel.setOnClickListener(this);
		take_photo.setOnClickListener(this);
		
		mIvStoreLogo.setOnClickListener(this);
		mIvCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.iv_commit:
			String shopName = mEdtShopName.getText().toString().trim();
			String shopContent = mEdtShopDescribe.getText().toString().trim();

			// The name is trimmed, so whitespace alone counts as missing.
			if ("".equals(shopName)) {
				DlgUtil.showToastMessage(this, "店铺名字没有哦");
			} else if (null == fileName) {
				DlgUtil.showToastMessage(this, "店铺Logo没有哦");
			} else {
				Intent intent = new Intent(AddStoreActivity.this,
						MallIdentityRegisterActivity.class);
				intent.putExtra("shopName", shopName);
				intent.putExtra("shopContent", shopContent);
				// Only the path is passed on; the next screen gets the image from that file.
				intent.putExtra("fileName", fileName);
				startActivity(intent);
				// Finishing keeps Back from returning to this form.
				this.finish();
			}

			break;

		case R.id.iv_store_logo:
			popupHeadWindow();
			break;

		case R.id.tv_dlg_cancel:
			mHeadPopup.dismiss();
			break;

		case R.id.tv_mobile_get_pic:
			mHeadPopup.dismiss();
			Intent albumIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(albumIntent, MOBILE_GET_PIC);
			mHeadPopup.dismiss();
			break;

		case R.id.tv_take_photo:
			mHeadPopup.dismiss();
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			File sdcardTempFile = new File(Environment
					.getExternalStorageDirectory(), "head.jpg");
			
			//FileProvider兼容android7.0的uri路径写法
			if (Build.VERSION.SDK_INT >= 24) {//文件URI路径变化了content://...
				// From API 24 a file URI cannot be handed to another app, so a FileProvider
				// content URI is used with read permission granted.
				cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, "com.velderel.fish.provider", sdcardTempFile));
			}else{
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
			}
			
			startActivityForResult(cameraIntent, TAKE_PHOTO);
			mHeadPopup.dismiss();
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case MOBILE_GET_PIC:

			// -1 is Activity.RESULT_OK; a cancelled pick skips cropping.
			if (resultCode == -1) {
				Uri uri = data.getData();
				cropPhoto(uri);
			}

			break;

		case TAKE_PHOTO:

			if (resultCode == -1) {
				// Rebuilds the same head.jpg path the camera was told to write to.
				File pictureFile = new File(Environment
						.getExternalStorageDirectory()
						+ "/head.jpg");
				
				//FileProvider兼容android7.0的uri路径写法
				Uri new_uri = null;
				if (Build.VERSION.SDK_INT >= 24) {//文件URI路径变化了content://...
					new_uri = FileProvider.getUriForFile(this, "com.velderel.fish.provider", pictureFile);
				}else{
					new_uri = Uri.fromFile(pictureFile);
				}
				cropPhoto(new_uri);
			}

			break;

		// Checks only that data is non-null, then reads the image from cropImageUri, not from
		// data.
		case 3:

			if (data != null) {
				try {
					InputStream in = getContentResolver()
							.openInputStream(cropImageUri);
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						// Closes the stream even if decoding throws.
						in.close();
					}
					setPicToView(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void cropPhoto(Uri uri) {
		// Implicit intent served by whatever crop activity the device provides; the source URI
		// needs the read grant.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// 开启裁剪：打开的Intent所显示的View可裁剪
		intent.putExtra("crop", "true");
		// 裁剪宽高比
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪输出大小
		intent.putExtra("outputX", 150);
		// A 1:1 aspect with a 150x150 output gives a square logo.
		intent.putExtra("outputY", 150);
		// With return-data false the bitmap is not carried in the result; it goes to EXTRA_OUTPUT.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		startActivityForResult(intent, 3);
	}

	/**
	 * Shows a rounded 120x120 copy, but saves the full cropped bitmap at JPEG quality 100.
	 */
	private void setPicToView(Bitmap mBitmap) {
		BitmapDrawable bd = new BitmapDrawable(mBitmap);

		Drawable drawable = bd;
		Bitmap bitmap = createFramedPhoto(120, 120, drawable, 12);
		mIvStoreLogo.setImageBitmap(bitmap);

		String sdStatus = Environment.getExternalStorageState();

		// 检测sd是否可用
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {

			// When storage is not mounted the image is shown but fileName is left unchanged, so a
			// first logo still blocks submit.
			return;

		}

		FileOutputStream b = null;

		File file = new File(
				Environment.getExternalStorageDirectory() + "/diaoyu/shoplogo/");

		file.mkdirs();// 创建文件夹

		// For login name "abc" this gives ".../diaoyu/shoplogo/abc.jpg"; a later logo overwrites
		// it.
		fileName = file + "/" + LoginInfo.getName() + ".jpg";// 图片名字"/sdcard/diaoyu/shoplogo/"

		try {

			b = new FileOutputStream(fileName);

			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件

		} catch (FileNotFoundException e) {

			fileName = null;
			e.printStackTrace();

		} finally {

			try {
				// The stream is flushed and closed only if it opened.
				if (b != null) {
					b.flush();

					b.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 加载图片
	 */
	private void initView() {
		// Loads the logo saved for the logged-in user, drawn as-is without rounding.
		if (LoginInfo.isLogin()) {

			String sdStatus = Environment.getExternalStorageState();

			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {

				return;

			}

			File file = new File(Environment.getExternalStorageDirectory()
					+ "/diaoyu/shoplogo/" + LoginInfo.getName() + ".jpg");// /sdcard/diaoyu/shoplogo/

			Bitmap bit = BitmapFactory.decodeFile(file.toString());

			if (bit != null) {
				BitmapDrawable bd = new BitmapDrawable(bit);

				Drawable drawable = bd;
				mIvStoreLogo.setImageDrawable(drawable);
			}

		}

	}

	// 显示下部弹出菜单
	private void popupHeadWindow() {
		// INPUT_METHOD_SERVICE is the Context constant, reached here through another activity
		// class.
		InputMethodManager imm = (InputMethodManager) getSystemService(AddNewAddressActivity.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		// 新建窗口
		mHeadPopup = new PopupWindow(mPopupHeadView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		mPopupHeadView.getBackground().setAlpha(200);
		mHeadPopup.setBackgroundDrawable(new BitmapDrawable());
		// 点击外部消失
		mHeadPopup.setOutsideTouchable(true);
		// 设置可以获得焦点
		mHeadPopup.setFocusable(true);
		// The menu slides from the bottom; outside taps and Back close it because a background is
		// set.
		mHeadPopup.showAtLocation(mPopupHeadView, Gravity.BOTTOM, 0, 0);
	}

	// 把图片画进圆角矩形
	Bitmap createFramedPhoto(int width, int height, Drawable d, float roundPx) {
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		RectF rect = new RectF(0, 0, width, height);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xffff0000);
		canvas.drawRoundRect(rect, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		d.setBounds(0, 0, width, height);

		// The layer takes the SRC_IN paint, so the mode applies when restore composites it over
		// the mask.
		canvas.saveLayer(rect, paint, Canvas.ALL_SAVE_FLAG);

		d.draw(canvas);

		canvas.restore();

		return output;
	}
	
	/**
	 * 上传数据请求开通商店
	 */
	private void getServiceOpenShop() {
		String shopName = mEdtShopName.getText().toString().trim();
		String shopContent = mEdtShopDescribe.getText().toString().trim();
		
		if("".equals(shopName)){
			DlgUtil.showToastMessage(this, "店铺名字没有哦");
		}else if(null == fileName){
			DlgUtil.showToastMessage(this, "店铺Logo没有哦");
		}else{
		
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("token", LoginInfo.getToken());
			rp.addBodyParameter("title",shopName);
			rp.addBodyParameter("content",shopContent);
			rp.addBodyParameter("pic",new File(fileName));
			
			new HttpPost<GsonObjModel<String>>(
					"/service/index.php?controller=shopat", rp, this) {
		
				@Override
				public void onParseSuccess(GsonObjModel<String> mT,
						String strJson) {
					// Comparing from the literal avoids a NullPointerException when code is null.
					if ("10000".equals(mT.code)) {// 10000表示成功
						LoginInfo.setShopID(mT.resultCode);
						
						DlgUtil.showToastMessage(AddStoreActivity.this,
								"注册店铺成功");
						AddStoreActivity.this.finish();
					}
				}
		
				@Override
				public void onParseError(GsonObjModel<String> mT, String strJson) {
					super.onParseError(mT, strJson);
				}
			};
		
		}
	}

}
