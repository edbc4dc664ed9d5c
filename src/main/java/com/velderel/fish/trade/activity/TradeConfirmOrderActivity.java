/*
 * Shows the order confirmation screen for the cart items passed in through the Intent, fetches a
 * price quote from the server and submits the order. onCreate flattens the cart into attr_ids, and
 * getOrderMadeInfo posts it with addressId and the fish-ball choice; each successful reply
 * replaces orderMadeNew and redraws the list, the fish-ball row and the total through
 * updateViewData. Choosing an address (onActivityResult) or toggling the fish-ball box sends a new
 * quote request. The confirm button validates, then createOrderData posts the same fields plus a
 * note and opens the order list, whose RESULT_OK closes this screen too.
 */
package com.velderel.fish.trade.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.JsonTools;
import com.common.view.AlertDialog;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.model.CreateOrder;
import com.velderel.fish.model.OrderMade_new;
import com.velderel.fish.trade.R;
import com.velderel.fish.trade.adapter.TradeConfimOrderAdapter;
import com.velderel.fish.trade.model.ProductReqObj;
import com.velderel.fish.trade.model.Shop;
import com.velderel.fish.trade.model.ShopList;
import com.velderel.fish.trade.model.TradeProductEntity;
import com.velderel.fish.trade.util.UIPlayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单
 * 
 */
public class TradeConfirmOrderActivity extends Activity implements View.OnClickListener {
	public final static String TAG = "TradeConfirmOrderAct";

	public final static String PAY_MENT = "www.weiwei.PAY_MENT";
	public final static String SELECT_ADDRESS = "www.weiwei.SELECT_ADDRESS";

	// 选择地址
	public static final int REQUEST_CODE = 10000;
	/**
	 * Result code the address picker must return, together with the extras Address, Mobile, Name
	 * and Id, for onActivityResult to accept the selection.
	 */
	public static final int RESPONSE_CODE = 2000;

	// 防重复提交
	public static final long TIME_INTERVAL = 1000L;
	/**
	 * Time of the last confirm click that got past the address check; clicks rejected for a
	 * missing address leave it unchanged, so they do not start the one-second lockout.
	 */
	private long mLastClickTime = 0;

	private LinearLayout linearAddress, llRemark;
	private TextView tvShouHuoRen, tvShouHuoShouJi, tvShouHuoDiZhi, tvTotalPrice;
	private TextView tvMyFishball; // 我的鱼蛋
	private TextView tvOnlyCashPay; // 该商品只支持现金购买
	private TextView tvMyFishball_Discount; // 鱼蛋可抵用的金额
	private TextView tvMyFishball_Unit; // 鱼蛋单位
	private ImageView ivBack;
	private Button btnConfirm;
	private ListView mListView;
	private RadioButton rbtnHuoDao, rbtnZhiFuBao;
	private TradeConfimOrderAdapter adapter;
	private CheckBox cbFishball; // 是否使用鱼蛋
	private boolean isUseFishBall; // 订单是否使用鱼蛋抵用标记
	private TextView tvOrderGiveFishBall; // 该订单可获得鱼蛋数量/金额

	/**
	 * addressId starts as "0" and is sent as-is in quote requests made before the user picks an
	 * address.
	 */
	private String address, name, mobile, addressId = "0";
	private OrderMade_new orderMadeNew; // 订单数据
	private String attr_ids; // 商品属性和商品数量
	private List<Shop> shopLists; // 商品数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_confirm_order);
		setupView();

		// 获取你选择的购物信息，有多少种商品及其数量
		ShopList shopList = (ShopList) getIntent().getSerializableExtra("www.weiwei.CART_DATA");
		shopLists = shopList.getAll();
		// Example: two shops holding two products and one product give three ProductReqObj
		// entries, which are serialized once and reused by every quote and by order creation.
		List<ProductReqObj> ret = buildAttrIds(shopLists);
		attr_ids = JsonTools.createJsonString(ret);

