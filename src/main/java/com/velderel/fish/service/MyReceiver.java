/*
 * Receives JPush broadcasts and acts on them by action string. A registration ID is stored in
 * LoginInfo and, for a logged-in user, posted to the server at once. A received notification sets
 * an unread flag and broadcasts a count refresh. An opened notification reads "infortype" from the
 * JSON extra and starts the matching screen. Other actions are only logged, and printBundle
 * formats every extra for the log line written at the start of each delivery.
 */
package com.velderel.fish.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.common.db.ProductEntity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.StringUtils;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.FishForum.ui.PostContentActivity;
import com.velderel.fish.WebContentActivity;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.mall.activity.MallProductDetailActivity;
import com.velderel.fish.ui.NotifyCategoryActivity;
import com.velderel.fish.ui.user.MyFansActivity;
import com.velderel.fish.ui.user.MyFishBallActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	
	@Override public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		
		// The ID is saved whether or not the user is logged in, so sendPushRegidToServer or a
		// later caller can read it back through LoginInfo.getRegID.
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d("regid", "收到来自极光的 regid = " + regId);
			Log.d("regid", "当前登录状态 Token = " + LoginInfo.isLogin());
			
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			
			//保存这个 regid 后面要用。
			LoginInfo.setRegID(regId);
			if (LoginInfo.isLogin()) {
				Log.d("regid", "token 存在，说明已经登录了，赶紧吧 regid 发送给服务端");
				sendPushRegidToServer(context);
			} else {
				Log.d("regid", "token 不存在，说明还没登录，后续随登录接口发送给服务端");
			}
			
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
			processCustomMessage(context, bundle);
			
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			String notifyType = bundle.getString("cn.jpush.android.EXTRA");
			Log.d(TAG, "index:"+notifyType);
			// The flag plus the REFRESH_COUNT broadcast let any registered listener update its
			// unread count.
			LoginInfo.setNotify(true);
			context.sendBroadcast(new Intent(StringUtils.REFRESH_COUNT));
			
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// 在这里直接打开指定 activity
			String extra = bundle.getString("cn.jpush.android.EXTRA");
			// "999" matches no branch below, so a missing or empty extra, unparsable JSON, or JSON
			// without "infortype" ends in the final else, which logs and returns without opening
			// anything.
			String inforType = "999";// 0 系统消息列表，1 商品详情，2 粉丝列表，3 物流信息，4 鱼蛋，5，帖子详情,
			// 例[{"infortype":"0","target_id":"0","target_url":"111"}]
			
			if (extra != null && extra.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(extra);

					inforType = jsonObject.getString("infortype");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			Intent intent2 = null;
			if (inforType.equals("0")) {
				intent2 = new Intent(new Intent(context, NotifyCategoryActivity.class));
				
			} else if (inforType.equals("1")) {
				// Types 1, 3 and 5 parse the extra again for their own field; a parse failure
				// there keeps the default ("0" for target_id, "" for target_url) and the screen
				// still opens with it.
				String targetId = "0";
				try {
					JSONObject jsonObject = new JSONObject(extra);
					targetId = jsonObject.getString("target_id");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				ProductEntity Product = new ProductEntity();
				// The product screen receives only a ProductEntity with product_id set; for
				// example, extra {"infortype":"1","target_id":"42"} opens product "42".
				Product.product_id = "" + targetId;
				intent2 = new Intent(context, MallProductDetailActivity.class);
				intent2.putExtra("Product", Product);
				
			} else if (inforType.equals("2")) {
				intent2 = new Intent(new Intent(context, MyFansActivity.class));
				
			} else if (inforType.equals("3")) {
				String target_url = "";
				try {
					JSONObject jsonObject = new JSONObject(extra);
					target_url = jsonObject.getString("target_url");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The user ID, token and is_app=1 are joined with getSeparatorByUrl: target_url
				// "track?no=7" becomes "track?no=7&currentuid=...", and an empty target_url
				// becomes "?currentuid=...".
				target_url = target_url + getSeparatorByUrl(target_url) + "currentuid=" + LoginInfo.getCurUserID() + "&token=" + LoginInfo.getToken() + "&is_app=1";
				intent2 = new Intent(context, WebContentActivity.class);
				intent2.putExtra("type", 99);
				intent2.putExtra("url", target_url);
				intent2.putExtra("title", "物流信息");
				
			} else if (inforType.equals("4")) {
				intent2 = new Intent(context, MyFishBallActivity.class);
				
			}  else if (inforType.equals("5")) {
				String targetId = "0";
				try {
					JSONObject jsonObject = new JSONObject(extra);
					targetId = jsonObject.getString("target_id");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				intent2 = new Intent(context, PostContentActivity.class);
				intent2.putExtra("bbs_id", targetId);
				
			}else {
				Log.d(TAG, "inforType = " + inforType);
				return;
			}
			
			if (intent2 != null) {
				// NEW_TASK is required when starting an activity from a receiver's Context, which
				// is not an Activity; CLEAR_TOP brings an existing instance of the target forward
				// and closes screens above it.
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent2);
			}
			
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
			
		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
			
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
	
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				// Notification ID and connection state are stored as int and boolean, so they are
				// read with their typed getters; getString on them would yield null.
				if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
					sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
				} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
					sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
				} else if (key.equals("cn.jpush.android.EXTRA")) {
					// An empty extra is skipped. A non-empty one is parsed as a JSON object and
					// each of its keys is logged on its own line, with a parse error logged
					// instead of thrown.
					if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
						Log.i(TAG, "This message has no Extra data");
						continue;
					}
					
					try {
						JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
						Iterator<String> it = json.keys();
						
						while (it.hasNext()) {
							String myKey = it.next().toString();
							sb.append("\nkey:").append(key).append(", value: [").append(myKey).append(" - ").append(json.optString(myKey)).append("]");
						}
					} catch (JSONException e) {
						Log.e(TAG, "Get message extra JSON error!");
					}
					
				} else {
					sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
				}
			}
		}
		return sb.toString();
	}
	
	// 处理自定义消息
	private void processCustomMessage(Context context, Bundle bundle) {
	}
	
	/**
	 * Returns "&" when the URL already has a query string and "?" otherwise, e.g. "a?b=1" gives
	 * "&" and "a" gives "?".
	 */
	private String getSeparatorByUrl(String url) {
		if (url.indexOf("?") != -1) {
			return "&";
		}
		return "?";
	}
	
	//发送 regid 给服务端
	private void sendPushRegidToServer(Context context) {
		// Posts os "1", the stored registration ID and the login token to the appregister action;
		// both callbacks only log, so a failed send is not retried here.
		Log.d("regid", "准备发送给服务端。。。");
		RequestParams params = new RequestParams();
		params.addBodyParameter("os", "1");
		params.addBodyParameter("rid", LoginInfo.getRegID());
		params.addBodyParameter("token", LoginInfo.getToken());
		new HttpPost<GsonObjModel<String>>("/service/index.php?controller=member&action=appregister", params, context) {
			@Override public void onParseSuccess(GsonObjModel<String> baseResultModel, String datastr) {
				Log.d("regid", "发送成功");
			}
			
			@Override public void onParseError(GsonObjModel<String> baseResultModel, String errorCode) {
				Log.d("regid", "发送失败");
			}
		};
	}
}
