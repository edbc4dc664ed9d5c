/*
 * Provides a base screen that wraps a subclass's own layout inside a shared frame holding a title
 * text, a back image and two extra images. A subclass calls setContentView with its layout. The
 * frame is set first, then the subclass layout is inflated into the frame's lin_base group, and
 * only then are the frame views looked up and given this activity as their click listener. Until
 * setContentView has run, the view fields are null, so setTitle and the setImage methods must be
 * called after it. Clicking the back image finishes the activity, and subclasses override onClick
 * to handle the other two images.
 */
package com.common.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.R;

public class Img2BaseActivity extends Activity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**初始化事件监听*/
	private  void addListener(){
		mImageViewBack.setOnClickListener(this);
		mImgaView2.setOnClickListener(this);
		mImageView1.setOnClickListener(this);
	}
	/**设置基本的控件*/
	private void setupView(){
		mTextviewTitle = (TextView) findViewById(R.id.tv_titles);
		mImageViewBack = (ImageView) findViewById(R.id.iv_back);
		mImgaView2 = (ImageView)findViewById(R.id.iv_img2);
		mImageView1 = (ImageView)findViewById(R.id.iv_img1);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// The layoutResID argument is not used as the content view. The fixed frame layout is set
		// instead, and the argument is inflated as a child of the frame's content group below.
		super.setContentView(R.layout.common_base_img2);
		vg = (ViewGroup)findViewById(R.id.lin_base);
		LayoutInflater inflater=this.getLayoutInflater();
		inflater.inflate(layoutResID,vg);
		//将自己的内容转到vg中
		setupView();
		// Listener setup uses the views found by setupView just above, so the two calls must keep
		// this order.
		addListener();
	}
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		mTextviewTitle.setText(title);
	}
	@Override
	public void onClick(View v) {
		//其他按钮由子类自己去选择实现
		if(R.id.iv_back==v.getId()){
			finish();
		}
	}
	/**重写，应该让子类自己实现*/
	public void requestWindowNoTitle(int TAG) {
		
	}
	/**设置左边的图片*/
	public void setImage1(int resId){
		mImageView1.setImageResource(resId);
	}
	public void setImage1(Bitmap bm){
		mImageView1.setImageBitmap(bm);
	}
	public void setImage1(Drawable drawable){
		mImageView1.setImageDrawable(drawable);
	}
	/**设置右边的图片*/
	public void setImage2(int resId){
		mImgaView2.setImageResource(resId);
	}
	public void setImage2(Bitmap bm){
		mImgaView2.setImageBitmap(bm);
	}
	public void setImage2(Drawable drawable){
		mImgaView2.setImageDrawable(drawable);
	}
	
	protected TextView mTextviewTitle;
	protected ImageView mImageViewBack;//左边按钮
	protected ImageView mImgaView2;//右边按钮
	protected ImageView mImageView1;//左边按钮
	public ViewGroup vg;//view的内容
	protected View mBaseView;//基本VIEW
	
}
