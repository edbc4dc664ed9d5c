/*
 * Shows one brand's products in a pull-to-refresh list whose header carries the brand picture,
 * notice, category chips and four sort toggles. getServiceStoreProductsInfo sends the brand id
 * from the "shops_id" extra, the sort code mOrderby and the page mPageNumber, and on code "10000"
 * refreshes the header and fills mProductList, which mallStoreAdapter renders. Pulling down resets
 * the page to 1, pulling up advances it, and a failed page is rolled back. Sort taps change
 * mOrderby, redraw the arrows and start a refresh through doRefresh. A popup menu opens the home,
 * cart or mine screens, the last two only after a login check.
 */
package com.velderel.fish.mall;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.db.ProductEntity;
import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.TimeUtil;
import com.common.view.BaseActivity;
import com.common.view.FlowLayout;
import com.common.view.MtitlePopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.mall.activity.MallProductDetailActivity;
import com.velderel.fish.mall.model.EntityStoreProducts;
import com.velderel.fish.mall.model.ProductType;
import com.velderel.fish.mall.search.SearchActivity_new;
import com.velderel.fish.trade.activity.TradeShoppingCartActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallStoreDetailActivity_ extends BaseActivity {

	/**
	 * Its inner ListView holds mMallStoreHead as a header, so list positions are offset from
	 * mProductList indexes.
	 */
	private PullToRefreshListView mLvMallStore;
	/**
	 * Stays null until the first non-empty page arrives, then is created once and reused.
	 */
	private mallStoreAdapter mMallStoreAdapter;
	private View mMallStoreHead;
	/**
	 * Id of the selected category chip; the "全部" chip sets it to the empty string.
	 */
	private String type;
	private FlowLayout flowProductTypes;

	/**
	 * 页码
	 */
	private int mPageNumber = 1;
	/**
	 * 排序
	 */
	private int mOrderby = 2;

	/**
	 * 品牌商品列表
	 */
	private List<EntityStoreProducts.Product> mProductList;
	/**
	 * Last successful response; null until one arrives, which is why the search click checks it.
	 */
	public EntityStoreProducts entityStoreProducts;
	/** 品牌图片 */
	private ImageView mIvBrand;
	/** 商家头像 */
	private ImageView mIvHead;
	/** 商家名字 */
	private TextView mTvHead;
	/** 商家公告 */
	private TextView mTvNotice;
	/**
	 * Arrow icons for the four sort columns, redrawn from mOrderby by resetOrder.
	 */
	private ImageView ivCostOrder;
	private ImageView ivTagOrder;
	private ImageView ivHotOrder;
	private ImageView ivSalesOrder;
	/**
	 * Built on the first showPopWindow call and reused afterwards.
	 */
	private MtitlePopupWindow popWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before the first request, because the response callback clears and appends to
		// it.
		mProductList = new ArrayList<EntityStoreProducts.Product>();

		setContentView(R.layout.activity_mall_store_detail);

		showSearch();

		// Views must be bound before the request is sent, since its callback writes to the header
		// views and the list.
		setupView();

		/**
		 * 商品列表
		 */
		getServiceStoreProductsInfo();
		listPull();

		// Only the product id is copied into the ProductEntity passed to the detail screen.
		mLvMallStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The list's headers (the pull-to-refresh one and the one added in setupView) come
				// first, so adapter rows start after them.
				EntityStoreProducts.Product product = (EntityStoreProducts.Product) mMallStoreAdapter.getItem(position - mLvMallStore.getRefreshableView().getHeaderViewsCount());
				ProductEntity productEntity = new ProductEntity();
				productEntity.id = product.id;
				Intent intent = new Intent(getApplicationContext(), MallProductDetailActivity.class);
				intent.putExtra("Product", productEntity);
				startActivity(intent);
			}
		});
	}

	/**
	 * Loads the category list, puts a "全部" entry with an empty id in front and rebuilds the chips
	 * in flowProductTypes, four to a row.
	 */
	private void getProductsTypes() {
		new HttpGet<GsonObjModel<List<ProductType>>>("/service/index.php?controller=ptype_3_list&type=3", null, MallStoreDetailActivity_.this) {

			@Override
			public void onParseSuccess(GsonObjModel<List<ProductType>> t, String msg) {
				if ("10000".equals(t.code)) {
					List<ProductType> productList = t.resultCode;
					if (productList != null) {
						ProductType productType = new ProductType();
						productType.id = "";
						productType.name = "全部";
						productList.add(0, productType);
						flowProductTypes.removeAllViews();
						boolean isFirst = true;
						// Quarter of the layout width minus 2 pixels, e.g. a 720 px wide layout
						// gives 720 / 4 - 2 = 178 px per chip.
						int width = flowProductTypes.getWidth() / 4 - 2;
						for (ProductType product : productList) {
							TextView tv = new TextView(MallStoreDetailActivity_.this);
							tv.setTextAppearance(MallStoreDetailActivity_.this, R.style.product_type_style);
							tv.setGravity(Gravity.CENTER);
							tv.setWidth(width);
							tv.setText(product.name);
							tv.setTag(product.id);
							// The first chip is the inserted "全部" entry; disabling it marks it as
							// selected, and a load is started with its empty id.
							if (isFirst) {
								tv.setEnabled(false);
								type = product.id;
								getServiceStoreProductsInfo();
								isFirst = false;
							}
							tv.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Re-enabling every chip and then disabling the tapped one
									// leaves exactly one disabled chip as the selection marker.
									for (int i = 0; i < flowProductTypes.getChildCount(); i++) {
										flowProductTypes.getChildAt(i).setEnabled(true);
									}
									v.setEnabled(false);
									type = v.getTag().toString();
									getServiceStoreProductsInfo();
								}
							});
							flowProductTypes.addView(tv);
						}
					}
				}
			}
		};

	}

	/**
	 * @Description 获取品牌商品列表信息
	 */
	private void getServiceStoreProductsInfo() {
		// The brand id comes from the launching intent, so a missing "shops_id" extra sends no
		// usable brand.
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("brands_id", getIntent().getStringExtra("shops_id"));
		requestParams.addQueryStringParameter("orderby", String.valueOf(mOrderby));
		requestParams.addQueryStringParameter("pageNumber", String.valueOf(mPageNumber));
		new HttpGet<GsonObjModel<EntityStoreProducts>>("/service/index.php?controller=brands", requestParams, MallStoreDetailActivity_.this) {

			@Override
			public void onParseSuccess(GsonObjModel<EntityStoreProducts> t, String msg) {
				// Only code "10000" counts as success; anything else goes to the rollback branch.
				if ("10000".equals(t.code)) {
					// Clearing on page 1 makes a pull-down or sort change replace the list instead
					// of appending to it.
					if (mPageNumber == 1) {
						mProductList.clear();
					}
					// The header picture and notice are rewritten on every successful page, not
					// only the first.
					entityStoreProducts = t.resultCode;
					/**
					 * 初始化品牌图片和商家公告
					 */
					BitmapHelp.displayOnImageView(getApplicationContext(), mIvBrand, entityStoreProducts.brands.pic, R.drawable.forum_fish_skill,
							R.drawable.forum_fish_skill);
					mTvNotice.setText(entityStoreProducts.brands.brandIntro);

					// Stops the refresh indicator in the success path; the failure branch does the
					// same.
					mLvMallStore.onRefreshComplete();
					// An empty page adds nothing and shows a toast. An empty first page also
					// empties the list.
					if (entityStoreProducts.product_list.size() == 0) {
						Toast.makeText(MallStoreDetailActivity_.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
						if (mMallStoreAdapter != null) {
							mMallStoreAdapter.notifyDataSetChanged();
						}
					} else {
						mProductList.addAll(entityStoreProducts.product_list);
						// The adapter is attached on the first non-empty page; until then the list
						// has only its header.
						if (mMallStoreAdapter == null) {
							mMallStoreAdapter = new mallStoreAdapter();
							mLvMallStore.setAdapter(mMallStoreAdapter);
						} else {
							mMallStoreAdapter.notifyDataSetChanged();
						}
					}
				} else {
					// A failed page is undone so the next pull-up asks for it again, e.g. page 3
					// fails, the page drops back to 2, and the next pull-up requests 3; page 1 is
					// never lowered.
					mLvMallStore.onRefreshComplete();
					if (mPageNumber > 1) {
						mPageNumber--;
					}
				}
			}
		};
	}

	/**
	 * 上拉加载下拉刷新
	 */
	private void listPull() {
		// OnRefreshListener2 reports the two directions separately, which Mode.BOTH enables.
		mLvMallStore.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间" + TimeUtil.refreshTimeTips(getApplicationContext()));
				// Starting from page 1 makes the response callback clear the old rows.
				mPageNumber = 1;
				getServiceStoreProductsInfo();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间" + TimeUtil.refreshTimeTips(getApplicationContext()));
				// Advanced before the request; the failure branch in the callback lowers it again.
				mPageNumber++;
				getServiceStoreProductsInfo();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The search screen needs the brand id from the loaded response, so the click does nothing
		// before the first success.
		if (v.getId() == R.id.tr_search && entityStoreProducts != null) {
			Intent intent = new Intent(this, SearchActivity_new.class);
			intent.putExtra("shops_id", entityStoreProducts.brands.id);
			startActivity(intent);
		}
		/**
		 * 显示菜单
		 */
		if (v.getId() == R.id.iv_classify) {
			showPopWindow();
		}

		/**
		 * 按价格排序
		 */
		if (v.getId() == R.id.lin_cost) {
			// Each column has an ascending code 1 to 4 and a descending code 5 to 8. Tapping a
			// column picks its ascending code, and tapping it again flips between the two, e.g.
			// cost goes 1, 5, 1; because the default is 2, the first tap on the quantity column
			// gives 6.
			mOrderby = mOrderby == 1 ? 5 : 1;
			doRefresh();
		}
		/**
		 * 按数量排序
		 */
		if (v.getId() == R.id.lin_tag) {
			mOrderby = mOrderby == 2 ? 6 : 2;
			doRefresh();
		}
		/**
		 * 按人气最高排序
		 */
		if (v.getId() == R.id.lin_play_timer) {
			mOrderby = mOrderby == 3 ? 7 : 3;
			doRefresh();
		}
		/**
		 * 按销量最高排序
		 */
		if (v.getId() == R.id.lin_sell_timer) {
			mOrderby = mOrderby == 4 ? 8 : 4;
			doRefresh();
		}
	}

	/**
	 * Redraws the arrows for the new mOrderby, then triggers a refresh in code so the list reloads
	 * from page 1 in the new order.
	 */
	private void doRefresh() {
		resetOrder();
		// Limiting the mode to pulling from the top makes the refresh started below run as a
		// pull-down, which resets the page to 1.
		mLvMallStore.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mLvMallStore.setRefreshing(true);
				// Restores both pull directions once the refresh has been started.
				mLvMallStore.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}, 300);
	}

	public void setupView() {
		mLvMallStore = (PullToRefreshListView) findViewById(R.id.lv_mall_store);
		mLvMallStore.setMode(PullToRefreshBase.Mode.BOTH);
		mMallStoreHead = LayoutInflater.from(this).inflate(R.layout.item_mall_store_detail_head, null);
		// The header is added before the adapter and is not selectable, so taps on it do not reach
		// the item click listener.
		mLvMallStore.getRefreshableView().addHeaderView(mMallStoreHead, null, false);
		mLvMallStore.setAdapter(null);
		flowProductTypes = (FlowLayout) mMallStoreHead.findViewById(R.id.flow_product_types);
		mIvBrand = (ImageView) mMallStoreHead.findViewById(R.id.iv_brand_pic);
		mIvHead = (ImageView) mMallStoreHead.findViewById(R.id.iv_head);
		mTvHead = (TextView) mMallStoreHead.findViewById(R.id.tv_head);
		mTvNotice = (TextView) mMallStoreHead.findViewById(R.id.tv_notice);
		ivCostOrder = (ImageView) mMallStoreHead.findViewById(R.id.iv_cost_order);
		ivTagOrder = (ImageView) mMallStoreHead.findViewById(R.id.iv_tag_order);
		ivHotOrder = (ImageView) mMallStoreHead.findViewById(R.id.iv_hot_order);
		ivSalesOrder = (ImageView) mMallStoreHead.findViewById(R.id.iv_sales_order);

		// All four sort bars route to this activity's onClick, which tells them apart by view id.
		findViewById(R.id.lin_cost).setOnClickListener(this);
		findViewById(R.id.lin_tag).setOnClickListener(this);
		findViewById(R.id.lin_play_timer).setOnClickListener(this);
		findViewById(R.id.lin_sell_timer).setOnClickListener(this);
		// Draws the initial ascending arrow on the quantity column for the default code 2.
		resetOrder();
	}

	/**
	 * Sets every arrow to neutral, then marks the one column that mOrderby selects. Codes 1 to 4
	 * show ascending and 5 to 8 descending on the same columns, e.g. 7 marks the popularity column
	 * as descending.
	 */
	private void resetOrder() {
		ivCostOrder.setImageResource(R.drawable.img_orderby);
		ivTagOrder.setImageResource(R.drawable.img_orderby);
		ivHotOrder.setImageResource(R.drawable.img_orderby);
		ivSalesOrder.setImageResource(R.drawable.img_orderby);
		if (mOrderby == 1) {
			ivCostOrder.setImageResource(R.drawable.img_orderby_asc);
		}
		if (mOrderby == 2) {
			ivTagOrder.setImageResource(R.drawable.img_orderby_asc);
		}
		if (mOrderby == 3) {
			ivHotOrder.setImageResource(R.drawable.img_orderby_asc);
		}
		if (mOrderby == 4) {
			ivSalesOrder.setImageResource(R.drawable.img_orderby_asc);
		}
		if (mOrderby == 5) {
			ivCostOrder.setImageResource(R.drawable.img_orderby_desc);
		}
		if (mOrderby == 6) {
			ivTagOrder.setImageResource(R.drawable.img_orderby_desc);
		}
		if (mOrderby == 7) {
			ivHotOrder.setImageResource(R.drawable.img_orderby_desc);
		}
		if (mOrderby == 8) {
			ivSalesOrder.setImageResource(R.drawable.img_orderby_desc);
		}
	}

	/**
	 * Reads mProductList directly, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class mallStoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mProductList.size();
		}

		@Override
		public Object getItem(int position) {
			return mProductList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the tag instead of looking their views
			// up again.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_mall_store_list, null);
				holder = new ViewHolder();
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_price_zhekou = (TextView) convertView.findViewById(R.id.tv_price_zhekou);
				holder.tv_freight = (TextView) convertView.findViewById(R.id.tv_freight);
				holder.tv_lijian = (TextView) convertView.findViewById(R.id.tv_order_lijian);
				holder.tv_sales = (TextView) convertView.findViewById(R.id.tv_sales);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.tv_integral = (TextView) convertView.findViewById(R.id.tv_integral);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BitmapHelp.displayOnImageView(getApplicationContext(), holder.iv_pic, mProductList.get(position).pic, R.drawable.forum_fish_skill,
					R.drawable.forum_fish_skill);
			// OR-ing the flag strikes through the original price without dropping the paint's
			// other flags; repeating it on a recycled row changes nothing.
			holder.tv_price.getPaint().setFlags(holder.tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tv_price.setText(mProductList.get(position).getOriginalPrice());
			// The reduction text is shown only when non-empty, and a recycled row is hidden again
			// when it is empty.
			if (mProductList.get(position).getLijianStr().length() > 0) {
				holder.tv_lijian.setText(mProductList.get(position).getLijianStr());
				holder.tv_lijian.setVisibility(View.VISIBLE);
			} else {
				holder.tv_lijian.setVisibility(View.GONE);
			}
			holder.tv_price_zhekou.setText(mProductList.get(position).getDiscountPrice());
			holder.tv_freight.setText("运费: " + mProductList.get(position).freight);
			holder.tv_sales.setText(mProductList.get(position).sales_number + "人付款");
			// The points label appears only for products whose givefishball is greater than zero.
			holder.tv_integral.setVisibility(mProductList.get(position).givefishball > 0 ? View.VISIBLE : View.GONE);
			holder.tv_title.setText(mProductList.get(position).title);
			return convertView;
		}

	}

	/**
	 * Caches one row's views so getView does not search the layout on every bind.
	 */
	public class ViewHolder {
		public ImageView iv_pic;
		public TextView tv_sales;// 销量
		public TextView tv_title;// 商品标题
		public TextView tv_freight;// 运费
		public TextView tv_price_zhekou;// 打折价格
		public TextView tv_price;// 原价
		public TextView tv_integral;// 积分
		public TextView tv_lijian;
	}

	/**
	 * Menu positions are 0 for home, 1 for cart and 2 for mine.
	 */
	private void showPopWindow() {
		if (popWindow == null) {
			ArrayList<Map<String, Object>> datasources = new ArrayList<Map<String, Object>>();
			Map<String, Object> m_home = new HashMap<String, Object>();
			m_home.put("label", "首页");
			datasources.add(m_home);
			Map<String, Object> m_cart = new HashMap<String, Object>();
			m_cart.put("label", "购物车");
			datasources.add(m_cart);
			Map<String, Object> m_mine = new HashMap<String, Object>();
			m_mine.put("label", "我的");
			datasources.add(m_mine);

			popWindow = new MtitlePopupWindow(this);
			popWindow.setDatasources(datasources);
			popWindow.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {

				@Override
				public void onPopupWindowItemClick(int position) {
					// 购物车和我的需要先登录
					if (position > 0) {
						// When the login check fails, the menu choice is dropped.
						if (!LoginInfo.checkLoginStatus("请先登录，然后再试", MallStoreDetailActivity_.this)) {
							return;
						}
					}

					if (position == 0) {
						// Opens the main screen by its action string; the "Page" extra picks the
						// tab (0 here, 4 for mine), and CLEAR_TOP removes the activities stacked
						// above it.
						Intent intent = new Intent("com.velderel.fish.ui.MainActivity");
						intent.putExtra("Page", 0);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else if (position == 1) {
						Intent intent = new Intent(MallStoreDetailActivity_.this, TradeShoppingCartActivity.class);
						startActivity(intent);
					} else if (position == 2) {
						Intent intent = new Intent("com.velderel.fish.ui.MainActivity");
						intent.putExtra("Page", 4);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}
			});
		}
		// Shown as a dropdown on every call, whether the window was just built or reused.
		popWindow.showAsDropDown(mIvClassify);
	}

}
