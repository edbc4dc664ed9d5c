/*
 * Lets the user set front and back ID card photos from the gallery or the camera, crops each to a
 * 150 by 150 square, saves it as a JPEG on external storage, and uploads both with the login
 * token. Tapping a card image records the side in position and shows a bottom popup. The popup
 * choice starts the picker or the camera, and onActivityResult passes the resulting URI to
 * cropPhoto. The cropped bitmap goes to setPicToView, which writes the file and stores its path in
 * imgFilePositive or imgFileVerso. Commit uploads only when both paths are set.
 */
package com.velderel.fish.mall.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.mall.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传身份证正反面照
 * 
 * 给服务器传递token，身份证正反面照
 * 
 */
public class MallIdentityCardPicActivity extends BaseActivity {

	/** 正反两面 */
	private ImageView mIvPositive, mIvVerso;
	/** 提交审核 */
	private ImageView mIvCommit;
	/** 两次弹框控件以及初始化 */
	private PopupWindow mHeadPopup;
	private LayoutInflater mInflater;
	private View mPopupHeadView;
	/** popup 上方的三个控件 */
	private TextView mPopCancel, mGetPic, mTakePhoto;

	/**
	 * POSITIVE and VERSO mark which side the next photo is for. MOBILE_GET_PIC, TAKE_PHOTO and the
	 * literal 3 used by cropPhoto are request codes told apart in onActivityResult.
	 */
	private static final int POSITIVE = 50;
	private static final int VERSO = 60;
	private static final int MOBILE_GET_PIC = 1;
	private static final int TAKE_PHOTO = 2;

