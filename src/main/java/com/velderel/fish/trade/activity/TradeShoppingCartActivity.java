/*
 * Shows the user's shopping cart and keeps the server copy in step with local edits. On create it
 * fetches the cart, wraps the returned shops in a ShopList and binds ShoppingListAdapter, whose
 * rows are shops holding nested product rows built in code. Checkbox clicks, plus/minus buttons
 * and typed quantities change the shared ShopList and TradeProductEntity objects in place. Each
 * handler then refreshes the list and calls setSumPriceAndCount, which updates the totals and the
 * select-all box. Button changes are posted at once through addProductIntoCart, while typed
 * quantities stay pending in focusedET until clearFocusET uploads them. Settling checks purchase
 * limits and passes the checked shops to TradeConfirmOrderActivity, and an OK result from it
 * closes this screen.
 */
package com.velderel.fish.trade.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.db.ProductEntity;
import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.KeyboardUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.trade.R;
import com.velderel.fish.trade.model.Shop;
import com.velderel.fish.trade.model.ShopList;
import com.velderel.fish.trade.model.ShoppingCartResponse;
import com.velderel.fish.trade.model.TradeProductEntity;
import com.velderel.fish.trade.util.UIPlayUtil;
import com.velderel.fish.trade.view.MyCustomDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 *
 */
public class TradeShoppingCartActivity extends Activity implements OnClickListener {

	public static final String TAG = "ShoppingCartActivity";

	private TextView tvTotalPrice;

	private ListView mListView;
	private Button btnSettle;
	private ImageView ivBack;

	private CheckBox mAllCheckBox;

	/**
	 * Stays null until the first successful fetch that returns a non-empty shop list, so every
	 * handler that reads it checks for null or size zero first.
	 */
	private ShopList mShopLists; // 购物车列表List
	private ShoppingListAdapter shoppingListAdapter; // 购物列表适配器

	private Context mContext;

	public static final String CART_DATA = "www.weiwei.CART_DATA";
	/**
	 * Request code for the confirm-order screen, matched again in onActivityResult.
	 */
	public static final int START_ACTIVITY_CODE = 0;

	/**
	 * Quantity field whose typed count is set on the entity but not yet sent to the server;
	 * clearFocusET uploads it and resets this to null.
	 */
	private EditText focusedET;

	/*
	 * (非 Javadoc)
	 *
	 * @param savedInstanceState
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_shoppingcart_list);
		setupView();
		addListener();
		// The fetch answers later, so the list stays empty until its callback binds the adapter.
		getServerData();
	}

	/**
	 * 初始化( getViewById() 获取布局着色期中的控件 )
	 */
	private void setupView() {
		mContext = this;
		mListView = (ListView) findViewById(R.id.listview_trade_shopping_list);
		mAllCheckBox = (CheckBox) findViewById(R.id.checkBox_trade_shoppingcart_list);
		tvTotalPrice = (TextView) findViewById(R.id.tv_trade_shoppingcart_list_totalprice);
		btnSettle = (Button) findViewById(R.id.btn_trade_shoppingcart_list_settle);
		ivBack = (ImageView) findViewById(R.id.imageView_trade_shoppingcart_list_back);

	}

	/**
	 * 为控件添加事件处理方法( 多为setOnClickListener() setTouchListener() 等等)
	 */
	private void addListener() {
		mAllCheckBox.setOnClickListener(this);
		btnSettle.setOnClickListener(this);
		ivBack.setOnClickListener(this);
	}

