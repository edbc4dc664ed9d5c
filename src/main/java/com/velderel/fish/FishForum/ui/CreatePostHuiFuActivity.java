/*
 * Lets the user write a reply to a forum post, attach up to four pictures from the gallery or
 * camera, and send it all as one multipart POST. Each picked or captured image is decoded, and
 * downscaled when the source file is large. SavePic then rewrites it as a timestamped JPEG under
 * FileUtils.getPicPath(), and its path is added to the adapter's list. The GridView shows that
 * list as thumbnails followed by an add cell. mHeadBitmap is shared state: onActivityResult sets
 * it, SavePic writes it, and it is recycled straight after. Tapping tv_edit reads the content and,
 * if it is not empty, createPost uploads the text, the intent ids and every listed file.
 */
package com.velderel.fish.FishForum.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.FileUtils;
import com.common.view.AddOrUpdateActivity;
import com.common.view.OptTypeEnum;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.model.CircleModel;
import com.velderel.fish.login.LoginInfo;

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
 * 发表回复
 * 
 */
public class CreatePostHuiFuActivity extends AddOrUpdateActivity<CircleModel> {
	/**
	 * Holds the picture list; created in onInitActivity and read by onActivityResult and
	 * createPost, so it must exist before either runs.
	 */
	private MyAdapter mAdaper;
	private GridView mGridView;
	private File file;
	private String fileName;
	private EditText mEt_title, mEt_content;
	private String mTitle, mContent;
	/**
	 * Scratch bitmap handed from the decode step in onActivityResult to SavePic; it is recycled
	 * once saved, so it is valid only within one result.
	 */
	private Bitmap mHeadBitmap;
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them.
	 */
	private static final int MOBILE_GET_PIC = 1, TAKE_PHOTO = 2, CUT_PIC = 3;
	private ImageView mImageView;
	/**
	 * Built once by showMenuCutPic and reused afterwards; the result handlers dismiss it.
	 */
	private Dialog mMenuDialog;

