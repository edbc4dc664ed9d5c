/*
 * Shows a mall page with a category bar above a pull-to-refresh product grid. The grid's header
 * holds an ad carousel, a brand bar and three sort toggles. Loading runs as a chain: the category
 * request builds the category bar, then asks for the ads and brands of the current category, and
 * the brand response requests the first product page. Category and brand tiles send taps to
 * onClick through mEvent, which reads their tags and restarts the chain at the matching step. The
 * string fields categoryId, brandId, sortType and pageNum are the filter state every request
 * reads, and pageNum advances only after a non-empty product page arrives.
 */
package com.velderel.fish.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.common.db.ADbarInfo;
import com.common.db.ProductEntity;
import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.view.AdvertismentView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.custom.HeaderGridView;
import com.handmark.pulltorefresh.library.custom.PullToRefreshGridView;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.mall.activity.MallProductDetailActivity;
import com.velderel.fish.mall.adapter.MallProductGridViewAdapter;
import com.velderel.fish.mall.model.ProductAdv;
import com.velderel.fish.mall.model.ProductBrand;
import com.velderel.fish.mall.model.ProductCategory;
import com.velderel.fish.mall.model.ProductListModel;
import com.velderel.fish.mall.model.ProductModel;
import com.velderel.fish.mall.search.SearchActivity_new;
import com.velderel.fish.trade.activity.TradeShoppingCartActivity;

import java.util.ArrayList;
import java.util.List;

public class FragmentMall_new extends Fragment implements OnClickListener {
	private HeaderGridView mShopGridView;
	private PullToRefreshGridView ptrListView;
	private LinearLayout ll_mall_top;
	private LinearLayout ll_mall_category;
	private LinearLayout ll_mall_brand;
	private LinearLayout ll_mall_brand_right;
	private LinearLayout ll_sort_jiage;
	private LinearLayout ll_sort_shijian;
	private LinearLayout ll_sort_xiaoliang;
	private MallProductGridViewAdapter adapter;
	private LinearLayout ll_adView;
	/**
	 * Last direction picked on each sort toggle, empty until the first tap. Each toggle keeps its
	 * own value, so switching from price to time leaves sort_jiage as it was, and the next price
	 * tap continues from it.
	 */
	private String sort_jiage = "";
	private String sort_shijian = "";
	private String sort_xiaoliang = "";
	private ImageView btnTop;
	private Context mContext;
	/**
	 * Set to this in onCreateView so that tiles built inside the HTTP callbacks send their taps to
	 * this fragment's onClick.
	 */
	private View.OnClickListener mEvent = null;
	private String categoryId = "0";// 当前分类id
	private String brandId = "0"; // 当前品牌Id
	/**
	 * Next page to request. It is reset to "1" whenever the filters change and is incremented by
	 * getProductList only when a non-empty page arrives.
	 */
	private String pageNum = "1";// 第几页
	private String sortType = "0";// 排序
	private String pageSize = "12";// 展示数量
	/**
	 * Raised by every getProductList call. A response whose captured number no longer matches is
	 * dropped, so only the latest request fills the grid.
	 */
	private int productRequestSeq = 0;// 最近一次商品请求序号
	
	private final String TAG = "PullToRefreshGridView";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container, no view is built and no data is requested.
		if (container == null) {
			return null;
		}
		mEvent = this;
		mContext = getActivity();
		View v = inflater.inflate(R.layout.fragment_mall_new, container, false);
		ll_mall_top = (LinearLayout) v.findViewById(R.id.ll_mall_top);
		ll_mall_category = (LinearLayout) v.findViewById(R.id.mall_category);
		initView(v);