	/**
	 * Requests the cart with the login token; the adapter is only created or refreshed when the
	 * response code is "10000" and the shop list is non-empty, otherwise nothing on screen
	 * changes.
	 */
	private void getServerData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", LoginInfo.getToken());
		new HttpGet<GsonObjModel<ShoppingCartResponse>>("service/index.php?controller=newshopping_cart", params,
				mContext) {

			@Override
			public void onParseSuccess(GsonObjModel<ShoppingCartResponse> gsonObj, String response) {
				// Any other response code is ignored without a message.
				if ("10000".equals(gsonObj.code)) {
					List<Shop> list = gsonObj.resultCode.shop;
					if (list == null || list.isEmpty()) { // 没有购物车数据

					} else {
						mShopLists = new ShopList(list, list.size());
						if (shoppingListAdapter == null) {
							shoppingListAdapter = new ShoppingListAdapter(mContext, mShopLists);
							mListView.setAdapter(shoppingListAdapter);
						} else {
							shoppingListAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		};
	}

	@Override
	/*
	 * (非 Javadoc)
	 * 事件处理的方法 view 为有事件的按钮
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view) {
		Log.d(TAG, "进入onClick");
		// The three id checks are independent ifs, and at most one can match a given view.
		if (view.getId() == R.id.checkBox_trade_shoppingcart_list) {
			// Before any cart data exists, the select-all box does nothing beyond its own visual
			// toggle.
			if (mShopLists == null || mShopLists.getSize() == 0) {
				return;
			} else if (mAllCheckBox.isChecked() == false) {
				// 非全选状态
				mShopLists.setCheckBoxAll(false);
				shoppingListAdapter.notifyDataSetChanged();
			} else {
				// 为全选状态
				mShopLists.setCheckBoxAll(true);
				shoppingListAdapter.notifyDataSetChanged();
			}
			// Recomputes the totals and also re-derives the select-all state from the shops.
			setSumPriceAndCount();
		}
		if (view.getId() == R.id.btn_trade_shoppingcart_list_settle) {
			// Flushes a pending typed quantity first, so the count sent to the next screen matches
			// what the server holds.
			if (focusedET != null) {
				clearFocusET();
			}
			KeyboardUtil.hideSystemKeyBoard(mContext, view);
			if (mShopLists == null || mShopLists.getSize() == 0) {
				// 并没有处理
			} else if (mShopLists.getSumCount() == 0) {
				UIPlayUtil.showToast(mContext, R.string.trade_cart_settle_null);
				// 并没有处理
			} else {
				setStartData();
			}
		}

		if (view.getId() == R.id.imageView_trade_shoppingcart_list_back) {
			Log.d(TAG,"点击了返回键");
			finish();

		}

	}

	/**
	 * 将选中的传递到下一个页面
	 */
	private void setStartData() {
		// Collects the checked shops and enforces per-product limits before opening the confirm
		// screen. One product can appear in several rows, so counts are summed per product id
		// across all selected rows. For example, with limit 3 and two rows of 2 each, the map
		// holds 2 after the first row and 4 after the second, 4 > 3, so a toast appears and
		// nothing starts.
		Intent mIntent = new Intent(mContext, TradeConfirmOrderActivity.class);
		List<Shop> list = mShopLists.getAllCheck();
		Map<String,Integer> products = new HashMap();
		for (int i = 0; i < list.size(); i++) {
			List<TradeProductEntity> shopitems = list.get(i).getMyProductList();
			for (int j = 0;j < shopitems.size();j++){
				TradeProductEntity entity = shopitems.get(j);
				// Products with limit_count of zero or less are never checked against a limit.
				if(entity.limit_count > 0){
					if(products.containsKey(entity.getProduct_id())){
						products.put(entity.getProduct_id(),products.get(entity.getProduct_id()) + entity.getP_count());
					}else{
						products.put(entity.getProduct_id(),entity.getP_count());
					}
					if(entity.limit_count < products.get(entity.getProduct_id())){
						Toast.makeText(this,entity.getProduct_title() + "超过限购数量！",Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
		}
		// Only the checked shops are wrapped and sent as the CART_DATA extra.
		ShopList mShopList = new ShopList(list, list.size());
		mIntent.putExtra(CART_DATA, mShopList);
		startActivityForResult(mIntent, START_ACTIVITY_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the confirm screen closes the cart; any other result leaves it
		// open as it was.
		if (requestCode == START_ACTIVITY_CODE && resultCode == Activity.RESULT_OK) {
			finish();
		}
	}

	/**
	 * 设置总价的方法
	 */
	private void setSumPriceAndCount() {

		// Both figures come from ShopList, so every caller must already have a non-null
		// mShopLists; each caller runs after the null check or from inside the adapter, which
		// exists only once data is loaded.
		btnSettle.setText("去结算(" + mShopLists.getSumCount() + ")");
		tvTotalPrice.setText("￥" + mShopLists.getSumPriceAndFreep());

		// 设置全选

		boolean isAllCheck = mShopLists.getSize() > 0;
		for (int i = 0; i < mShopLists.getSize(); i++) {
			if (!mShopLists.getItem(i).isChecked()) {
				isAllCheck = false;
			}
		}
		mAllCheckBox.setChecked(isAllCheck);
	}

	/**
	 * 购物列表 adapter 继承 BaseAdapter
	 *
	 */
	class ShoppingListAdapter extends BaseAdapter {
		/**
		 * Holds the same ShopList the activity mutates, so notifyDataSetChanged redraws from the
		 * updated objects.
		 */
		private ShopList myShopLists;
		private Context mContext;

		public ShoppingListAdapter(Context paramContext, ShopList paramList) {
			myShopLists = paramList;
			mContext = paramContext;
		}

		@Override
		public int getCount() {
			return myShopLists.getSize();
		}

		@Override
		public Object getItem(int position) {

			return myShopLists.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position is used.
			return position;
		}

		/**
		 * 创建指定位置的item，并且获得这个布局
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses the cached child views of a recycled row instead of looking them up again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_trade_shopping_adapter, null);

				holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_item_trade_shopping_store_name);
				holder.linearProducts = (LinearLayout) convertView
						.findViewById(R.id.tablelayout_item_trade_shopping_products);
				holder.cbAllSelect = (CheckBox) convertView.findViewById(R.id.checkBox_item_trade_shopping_adapter);

				holder.tvSumProducts = (TextView) convertView.findViewById(R.id.tv_item_trade_shopping_adapter_jianshu);
				holder.tvSumPrice = (TextView) convertView.findViewById(R.id.tv_item_trade_shopping_adapter_jiaqian);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 总数量和钱放这
			holder.tvSumProducts.setText(Integer.toString(mShopLists.getItem(position).getSumCount()));

			// Shop total is product sum plus freight, formatted to two decimals; for example, 12.5
			// + 3 shows as "15.50".
			float freight = mShopLists.getItem(position).getFreight();
			float productPrice = mShopLists.getItem(position).getSumPrice();
			DecimalFormat format = new DecimalFormat("0.00");
			String price = format.format(productPrice + freight);
			holder.tvSumPrice.setText("￥" + price);

			final Shop myShop = (Shop) getItem(position);
			holder.tvStoreName.setText(myShop.title);

			// The listener is set again on each bind, so a recycled row toggles the shop it now
			// shows rather than the previous one.
			holder.cbAllSelect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (myShop.isChecked() == false) {
						myShop.setChecked(true);
					} else {
						myShop.setChecked(false);
					}
					ShoppingListAdapter.this.notifyDataSetChanged();
					setSumPriceAndCount();// 重新计算总价
				}
			});

			// setChecked does not fire the click listener, so binding does not toggle the shop.
			holder.cbAllSelect.setChecked(myShop.isChecked());
			// 要动态产生TextView，ImageView等
			holder.linearProducts.removeAllViews();
			addProductsToItem(holder.linearProducts, convertView, myShop);

			return convertView;
		}

		class ViewHolder {

			private TextView tvStoreName;
			private LinearLayout linearProducts;
			private CheckBox cbAllSelect;
			private TextView tvSumProducts;
			private TextView tvSumPrice;

		}

		/**
		 * 在第二个LinearLayout里面添加这个店铺里所有产品
		 */
		private void addProductsToItem(LinearLayout table, View v, Shop paramPro) {
			// Places a divider only between products, so n products get n − 1 dividers.
			for (int i = 0; i < paramPro.getMyProductList().size(); i++) {
				addNewRow(table, v, paramPro.getMyProductList().get(i), paramPro);
				if (i < paramPro.getMyProductList().size() - 1) {
					AddDividerLine(table);
				}
			}
		}

		/**
		 * 添加分隔符
		 */
		private void AddDividerLine(LinearLayout table) {
			ImageView imageview = new ImageView(table.getContext());
			imageview.setImageResource(R.drawable.ic_divider_line);
			table.addView(imageview);
		}

		/**
		 * 加在里面添加新的产品方法
		 */
		private void addNewRow(LinearLayout table, View v, final TradeProductEntity newpro, Shop myCurrentShop) {
			// Inflates one product row, fills it from newpro and wires listeners that change
			// newpro and then refresh the list and totals.
			View item = View.inflate(mContext, R.layout.item_trade_shopping_products_list, null);
			final TextView tvProductName = (TextView) item.findViewById(R.id.tv_item_trade_shopping_product_name);
			TextView tvProductPrice = (TextView) item.findViewById(R.id.tv_item_trade_shopping_product_price);
			TextView tvProductOldPrice = (TextView) item.findViewById(R.id.tv_item_trade_shopping_product_yuanjia);
			TextView tvProductDiscount = (TextView) item
					.findViewById(R.id.tv_item_trade_shopping_product_original_price);
			TextView tvRepertory = (TextView) item.findViewById(R.id.tv_item_trade_shopping_product_repertory);
			TextView tvStandByType = (TextView) item.findViewById(R.id.tv_item_trade_shopping_product_content);

			// 三个展示鱼丸的textview
			TextView tvGiveFish = (TextView) item.findViewById(R.id.give_fish_ball_single);
			TextView tvGiveFishNum = (TextView) item.findViewById(R.id.give_fish_ball_single_num);
			TextView tvGiveFishAll = (TextView) item.findViewById(R.id.give_fish_ball_single_all);

			// The struck-through original price is rebuilt as the discount amount plus the current
			// price.
			tvProductOldPrice.setText("￥" + (new BigDecimal(newpro.getBenefitPrice()).add(new BigDecimal(newpro.getNowPrice()))));
			tvProductOldPrice.getPaint().setFlags(tvProductOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 删除线
			// 鱼丸
			tvGiveFish.setText(newpro.getGiveFishBall());
			tvGiveFishNum.setText(newpro.getP_count() + "");
			// Total fish balls are the per-unit amount times the quantity; getGiveFishBall must be
			// an integer string, or parseInt throws here.
			tvGiveFishAll.setText(Integer.parseInt(newpro.getGiveFishBall()) * newpro.getP_count() + "");

			final EditText tvProductNumber = (EditText) item.findViewById(R.id.tv_item_trade_shopping_products_number);

			// The tag lets clearFocusET find the entity behind this field.
			tvProductNumber.setTag(newpro);
			tvProductNumber.setText(Integer.toString(newpro.getP_count()));

			tvProductNumber.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					try{
						// Clamps the typed count to the stock, or to the limit when it is lower
						// and positive. For example, with stock 10 and limit 3, typing 5 resets
						// the text to 3 and sets p_count to 3. The reset fires this watcher again,
						// but 3 is not above 3, so it stops.
						int count = Integer.parseInt(tvProductNumber.getText().toString());
						int storage = Integer.parseInt(newpro.repertory);
						if(newpro.limit_count > 0)
							storage = Math.min(storage,newpro.limit_count);
						if(count > storage){
							Toast.makeText(mContext,"库存不足或超过限购数量!",Toast.LENGTH_SHORT).show();
							tvProductNumber.setText(storage+"");
							// Puts the cursor after the clamped number.
							tvProductNumber.setSelection(new String(storage+"").length());
							newpro.setP_count(storage);
						}else newpro.setP_count(count);
					}catch(Exception e){
						// Empty or non-numeric input sets the count to 1 while the field keeps its
						// text until clearFocusET rewrites it.
						newpro.setP_count(1);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					Log.d("tag",s+"/"+start+"/"+count+"/"+after);
					// Editing another field first uploads the pending count of the previous one.
					if (focusedET != null && focusedET != tvProductNumber) { //上次处理
						clearFocusET();
					}
					focusedET = tvProductNumber;
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					Log.d("tag","输入："+s);
				}
			});
			// Tapping the row outside its controls uploads any pending count and hides the
			// keyboard.
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (focusedET != null) {
						clearFocusET();
					}
					KeyboardUtil.hideSystemKeyBoard(mContext, v);
				}
			});

			tvProductName.setText(newpro.getProduct_title());
			tvProductPrice.setText("￥" + newpro.getNowPrice());
			tvProductDiscount.setText("已经优惠" + newpro.getBenefitPrice() + "元");
			// Discounts below 1, such as 0.9, show the saved-amount label.
			if (newpro.getDiscount() < 1) {// 0.9 0.95
				tvProductDiscount.setVisibility(View.VISIBLE);
			} else {
				tvProductDiscount.setVisibility(View.INVISIBLE);
			}
			// The limit text is shown only when a positive limit exists.
			String lim = newpro.limit_count > 0 ? "限购:" + newpro.limit_count + "," : "";
			tvRepertory.setText(lim+ "库存:" + newpro.repertory);
			tvStandByType.setText(newpro.getA_title());
			final ImageView imageView = (ImageView) item.findViewById(R.id.imageView_item_trade_shopping_product_pic);
			BitmapHelp.displayOnImageView(mContext, imageView, newpro.getPic(),
					"assets/img/all_it_peixun.png", R.drawable.all_it_peixun);

			final CheckBox cb = (CheckBox) item.findViewById(R.id.checkBox_item_trade_shopping_products_list);

			cb.setChecked(newpro.isProductCheckBox());

			// Toggles only this product's flag; the shop and select-all states follow in the
			// redraw and in setSumPriceAndCount.
			cb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View paramView) {
					if (newpro.isProductCheckBox() == false) {
						newpro.setProductCheckBox(true);
					} else {
						newpro.setProductCheckBox(false);
					}

					ShoppingListAdapter.this.notifyDataSetChanged();
					setSumPriceAndCount();
				}
			});
			final Shop mypro = myCurrentShop;
			final ImageView imgVdller = (ImageView) item.findViewById(R.id.imageView_item_trade_shopping_products_delete);// 删除按钮
			// Asks for confirmation, then deletes by a_id on the server and changes local data
			// only after a "success" reply.
			imgVdller.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// 取消 确定
					final MyCustomDialog mCustomDialog = new MyCustomDialog(mContext, "友情提示", "您确定 删除 吗?", "确定",
							"取消");
					mCustomDialog.show();
					mCustomDialog.setOnCustomDialogListener(new MyCustomDialog.OnCustomDialogListener() {

						@Override
						public void confirm() {

							mCustomDialog.dismiss();

							RequestParams params = new RequestParams();
							params.addQueryStringParameter("token", LoginInfo.getToken());
							params.addQueryStringParameter("attr_id", newpro.a_id);

							new HttpGet<GsonObjModel<String>>("service/index.php?controller=shopping_cart&action=del",
									params, mContext) {

								@Override
								public void onParseSuccess(GsonObjModel<String> gsonObj, String response) {
									if ("10000".equals(gsonObj.code)) {
										String message = gsonObj.resultCode;
										if ("success".equals(message)) {
											// 刷新界面
											mypro.remove(newpro);
											// A shop whose last product is deleted is removed, so
											// no empty shop row is left.
											if (mypro.getMyProductList().size() == 0) {
												mShopLists.remove(mypro);
											}

											ShoppingListAdapter.this.notifyDataSetChanged();
											setSumPriceAndCount();
										} else if ("CheckFalsess".equals(message)) {
											UIPlayUtil.showToast(mContext, R.string.trade_cart_delete_failed);
										}
									}
								}
							};

						}

						@Override
						public void cancel() {
							mCustomDialog.dismiss();
						}
					});

				}
			});
			final Button btnSubtraction = (Button) item.findViewById(R.id.imageview_item_trade_shopping_products_subtraction);