	/**
	 * Set when a card image is tapped and read by setPicToView after the crop returns, so it must
	 * survive the picker, camera and crop round trips.
	 */
	private int position;
	private Bitmap head;
	private Context mContext;
	/**
	 * Saved file paths. Null means that side has no usable file, and the commit check relies on
	 * this.
	 */
	String imgFilePositive, imgFileVerso;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_identity_card_pic);
		mContext = this;
		mInflater = LayoutInflater.from(this);
		// Inflated once; every PopupWindow built in popupHeadWindow reuses this same content view.
		mPopupHeadView = mInflater.inflate(R.layout.dlg_pic_cut_menu, null);

		setTitle("添加照片");
		this.setupView();
		this.addListener();

		// The result is OK as soon as the screen opens, whatever happens to the upload later.
		setResult(RESULT_OK);
	}

	/**
	 * 布局中控件初始化，底下的弹框控件属性初始化
	 */
	private void setupView() {
		mPopCancel = (TextView) mPopupHeadView.findViewById(R.id.tv_dlg_cancel);
		mGetPic = (TextView) mPopupHeadView.findViewById(R.id.tv_mobile_get_pic);
		mTakePhoto = (TextView) mPopupHeadView.findViewById(R.id.tv_take_photo);

		mIvPositive = (ImageView) findViewById(R.id.iv_positive);
		mIvVerso = (ImageView) findViewById(R.id.iv_verso);
		mIvCommit = (ImageView) findViewById(R.id.iv_commit);
	}
	/**
	 * 监听事件
	 */
	public void addListener() {
		// All six views share this activity's onClick, which dispatches by view id.
		mPopCancel.setOnClickListener(this);
		mGetPic.setOnClickListener(this);
		mTakePhoto.setOnClickListener(this);
		mIvPositive.setOnClickListener(this);
		mIvVerso.setOnClickListener(this);
		mIvCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_dlg_cancel) { //取消按钮
			mHeadPopup.dismiss();
		}

		if (v.getId() == R.id.tv_mobile_get_pic) { //本地图片
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, MOBILE_GET_PIC);
			mHeadPopup.dismiss();
		}

		if (v.getId() == R.id.tv_take_photo) { //拍照
			Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			File externalStorageDirectory = Environment
					.getExternalStorageDirectory();
			// The camera writes a fixed head.jpg at the external storage root. onActivityResult
			// rebuilds the same path to read it back, so both places must keep the same name.
			File file = new File(externalStorageDirectory, "head.jpg");

			if (Build.VERSION.SDK_INT >= 24) {
				intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri uri = FileProvider
						.getUriForFile(mContext,"com.velderel.fish.provider", file);
				intent2.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			} else {
				intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			}

			startActivityForResult(intent2, TAKE_PHOTO);
			mHeadPopup.dismiss();
		}

		if (v.getId() == R.id.iv_positive) { //身份证正面
			this.popupHeadWindow();
			// Setting position after showing the popup is fine, because it is only read once a
			// crop result arrives.
			position = POSITIVE;
		}

		if (v.getId() == R.id.iv_verso) { //身份证反面
			this.popupHeadWindow();
			position = VERSO;
		}

		if (v.getId() == R.id.iv_commit) {
			// Both sides must be saved first. A failed write in setPicToView resets that side to
			// null, so it blocks commit here as well.
			if (imgFilePositive == null || imgFileVerso == null) {
				DlgUtil.showToastMessage(this, "照片不能为空");
				return;
			} else {
				this.getServiceUploadIdentity();		//上传身份证信息
			}
		}
	}

	/**
	 * 上传身份证
	 */
	private void getServiceUploadIdentity() {
		final RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("identity_z", new File(imgFilePositive)); // 正面图片
		params.addBodyParameter("identity_f", new File(imgFileVerso)); // 反面图片

		HttpPost<GsonObjModel<String>> uploadIdentity = new HttpPost<GsonObjModel<String>>(
				"/service/index.php?controller=member_identity", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String json) {
				// Only code 10000 counts as success here: it shows a toast and closes the screen.
				// Other codes get no handling in this override.
				if ("10000".equals(response.code)) {
					DlgUtil.showToastMessage(MallIdentityCardPicActivity.this,
							"上传成功,等待认证结果");
					finish();
				}
			};

			@Override
			public void onParseError(GsonObjModel<String> response, String json) {
				super.onParseError(response, json);
			};
		};
	}

	/**
	 * 弹框
	 */
	private void popupHeadWindow() {
		// Each tap builds a new PopupWindow over the same view. The empty BitmapDrawable
		// background plus setOutsideTouchable lets a touch outside dismiss it.
		mHeadPopup = new PopupWindow(mPopupHeadView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		// Alpha 200 of 255 leaves the popup backdrop partly see-through.
		mPopupHeadView.getBackground().setAlpha(200);
		mHeadPopup.setBackgroundDrawable(new BitmapDrawable());
		mHeadPopup.setOutsideTouchable(true);
		mHeadPopup.setFocusable(true);
		mHeadPopup.showAtLocation(mPopupHeadView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case MOBILE_GET_PIC:
			if (resultCode == RESULT_OK) {

				// The gallery result carries the chosen image's content URI in its data.
				Uri uri = data.getData();

				cropPhoto(uri);
			}
			break;

		case TAKE_PHOTO:
			if (resultCode == RESULT_OK) {// 用户操作成功
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/head.jpg");

				Uri uri;
				if (Build.VERSION.SDK_INT >= 24) {
					uri = FileProvider.getUriForFile(this,"com.velderel.fish.provider", file);
				} else {
					uri = Uri.fromFile(file);
				}

				cropPhoto(uri);
			}
			break;

		// Request code 3 comes from cropPhoto. resultCode is not checked here; the null checks on
		// data and its extras decide whether a bitmap is read.
		case 3:
			if (data != null) {
				// 读取裁剪后的图片
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Because cropPhoto sets return-data to true, the cropped bitmap comes back
					// inline under the "data" key.
					head = extras.getParcelable("data");
					setPicToView(head);// 保存在SD卡中
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法
	 */
	public void cropPhoto(Uri uri) {
		// 打开系统自带的裁剪图片的intent
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪的宽高的比例
		intent.putExtra("crop", "true");
		// An aspect of 1:1 with 150 by 150 output gives a small square bitmap, which comes back
		// inside the result Intent rather than as a file.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置裁剪图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		// Lets the cropper read FileProvider content URIs passed from the camera branch.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivityForResult(intent, 3);
	}

	private void setPicToView(Bitmap photo) {

		String sdStatus = Environment.getExternalStorageState();
		// Without mounted storage nothing is saved and neither path is set, so commit stays
		// blocked.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
			return;
		}

		FileOutputStream b = null;
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/diaoyu/pic_identity/");

		if (!file.exists()) {
			file.mkdirs();// 创建文件夹 /diaoyu/pic_identity/
		}

		if (position == POSITIVE) { //判断照片的位置 正面反面
			imgFilePositive = null;
			// The name is the login name plus SFZ.jpg for the front or SFZTWO.jpg for the back, so
			// a repeat crop of the same side overwrites the earlier file. A login name of "user"
			// gives .../diaoyu/pic_identity/userSFZ.jpg.
			imgFilePositive = file + "/" + LoginInfo.getName() + "SFZ.jpg";
			mIvPositive.setImageBitmap(photo);
		} else if (position == VERSO) {
			imgFileVerso = null;
			imgFileVerso = file + "/" + LoginInfo.getName() + "SFZTWO.jpg";
			mIvVerso.setImageBitmap(photo);
		}

		// Writes JPEG at quality 100. If the file cannot be opened, that side's path goes back to
		// null while the preview set above stays.
		try {
			if (position == POSITIVE) {
				b = new FileOutputStream(imgFilePositive);
			} else if (position == VERSO) {
				b = new FileOutputStream(imgFileVerso);
			}
			photo.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (position == POSITIVE) {
				imgFilePositive = null;
			} else if (position == VERSO) {
				imgFileVerso = null;
			}
		} finally {
			// Flush and close run only when a stream was opened; an IOException here is printed
			// and swallowed.
			try {
				// 关闭流
				if (b != null) {
					b.flush();
					b.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 如果已保存正面照则显示
	private void initView() {
		// Rebuilds the front image path used by setPicToView and shows the image if it decodes.
		// decodeFile returns null when the file is absent.
		if (LoginInfo.isLogin()) { // 判断是否登陆了

			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
				return;
			}
			Bitmap bt = BitmapFactory.decodeFile(new File(
					Environment.getExternalStorageDirectory()
							+ "/diaoyu/pic_identity/" + LoginInfo.getName()
							+ "SFZ.jpg").toString());
			if (bt != null) {
				@SuppressWarnings("deprecation")
				BitmapDrawable drawable = new BitmapDrawable(bt);
				mIvPositive.setImageDrawable(drawable);
			}
		}
	}
}
