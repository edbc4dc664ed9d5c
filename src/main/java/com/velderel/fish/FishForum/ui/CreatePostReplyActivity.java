/*
 * Lets the user write a reply or comment, attach images, and post it to the forum comment
 * endpoint. Most images come from the multi-image selector: showPicker checks the storage
 * permission, openPicker opens the selector, and onActivityResult inserts one tagged item per
 * chosen path into imageContainer ahead of its last child. On submit, onClick checks that there is
 * text or an image, and createPost sends the intent's ids, the trimmed text and a compressed copy
 * of each tagged image. A separate camera, gallery and crop path decodes into the shared
 * mHeadBitmap, saves it as a JPEG and appends its path to the MyAdapter list.
 */
package com.velderel.fish.FishForum.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.ctrl.GlideLoader;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.DlgUtil;
import com.common.util.FileUtils;
import com.common.util.StringUtils;
import com.common.view.AddOrUpdateActivity;
import com.common.view.FlowLayout;
import com.common.view.OptTypeEnum;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.model.CircleModel;
import com.velderel.fish.login.LoginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CreatePostReplyActivity extends AddOrUpdateActivity<CircleModel>
{

	private EditText mEt_title;
	private EditText mEt_content;
	/**
	 * Log tag used by the permission flow in showPicker and onRequestPermissionsResult.
	 */
	String TAG = "tag";// 日志TAG
	/**
	 * Request code 100, passed to requestPermissions in showPicker; onRequestPermissionsResult
	 * reacts only to this value.
	 */
	int PERMISSIONS_REQUEST_READ_CONTACTS = 100;// 请求码
	/**
	 * Trimmed text read on submit in onClick and sent as the content field by createPost.
	 */
	private String mContent;

	public CreatePostReplyActivity()
	{
		// Hands the base class the layout and the add-over-HTTP operation type.
		super(R.layout.activity_create_post_follow, OptTypeEnum.OptType_Add_Http);

	}

	private ImageView ivAdd;
	/**
	 * Image items are inserted before the container's last child, so every child except the last
	 * is a picked image whose tag holds its local file path.
	 */
	private FlowLayout imageContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so this call comes ahead of
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ivAdd = (ImageView) findViewById(R.id.iv_add);
		imageContainer = (FlowLayout) findViewById(R.id.fl_image_container);
		initListener();
		showEdit("完成");
	}

	private void initListener()
	{
		ivAdd.setOnClickListener(this);
	}

	@Override
	public void onInitActivity()
	{

		// A new, empty model for the base class.
		mT = new CircleModel();

		// A MID of exactly "0" titles the screen as a comment; any other value, including a
		// missing one, titles it as a reply.
		if (getIntent().getStringExtra("MID") != null && "0".equals(getIntent().getStringExtra("MID")))
		{
			setTitle("发表评论");
		}
		else
		{
			setTitle("发表回复");
		}
		ViewUtils.inject(this);
		// Adapter list that the camera, gallery and crop results append to in onActivityResult.
		mAdaper = new MyAdapter(mContext);
		mEt_content = (EditText) findViewById(R.id.et_content);
	}

	/************************************ 获取头像模块 *****************************************/
	private Bitmap mHeadBitmap;
	/**
	 * Request codes for the gallery, camera and crop activities, matched by the cases in
	 * onActivityResult.
	 */
	private static final int MOBILE_GET_PIC = 1;
	private static final int TAKE_PHOTO = 2;
	private static final int CUT_PIC = 3;
	// 自定义对话框
	private Dialog mMenuDialog;
	private String fileName;
	private File file;
	private ImageView mImageView;

	/** 自定义显示对话框 */
	public void showMenuCutPic()
	{
		// The dialog is built once and then reused; its three options route back to this
		// activity's onClick.
		if (mMenuDialog == null)
		{
			View localView = LayoutInflater.from(this).inflate(R.layout.dlg_pic_cut_menu, null);
			// 获取手机图库中的图片
			localView.findViewById(R.id.tv_mobile_get_pic).setOnClickListener(this);
			// 拍摄照片
			localView.findViewById(R.id.tv_take_photo).setOnClickListener(this);
			// 取消
			localView.findViewById(R.id.tv_dlg_cancel).setOnClickListener(this);

			mMenuDialog = new AlertDialog.Builder(this).setView(localView).show();

		}
		else
		{
			mMenuDialog.show();
		}

		// 对话框显示在底部
		Window window = mMenuDialog.getWindow();
		// Gravity is set on every call, so it also applies when the cached dialog is shown again.
		window.setGravity(Gravity.BOTTOM);
	}

	@Override
	public void onClick(View view)
	{
		// Base handling runs first; the later checks are separate ifs, so ids not matched here
		// pass through untouched.
		super.onClick(view);
		if (view.getId() == R.id.tv_dlg_cancel)
		{// 取消
			mMenuDialog.dismiss();
		}
		else if (view.getId() == R.id.tv_mobile_get_pic)
		{// 手机选择照片
			showPicker();
			mMenuDialog.dismiss();
		}
		else if (view.getId() == R.id.tv_take_photo)
		{// 拍照选择照片

			// The camera is told to write head.jpg under FileUtils.getPicPath(); the TAKE_PHOTO
			// case reads that same path back.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用照相机
			
			// 创建存放头像的文件
			File localFile = new File(FileUtils.getPicPath(), "head.jpg");
			if (Build.VERSION.SDK_INT >= 24) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri imageUri = FileProvider.getUriForFile(mContext, "com.velderel.fish.provider", localFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // URI路径
			} else {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(localFile)); // URI路径
			}
			startActivityForResult(intent, TAKE_PHOTO);
			mMenuDialog.dismiss();
		}
		if (view.getId() == R.id.iv_add)
		{
			showPicker();
		}
		if (view.getId() == R.id.tv_edit)
		{

			mContent = mEt_content.getText().toString().trim();

			// A child count of 1 or less means only the last child is left, so there is no image;
			// with empty text as well, the post is refused with a toast.
			if (imageContainer.getChildCount() <= 1 && StringUtils.CheckIsEmpty(mContent))
			{
				Toast.makeText(getApplicationContext(), "写点什么或发个图吧", Toast.LENGTH_SHORT).show();
				return;
			}
			createPost();

		}
	}

	/**
	 * Builds the form for the comment endpoint and handles the parsed reply. The ids come from the
	 * launching intent, and a missing MID is sent as "0".
	 */
	private void createPost()
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("bbs_id", getIntent().getStringExtra("bbs_id"));
		params.addBodyParameter("fid", getIntent().getStringExtra("fid"));
		if (getIntent().getStringExtra("MID") == null)
		{
			params.addBodyParameter("mid", "0");
		}
		else
		{
			params.addBodyParameter("mid", getIntent().getStringExtra("MID"));
		}

		params.addBodyParameter("content", mContent);

		// index counts only tagged children and is incremented before use, so fields run pics[1],
		// pics[2] and so on, while the cache file name uses the child position i. Example:
		// children [image A, image B, last child] give pics[1] from upload0.jpg and pics[2] from
		// upload1.jpg.
		int index = 0;
		for (int i = 0; i < imageContainer.getChildCount() - 1; i++)
		{
			if (imageContainer.getChildAt(i).getTag() != null)
			{
				index++;
				String path = String.format("%s/%s.jpg", BitmapHelp.getDiskCacheDir(this), "upload" + i);
				params.addBodyParameter("pics[" + index + "]",
						BitmapHelp.compressImage(imageContainer.getChildAt(i).getTag().toString(), path));
			}
		}

		// A response code equal to "10000", ignoring case, counts as success; any other code shows
		// the server's message.
		HttpPost<GsonObjModel<String>> post = new HttpPost<GsonObjModel<String>>("/service/index.php?controller=bbs_comment", params, this)
		{

			@Override
			public void onParseSuccess(GsonObjModel<String> mModel, String strData)
			{
				if ("10000".equalsIgnoreCase(mModel.code))
				{
					DlgUtil.showToastMessage(CreatePostReplyActivity.this, "评论成功");					
					// Returns result code 9 to the caller, then finishes.
					CreatePostReplyActivity.this.setResult(9);
					CreatePostReplyActivity.this.finish();
					super.onParseSuccess(mModel, strData);
				}
				else
				{
					DlgUtil.showToastMessage(CreatePostReplyActivity.this, "评论回复失败，原因如下：" + mModel.message);
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> mModel, String strData)
			{
				DlgUtil.showToastMessage(CreatePostReplyActivity.this, "创建失败，错误信息:" + mModel.message);
				super.onParseError(mModel, strData);
			}
		};
		// Timeout of 20 * 1000, which is 20000, given to the request.
		post.setTimeOut(20 * 1000);

	}

	private MyAdapter mAdaper;

	private void selectPics()
	{
	}

	/**
	 * 保存图片到指定路径
	 * 
	 * @param savePath
	 *            保存路径
	 */
	private void SavePic(String savePath, String fileName)
	{
		// 没有SD卡时不保存
		String savePicPath = "";
		// SavePic writes the shared mHeadBitmap, not a parameter, so callers must set it first and
		// must not recycle it until this returns. Nothing is written when external storage is not
		// mounted.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED))
		{
			savePicPath = savePath;
		}
		else
		{
			return;
		}
		FileOutputStream fos = null;
		// A name that already ends in ".jpg", in any case, is used as is; otherwise the extension
		// is added. The timestamp names from onActivityResult end in ".jpg", so the saved file
		// matches the imgurl they record.
		if (fileName.toLowerCase().endsWith(".jpg"))
		{
			savePicPath = savePicPath + "/" + fileName;
		}
		else
		{
			savePicPath = savePicPath + "/" + fileName + ".jpg";
		}
		try
		{
			fos = new FileOutputStream(savePicPath);
			// JPEG at quality 100, the highest setting.
			mHeadBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			uploadPic(mHeadBitmap, savePath, savePicPath);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				// Flush and close run even when opening the stream failed; in that case fos is
				// still null and is skipped.
				if (fos != null)
				{
					fos.flush();
					fos.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}


	private void uploadPic(Bitmap bitmap, String file_path, String comp_path)
	{
	}

	/**
	 * Always returns true; no view values are read into the model here.
	 */
	@Override
	public boolean getViewVal(View view, CircleModel model, StringBuffer buffer)
	{
		return true;
	}

	/**
	 * Always returns false; posting is done by createPost on the tv_edit click.
	 */
	@Override
	public boolean saveData(CircleModel model, OptTypeEnum optType, StringBuffer buffer)
	{
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults)
	{
		// grantResults is empty when the request was cancelled, so its length is checked before
		// index 0 is read.
		if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS)
		{
			// 如果请求被取消，则result数组为空
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				Log.i(TAG, "同意授权");
				// 授权成功之后，打开图片选择器
				openPicker();
			}
			else
			{
				Log.i(TAG, "拒绝授权");
			}
		}
	}

	/**
	 * Adapter over images added by the camera, gallery and crop results. While it holds fewer than
	 * 8 images, it adds one extra add tile after them.
	 */
	class MyAdapter extends BaseAdapter
	{
		List<CircleModel> mlistData = new ArrayList<>();
		private Context mContext;

		public MyAdapter(Context mContext)
		{
			this.mContext = mContext;
		}

		@Override
		public int getCount()
		{
			// Example: 3 images give 4 rows, the last being the add tile; at 8 images the count
			// stays 8 and no add tile is shown.
			if (mlistData.size() < 8)
			{
				return mlistData.size() + 1;
			}
			else
			{
				return mlistData.size();
			}
		}

		@Override
		public Object getItem(int index)
		{
			return mlistData.get(index);
		}

		@Override
		public long getItemId(int index)
		{
			return index;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent)
		{
			ViewHolder holder;
			if (view == null)
			{
				view = LayoutInflater.from(mContext).inflate(R.layout.activity_second_pass_item, null);
				holder = new ViewHolder();
				holder.imageDelete = (ImageView) view.findViewById(R.id.iv_delete);
				holder.imageView = (ImageView) view.findViewById(R.id.iv_add_img);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}
			// A new listener is attached on each bind because a recycled row may now stand for a
			// different position.
			holder.imageDelete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mlistData.remove(position);
					mAdaper.notifyDataSetChanged();
				}
			});

			// The row just past the last image is the add tile, with no delete icon and the add
			// drawable.
			if (position == mlistData.size())
			{
				holder.imageDelete.setVisibility(View.GONE);
				holder.imageView.setImageResource(R.drawable.img_add_img);
				holder.imageView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

						// Tapping the add tile only shows the "at most 4 pictures" toast, and only
						// once 4 or more images are held.
						if (mlistData.size() >= 4)
						{
							Toast.makeText(getApplicationContext(), "最多上传4张图片", Toast.LENGTH_SHORT).show();
						}
					}
				});

			}
			else
			{
				holder.imageDelete.setVisibility(View.VISIBLE);
				// 加载图片
				if (mlistData.get(position).mBitmap == null)
				{
					// The bitmap is decoded from imgurl on first display and cached on the model,
					// so later binds skip the file read; if the file is missing, the bitmap stays
					// null.
					File file = new File(mlistData.get(position).imgurl);
					FileInputStream fis = null;
					try
					{
						fis = new FileInputStream(file);
						mlistData.get(position).mBitmap = BitmapFactory.decodeStream(fis);
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
				}
				holder.imageView.setImageBitmap(mlistData.get(position).mBitmap);
			}
			return view;
		}

	}

	/**
	 * Row view lookups, cached in the row's tag by getView.
	 */
	class ViewHolder
	{
		public ImageView imageView;
		public ImageView imageDelete;
	}

	/**
	 * 获取文件大小
	 * 
	 * @param f
	 * @return
	 * @throws Exception
	 */
	private static long getFileSize(File f) throws Exception
	{
		// The size comes from available() on a fresh stream. A missing file is created empty and 0
		// is returned; IO errors propagate, and callers then keep their length of 0 and skip
		// subsampling.
		long size = 0;
		if (f.exists())
		{
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			try
			{
				size = fis.available();
			}
			finally
			{
				fis.close();
			}
		}
		else
		{
			f.createNewFile();
			Log.e("获取文件大小", "文件不存在!");
		}
		return size;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Each case adds an image either to the adapter list (gallery, camera, crop) or to
		// imageContainer (the 1002 selector case).
		switch (requestCode)
		{
		case MOBILE_GET_PIC:// 图库
			if (resultCode == RESULT_OK)
			{
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				BitmapFactory.Options o = new BitmapFactory.Options();
				long length = 0;
				try
				{
					File file = All.conversionUriFile(this, originalUri);
					// If resolving or sizing fails, length stays 0 and the image is decoded at
					// full size.
					length = getFileSize(file);
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
				// US symbols keep '.' as the decimal separator, so Double.valueOf can parse the
				// formatted text in any locale. Example: 153600 bytes gives "150.00", which is
				// over 100 and sets inSampleSize to 3.
				DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
				// 大于100K 才压缩
				if (Double.valueOf(df.format(length / 1024.0)) > 100)
				{// 大于100K缩小图片
					o.inJustDecodeBounds = false;
					o.inSampleSize = 3;
				}

				InputStream in = null;
				try
				{
					in = resolver.openInputStream(originalUri);
					mHeadBitmap = BitmapFactory.decodeStream(in, null, o);

				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				finally
				{
					FileUtils.closeStream(in);
				}

				// The bitmap is saved under a timestamp name, and that same path is recorded in a
				// new model for the adapter.
				if (mHeadBitmap != null)
				{
					DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
					String fileName = dateFormat.format(new java.util.Date()) + ".jpg";
					SavePic(FileUtils.getPicPath(), fileName);
					CircleModel model = new CircleModel();
					model.imgurl = FileUtils.getPicPath() + "/" + fileName;
					mAdaper.mlistData.add(model);
					mAdaper.notifyDataSetChanged();
					mMenuDialog.dismiss();
				}
				// Recycled only after SavePic has written it, since SavePic reads this same field.
				if (mHeadBitmap != null && !mHeadBitmap.isRecycled())
				{
					// 回收图片
					mHeadBitmap.recycle();
					System.gc();
				}
			}
			break;
		case TAKE_PHOTO:
			/** 将保存在本地的图片取出并缩小 */
			if (resultCode == RESULT_OK)
			{

				// The same file the camera was told to write in onClick.
				File file = new File(FileUtils.getPicPath() + "/head.jpg");
				BitmapFactory.Options o = new BitmapFactory.Options();

				long length = 0;
				try
				{
					length = getFileSize(file);
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
				// The threshold here is 350 KB; for example, 307200 bytes formats as "300.00" and
				// is decoded at full size.
				DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
				// 大于350K 才压缩
				if (Double.valueOf(df.format(length / 1024.0)) > 350)
				{// 大于350K缩小图片
					o.inJustDecodeBounds = false;
					o.inSampleSize = 3;
				}

				Uri uri;
				// Same API 24 split as in onClick, so the file is read through the FileProvider
				// Uri.
				if (Build.VERSION.SDK_INT >= 24) {
					uri = FileProvider.getUriForFile(this, "com.velderel.fish.provider", file);
				} else {
					uri = Uri.fromFile(file);
				}

				try
				{
					mHeadBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, o);
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				if (mHeadBitmap != null)
				{
					DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
					String fileName = dateFormat.format(new java.util.Date()) + ".jpg";
					SavePic(FileUtils.getPicPath(), fileName);
					CircleModel model = new CircleModel();
					model.imgurl = FileUtils.getPicPath() + "/" + fileName;
					mAdaper.mlistData.add(model);
					mAdaper.notifyDataSetChanged();
					mMenuDialog.dismiss();
				}
				if (mHeadBitmap != null && !mHeadBitmap.isRecycled())
				{
					// 回收图片
					mHeadBitmap.recycle();
					System.gc();
				}
			}
			break;
		case CUT_PIC:// 裁剪
			if (data != null)
			{
				Bundle extras = data.getExtras();
				// Because cropPhoto sets return-data, the cropped bitmap arrives as the "data"
				// extra.
				mHeadBitmap = (Bitmap) extras.getParcelable("data");
				if (mHeadBitmap != null)
				{
					mImageView.setImageBitmap(mHeadBitmap);
					DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
					String fileName = dateFormat.format(new java.util.Date()) + ".jpg";// 获取时间戳
					SavePic(FileUtils.getPicPath(), fileName);// 保存图片到指定文件夹
					CircleModel model = new CircleModel();
					model.imgurl = FileUtils.getPicPath() + "/" + fileName;
					mAdaper.mlistData.add(model);
					mAdaper.notifyDataSetChanged();

				}
				mMenuDialog.dismiss();
			}
			break;
		// Result of the multi-image selector opened in openPicker; "select_result" holds the
		// chosen file paths.
		case 1002:// 多图片选择器
			if (resultCode == RESULT_OK)
			{
				// 返回的是一个集合类型的图片数据，包含图片的路径
				List<String> pathList = data.getStringArrayListExtra("select_result");

				if (pathList.size() > 0)
				{
					for (int i = 0; i < pathList.size(); i++)
					{
						// Checked before adding, so the add icon hides when the container already
						// holds 8 children and this item makes 9.
						if(imageContainer.getChildCount() == 8){
							ivAdd.setVisibility(View.GONE);
						}
						final View itemView = View.inflate(this, R.layout.public_image_item, null);
						// The tag holds the path that createPost later compresses and uploads.
						itemView.setTag(pathList.get(i));
						ImageView image = (ImageView) itemView.findViewById(R.id.iv_add_img);
						BitmapHelp.displayLocalImg(this, image, pathList.get(i));
						final ImageView ivDel = (ImageView) itemView.findViewById(R.id.iv_delete);
						// The delete icon keeps its own item view in its tag, so a click removes
						// exactly that item; below 9 children, the add icon returns.
						ivDel.setTag(itemView);
						ivDel.setOnClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								imageContainer.removeView((View) ivDel.getTag());
								if(imageContainer.getChildCount()<9){
									ivAdd.setVisibility(View.VISIBLE);
								}
							}
						});
						// Inserted at count - 1 so the last child stays at the end.
						imageContainer.addView(itemView, imageContainer.getChildCount() - 1);
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	public void cropPhoto(Uri uri)
	{

		// Asks for a square 1:1 crop scaled to 150 by 150 and returned as data rather than a file;
		// the CUT_PIC case reads it back.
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
	 * 启动手机图库
	 */
	private void startPhoto(int type)
	{
		// Opens the system picker over external images; type is the request code the result comes
		// back with.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);// image库
		startActivityForResult(intent, type);
	}
	private void openPicker() {
		// The selection limit is 9 minus the current child count; for example, 4 children (3
		// images plus the last) allow 5 more. Results return to onActivityResult under case 1002.
		ImageConfig imageConfig
                = new ImageConfig.Builder(
                new GlideLoader())
                // 状态栏颜色
                .steepToolBarColor(Color.BLUE)
                // 标题的背景颜色
                .titleBgColor(Color.BLUE)
                // 提交按钮字体的颜色
                .titleSubmitTextColor(Color.WHITE)
                // 标题颜色
                .titleTextColor(Color.WHITE)
                // 开启多选
                .mutiSelect()
                // 多选时的最大数量
                .mutiSelectMaxSize(9-imageContainer.getChildCount())
                .filePath("/ImageSelector/Pictures")
                // 开启拍照功能
                .showCamera()
                .build();

		ImageSelector.open(CreatePostReplyActivity.this, imageConfig);   // 开启图片选择器 回调到    onActivityResult （）
	}

	private void showPicker() {
		// With write permission granted, the selector opens at once. Otherwise, if a rationale
		// should be shown, only a toast pointing to settings appears; if not, permission is
		// requested and onRequestPermissionsResult opens the selector on grant.
		if (ContextCompat.checkSelfPermission(mContext,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			Log.i(TAG, "需要授权 ");
			if (ActivityCompat.shouldShowRequestPermissionRationale(CreatePostReplyActivity.this, 
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Log.i(TAG, "拒绝过了");
				Toast.makeText(mContext, "请在 设置-应用管理 中开启此应用的储存授权。", Toast.LENGTH_SHORT).show();
			} else {
				Log.i(TAG, "进行授权");
				ActivityCompat.requestPermissions(CreatePostReplyActivity.this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						PERMISSIONS_REQUEST_READ_CONTACTS);
			}
		} else {
			Log.i(TAG, "不需要授权 ");
			openPicker();
		}
	}

}