		v.findViewById(R.id.lin_search_fish_store).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, SearchActivity_new.class));
					}
				});

		v.findViewById(R.id.rl_cart).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), TradeShoppingCartActivity.class));
			}
		});

		initData();

		return v;
	}

	private void initView(View v) {
		btnTop = (ImageView) v.findViewById(R.id.btn_top);
		View headView = LayoutInflater.from(mContext).inflate(
				R.layout.mall_gridview_head, null);
		ll_adView = (LinearLayout) headView.findViewById(R.id.ll_adv);// 加载轮播图的地方
		ll_mall_brand = (LinearLayout) headView.findViewById(R.id.mall_brand);// 加载品牌列表
		ll_mall_brand_right = (LinearLayout) headView
				.findViewById(R.id.mall_brand_right);// 加载品牌右箭头
		ll_sort_jiage = (LinearLayout) headView.findViewById(R.id.sort_jiage);
		ll_sort_shijian = (LinearLayout) headView
				.findViewById(R.id.sort_shijian);
		ll_sort_xiaoliang = (LinearLayout) headView
				.findViewById(R.id.sort_xiaoliang);

		ll_sort_jiage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cycles "" -> "2" -> "1" -> "2", so the first tap always picks "2". The other two
				// toggles follow the same pattern with 4/3 and 6/5.
				if (sort_jiage.equals("1")) {
					sort_jiage = "2";
				} else if (sort_jiage.equals("2")) {
					sort_jiage = "1";
				} else {
					sort_jiage = "2";
				}
				Log.d("sort", "sort_jiage = " + sort_jiage);
				pageNum = "1";
				sortType = sort_jiage; // 将排序字段赋予排序方式中
				// isSort 1 makes getProductList request page 1 and replace the grid contents
				// instead of appending to them.
				getProductList(categoryId, brandId, sortType, pageNum, pageSize, 1);
			}
		});
		ll_sort_shijian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sort_shijian.equals("3")) {
					sort_shijian = "4";
				} else if (sort_shijian.equals("4")) {
					sort_shijian = "3";
				} else {
					sort_shijian = "4";
				}
				Log.d("sort", "sort_shijian = " + sort_shijian);
				pageNum = "1";
				sortType = sort_shijian; // 将排序字段赋予排序方式中
				getProductList(categoryId, brandId, sortType, pageNum, pageSize, 1);
			}
		});
		ll_sort_xiaoliang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sort_xiaoliang.equals("5")) {
					sort_xiaoliang = "6";
				} else if (sort_xiaoliang.equals("6")) {
					sort_xiaoliang = "5";
				} else {
					sort_xiaoliang = "6";
				}
				Log.d("sort", "sort_xiaoliang = " + sort_xiaoliang);
				pageNum = "1";
				sortType = sort_xiaoliang; // 将排序字段赋予排序方式中
				getProductList(categoryId, brandId, sortType, pageNum, pageSize, 1);
			}
		});

		ptrListView = (PullToRefreshGridView) v
				.findViewById(R.id.listView_mall_page);
		mShopGridView = ptrListView.getRefreshableView();

		btnTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShopGridView.smoothScrollToPosition(0); // 滑动到Gridview的第0个位置
			}
		});

		// The header occupies the first grid positions ahead of the products, which is why
		// onItemClick subtracts 3 from the position.
		mShopGridView.addHeaderView(headView);
		adapter = new MallProductGridViewAdapter(mContext, null);
		mShopGridView.setAdapter(adapter);
		// Mode.BOTH: pulling down reloads everything starting from the categories, and pulling up
		// fetches the next page with the current filters.
		ptrListView.setMode(Mode.BOTH);
		ptrListView.setOnRefreshListener(new OnRefreshListener2<HeaderGridView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
						Log.d(TAG, "onPullDownToRefresh");
						// Pull-down restarts the whole chain (categories, then ads and brands,
						// then page 1 of products) rather than reloading only the products.
						pageNum = "1";// 将页码置为初始状态
						getDataForProductCategory();// 请求数据
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
						Log.d(TAG, "onPullUpToRefresh");
						// isSort 0 appends to the grid, and pageNum already points at the page
						// after the last successful load.
						getProductList(categoryId, brandId, sortType,
								pageNum, pageSize, 0);
					}
				});
		ptrListView.setOnDragingListener(new PullToRefreshBase.OnDragingListener() {
							@Override
							public void onDragging(int value) {
								Log.d(TAG, "setOnDragingListener-onDragging- value = " + value);
							}
						});

		mShopGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("onItemClick", "position = " + position);
				// Positions 0 to 2 are treated as the header row, so the adapter index is the
				// position minus 3. For example, grid position 5 opens the product at index 2.
				if (position < 3) {
					return;
				}
				// Only the id is passed on: the detail screen receives a ProductEntity with just
				// product_id set.
				ProductListModel pl = (ProductListModel)adapter.getItem(position - 3); 
				ProductEntity p = new ProductEntity();
				Log.d("onItemClick", "product_id = " + pl.id);
				p.product_id = pl.id;
				Intent intent = new Intent(mContext,MallProductDetailActivity.class);
				intent.putExtra("Product", p);
				startActivity(intent);
			}
		});
	}

	public void initData() {
		getDataForProductCategory();
	}

	@Override
	public void onClick(View v) {
		// Every view wired to this listener is a LinearLayout tile. Brand tiles carry a
		// "category_brand" tag, while category tiles carry no tag, so a null tag selects the
		// category branch.
		LinearLayout cv = (LinearLayout) v;
		String tag1 = (String) cv.getTag();
		// 品牌过滤
		if (tag1 != null && tag1.contains("_")) {
			// Example: the tag "7_all" gives categoryId "7" and brandId "all", which becomes "" so
			// the request has no brand filter; "7_12" gives brand "12".
			String str[] = tag1.split("_");
			categoryId = str[0];
			brandId = str[1];
			if (brandId.equals("all")) {
				brandId = ""; // 品牌id为空，请求接口
			}
			int bcount = ll_mall_brand.getChildCount();
			// Each brand name is reached through tile -> inflated item -> first child -> second
			// child -> first child, so this walk depends on the structure of mall_brand_item. The
			// selected brand is found by comparing against the tag plus "_tv", as set when the
			// tiles were built.
			for (int j = 0; j < bcount; j++) {
				LinearLayout bv = (LinearLayout) ll_mall_brand.getChildAt(j);
				LinearLayout bv2 = (LinearLayout) bv.getChildAt(0);
				LinearLayout bv3 = (LinearLayout) bv2.getChildAt(0);
				LinearLayout bv4 = (LinearLayout) bv3.getChildAt(1);
				TextView tv = (TextView) bv4.getChildAt(0);
				String b_tag = (String) tv.getTag();
				if ((tag1 + "_tv").equals(b_tag)) {
					tv.setTextColor(Color.parseColor("#921617"));
				} else {
					tv.setTextColor(Color.parseColor("#484848"));
				}
			}
			// The grid is emptied before the request is sent, so the old brand's products
			// disappear even if the request fails.
			adapter.productList.clear();
			adapter.notifyDataSetChanged();
			pageNum = "1";// 将页码置为初始状态
			getProductList(categoryId, brandId, sortType, pageNum, pageSize, 0);
		} else {
			// Changing category drops any brand filter.
			brandId = "";
			TextView cvChild = null;
			// categoryId
			View childat = cv.getChildAt(0);
			// categoryId comes from the tile's TextView tag, which holds the category id set when
			// the bar was built.
			if (childat instanceof TextView) {
				cvChild = (TextView) childat;
				categoryId = (String) cvChild.getTag();
			}
			int count = ll_mall_category.getChildCount();
			for (int i = 0; i < count; i++) {
				LinearLayout lv = (LinearLayout) ll_mall_category.getChildAt(i);
				TextView tv = (TextView) lv.getChildAt(0);
				String tag2 = (String) tv.getTag();
				if (categoryId.equals(tag2)) {
					tv.setTextColor(Color.parseColor("#921617"));
				} else {
					tv.setTextColor(Color.parseColor("#484848"));
				}
			}
			pageNum = "1";// 将页码置为初始状态,
			// No product request is made here; the brand response later clears the grid and loads
			// the products.
			getAdvAndBrandByCategoryId(categoryId);
		}
	}

	/**
	 * 加载商品分类栏目数据
	 */
	private void getDataForProductCategory() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", LoginInfo.getToken());
		new HttpGet<GsonObjModel<List<ProductCategory>>>("service/index.php?controller=newptype1", params, mContext) {
			@Override
			public void onParseSuccess(
					GsonObjModel<List<ProductCategory>> model, String result) {
				// Stops a pull-down refresh on any parsed response, whatever its code, so the
				// spinner does not stay up on an error code.
				if (ptrListView.isRefreshing()) {
					ptrListView.onRefreshComplete();
				}
				// "10000" is the success code checked by every callback here. Any other code
				// leaves the current bars in place.
				if ("10000".equals(model.code)) {
					List<ProductCategory> list = model.resultCode;
					// An empty or missing list keeps the old category bar and skips the ads,
					// brands and products requests.
					if (list != null && list.size() > 0) {
						ll_mall_category.removeAllViews();
						for (int i = 0; i < list.size(); i++) {
							ProductCategory pc = list.get(i);
							Log.d("ProductCategory", "id = " + pc.id
									+ " , type1_name = " + pc.type1_name);
							TextView mcTv = new TextView(mContext);
							mcTv.setTag(pc.id);
							mcTv.setText(pc.type1_name);
							mcTv.setTextSize(15);
							mcTv.setTextColor(Color.parseColor("#484848"));// 加载黑色
							LinearLayout mcLl = new LinearLayout(mContext);
							mcLl.setLayoutParams(new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
							mcLl.setPadding(30, 0, 30, 0);
							mcLl.setOnClickListener(mEvent);
							// Highlights the current category. If none has been chosen yet ("0" or
							// ""), the first entry is highlighted, but categoryId itself stays "0"
							// for the requests that follow.
							if (categoryId.equals(pc.id)) { // 如果categoryId等于当前id，则字体颜色变为红色
								mcTv.setTextColor(Color.parseColor("#921617"));
							} else if ((categoryId.equals("0") || categoryId
									.equals("")) && i == 0) {
								mcTv.setTextColor(Color.parseColor("#921617"));
							}
							mcLl.addView(mcTv);
							ll_mall_category.addView(mcLl);
						}
						// 加载当前分类的轮播图和品牌
						getAdvAndBrandByCategoryId(categoryId);
					}
				}
			}
		};
	}

	/**
	 * 获取广告和品牌列表
	 */
	private void getAdvAndBrandByCategoryId(String categoryId) {
		// Ads and brands are fetched by two independent requests, and their responses can arrive
		// in either order.
		RequestParams paramsAdv = new RequestParams();
		paramsAdv.addQueryStringParameter("ptype1id", categoryId);
		paramsAdv.addQueryStringParameter("token", LoginInfo.getToken());

		// 加载广告列表
		new HttpGet<GsonObjModel<List<ProductAdv>>>("service/index.php?controller=getadv",
						paramsAdv, mContext) {
					@Override
					public void onParseSuccess(GsonObjModel<List<ProductAdv>> model, String result) {
						if ("10000".equals(model.code)) {
							ArrayList<ADbarInfo> listAdv = null;
							List<ProductAdv> list = model.resultCode;
                            if (list != null && list.size()>0){
    							listAdv = new ArrayList<ADbarInfo>();
    							for (int i = 0; i < list.size(); i++) {
    								ProductAdv pa = list.get(i);
    								ADbarInfo advInfo = new ADbarInfo();
    								// The id must be numeric; otherwise Integer.parseInt throws
    								// NumberFormatException inside this callback.
    								advInfo.id = Integer.parseInt(pa.id);
    								advInfo.pic = pa.pic;
    								advInfo.title = pa.title;
    								advInfo.link = pa.link;
    								advInfo.type_id = pa.type_id;
    								advInfo.target_type = pa.target_type;
    								advInfo.target_id = pa.target_id;
    								advInfo.target_url = pa.target_url;
    								advInfo.description = pa.description;
    								advInfo.share_icon = pa.share_icon;
    								listAdv.add(advInfo);
    							}
                            }
							// The carousel area is cleared even when no ads come back, so a
							// category without ads shows no carousel.
							ll_adView.removeAllViews();
							if (listAdv != null && listAdv.size() > 0) {
								AdvertismentView advView = new AdvertismentView(
										mContext);
								advView.setAdvs(listAdv);
								ll_adView.addView(advView);
							}
						}
					}
				};
		RequestParams paramsBrand = new RequestParams();
		paramsBrand.addQueryStringParameter("ptype1", categoryId);
		paramsBrand.addQueryStringParameter("token", LoginInfo.getToken());
		// 加载品牌栏目列表
		new HttpGet<GsonObjModel<List<ProductBrand>>>("service/index.php?controller=newptype2",
						paramsBrand, mContext) {
					@Override
					public void onParseSuccess(
							GsonObjModel<List<ProductBrand>> model, String result) {
						if ("10000".equals(model.code)) {// 成功
							// The grid is cleared here, and products are reloaded whether or not
							// any brands came back.
							adapter.productList.clear(); // 清空productList
							adapter.notifyDataSetChanged();
							List<ProductBrand> list = model.resultCode;
							ll_mall_brand.removeAllViews();
							ll_mall_brand_right.setVisibility(View.GONE);
							WindowManager wm = (WindowManager) mContext
									.getSystemService(Context.WINDOW_SERVICE);
							// Each brand tile is a square one fifth of the screen width wide; on a
							// display 1080 pixels wide that is 216 by 216.
							int width = wm.getDefaultDisplay().getWidth();

							// 加载“全部”按钮
							View LL2_head = LayoutInflater.from(mContext)
									.inflate(R.layout.mall_brand_item, null);
							ImageView brandImg2 = (ImageView) LL2_head
									.findViewById(R.id.brand_img);
							brandImg2.setImageResource(R.drawable.ic_mall_brand_all);
							TextView brandTv2 = (TextView) LL2_head
									.findViewById(R.id.brand_tv);
							brandTv2.setTag(categoryId + "_all_tv");
							brandTv2.setText("全部");
							// The "全部" tile is highlighted when no brand is chosen. Its tag,
							// category plus "_all", lets onClick clear the brand filter.
							if (brandId.equals("0") || brandId.equals("")) {
								brandTv2.setTextColor(Color
										.parseColor("#921617"));
							}
							LinearLayout LL2_Head = new LinearLayout(mContext);
							LinearLayout.LayoutParams tvHead_P = new LinearLayout.LayoutParams(
									width / 5, width / 5);
							LL2_Head.setGravity(Gravity.CENTER);
							LL2_Head.setLayoutParams(tvHead_P);
							LL2_Head.setTag(categoryId + "_all");
							LL2_Head.setOnClickListener(mEvent);
							LL2_Head.addView(LL2_head);
							ll_mall_brand.addView(LL2_Head);// 加载“全部”项
							if (list != null && list.size() > 0) {
								// 加载其他品牌项
								for (int j = 0; j < list.size(); j++) {
									ProductBrand pb = list.get(j);
									View LL2 = LayoutInflater
											.from(mContext).inflate(
													R.layout.mall_brand_item,
													null);
									ImageView brandImg = (ImageView) LL2
											.findViewById(R.id.brand_img);
									// The placeholder is set first, then BitmapHelp loads pb.img,
									// using the same drawable while loading and on failure.
									brandImg.setImageResource(R.drawable.ic_mall_brand_all);
									BitmapHelp.displayOnImageView(
											mContext, brandImg, pb.img,
											R.drawable.ic_mall_brand_all,
											R.drawable.ic_mall_brand_all);
									TextView brandTv = (TextView) LL2
											.findViewById(R.id.brand_tv);
									brandTv.setText(pb.type2_name);
									brandTv.setTag(categoryId + "_" + pb.id
											+ "_tv");
									LinearLayout LL3 = new LinearLayout(mContext);
									LinearLayout.LayoutParams tvHead_P3 = new LinearLayout.LayoutParams(
											width / 5, width / 5);
									LL3.setGravity(Gravity.CENTER);
									LL3.setLayoutParams(tvHead_P3);
									LL3.setTag(categoryId + "_" + pb.id);
									LL3.setOnClickListener(mEvent);
									LL3.addView(LL2);
									Log.i("brandId", "brandId = " + brandId
											+ ", pb.id = " + pb.id);
									if (brandId.equals(pb.id)) {
										brandTv.setTextColor(Color
												.parseColor("#921617"));
									}
									ll_mall_brand.addView(LL3);
									// The arrow shows when more than four brands come back. With
									// the "全部" tile that makes at least six tiles of width/5,
									// which is more than one screen width.
									if (list.size() > 4) {
										ll_mall_brand_right
												.setVisibility(View.VISIBLE);
									}
								}
							}
							// Uses the current pageNum; category clicks and pull-down set it to
							// "1" beforehand.
							getProductList(categoryId, brandId, sortType,
									pageNum, pageSize, 0);
						}
					}
				};
	}

	/**
	 * 
	 * @param ptype1Id
	 *            一级分类id
	 * @param ptype2Id
	 *            二级分类id
	 * @param orderby
	 *            排序字段
	 * @param pageNumber
	 *            页码
	 * @param size
	 *            每页数量
	 */
	private void getProductList(String ptype1Id, String ptype2Id,
			String orderby, String pageNumber, String size, final int isSort) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ptype1_id", ptype1Id);
		params.addQueryStringParameter("ptype2_id", ptype2Id);
		params.addQueryStringParameter("orderby", orderby);
		// isSort 1 resets both the field and the page sent to "1", so a sort always starts from
		// the first page.
		if(isSort == 1) {
			pageNum = "1";
			pageNumber = "1";
		}
		params.addQueryStringParameter("pageNumber", pageNumber);
		params.addQueryStringParameter("pageSize", size);
		params.addQueryStringParameter("token", LoginInfo.getToken());
		// Captured by the callback and compared with productRequestSeq when the response arrives.
		final int seq = ++productRequestSeq;

		new HttpGet<GsonObjModel<ProductModel>>("service/index.php?controller=newproducts_new", params, mContext) {
					@Override
					public void onParseSuccess(
							GsonObjModel<ProductModel> model, String result) {
						// The refresh indicator is stopped before the staleness check, so an
						// outdated response still ends a pull gesture.
						if (ptrListView.isRefreshing()) {
							ptrListView.onRefreshComplete();
						}
						if (seq != productRequestSeq) {
							return;
						}
						if ("10000".equals(model.code)) {
							List<ProductListModel> list = model.resultCode.productList;
							// An empty page changes nothing: pageNum stays the same, and with
							// isSort 1 the previous products also stay on screen.
							if (list != null && list.size() > 0) {
								if (isSort == 1) {
									adapter.productList.clear();// 如果是筛选功能，清空productList集合
								}
								adapter.productList.addAll(list);
								adapter.notifyDataSetChanged();
								// Advances from the field, not from the page that was sent.
								// Example: page "1" loads 12 items and pageNum becomes "2", so the
								// next pull-up requests page 2.
								int page = Integer.parseInt(pageNum) + 1;
								pageNum = "" + page;
							}
						}
					}
				};
	}
}
