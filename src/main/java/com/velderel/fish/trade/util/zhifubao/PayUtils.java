/*
 * Starts online payment through Alipay, WeChat or UnionPay and reports the outcome to the user.
 * Each pay method posts the user token and order ID to its own server endpoint. When the reply
 * code is "10000" it hands the returned payload to that provider's SDK; any other code shows the
 * server message in a toast. Alipay's result comes back on a worker thread as a Message and is
 * meant to be read by result(). UnionPay's result arrives through the activity result data, which
 * onResult reads.
 */
package com.velderel.fish.trade.util.zhifubao;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.velderel.fish.trade.R;
import com.velderel.fish.trade.activity.TradeMyOrderActivity;
import com.velderel.fish.trade.model.WechatModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线支付
 *
 */
public class PayUtils {
	
	/**
	 * 支付宝
	 */
	public static final int  MSG_ID_ZHIFUBAO = 101;
	/**
	 * 微信
	 */
	public static final int  MSG_ID_WEIXIN = 102;
	/**
	 * 银联
	 */
	public static final int  MSG_ID_YINLIAN = 103;

	/**
	 * Endpoint paths handed to HttpPost. ZhiFuBaoPay, WechatPay and YinLianPay each use their own
	 * path.
	 */
	private static final String URL_zhifubao = "/service/index.php?controller=alipay";
	private static final String URL_wechat = "/service/index.php?controller=wechatpay";
	private static final String URL_yinlian = "bank/bank.php";
	

	/**
	 * The token and order ID are captured as finals so the worker thread can copy them into
	 * PayInfo later. No further call is made on the HttpPost object here; the reply is handled in
	 * onParseSuccess.
	 */
	public static void  ZhiFuBaoPay(final Activity context, final Handler handler, final String token, final String orderID){

		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("order_id", orderID);

		new HttpPost<GsonObjModel<String>>(URL_zhifubao, param, context) {

			@Override
			public void onParseSuccess(GsonObjModel<String> model, String json) {
				// "10000" is the server's success code. In that case resultCode holds the Alipay
				// order string passed to PayTask.
				if ("10000".equalsIgnoreCase(model.code)) {
					new Thread(new Runnable() {
						public void run() {
							PayTask alipay = new PayTask(context);
							
							// PayTask.pay blocks until the Alipay flow ends, which is why it runs
							// on a new thread rather than in the callback.
							String result = alipay.pay(model.resultCode);

							Log.i("PayUtil", model.resultCode);
							
							// Message.obtain(handler) targets the caller's handler, so the result
							// crosses back to that handler's thread. result() reads the PayInfo
							// from msg.obj, so the handler should route MSG_ID_ZHIFUBAO messages
							// there.
							Message msg = Message.obtain(handler);
							msg.what = MSG_ID_ZHIFUBAO;
							PayInfo info = new PayInfo();
							info.orderID = orderID;
							info.result = result;
							info.token = token;
							msg.obj = info;
							handler.sendMessage(msg);
						}
					}).start();
				}else{
					DlgUtil.showToastMessage(context,"支付失败，原因如下:"+model.message);
				}
			}

		};
	
	}
	
	
	/**
	 * 微信支付
	 * @param context
	 * @param handler
	 * @param token 用户token
	 * @param orderId 订单编号
	 */
	public static void WechatPay(final Activity context, final Handler handler, final String token, final String orderId){
		
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("order_id", orderId);

		new HttpPost<GsonObjModel<WechatModel>>(URL_wechat, param, context) {

			@Override
			public void onParseSuccess(GsonObjModel<WechatModel> model, String json) {
				if ("10000".equalsIgnoreCase(model.code)) {
					
					// The app must be registered with the WeChat key before sendReq, so
					// registration comes first.
					IWXAPI api = WXAPIFactory.createWXAPI(context,null);
					/////////////////////////////////API支付代码///////////////
					// 将该app注册到微信
		            api.registerApp(context.getString(R.string.wechat_key));
		            
		            JSONObject json1 = null;
		            try {
		            	
		                // The raw JSON is parsed again because the request fields sit in the
		                // "resultCode" object. Note that the JSON key "paySign" fills req.sign.
		                json1 = new JSONObject(json).optJSONObject("resultCode");
		                PayReq req = new PayReq();
		                req.appId          = json1.optString("appid");
		                req.partnerId    = json1.optString("partnerid");
		                req.prepayId    = json1.optString("prepayid");
		                req.nonceStr      = json1.optString("noncestr");
		                req.timeStamp    = json1.optString("timestamp");
		                req.packageValue      = json1.optString("package");
		                req.sign          = json1.optString("paySign");
		               
		                 // 启动支付界面
		                api.sendReq(req);
		            } catch (JSONException e) {
		            	// A parse failure only prints the stack trace. The user sees no toast and
		            	// no payment screen opens.
		            	e.printStackTrace();
		            }
					
				}else{
					DlgUtil.showToastMessage(context,"支付失败，原因如下:"+model.message);
				}
				
			}
		};
	}
	