	/**
	 * Passes the layout and the add-over-HTTP mode to the base class.
	 */
	public CreatePostHuiFuActivity() {
		super(R.layout.activity_create_post_follow,
				OptTypeEnum.OptType_Add_Http);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features have to be requested before any content is set, so this call comes ahead
		// of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initListener();
		showEdit("完成");
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		findViewById(R.id.rl_submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				});

	}

	private void createPost() {

		// Builds a multipart body: the login token, the ids handed in by the starting intent (the
		// last one under the upper-case "MID" extra key), the trimmed content, and one file part
		// per picture.
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("token", LoginInfo.getToken());
		rp.addBodyParameter("bbs_id", getIntent().getStringExtra("bbs_id"));
		rp.addBodyParameter("fid", getIntent().getStringExtra("fid"));
		rp.addBodyParameter("mid", getIntent().getStringExtra("MID"));
		rp.addBodyParameter("content", mContent);
		// Picture parts are numbered from 1, so three images become pics[1], pics[2] and pics[3].
		for (int i = 0; i < mAdaper.mlistData.size(); i++) {
			File f = new File(mAdaper.mlistData.get(i).imgurl);
			rp.addBodyParameter("pics[" + (i + 1) + "]", f);
		}

		// 提交回复
		new HttpPost<GsonObjModel<String>>(
				"/service/index.php?controller=bbs_comment", rp, this) {

			@Override
			public void onParseSuccess(GsonObjModel<String> obj,
					String responseInfo) {
				// Only the code "10000" counts as success; any other code shows the server message
				// and keeps the screen open so the reply can be sent again.
				if ("10000".equalsIgnoreCase(obj.code)) {
					DlgUtil.showToastMessage(CreatePostHuiFuActivity.this,
							"评论成功");
					// Result code 9 tells the calling screen that a reply was posted.
					setResult(9);
					finish();
					super.onParseSuccess(obj, responseInfo);
				} else {
					DlgUtil.showToastMessage(CreatePostHuiFuActivity.this, "评论回复失败，原因如下：" + obj.message);
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> obj,
					String responseInfo) {
				DlgUtil.showToastMessage(CreatePostHuiFuActivity.this, "创建失败，错误信息:" + obj.message);				
				super.onParseError(obj, responseInfo);
			}
		};

	}

	@Override
	public void onInitActivity() {
		// Starts the base class with an empty model.
		this.mT = new CircleModel();
		this.setTitle("发表回复");

		// mGridView is read right after, so injection has to come first.
		ViewUtils.inject(this);

		mAdaper = new MyAdapter(this.mContext);
		mGridView.setAdapter(mAdaper);
		mEt_content = (EditText) findViewById(R.id.et_content);

	}

	/**
	 * Shows the bottom picture-source menu, inflating and wiring it only on the first call, and
	 * remembers the tapped cell's ImageView for the CUT_PIC result.
	 */
	public void showMenuCutPic(ImageView imageView) {
		if (mMenuDialog == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.dlg_pic_cut_menu, null);
			view.findViewById(R.id.tv_mobile_get_pic).setOnClickListener(this);
			view.findViewById(R.id.tv_take_photo).setOnClickListener(this);
			view.findViewById(R.id.tv_dlg_cancel).setOnClickListener(this);

			mMenuDialog = new AlertDialog.Builder(this).setView(view).show();

		} else
			mMenuDialog.show();

		// Pins the dialog to the bottom of the screen on every call, whether it was just built or
		// reused.
		mMenuDialog.getWindow().setGravity(Gravity.BOTTOM);

		mImageView = imageView;
	}

	@Override
	public void onClick(View view) {
		// The base class handles its own views first; the picture-menu branches and the tv_edit
		// check below are independent ifs, so each tap reaches only the one whose id matches.
		super.onClick(view);
		if (view.getId() == R.id.tv_dlg_cancel) {
			mMenuDialog.dismiss();
		} else if (view.getId() == R.id.tv_mobile_get_pic) {
			// 手机相册
			startPhoto(MOBILE_GET_PIC);
			mMenuDialog.dismiss();
		} else if (view.getId() == R.id.tv_take_photo) {
			// 拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full-size photo to this fixed file, which TAKE_PHOTO reads
			// back; each capture overwrites the last one.
			File file = new File(FileUtils.getPicPath(), "head.jpg");

			if (Build.VERSION.SDK_INT >= 24) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						FileProvider.getUriForFile(mContext,
								"com.velderel.fish.provider", file));
			} else

				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, TAKE_PHOTO);
			mMenuDialog.dismiss();
		}

		if (view.getId() == R.id.tv_edit) {
			
			mContent = mEt_content.getText().toString().trim();
			// Nothing in this class assigns mTitle, so it stays null here and only an empty
			// content string blocks the post.
			if (("").equals(mTitle) || ("").equals(mContent)) {
				Toast.makeText(getApplicationContext(), "内容不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				createPost();
			}

		}
	}

	/**
	 * Returns the byte count reported by FileInputStream.available(); for a missing file it
	 * creates an empty one, logs, and returns 0.
	 */
	private static long getFileSize(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(file);
			try {
				size = fis.available();
			} finally {
				fis.close();
			}
		} else {
			file.createNewFile();
			Log.e("获取文件大小", "文件不存在!");
		}

		return size;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// uri, options and size are shared by the cases below; each case sets them before using
		// them.
		Uri uri;
		BitmapFactory.Options options;
		long size;
		switch (requestCode) {
		case MOBILE_GET_PIC:
			if (resultCode == RESULT_OK) {
				ContentResolver resolver = getContentResolver();
				uri = data.getData();

				options = new BitmapFactory.Options();
				try {
					// Resolves the content URI to a File only to measure its size; on any failure
					// size falls back to 0, which skips downscaling.
					File file = All.conversionUriFile(
							CreatePostHuiFuActivity.this, uri);
					size = getFileSize(file);

				} catch (Exception e) {
					size = 0;
					e.printStackTrace();
				}

				// Size in KB with two decimals; Locale.US fixes the decimal point so
				// Double.valueOf can parse it in any locale. Example: 300,000 bytes gives 292.97,
				// which is above 200, so the image is decoded with inSampleSize 3, about a third
				// of its width and height.
				DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
				if (Double.valueOf(df.format(size / 1024.0)) > 200) {
					// 图片较大时按比例缩小解码
					options.inJustDecodeBounds = false;
					options.inSampleSize = 3;

				}

				// Reset so that a failed decode leaves null and the save step is skipped.
				mHeadBitmap = null;
				InputStream in = null;
				try {
					in = resolver.openInputStream(uri);
					mHeadBitmap = BitmapFactory.decodeStream(in, null, options);

				} catch (FileNotFoundException e) {
					e.printStackTrace();

				} finally {
					FileUtils.closeStream(in);
				}
				if (mHeadBitmap != null) {

					// The name has one-second resolution, so two saves within the same second
					// write to the same file.
					String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss")
							.format(new Date()) + ".jpg";
					// SavePic reads mHeadBitmap rather than an argument, so it must run before the
					// recycle below.
					SavePic(FileUtils.getPicPath(), fileName);
					CircleModel circleModel = new CircleModel();
					circleModel.imgurl = FileUtils.getPicPath() + "/" + fileName;
					if (new File(circleModel.imgurl).exists())
						mAdaper.mlistData.add(circleModel);
					mAdaper.notifyDataSetChanged();
					mMenuDialog.dismiss();

				}

				// The adapter decodes its own thumbnail from the saved file, so this copy is freed
				// right after saving.
				if (mHeadBitmap != null && !mHeadBitmap.isRecycled()) {
					mHeadBitmap.recycle();
					System.gc();
				}
			}
			break;

		case TAKE_PHOTO:
			if (resultCode == RESULT_OK) {

				// Reads back the fixed file that the camera was told to write in onClick.
				File file = new File(FileUtils.getPicPath() + "/head.jpg");
				options = new BitmapFactory.Options();
				try {
					size = getFileSize(file);
				} catch (Exception e) {
					size = 0;
					e.printStackTrace();
				}

				DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
				// Camera shots get a higher threshold: 500,000 bytes is 488.28 KB, above 350, so
				// it is decoded at a third of its size.
				if (Double.valueOf(df.format(size / 1024.0)) > 350) {
					options.inJustDecodeBounds = false;
					options.inSampleSize = 3;
				}

				// Opened through the same kind of URI that was given to the camera: FileProvider
				// on API 24 and up, a plain file URI below.
				if (Build.VERSION.SDK_INT >= 24) {
					uri = FileProvider.getUriForFile(this,
							"com.velderel.fish.provider", file);
				} else
					uri = Uri.fromFile(file);

				mHeadBitmap = null;
				InputStream in = null;
				try {
					in = getContentResolver().openInputStream(uri);
					mHeadBitmap = BitmapFactory.decodeStream(in, null,
							options);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					FileUtils.closeStream(in);
				}

				if (mHeadBitmap != null) {

					String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss")
							.format(new Date()) + ".jpg";

					SavePic(FileUtils.getPicPath(), fileName);
					CircleModel circleModel = new CircleModel();
					circleModel.imgurl = FileUtils.getPicPath() + "/" + fileName;
					if (new File(circleModel.imgurl).exists())
						mAdaper.mlistData.add(circleModel);
					mAdaper.notifyDataSetChanged();

					mMenuDialog.dismiss();

				}
				if (mHeadBitmap != null && !mHeadBitmap.isRecycled()) {
					mHeadBitmap.recycle();
					System.gc();
				}
			}
			break;
		// Crop result from cropPhoto: because return-data is true, the cropped bitmap comes back
		// inline as the "data" extra.
		case CUT_PIC:
			if (data == null)
				break;
			Bundle extras = data.getExtras();
			mHeadBitmap = extras.getParcelable("data");
			if (mHeadBitmap != null) {
				mImageView.setImageBitmap(mHeadBitmap);
				String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss")
						.format(new Date()) + ".jpg";
				SavePic(FileUtils.getPicPath(), fileName);

				CircleModel circleModel = new CircleModel();
				circleModel.imgurl = FileUtils.getPicPath() + "/" + fileName;
				if (new File(circleModel.imgurl).exists())
					mAdaper.mlistData.add(circleModel);
				mAdaper.notifyDataSetChanged();
				
			}

			mMenuDialog.dismiss();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts the system crop action on mUri with a 1:1 aspect ratio and a 150x150 output, returned
	 * in the result intent rather than written to a file.
	 */
	public void cropPhoto(Uri mUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mUri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PIC);

	}

	/**
	 * Writes the current mHeadBitmap, not a passed bitmap, so the caller must set it first.
	 * Returns without writing when external storage is not mounted, so callers add the path only
	 * when the file exists.
	 */
	private void SavePic(String path, String pic) {

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return;
		String fileName;

		// Appends .jpg unless the name already ends with it in any case, so "a.JPG" is kept as it
		// is and "a" becomes "a.jpg".
		if (pic.toLowerCase().endsWith(".jpg")) {
			fileName = path + "/" + pic;
		} else {
			fileName = path + "/" + pic + ".jpg";
		}
		FileOutputStream b = null;
		try {
			b = new FileOutputStream(fileName);
			// Quality 100 re-encodes at full JPEG quality; the stream is flushed and closed in
			// finally even if a later step throws.
			mHeadBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);

			uploadPic(mHeadBitmap, path, fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (b != null) {
				try {
					b.flush();
					b.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Opens the gallery picker; the chosen image's content URI comes back to onActivityResult
	 * under the given request code.
	 */
	private void startPhoto(int flag) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, flag);
	}

	private void uploadPic(Bitmap bitmap, String path, String pic) {

	}

	@Override
	public boolean getViewVal(View view, CircleModel mT, StringBuffer sb) {
		return true;
	}

	@Override
	public boolean saveData(CircleModel obj, OptTypeEnum optType, StringBuffer sb) {
		return false;
	}

	/**
	 * Backs the picture grid; mlistData is shared with the activity, which adds saved pictures to
	 * it and reads them in createPost.
	 */
	class MyAdapter extends BaseAdapter {
		List<CircleModel> mlistData = new ArrayList<>();

		private Context mContext;

		public MyAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// Below 8 items one extra cell is added for the add button, so 3 pictures give 4 cells
			// with the add cell at position 3; the add handler itself stops at 4 pictures.
			return mlistData.size() < 8 ? this.mlistData.size() + 1
					: mlistData.size();
		}

		@Override
		public Object getItem(int position) {

			return this.mlistData.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;

			if (convertView == null) {

				convertView = LayoutInflater.from(this.mContext).inflate(
						R.layout.activity_second_pass_item, null);
				holder = new ViewHolder();
				holder.imageDelete = (ImageView) convertView
						.findViewById(R.id.iv_delete);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.iv_add_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The delete listener captures this position and is set again on every bind, so after
			// notifyDataSetChanged each cell deletes its current index.
			holder.imageDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mlistData.remove(position);
					mAdaper.notifyDataSetChanged();

				}
			});

			// A position equal to the list size is the trailing add cell.
			if (position == this.mlistData.size()) {
				holder.imageDelete.setVisibility(View.GONE);
				holder.imageView.setImageResource(R.drawable.img_add_img);
				final ViewHolder finalViewHolder = holder;
				holder.imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Caps the reply at 4 pictures.
						if (mlistData.size() < 4) {
							showMenuCutPic(finalViewHolder.imageView);
						} else {
							Toast.makeText(getApplicationContext(), "最多上传4张图片",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

			} else {
				holder.imageDelete.setVisibility(View.VISIBLE);
				// Clears the add handler that a recycled add cell may still carry.
				holder.imageView.setOnClickListener(null);
				// Decodes each thumbnail from its saved file once, at full size, and caches it on
				// the model; if the file cannot be opened the bitmap stays null and is tried again
				// on the next bind.
				if (mlistData.get(position).mBitmap == null) {

					File file1 = new File(mlistData.get(position).imgurl);
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(file1);
						mlistData.get(position).mBitmap = BitmapFactory
								.decodeStream(fis);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						FileUtils.closeStream(fis);
					}

				}
				holder.imageView.setImageBitmap(mlistData.get(position).mBitmap);

			}

			return convertView;
		}

	}

	/**
	 * Caches a cell's delete and image views in its tag so binding skips repeated findViewById
	 * calls.
	 */
	class ViewHolder {
		public ImageView imageDelete;
		public ImageView imageView;
	}
}
