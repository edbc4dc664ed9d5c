/*
 * Base activity for choosing an image. showMenuCutPic opens a bottom menu, and the chosen entry
 * starts either the gallery picker or the camera. Both results are handed to the system crop
 * action, and the crop returns a small bitmap in its extras. That bitmap is shown in the ImageView
 * given to showMenuCutPic and written out as a JPEG. The request codes route each started activity
 * to its branch in onActivityResult, and the camera branch depends on both places using the same
 * head.jpg file under the external storage root.
 */
package com.common.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.common.R;
import com.common.view.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PicAddActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private Dialog mMenuDialog;
    /**
     * The request codes must stay distinct, because onActivityResult picks its branch by them.
     */
    private static final int MOBILE_GET_PIC = 1;  //手机相册
    private static final int TAKE_PHOTO = 2;  //拍照
    private static final int CUT_PIC = 3;   //裁剪
    private ImageView mImageView;
    /**
     * Holds the cropped bitmap from the CUT_PIC result until SavePic writes it.
     */
    private Bitmap mHeadBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // requestWindowFeature must run before any content view is set. No content is set here, so
        // subclasses set their layout after calling super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    public void showMenuCutPic(ImageView iv) {
        // The menu view and dialog are built once and reused. Later calls only show the dialog
        // again.
        if (mMenuDialog == null) {
            View v = LayoutInflater.from(this).inflate(R.layout.dlg_pic_cut_menu, null);
            v.findViewById(R.id.tv_mobile_get_pic).setOnClickListener(this);
            v.findViewById(R.id.tv_take_photo).setOnClickListener(this);
            v.findViewById(R.id.tv_cancel).setOnClickListener(this);

            mMenuDialog = new AlertDialog.Builder(this)
                    .setView(v)
                    .show();

        } else {
            mMenuDialog.show();
        }

        // Gravity is applied after show on every call, which keeps the dialog at the bottom of the
        // screen.
        mMenuDialog.getWindow().setGravity(Gravity.BOTTOM);
        // The view remembered here receives the cropped bitmap. A later call replaces it.
        mImageView = iv;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_cancel) {
            mMenuDialog.dismiss();

        } else if (v.getId() == R.id.tv_mobile_get_pic) {
            // The picker returns the chosen image's content Uri in data.getData(), which the
            // MOBILE_GET_PIC branch hands to the crop step.
            Intent it = new Intent(Intent.ACTION_PICK, null);
            it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(it, MOBILE_GET_PIC);
            mMenuDialog.dismiss();

        } else if (v.getId() == R.id.tv_take_photo) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定调用相机拍照后照片的储存路径
            File sdcardTempFile = new File(
                    Environment.getExternalStorageDirectory(), "head.jpg");

            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri muri = FileProvider.getUriForFile(mContext, "com.velderel.fish.provider", sdcardTempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, muri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
            }
            // The camera writes to the given file, and the result intent does not carry its
            // location. The path is therefore rebuilt in onActivityResult.
            startActivityForResult(intent, TAKE_PHOTO);
            mMenuDialog.dismiss();

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case MOBILE_GET_PIC:
                if (resultCode == RESULT_OK) {
                    cropPhoto(data.getData());
                }
                break;
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // 与拍照时指定的储存路径一致
                    File temp = new File(Environment.getExternalStorageDirectory()
                            .toString() + "/head.jpg");
                    Uri photoURI = null;
                    if (Build.VERSION.SDK_INT >= 24) {
                        photoURI = FileProvider.getUriForFile(this,
                                "com.velderel.fish.provider",
                                temp);
                    } else {
                        photoURI = Uri.fromFile(temp);
                    }
                    cropPhoto(photoURI);
                }
                break;
            case CUT_PIC:
                // A crop result that carries no bitmap under "data" leaves mHeadBitmap null, so
                // nothing is shown or saved; the menu is still dismissed.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    mHeadBitmap = extras != null ? extras.getParcelable("data") : null;
                    if (mHeadBitmap != null) {
                        mImageView.setImageBitmap(mHeadBitmap);

                        // The file name comes from the time of day, so a crop at 14:05:09 is saved
                        // as "14:05:09.jpg". Two saves in the same second overwrite each other.
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                        String time = format.format(new Date());
                        // SavePic appends this internal files path to the external storage root,
                        // so the JPEG lands in a matching subdirectory of external storage.
                        SavePic(getFilesDir()
                                .toString(), time);


                    }
                    mMenuDialog.dismiss();
                }
                break;
        }

        // Every result, including unhandled request codes, is still passed on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void cropPhoto(Uri uri) {
        // Requests a 1:1 crop scaled to 150×150 pixels. With "return-data" set, the bitmap comes
        // back in the result extras rather than in a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CUT_PIC);
    }


    private void SavePic(String path, String fileName) {
        String res = Environment.getExternalStorageState();

        // When external storage is not mounted, the bitmap is already shown but is not written.
        if (!res.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        File dirs = new File(Environment.getExternalStorageDirectory()
                + path);
        dirs.mkdirs();
        String strfileName = null;
        // ".jpg" is added unless already present in any case: "a.JPG" stays as it is, and "a"
        // becomes "a.jpg".
        if (fileName.toLowerCase().endsWith(".jpg")) {
            strfileName = dirs + "/" + fileName;
        } else {
            strfileName = dirs + "/" + fileName + ".jpg";
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(strfileName);

            // The JPEG is written at quality 100, and uploadPic is called before the finally block
            // flushes and closes the stream.
            mHeadBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            uploadPic(mHeadBitmap, path, strfileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not compress succeeded, and close errors are only
            // printed.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param bitmap       图片源
     * @param path         文件存放目录
     * @param pathfileName 文件完整路径
     */
    private void uploadPic(Bitmap bitmap, String path, String pathfileName) {

    }
}