	/**
	 * 处理支付宝返回的结果
	 * @param context
	 */
	public static void result(Activity context,Message msg){
		// A message without a PayInfo is ignored silently.
		if(msg.obj == null){
			return;
		}
		PayInfo info = (PayInfo)(msg.obj);
		// PayResult splits the raw string from PayTask.pay, and the status drives which toast
		// appears. Any status other than the five checked below shows nothing.
		PayResult payResult = new PayResult(info.result);
		// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签   
		String resultStatus = payResult.getResultStatus();
		// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档   
		if (TextUtils.equals(resultStatus, "9000")) {
			Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
		} else {
			// 判断resultStatus 为非“9000”则代表可能支付失败   
			// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态） 
			if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(context, "订单支付正在处理中", Toast.LENGTH_SHORT).show();
			} 
			// “4000”代表订单支付失败
			else if (TextUtils.equals(resultStatus, "4000")) {
				Toast.makeText(context, "订单支付失败:"+payResult.getMemo(), Toast.LENGTH_SHORT).show();
			} 
			// “6001”代表用户中途取消
			else if (TextUtils.equals(resultStatus, "6001")) {
				Toast.makeText(context, "您取消了支付", Toast.LENGTH_SHORT).show();
			}
			// "6002"代表网络连接出错 
			else if (TextUtils.equals(resultStatus, "6002")) {
				Toast.makeText(context, "网络连接出错,请您检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

	
	/**
	 * 取消充值
	 * @param context
	 */
	protected static void cancelPay(final Activity context,String token,String payId){
		
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("payId", payId);

		new HttpPost<GsonObjModel<String>>("", param, context) {

			@Override
			public void onParseSuccess(GsonObjModel<String> model, String json) {
				// compareTo == 0 requires an exact, case-sensitive "10000". The pay methods
				// instead use equalsIgnoreCase.
				if (model.code.compareTo("10000") == 0) {
					DlgUtil.showToastMessage(context,"您取消了充值");
				}else{
					DlgUtil.showToastMessage(context,"你取消订单时，发生了异常!");
				}
			}
		};
		
	}
	
	public interface paySuccess{
	}


	//银联支付
	class YinLianInfo{
		String orderId;
		String tn;
		String certId;

	}
	public static void YinLianPay(final Activity context, final String token, final String orderId){

		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("order_id", orderId);

		new HttpPost<GsonObjModel<YinLianInfo>>(URL_yinlian, param, context) {

			@Override
			public void onParseSuccess(GsonObjModel<YinLianInfo> model, String json) {
				if ("10000".equalsIgnoreCase(model.code)) {
					// Opens the UnionPay PayActivity with the returned tn. The outcome comes back
					// in the activity result, which onResult handles.
					UPPayAssistEx.startPayByJAR(context, PayActivity.class, null, null, model.resultCode.tn, "00");
				}else{
					DlgUtil.showToastMessage(context,"支付失败，原因如下:"+model.message);
				}
			}

		};

	}

	//银联支付
	public static void onResult(Activity activity,int from,int result,Intent intent1){

		if (intent1 == null) {
			return;
		}
		/**
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = intent1.getExtras().getString("pay_result");

		if (null == str) {
			return;
		}
		// Matching ignores case, so "SUCCESS" and "success" both count. Any other value shows
		// nothing.
		if (str.equalsIgnoreCase("success")) {

			// On success, the order screen also refreshes its message count before the toast.
			if(activity instanceof TradeMyOrderActivity){
				((TradeMyOrderActivity)activity).getMessageNum();
			}

			DlgUtil.showToastMessage(activity," 支付成功！ ");
		} else if (str.equalsIgnoreCase("fail")) {
			DlgUtil.showToastMessage(activity," 支付失败！ ");
		} else if (str.equalsIgnoreCase("cancel")) {
			DlgUtil.showToastMessage(activity," 你已取消了本次订单的支付！ ");
		}

	}
	private static final String R_CANCEL = "cancel";
	private static final String R_FAIL = "fail";
	private static final String R_SUCCESS = "success";
}