		// 网络请求订单数据
		getOrderMadeInfo(isUseFishBall);
	}

	/** 初始化View组件，以及设置监听事件 */
	private void setupView() {
		ivBack = (ImageView) findViewById(R.id.imageView_trade_confirm_order_back);
		linearAddress = (LinearLayout) findViewById(R.id.linearLayout_trade_confirm_order_address);
		llRemark = (LinearLayout) findViewById(R.id.ll_remark);
		tvShouHuoRen = (TextView) findViewById(R.id.tv_trade_confirm_order_shouhuo_ren);
		tvShouHuoDiZhi = (TextView) findViewById(R.id.tv_trade_confirm_order_shouhuo_dizhi);
		tvShouHuoShouJi = (TextView) findViewById(R.id.tv_trade_confirm_order_shouhuo_shoujihao);
		mListView = (ListView) findViewById(R.id.listView_trade_confirm_order);
		tvTotalPrice = (TextView) findViewById(R.id.tv_trade_confirm_order_totalprice);
		rbtnHuoDao = (RadioButton) findViewById(R.id.rbtn_trade_confirm_order_huodaofukuan);
		rbtnZhiFuBao = (RadioButton) findViewById(R.id.rbtn_trade_confirm_order_zhifubao);
		btnConfirm = (Button) findViewById(R.id.btn_trade_confirm_order_confirm);

		ivBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		linearAddress.setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);

		tvMyFishball = (TextView) findViewById(R.id.tvMyFishball);
		tvOnlyCashPay = (TextView) findViewById(R.id.tvOnlyCashPay);
		tvMyFishball_Discount = (TextView) findViewById(R.id.tvMyFishball_discount);
		tvMyFishball_Unit = (TextView) findViewById(R.id.tvMyFishball_unit);
		cbFishball = (CheckBox) findViewById(R.id.switch1);
		cbFishball.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i("TAG", "onCheckedChanged：isChecked = " + isChecked);
				// A fish-ball quote needs orderMadeNew.getUsableBall(), so checking before the
				// first quote arrives reverts the box; that setChecked(false) re-enters this
				// listener with false, which clears the flag and requests a plain quote.
				if (isChecked && orderMadeNew == null) {
					buttonView.setChecked(false);
					return;
				}
				TradeConfirmOrderActivity.this.isUseFishBall = isChecked;
				Log.i("TAG", "onCheckedChanged：isUseFishBall = " + isUseFishBall);
				// 刷新UI
				getOrderMadeInfo(isUseFishBall);
			}
		});
	}

	/** 更新列表视图 */
	private void updateViewData() {
		// The adapter is rebuilt on every quote so the rows use the newest orderMadeNew.
		adapter = new TradeConfimOrderAdapter(this, shopLists, orderMadeNew);
		mListView.setAdapter(adapter);

		// 是否支持鱼蛋抵用
		Log.i("getCouldUseBall", "getCouldUseBall = " + orderMadeNew.getCouldUseBall());
		// A nonzero getCouldUseBall enables the fish-ball box and shows the usable count and
		// deduction; zero disables the box and shows the cash-only notice instead.
		if (orderMadeNew.getCouldUseBall() != 0) {
			cbFishball.setEnabled(true);
			tvMyFishball.setText("可用" + orderMadeNew.getUsableBall() + "个鱼蛋抵用");
			tvMyFishball_Discount.setText(orderMadeNew.getDeductCash());
			tvMyFishball.setVisibility(View.VISIBLE);
			tvMyFishball_Discount.setVisibility(View.VISIBLE);
			tvMyFishball_Unit.setVisibility(View.VISIBLE);
			tvOnlyCashPay.setVisibility(View.GONE);
		} else {
			cbFishball.setEnabled(false);
			tvOnlyCashPay.setVisibility(View.VISIBLE);
			tvMyFishball.setVisibility(View.GONE);
			tvMyFishball_Discount.setVisibility(View.GONE);
			tvMyFishball_Unit.setVisibility(View.GONE);
		}

		tvTotalPrice.setText("￥" + orderMadeNew.getPayCash());
	}

	/**
	 * 获得新的订单数据（可抵用鱼蛋、支付金额等）
	 */
	private void getOrderMadeInfo(boolean sIsUseFishBall) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("address_id", addressId); // 地址ID
		params.addBodyParameter("attr_ids", attr_ids); // 商品属性ID和商品购买数量
		// The count sent is the usable amount from the previous quote, so a true flag requires
		// orderMadeNew to be non-null.
		params.addBodyParameter("use_ball", sIsUseFishBall ? orderMadeNew.getUsableBall() + "" : "0"); // 使用的鱼蛋数量
		params.addBodyParameter("is_use_ball", sIsUseFishBall ? "1" : "0"); // 是否使用鱼蛋标记，0不使用，1使用

		new HttpPost<GsonObjModel<OrderMade_new>>("/service/index.php?controller=order&action=made_new", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<OrderMade_new> obj, String content) {
				// Only code "10000" updates the screen; any other code in a parsed reply is
				// ignored without a message.
				if ("10000".equalsIgnoreCase(obj.code)) {
					orderMadeNew = obj.resultCode;
					updateViewData();
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> o, String t_json) {
				super.onParseError(o, t_json);
				DlgUtil.showToastMessage(getApplicationContext(), "ORDER_MADE-订单请求失败，错误信息:" + o.message);
			};
		};
	}

	/** 得到所有商品的apiId+购买数量，返回一个包含多个数据集的对象 */
	private List<ProductReqObj> buildAttrIds(List<Shop> shopLists) {
		// Walks every product of every shop in order, one entry per product with its a_id and
		// count; an empty cart gives an empty list.
		List<ProductReqObj> lstAllProducts = new ArrayList<ProductReqObj>();
		for (int i = 0; i < shopLists.size(); i++) {
			List<TradeProductEntity> productLists = shopLists.get(i).getMyProductList();
			for (int j = 0; j < productLists.size(); j++) {
				TradeProductEntity productEntity = productLists.get(j);
				String apiId = productEntity.a_id;
				int count = productEntity.getP_count();
				ProductReqObj prod = new ProductReqObj();
				prod.setAid(apiId);
				prod.setQuantity(count);
				lstAllProducts.add(prod);
			}
		}
		return lstAllProducts;
	}

	@Override
	public void onClick(View v) {
		// 返回按钮
		if (R.id.imageView_trade_confirm_order_back == v.getId()) {
			finish();
		}
		// 取消按钮
		if (R.id.tv_cancel == v.getId()) {
			llRemark.setVisibility(View.GONE);
		}
		// 设置地址
		if (R.id.linearLayout_trade_confirm_order_address == v.getId()) {
			// Opens the address list through an implicit action string; the SELECT_ADDRESS extra
			// asks it to return a chosen address to onActivityResult under REQUEST_CODE.
			Intent intent = new Intent("com.velderel.fish.ui.user.MyAddressActivity");
			intent.putExtra(SELECT_ADDRESS, true);
			startActivityForResult(intent, REQUEST_CODE);
		}
		// 去付款, 确定提交
		if (R.id.btn_trade_confirm_order_confirm == v.getId()) {
			long currentTime = System.currentTimeMillis();
			// Example: a successful press at 5000 ms stores 5000; a press at 5800 ms gives 800,
			// not above 1000, and only shows the repeat-order toast.
			if (currentTime - mLastClickTime > TIME_INTERVAL) {
				if (TextUtils.isEmpty(address) || TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile)) {
					UIPlayUtil.StringToast(TradeConfirmOrderActivity.this, "请您添加收货地址信息");
					return;
				}
				if (rbtnHuoDao.isChecked() || rbtnZhiFuBao.isChecked()) {
					// Either payment button passes 0 to createOrderData, which forwards it as the
					// PAY_MENT extra.
					int id = 0;
					// 创建订单
					createOrderData(id);
				} else {
					UIPlayUtil.showToast(this, R.string.trade_order_alipay_fangshi);
				}
				mLastClickTime = currentTime;
			} else {
				Toast.makeText(this, "请勿重复提交订单", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 创建订单数据, 根据网络请求转到我的订单
	 * 
	 * @param index
	 *            支付方式
	 */
	private void createOrderData(final int index) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("address_id", addressId); // 地址id
		params.addBodyParameter("attr_ids", attr_ids); // 商品属性
		params.addBodyParameter("use_ball", isUseFishBall ? orderMadeNew.getUsableBall() + "" : "0");
		// The order note comes from the first shop only, so shopLists must hold at least one shop.
		params.addBodyParameter("note", shopLists.get(0).message);
		Log.i("TAG", "use_ball = " + (isUseFishBall ? orderMadeNew.getUsableBall() + "" : "0"));
		Log.i("TAG", "note = " + shopLists.get(0).message);

		new HttpPost<GsonObjModel<CreateOrder>>("service/index.php?controller=order&action=add_new", params, this) {
			@Override
			public void onParseSuccess(final GsonObjModel<CreateOrder> obj, String content) {
				// On success the order list opens with request code 0, which onActivityResult
				// watches to close this screen; any other code shows the server message both as a
				// toast and in a dialog whose two buttons just dismiss it.
				if ("10000".equals(obj.code)) {
					Intent intent = new Intent(TradeConfirmOrderActivity.this, TradeMyOrderActivity.class);
					intent.putExtra(PAY_MENT, index);
					TradeConfirmOrderActivity.this.startActivityForResult(intent, 0);
				} else {
					UIPlayUtil.StringToast(TradeConfirmOrderActivity.this, obj.message);

					final AlertDialog myDialog = new AlertDialog(mContext).builder();
					myDialog.setGone().setTitle("订单创建失败,请核对信息").setMsg(obj.message).setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
						}
					}).show();
				}
			};
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker's data replaces the shipping fields, then fish-ball use is cleared and a
		// fresh quote is requested with the new addressId.
		if (REQUEST_CODE == requestCode && resultCode == RESPONSE_CODE) {
			if (data != null) {
				address = data.getStringExtra("Address");
				mobile = data.getStringExtra("Mobile");
				name = data.getStringExtra("Name");
				addressId = data.getStringExtra("Id");
				tvShouHuoRen.setText("收货人：" + name);
				tvShouHuoShouJi.setText(mobile);
				tvShouHuoDiZhi.setText("收货地址：" + address);
				tvShouHuoRen.setVisibility(View.VISIBLE);
				tvShouHuoShouJi.setVisibility(View.VISIBLE);
				isUseFishBall = false;
				cbFishball.setChecked(false);

				getOrderMadeInfo(isUseFishBall);
			}
		}
		// The order list finished with RESULT_OK, so that result is passed on to this screen's
		// caller and this screen closes.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
