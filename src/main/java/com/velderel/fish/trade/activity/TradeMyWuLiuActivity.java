/*
 * Shows the tracking lines for one order. onCreate takes the order id from the intent and binds
 * the list. onResume fetches the lines with an HTTP GET each time the screen comes back to the
 * foreground. On code 10000, each returned string becomes a one-entry map under "desc", which a
 * SimpleAdapter binds to tv_express in each row.
 */
package com.velderel.fish.trade.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.velderel.fish.trade.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 查看物流
 *
 */
public class TradeMyWuLiuActivity extends BaseActivity {

	private ListView lv_express;
	private Context mContext;
	private String intent_orderId;
	private String message;

	/**
	 * Raw lines from the last reply; expressInfoListMap holds the same lines in the form
	 * SimpleAdapter needs.
	 */
	private ArrayList<String> expressInfoList;
	private ArrayList<Map<String, String>> expressInfoListMap = new ArrayList<Map<String, String>>();
	private Array expressInfoArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = TradeMyWuLiuActivity.this;
		setContentView(R.layout.trade_express);

		setTitle("查看物流");

		intent_orderId = getIntent().getStringExtra("orderId");
		Log.d("", "orderId = " + intent_orderId);

		lv_express = (ListView) findViewById(R.id.lv_express);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Fetching here rather than in onCreate refreshes the lines each time the user returns to
		// this screen.
		getExpressInfo(intent_orderId);
	}

	private void getExpressInfo(String orderId) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderId", orderId);

		new HttpGet<GsonObjModel<ArrayList>>(
				"/service/index.php?controller=GetExpressInfo", params,
				mContext,false) {
			@Override
			public void onParseSuccess(GsonObjModel<ArrayList> objModel,
					String responseInfo) {

				super.onParseSuccess(objModel, responseInfo);

				message = objModel.message;
				// Any other code leaves the list already shown.
				if (objModel.code.equals("10000")) {

					expressInfoList = objModel.resultCode;
					// 转换为显示数据格式
					expressInfoListMap.clear();
					// The map list was just cleared, so repeated fetches replace the rows rather
					// than duplicate them; a null or empty result shows an empty list.
					if (expressInfoList != null && expressInfoList.size() > 0) {
						for (int i = 0; i < expressInfoList.size(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("desc", expressInfoList.get(i));

							expressInfoListMap.add(map);
						}

					} 

					// 显示查询到的物流信息
					SimpleAdapter simpleAdapter = new SimpleAdapter(mContext,
							expressInfoListMap, R.layout.trade_express_lv_item,
							new String[] { "desc" },
							new int[] { R.id.tv_express });
					// A fresh adapter is set after each successful reply.
					lv_express.setAdapter(simpleAdapter);

				}
			}
		};
	}
	
}