			btnSubtraction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// Counts never go below 1; the new count is posted, and the product is also
					// checked.
					int count = newpro.getP_count();
					if (count > 1) {
						addProductIntoCart(newpro.getShopping_cart_id(), count-1, newpro.a_id);
						newpro.setProductCheckBox(true);
						newpro.setP_count(count-1);
						notifyDataSetChanged();
					}

					setSumPriceAndCount();
				}

			});
			// plusButton加
			final Button btnPlus = (Button) item.findViewById(R.id.imageview_item_trade_shopping_products_plus);

			btnPlus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View paramView) {
					newpro.setProductCheckBox(true);
					int count = newpro.getP_count();

					// With a null stock value the count is left as is, but the product is still
					// checked and the list redrawn.
					if(newpro.repertory != null) {
						int one_max = Integer.parseInt(newpro.repertory);
						if (newpro.limit_count > 0) {
							one_max = Math.min(one_max, newpro.limit_count);
						}
						// The ceiling is the stock, or the limit when lower and positive; a plus
						// click past it only shows a toast.
						if (one_max < count+1) {
							Toast.makeText(mContext, "库存不足或超过限购数量!", Toast.LENGTH_SHORT).show();
						}else{
							addProductIntoCart(newpro.getShopping_cart_id(), count+1, newpro.a_id);
							newpro.setP_count(count+1);
						}
					}
					ShoppingListAdapter.this.notifyDataSetChanged();
					setSumPriceAndCount();
				}

			});
			// Opens the product detail screen by intent action, passing a ProductEntity that
			// carries only the id.
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					ProductEntity product = new ProductEntity();
					product.id = newpro.getProduct_id();
					Intent intent = new Intent();
					intent.setAction("com.velderel.fish.mall.activity.MallProductDetailActivity");
					intent.putExtra("Product", product);
					mContext.startActivity(intent);
				}
			});

			table.addView(item);

		}

	}

	/**
	 * 调用接口
	 */
	private void addProductIntoCart(String attr_id, int count, String attributeclass_id) {
		// The first argument is sent as shopping_cart_id and the third as attributeclass_id;
		// callers pass the cart id and a_id in that order, and the response is ignored.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("shopping_cart_id", attr_id);
		params.addBodyParameter("p_count", String.valueOf(count));
		params.addBodyParameter("attributeclass_id", attributeclass_id);
		new HttpPost<GsonObjModel<String>>("service/index.php?controller=shopping_cart&action=update", params, mContext) {

			@Override
			public void onParseSuccess(GsonObjModel<String> gsonObj, String response) {
			}
		};
	}

	/**
	 * Callers must check that focusedET is non-null. setText runs the watcher again, and its
	 * beforeTextChanged sets focusedET back to this same field. So it is nulled only at the end,
	 * after the upload; resetting it earlier would be undone.
	 */
	private void clearFocusET() {
		TradeProductEntity p = (TradeProductEntity) focusedET.getTag();
		Log.d("tag","上传数据"+p.getA_title() +"/"+p.getP_count());
		// Rewrites the field with the stored count, which shows the clamped value or the 1 set
		// after unreadable input.
		focusedET.setText(""+p.getP_count());

		addProductIntoCart(p.getShopping_cart_id(), p.getP_count(), p.a_id);

		focusedET = null;
	}

}
