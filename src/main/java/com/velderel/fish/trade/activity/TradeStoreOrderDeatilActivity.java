/*
 * Shows the detail rows of a single order as a list of titled values. The order comes from the
 * intent, under a key that depends on whether the buyer-list flag is set. Only its orderId is
 * posted to the detail action. On success the returned order replaces the passed one. Its tips
 * then rebuild linearDetails as one row per tip, with a divider after each row. setupView runs
 * before getData because the reply fills linearDetails.
 */
package com.velderel.fish.trade.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.model.Tip;
import com.velderel.fish.trade.R;
import com.velderel.fish.trade.model.MyOrder;

import java.util.List;

/**
 * 商家订单详情页面
 */
public class TradeStoreOrderDeatilActivity extends Activity implements View.OnClickListener {

	private ImageView ivBack;// 返回
	private Context mContext;

	private MyOrder order;

	private boolean isBuyerOrder;
	private String orderStatus;
	
	private LinearLayout linearDetails;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.trade_store_order_detail);

		setupView();

		getData();

		addListener();
	}

	private void setupView() {

		ivBack = (ImageView) findViewById(R.id.imageView_trade_store_detail_back);
		
		linearDetails = (LinearLayout) findViewById(R.id.linearlayout_order_details_item);
	}

	private void getData() {

		isBuyerOrder = getIntent().getBooleanExtra("www.weiwei.MY_ORDER_ADAPTER", false);
		if (isBuyerOrder) {
			// Buyer screens pass the order under their own key; otherwise the merchant list's key
			// is used. order must be non-null because its orderId is read next.
			order = (MyOrder) getIntent().getSerializableExtra("www.weiwei.MY_ORDER_ENTITY");
		} else {
			order = (MyOrder) getIntent().getSerializableExtra(TradeStoreOrderActivity.TO_STORE_ORDER_DETAIL);
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("orderId", order.orderId);

		new HttpPost<GsonObjModel<MyOrder>>("service/index.php?controller=order&action=detail", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<MyOrder> t, String content) {

				if ("10000".equals(t.code)) {
					order = t.resultCode;
					List<Tip> lists =  order.getTipsList();
					// Old rows are removed only when the reply has at least one tip; an empty tip
					// list leaves the layout as it was.
					if(lists!=null && lists.size()>0){
						linearDetails.removeAllViews();
						for(int i=0;i<lists.size();i++){
							addNewRowDetail(linearDetails,lists.get(i));
							AddDividerLine(linearDetails);
						}
					}
				}
			}
		};

	}
	/**
	 * 添加订单详情中的行数据
	 */
	private void addNewRowDetail(LinearLayout parent,Tip tip) {
		// Inflated without a parent and then appended to parent in call order, so rows appear in
		// tip order.
		View row = View.inflate(mContext, R.layout.trade_store_order_detail_item, null);
		TextView itemTitle = (TextView) row.findViewById(R.id.order_detail_item_name);
		TextView itemValue = (TextView) row.findViewById(R.id.order_detail_item_desc);
		itemTitle.setText(tip.getTitle());

		itemValue.setText(tip.getContent());
		// Only 1 and 2 have their own colors; any other value, 0 included, gives black text.
		int color = tip.getColor();
		/*`tip.color`:
		 color:1红色，2绿色，其他字段默认黑色（颜色非具体颜色码，而是类型值）
*/
		
		switch (color) {
		case 1:
			itemValue.setTextColor(mContext.getResources().getColor(R.color.text_red));
			break;
			case 2:
				itemValue.setTextColor(mContext.getResources().getColor(R.color.text_green));
				break;
			default:
				itemValue.setTextColor(mContext.getResources().getColor(R.color.text_black));
				break;
		}
		parent.addView(row);
	}
	private void AddDividerLine(LinearLayout parent)
	{
		// A plain image is used as the separator, added straight after each row, so the last row
		// is followed by a divider too.
		ImageView set = new ImageView(parent.getContext());
		set.setImageResource(R.drawable.ic_divider_line);
		parent.addView(set);
	}

	private void addListener() {
		ivBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.imageView_trade_store_detail_back == v.getId()) {
			finish();
		}
	}

}
