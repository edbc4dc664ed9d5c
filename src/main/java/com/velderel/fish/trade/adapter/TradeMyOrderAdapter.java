/*
 * Binds a list of order groups, where each row is a list of MyOrder, into views. getView fills one
 * row: a shop section per order, each holding its product lines, then totals summed over the group
 * and the buttons picked by status. Button clicks open dialogs or start activities.
 * Confirm-receipt, delete, refund, return and comment clicks send server requests, and their
 * callbacks either update the tapped views or remove the whole group and refresh the list. The
 * confirm-receipt, refund and return buttons live in fields that getView sets before it calls
 * addGroupRow, which copies them into locals for its listeners. Payment goes through PayUtils with
 * the handler given at construction.
 */
package com.velderel.fish.trade.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.db.ProductEntity;
import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.All;
import com.common.util.BitmapHelp;
import com.common.util.MyUrlUtils;
import com.common.view.AlertDialog;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.UMengShare;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.trade.R;
import com.velderel.fish.trade.WebContentActivity;
import com.velderel.fish.trade.activity.TradeMyOrderActivity;
import com.velderel.fish.trade.activity.TradeStoreOrderDeatilActivity;
import com.velderel.fish.trade.model.MyOrder;
import com.velderel.fish.trade.model.MyOrderDetail;
import com.velderel.fish.trade.util.UIPlayUtil;
import com.velderel.fish.trade.util.zhifubao.PayUtils;
import com.velderel.fish.trade.view.MyAlertDialog;
import com.velderel.fish.trade.view.MyAlertDialog.OnAlertDialogListener;
import com.velderel.fish.trade.view.MyAlertDialog2;
import com.velderel.fish.trade.view.MyAlertDialog2.OnAlertDialogListener2;
import com.velderel.fish.trade.view.MyAlertDialog3;
import com.velderel.fish.trade.view.MyAlertDialog3.OnAlertDialogListener3;
import com.velderel.fish.trade.view.PaymentDialog;
import com.velderel.fish.trade.view.PaymentDialog.PaymentListener;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TradeMyOrderAdapter extends BaseAdapter {

	public static final String TAG = TradeMyOrderAdapter.class.getSimpleName();

	/**
	 * Intent extra keys for the detail screen: a flag saying the call came from this adapter, and
	 * the first order of the group as a Serializable.
	 */
	public static final String MY_ORDER_ADAPTER = "www.weiwei.MY_ORDER_ADAPTER";
	public static final String MY_ORDER_ENTITY = "www.weiwei.MY_ORDER_ENTITY";

	public String mTuiHuo, mPingLun;

	/**
	 * Status value sent with the order update request when the user confirms receipt.
	 */
	public static final String SHOU_HUO = "shouhuo";
	private List<List<MyOrder>> list;// 订单列表
	private Activity mContext;
	/**
	 * Handed to PayUtils along with each payment request.
	 */
	private Handler mHandler;

	/**
	 * Views of the row now being bound. getView reassigns these fields on every call, and
	 * addGroupRow reads them right after, so they belong to the current row only while that call
	 * runs.
	 */
	private TextView tvQueRenShouHuo, tvTuiKuan, btTuihuo;

	/**
	 * Holds the position of the row whose payment method was last chosen. It is written in the
	 * payment callbacks.
	 */
	private int positont_pay;

	/**
	 * A null list becomes an empty one, so getCount and getItem never have to handle null.
	 */
	public TradeMyOrderAdapter(Activity context, List<List<MyOrder>> _list, Handler handler) {
		if (_list == null)
			list = new ArrayList<List<MyOrder>>();
		else
			list = _list;

		this.mContext = context;
		this.mHandler = handler;
	}

	/**
	 * Swaps in a new data set with the same null rule, then redraws.
	 */
	public void setOrderList(List<List<MyOrder>> _list) {
		if (_list == null)
			list = new ArrayList<List<MyOrder>>();
		else
			list = _list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public List<MyOrder> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids are not stable across removals.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;

		// Only a freshly inflated row looks up its views. A recycled row reuses the holder stored
		// in its tag.
		if (view == null) {
			view = View.inflate(mContext, R.layout.item_trade_order_adapter, null);

			holder = new ViewHolder();
			holder.linearShop = (LinearLayout) view.findViewById(R.id.linearLayout_item_trade_order_adapter_shop);
			holder.ll_remark = (LinearLayout) view.findViewById(R.id.ll_remark);
			holder.ll_kuaidi = (LinearLayout) view.findViewById(R.id.ll_kuaidi);
			holder.tvSumCount = (TextView) view.findViewById(R.id.tv_item_trade_order_adapter_count);
			holder.tvSumPrice = (TextView) view.findViewById(R.id.tv_item_trade_order_adapter_price);
			holder.tvFreight = (TextView) view.findViewById(R.id.tv_item_trade_order_adapter_freight);
			holder.tvLijian = (TextView) view.findViewById(R.id.tv_item_trade_order_adapter_lijian);
			holder.tvCancel = (TextView) view.findViewById(R.id.tv_item_trade_order_adapter_cancel);
			holder.tvPay = (TextView) view.findViewById(R.id.tv_item_trade_order_adapter_pay);
			holder.tvDelete = (TextView) view.findViewById(R.id.tv_item_trade_order_adapter_delete);

			holder.tv_kuaidi = (TextView) view.findViewById(R.id.tv_kuaidi);
			holder.tv_danhao = (TextView) view.findViewById(R.id.tv_danhao);
			holder.tv_wuliu = (TextView) view.findViewById(R.id.tv_wuliu);
			holder.tvFishball = (TextView) view.findViewById(R.id.tv_item_trade_order_fishball_count);
			holder.tvShareFishball = (TextView) view.findViewById(R.id.tv_item_trade_share_order_fishball_count);
			holder.tv_item_trade_order_fishball_desc = (TextView) view
					.findViewById(R.id.tv_item_trade_order_fishball_desc);
			holder.btDetail = (TextView) view.findViewById(R.id.bt_detail);
			holder.btnShare = (TextView) view.findViewById(R.id.btn_share);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// These three buttons are looked up on every call instead of being kept in the holder. The
		// lookup places them in fields where addGroupRow can reach them, and they start hidden so
		// a recycled row shows none of its old state.
		tvQueRenShouHuo = (TextView) view.findViewById(R.id.tv_cinfirm_recieve);
		tvTuiKuan = (TextView) view.findViewById(R.id.bt_tuikuan);
		btTuihuo = (TextView) view.findViewById(R.id.bt_tuihuo);
		tvTuiKuan.setVisibility(View.GONE);
		btTuihuo.setVisibility(View.GONE);
		tvQueRenShouHuo.setVisibility(View.GONE);
		// On first use the tag keeps the button's original label, and later calls restore it.
		// addGroupRow may relabel this button for return status "3", and without the restore a
		// recycled row would keep that label.
		if (btTuihuo.getTag() == null) {
			btTuihuo.setTag(btTuihuo.getText());
		} else {
			btTuihuo.setText((CharSequence) btTuihuo.getTag());
		}

		// Clears the shop sections left by the previous binding of this view.
		holder.linearShop.removeAllViews();

		// With an empty group the loop never runs, so this stays -1, every status button stays
		// hidden and the fishball text takes the "already given" branch.
		int paymentType = -1;
		final List<MyOrder> order = getItem(position);

		float freightPrice = 0.00f;
		String lijian = "";
		float sumpric = 0.00f;
		int sumcount = 0;

		// Freight and item counts add up across all orders. Status, paid cash, discount, waybill,
		// fishball figures and the logistics listener take the last order's values. Example:
		// freeprice "5" and "8" give a freight of 13.00.
		for (int i = 0; i < order.size(); i++) {
			final MyOrder orderm = order.get(i);
			paymentType = Integer.parseInt(orderm.status);
			freightPrice += Float.parseFloat(orderm.freeprice);

			List<MyOrderDetail> orderlist = orderm.order_detail;
			String shopname = orderm.shops_title;
			addGroupRow(holder.linearShop, shopname, orderm, position, order);
			holder.tv_kuaidi.setText("运单号:");
			holder.tv_danhao.setText(orderm.freecode);
			holder.tvFishball.setText(orderm.sumfishball + "");
			holder.tvShareFishball.setText(orderm.shareaward_fishball + "");

			// Each pass replaces this listener, so the logistics page opens for the last order's
			// id, with the login token and is_app=1 in the query.
			holder.tv_wuliu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = MyUrlUtils.mHost_mPort + "/wechatserver/sharepage/express/express.html?order_id="
							+ orderm.orderId + "&token=" + LoginInfo.getToken() + "&is_app=1";
					Intent intent = new Intent(mContext, WebContentActivity.class);
					intent.putExtra("type", 99);
					intent.putExtra("url", url);
					intent.putExtra("title", "物流信息");
					mContext.startActivity(intent);
				}
			});
			for (int j = 0; j < orderlist.size(); j++) {
				// Integer.parseInt throws on a quantity that is not a plain integer, so every
				// detail must carry a numeric quantity.
				sumcount += Integer.parseInt(orderlist.get(j).quantity);
			}

			// Assigned, not added, so the price shown is the last order's cash_payed.
			sumpric = All.convertStrToFloat(orderm.cash_payed);
			lijian = orderm.cash_lijian;
		}

		// Everything is hidden here before the status chooses which parts to show, again so
		// recycled rows start clean.
		holder.ll_remark.setVisibility(View.GONE);
		holder.tvPay.setVisibility(View.GONE);
		holder.tvCancel.setVisibility(View.GONE);
		holder.ll_kuaidi.setVisibility(View.GONE);
		holder.btnShare.setVisibility(View.GONE);
		holder.tvDelete.setVisibility(View.GONE);

		// 1 shows pay and cancel plus the remark line, 3 shows the shipping block, 4 shows share
		// and delete. Any other status leaves all of these views hidden.
		if (1 == paymentType) {
			holder.tvPay.setVisibility(View.VISIBLE);
			holder.tvCancel.setVisibility(View.VISIBLE);
			holder.ll_remark.setVisibility(View.VISIBLE);

		} else if (3 == paymentType) {
			holder.tvCancel.setVisibility(View.GONE);

			holder.ll_kuaidi.setVisibility(View.VISIBLE);
			holder.tv_kuaidi.setVisibility(View.VISIBLE);
			holder.tv_danhao.setVisibility(View.VISIBLE);
			holder.tv_wuliu.setVisibility(View.VISIBLE);
		} else if (4 == paymentType) {
			// 交易完成删除钮显示
			holder.btnShare.setVisibility(View.VISIBLE);
			holder.tvDelete.setVisibility(View.VISIBLE);
		}
		// Statuses 1, 2 and 3 say the fishballs will be given. Every other value, -1 included,
		// says they were given.
		if (1 == paymentType || 3 == paymentType || 2 == paymentType) {
			// 完成该订单将给您赠送
			holder.tv_item_trade_order_fishball_desc.setText("完成该订单将给您赠送");
		} else {
			// 完成该订单已给您赠送
			holder.tv_item_trade_order_fishball_desc.setText("完成该订单已给您赠送");
		}

		holder.tvLijian.setText("随机立减 ：￥" + lijian);

		holder.tvSumCount.setText(String.valueOf(sumcount));

		// Two fixed decimals, so 12.5 shows as ￥12.50 and 0 as ￥0.00.
		DecimalFormat df = new DecimalFormat("0.00");
		holder.tvSumPrice.setText("￥" + df.format(sumpric));

		holder.tvFreight.setText("￥" + df.format(freightPrice));
		// Only the group's first order goes to the detail screen.
		holder.btDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TradeStoreOrderDeatilActivity.class);
				intent.putExtra(MY_ORDER_ADAPTER, true);
				intent.putExtra(MY_ORDER_ENTITY, (Serializable) list.get(position).get(0));
				mContext.startActivity(intent);
			}
		});

		// Builds the share from the group's first order: buyer name, item text and pictures, and a
		// link carrying the share id and recommend code. WEIXIN_CIRCLE is the only target offered.
		holder.btnShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrder temp = list.get(position).get(0);
				UMengShare umeng = new UMengShare(mContext, temp.userName + "在百姓钓鱼论坛买的正品渔具，还打折，求围观",
						temp.getListString(), temp.getListPic(), String.format(
								MyUrlUtils.mHost_mPort + "/wechatserver/sharepage/share-order-list.html?itemid=%s&recode=%s",
								temp.getShareId(), LoginInfo.getRecommendCode()));
				List<SHARE_MEDIA> sSHARE_MEDIAs = new ArrayList<SHARE_MEDIA>();
				sSHARE_MEDIAs.add(SHARE_MEDIA.WEIXIN_CIRCLE);
				umeng.showShareDlg(sSHARE_MEDIAs);
			}
		});

		// Cancel and delete both end in cancelOrder, which calls the same delete action. Only the
		// dialog text differs.
		holder.tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final AlertDialog myDialog = new AlertDialog(mContext).builder();
				myDialog.setGone().setTitle("友情提示").setMsg("您确定 取消订单 吗?")
						.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();
								cancelOrder(position);

							}
						}).setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {
								myDialog.dismiss();

							}
						}).show();

			}
		});

		holder.tvDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final AlertDialog myDialog = new AlertDialog(mContext).builder();
				myDialog.setGone().setTitle("友情提示").setMsg("您确定 删除订单 吗?")
						.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();
								cancelOrder(position);

							}
						}).setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {
								myDialog.dismiss();

							}
						}).show();

			}
		});

		// Either payment choice uses the first order's id in the group and records this row's
		// position before calling PayUtils.
		holder.tvPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				PaymentDialog dialog = new PaymentDialog(mContext);
				dialog.setPaymentListener(new PaymentListener() {

					@Override
					public void wechat() {

						MyOrder orderm = list.get(position).get(0);
						positont_pay = position;
						PayUtils.WechatPay(mContext, mHandler, LoginInfo.getToken(), orderm.orderId);
					}

					@Override
					public void alipay() {
						MyOrder orderm = list.get(position).get(0);
						positont_pay = position;
						PayUtils.ZhiFuBaoPay(mContext, mHandler, LoginInfo.getToken(), orderm.orderId);

					}
				});
				dialog.show();
			}
		});

		return view;
	}

	/**
	 * Builds one shop section: the name, a status label from the flag and the refund or return
	 * state, and the three action buttons' listeners, followed by the product lines. It must run
	 * after getView has set the three button fields.
	 */
	private void addGroupRow(LinearLayout sender, String shopName, final MyOrder order, final int position,
			final List<MyOrder> orders) {
		// Copied into final locals so the listeners keep this row's buttons even after the fields
		// are reassigned for another row. The buttons belong to the item, not to the shop section,
		// so when a group has several orders the last order's state and listeners win.
		final TextView tvTuiKuan = this.tvTuiKuan, btTuihuo = this.btTuihuo, tvQueRenShouHuo = this.tvQueRenShouHuo;
		View shopRow = View.inflate(mContext, R.layout.item_trade_order_shop, null);
		TextView tvShopName = (TextView) shopRow.findViewById(R.id.tv_item_trade_order_shop_name);
		TextView tvShopFlag = (TextView) shopRow.findViewById(R.id.tv_item_trade_order_shop_flag);
		LinearLayout ll_item_trade_order_shop_insert_product = (LinearLayout) shopRow
				.findViewById(R.id.linearLayout_item_trade_order_shop_insert_product);
		tvShopName.setText(shopName);

		if (1 == order.getFlag()) {// 显示待付款
			tvShopFlag.setText("待付款");
		} else if (2 == order.getFlag()) {// buy success
			tvShopFlag.setText("已付款");

			// Only refund status "0" leaves the refund button visible. Other values hide it, and
			// an unknown value leaves it in the state getView set.
			if ("0".equals(order.tuikuan_status)) {
				tvShopFlag.setText("已付款");
				tvTuiKuan.setVisibility(View.VISIBLE);
			} else if ("1".equals(order.tuikuan_status)) {
				tvShopFlag.setText("已付款/申请退款中");
				tvTuiKuan.setVisibility(View.GONE);
			} else if ("2".equals(order.tuikuan_status)) {
				tvShopFlag.setText("已付款/申请退款失败");
				tvTuiKuan.setVisibility(View.GONE);
			} else if ("3".equals(order.tuikuan_status)) {
				tvShopFlag.setText("已付款/申请退款成功");
				tvTuiKuan.setVisibility(View.GONE);
			} else if ("4".equals(order.tuikuan_status)) {
				tvShopFlag.setText("已付款/退款成功");
				tvTuiKuan.setVisibility(View.GONE);
			}

		} else if (3 == order.getFlag()) {// 待收货
			// Shown by default for flag 3. It stays visible only for return status "0" (apply) and
			// "3" (the label becomes the prompt to add return shipping info). Every other known
			// status hides it again.
			btTuihuo.setVisibility(View.VISIBLE);
			if ("0".equals(order.tuihuo_status)) {
				tvShopFlag.setText("待收货");
				tvQueRenShouHuo.setVisibility(View.VISIBLE);
			} else if ("1".equals(order.tuihuo_status)) {
				tvShopFlag.setText("待收货/申请退货中");
				tvQueRenShouHuo.setVisibility(View.GONE);
				btTuihuo.setVisibility(View.GONE);
			} else if ("2".equals(order.tuihuo_status)) {
				tvShopFlag.setText("待收货/申请退货失败");
				btTuihuo.setVisibility(View.GONE);
				tvQueRenShouHuo.setVisibility(View.VISIBLE);
			} else if ("3".equals(order.tuihuo_status)) {
				tvShopFlag.setText("待收货/申请退货成功");
				btTuihuo.setText("添加退款信息");
				tvQueRenShouHuo.setVisibility(View.GONE);
			} else if ("4".equals(order.tuihuo_status)) {
				tvShopFlag.setText("待收货/申请退货回退中");
				btTuihuo.setVisibility(View.GONE);
				tvQueRenShouHuo.setVisibility(View.GONE);
			} else if ("5".equals(order.tuihuo_status)) {
				tvShopFlag.setText("待收货/卖家收货");
				btTuihuo.setVisibility(View.GONE);
				tvQueRenShouHuo.setVisibility(View.GONE);
			} else if ("6".equals(order.tuihuo_status)) {
				tvShopFlag.setText("退货完成");
				btTuihuo.setVisibility(View.GONE);
				tvQueRenShouHuo.setVisibility(View.GONE);
			}

		} else if (4 == order.getFlag()) {// 已完成
			// A completed order whose refund status is "4" gets the refunded label.
			if ("4".equals(order.tuikuan_status)) {
				tvShopFlag.setText("已完成/已退款");
			} else {
				tvShopFlag.setText("已完成");
			}
		}
		// Read at bind time. The click handler below keeps these values even after a request
		// succeeds, until the row is bound again.
		String tuihuo_status = order.tuihuo_status;
		final int status = order.getFlag();

		sender.addView(shopRow);

		tvTuiKuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyAlertDialog3 mMyAlertDialog = new MyAlertDialog3(mContext, "申请退款", "请输入支付宝用户名", "请输入支付宝账号", "请输入退货原因...", "确认",
						null);
				mMyAlertDialog.show();

				mMyAlertDialog.setOnAlertDialogListener(new OnAlertDialogListener3() {
					@Override
					public void confirm(String name, String zhanghao, String meg) {
						getTuiKuanServerData(order.orderId, tvShopFlag, tvTuiKuan, tvQueRenShouHuo, name, zhanghao, meg);
						mMyAlertDialog.dismiss();
					}

					@Override
					public void cancel() {
						mMyAlertDialog.dismiss();
					}

				});
			}
		});

		btTuihuo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Return status "0" opens the Alipay name, account and reason form. "3" opens the
				// waybill and courier form. Any other pair does nothing.
				if (status == 3 && "0".equals(tuihuo_status)) {
					MyAlertDialog3 mMyAlertDialog = new MyAlertDialog3(mContext, "申请退款", "请输入支付宝用户名", "请输入支付宝账号", "请输入退货原因...",
							"确认", null);
					mMyAlertDialog.show();

					mMyAlertDialog.setOnAlertDialogListener(new OnAlertDialogListener3() {
						@Override
						public void confirm(String name, String zhanghao, String meg) {
							getTuiHuoServerData(order.orderId, tvShopFlag, btTuihuo, tvQueRenShouHuo, name, zhanghao,
									meg);
							mMyAlertDialog.dismiss();
						}

						@Override
						public void cancel() {
							mMyAlertDialog.dismiss();
						}

					});
				} else if (status == 3 && "3".equals(tuihuo_status)) {
					MyAlertDialog2 mMyAlertDialog2 = new MyAlertDialog2(mContext, "申请退货", "请输入快递单号", "请输入快递公司", "确认",
							null);
					mMyAlertDialog2.show();

					mMyAlertDialog2.setOnAlertDialogListener(new OnAlertDialogListener2() {
						@Override
						public void confirm(String danhao, String gongsi) {
							putTuiHuoServerData(order.orderId, danhao, gongsi, tvShopFlag, btTuihuo, tvQueRenShouHuo);
							mMyAlertDialog2.dismiss();
						}

						@Override
						public void cancel() {
							mMyAlertDialog2.dismiss();
						}
					});

				}
			}
		});

		tvQueRenShouHuo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog myDialog = new AlertDialog(mContext).builder();
				myDialog.setGone().setTitle("友情提示").setMsg("您是否要确认收货?")
						.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();

								RequestParams params = new RequestParams();
								params.addQueryStringParameter("token", LoginInfo.getToken());
								params.addQueryStringParameter("orderId", order.orderId);
								params.addQueryStringParameter("status", SHOU_HUO);

								new HttpGet<GsonObjModel<String>>("service/index.php?controller=order&action=update",
										params, mContext) {
									@Override
									public void onParseSuccess(GsonObjModel<String> parseBaseModels, String result) {

										// Only code 10000 with resultCode "success" removes the
										// group. Code 20000 shows a failure toast, and other
										// answers change nothing.
										if ("10000".equals(parseBaseModels.code)) {
											if ("success".equals(parseBaseModels.resultCode)) {
												refreshCount();
												// orders is a List, so this picks remove(Object) and
												// drops the first group equal to this one, not an
												// index.
												list.remove(orders);
												TradeMyOrderAdapter.this.notifyDataSetChanged();
												if (null == list || list.isEmpty()) {
													UIPlayUtil.showToast(mContext, R.string.trade_order_null);
												}
											}
										} else if ("20000".equals(parseBaseModels.code)) {
											UIPlayUtil.StringToast(mContext, "更新状态失败");
										}
									}
								};
							}
						}).setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {
								myDialog.dismiss();

							}
						}).show();

			}
		});

		// Puts a divider between product lines and none after the last one, so three details give
		// two dividers.
		ll_item_trade_order_shop_insert_product.removeAllViews();
		for (int i = 0; i < order.order_detail.size(); i++) {

			addchildRow(ll_item_trade_order_shop_insert_product, order.order_detail.get(i), order);
			if (i < order.order_detail.size() - 1) {
				AddDividerLine(ll_item_trade_order_shop_insert_product);
			}
		}
	}

	/**
	 * Builds one product line: prices, stock, count, per-item and total fishballs, a tap that
	 * opens product detail, and a comment button.
	 */
	private void addchildRow(LinearLayout sender, final MyOrderDetail order, MyOrder _order) {
		View row = View.inflate(mContext, R.layout.item_trade_product_order, null);

		TextView tvName = (TextView) row.findViewById(R.id.tv_item_trade_confirm_product_name);
		ImageView ivImage = (ImageView) row.findViewById(R.id.imageView_item_trade_confirm_product_order);
		TextView tvPrice = (TextView) row.findViewById(R.id.tv_item_trade_confirm_product_price);
		TextView tvingfo = (TextView) row.findViewById(R.id.tv_item_trade_confirm_product_content);
		TextView tvPriceO = (TextView) row.findViewById(R.id.tv_item_trade_confirm_product_orignal_price);
		TextView tvCount = (TextView) row.findViewById(R.id.tv_item_trade_confirm_product_number);
		TextView tvRepertory = (TextView) row.findViewById(R.id.tv_item_trade_confirm_product_repertory);
		TextView tvFishballSingle = (TextView) row.findViewById(R.id.tv_give_fish_ball_single);
		TextView tvFishballSingleNum = (TextView) row.findViewById(R.id.tv_give_fish_ball_single_num);
		TextView tvtvFishballSingleAll = (TextView) row.findViewById(R.id.tv_give_fish_ball_single_all);
		TextView tvyiPinglun = (TextView) row.findViewById(R.id.tv_yipinglun);
		TextView tvPinglun = (TextView) row.findViewById(R.id.tv_pinglun_shangpin);

		final String name = order.title;
		String image = order.img;

		float price = All.convertStrToFloat(order.discountprice);
		float priceO = All.convertStrToFloat(order.price);
		int count = All.convertStrToInteger(order.quantity);

		tvPinglun.setVisibility(View.GONE);
		tvyiPinglun.setVisibility(View.GONE);
		// The comment controls appear only on completed orders (status "4") that are not refunded
		// (refund status not "4"). pinglun "1" shows the already-commented label; anything else
		// shows the comment button. pinglun must not be null.
		if (!"4".equals(_order.tuikuan_status) && "4".equals(_order.status)) {
			if (order.pinglun.equals("1")) {
				tvyiPinglun.setVisibility(View.VISIBLE);
			} else {
				tvPinglun.setVisibility(View.VISIBLE);
			}
		}

		DecimalFormat df = new DecimalFormat("0.00");
		tvName.setText(name);
		tvingfo.setText(order.a_title);
		tvPrice.setText("￥" + df.format(price));
		tvPriceO.setText("￥" + df.format(priceO));
		// ORs the strike-through flag into the existing flags so other paint flags stay set.
		tvPriceO.getPaint().setFlags(tvPriceO.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tvRepertory.setText("库存:" + order.repertory);
		tvCount.setText("x " + count);
		tvFishballSingle.setText(order.give_fish_ball + "");
		tvFishballSingleNum.setText(order.quantity);
		// Total fishballs equal quantity times the per-item amount, so quantity "3" with 10 each
		// shows 30. Unlike the count above, this parse throws on a non-integer quantity.
		tvtvFishballSingleAll.setText((Integer.parseInt(order.quantity) * order.give_fish_ball) + "");
		row.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ProductEntity entity = new ProductEntity();
				entity.id = order.product_id;
				Intent intent = new Intent();
				// Starts the product page through an implicit intent naming an action, with a
				// ProductEntity that carries only the product id.
				intent.setAction("com.velderel.fish.mall.activity.MallProductDetailActivity");
				intent.putExtra("Product", entity);
				mContext.startActivity(intent);
			}
		});

		tvPinglun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAlertDialog mMyAlertDialog = new MyAlertDialog(mContext, "我要评价", "请输入评论(5到10字以内):", "评价", null);
				mMyAlertDialog.show();

				mMyAlertDialog.setOnAlertDialogListener(new OnAlertDialogListener() {
					@Override
					public void confirm(String str) {
						mMyAlertDialog.dismiss();
						putPinglunServerData(_order.orderId, order.product_id, _order.userName, str, tvPinglun,
								tvyiPinglun);
					}

					@Override
					public void cancel() {
						mMyAlertDialog.dismiss();
					}
				});

			}
		});

		BitmapHelp.displayOnImageView(mContext, ivImage, image, "assets/img/all_it_peixun.png", R.drawable.all_it_peixun);
		sender.addView(row);
	}

	private void AddDividerLine(LinearLayout sender) {
		ImageView divider = new ImageView(sender.getContext());
		divider.setImageResource(R.drawable.ic_divider_line);
		sender.addView(divider);
	}

	/**
	 * Joins every order id in the group with commas and asks the server to delete them all, then
	 * removes the group once success comes back. The group must hold at least one order, or
	 * orderId stays null at the substring call.
	 */
	private void cancelOrder(final int positon) {

		String orderId = null;
		final List<MyOrder> orders = getItem(positon);

		for (int i = 0; i < orders.size(); i++) {
			// Concatenating onto null gives a leading "null". Ids "a" and "b" build "nulla,b,",
			// which the next step trims to "a,b".
			orderId += orders.get(i).orderId + ",";
		}

		// 去掉开头的 "null" 和末尾的逗号
		orderId = orderId.substring(4, orderId.length() - 1);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", LoginInfo.getToken());
		params.addQueryStringParameter("orderId", orderId);

		/**
		 * 订单删除
		 */
		new HttpGet<GsonObjModel<String>>("service/index.php?controller=order&action=del", params, mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<String> parseBaseModels, String result) {

				// Only code 10000 gets feedback: success removes the group and refreshes the
				// count, and "false" shows a toast. Any other code leaves the list unchanged.
				if ("10000".equals(parseBaseModels.code)) {
					if ("success".equals(parseBaseModels.resultCode)) {
						refreshCount();
						// The list is updated only after the server confirms, then the view
						// redraws from it.
						list.remove(orders);
						if (null == list || list.isEmpty()) {
							UIPlayUtil.showToast(mContext, R.string.trade_order_null);
						}
						TradeMyOrderAdapter.this.notifyDataSetChanged();
					} else if ("false".equals(parseBaseModels.resultCode)) {
						UIPlayUtil.StringToast(mContext, "删除失败");
					}
				}
			}
		};

	}

	/**
	 * Second return step, after the seller agrees: sends status "2" with the waybill and courier
	 * company. On success the return button turns INVISIBLE, which keeps its space, and confirm
	 * receipt is hidden.
	 */
	private void putTuiHuoServerData(String orderId, String danhao, String gongsi, final TextView tv,
			final TextView btTuihuo, final TextView tvQueRenShouHuo) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("tuihuo_freecode", danhao);
		params.addBodyParameter("status", "2");
		params.addBodyParameter("tuihuo_express_company", gongsi);
		new HttpPost<GsonObjModel<String>>("service/index.php?controller=order&action=tuihuo", params, mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<String> parseEntries, String result) {
				if ("10000".equals(parseEntries.code)) {
					tv.setText("商品退回中");
					btTuihuo.setVisibility(View.INVISIBLE);
					tvQueRenShouHuo.setVisibility(View.GONE);
				} else {
					tv.setText("退回失败");
				}
			}
		};
	}

	/**
	 * First return step: sends status "1" with the reason and the Alipay name and account to the
	 * same tuihuo action.
	 */
	private void getTuiHuoServerData(String orderId, final TextView tv, final TextView btTuihuo,
			final TextView tvQueRenShouHuo, String name, String zhanghao, String meg) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("closemsg", meg);
		params.addBodyParameter("status", "1");
		params.addBodyParameter("alipay_name", name);
		params.addBodyParameter("alipay_id", zhanghao);
		new HttpPost<GsonObjModel<String>>("service/index.php?controller=order&action=tuihuo", params, mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<String> parseEntries, String result) {
				if ("10000".equals(parseEntries.code)) {
					tv.setText("申请退货中");
					btTuihuo.setVisibility(View.GONE);
					tvQueRenShouHuo.setVisibility(View.GONE);
				} else {
					tv.setText("申请退款失败");
				}
			}
		};
	}

	// 申请退款
	private void getTuiKuanServerData(String orderId, final TextView tv, final TextView btTuiKuan,
			final TextView tvQueRenShouHuo, String name, String zhanghao, String meg) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("closemsg", meg);
		params.addBodyParameter("alipay_name", name);
		params.addBodyParameter("alipay_id", zhanghao);
		new HttpPost<GsonObjModel<String>>("service/index.php?controller=order&action=tuikuan", params, mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<String> parseEntries, String result) {
				if ("10000".equals(parseEntries.code)) {
					tv.setText("已付款/申请退款中");
					tvQueRenShouHuo.setVisibility(View.GONE);
					btTuiKuan.setVisibility(View.GONE);
				} else {
					tv.setText("申请退款失败");
				}
			}
		};
	}

	// 评论
	private void putPinglunServerData(String orderId, String product_id, String name, String meg, final TextView tv,
			final TextView yi) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("productId", product_id);
		params.addBodyParameter("nickname", name);
		params.addBodyParameter("content", meg);
		new HttpPost<GsonObjModel<String>>("service/index.php?controller=comment", params, mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<String> parseEntries, String result) {
				if ("10000".equals(parseEntries.code)) {
					tv.setVisibility(View.GONE);
					yi.setVisibility(View.VISIBLE);
					Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, parseEntries.message, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * Asks the host screen to reload its counts, only when the context is TradeMyOrderActivity;
	 * other hosts are skipped.
	 */
	private void refreshCount() {
		if (mContext instanceof TradeMyOrderActivity) {
			((TradeMyOrderActivity) mContext).getMessageNum();
		}
	}

	/**
	 * Keeps the views of one recycled row so getView skips repeated lookups. The three status
	 * buttons are not kept here.
	 */
	class ViewHolder {
		private LinearLayout linearShop;// 店铺列表
		public LinearLayout ll_remark, ll_kuaidi;
		public TextView tv_kuaidi;
		public TextView tv_wuliu, tv_danhao;
		private TextView tvSumCount, tvSumPrice, tvFreight, tvLijian, tvCancel, tvPay, tvDelete, tvFishball,
				tv_item_trade_order_fishball_desc, tvShareFishball;

		private TextView btDetail;// 查看详情
		private TextView btnShare;

	}
}
