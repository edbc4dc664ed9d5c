/*
 * Lets the user pick Alipay or WeChat from a themed dialog. Tapping either row calls the matching
 * listener method and then closes the dialog, so the listener runs before dismissal.
 * setPaymentListener must be called before the user taps a row, since both click handlers call the
 * listener directly.
 */
package com.velderel.fish.trade.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.velderel.fish.trade.R;

public class PaymentDialog extends Dialog {

	private Context mContext;
	private PaymentListener listener ;
	
	public PaymentDialog(Context context) {
		// The custom myDialogTheme style controls the dialog's window appearance.
		super(context,R.style.myDialogTheme);//创建Dialog并设置样式主题
		mContext = context;
	}
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);
	    View mView = LayoutInflater.from(mContext).inflate(R.layout.payment_dialog, null);
	    setContentView(mView);
	    RelativeLayout rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
	    rl_alipay.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Listener first, then dismiss. Whatever the listener starts happens while the
				// dialog is still showing.
				listener.alipay();
				PaymentDialog.this.dismiss();
			}
		});
	    RelativeLayout rl_wechat = (RelativeLayout) findViewById(R.id.rl_wechat);
	    rl_wechat.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				listener.wechat();
				PaymentDialog.this.dismiss();
			}
		});
	}  
	
	public void setPaymentListener(PaymentListener listener){
		this.listener = listener;
	}
	
	public interface PaymentListener{
	    
		/**
		 * 选择支付宝
		 */
		public void alipay();
		
		/**
		 * 选择微信
		 */
		public void wechat();
	}

}
