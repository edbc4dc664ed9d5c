/*
 * Shows a shop's home page: three ranked product pictures and a grid of related products, each of
 * which opens the product detail screen when tapped. onCreateView binds the views first, then
 * sends a GET for the shop id taken from the host activity's "shops_id" intent extra. On a "10000"
 * reply the parsed EntityStoreProducts is kept in a field, and its related list feeds GridAdapter.
 * The picture clicks read the ranked list from that same field, so they do nothing until a
 * successful reply has arrived.
 */
package com.velderel.fish.mall.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.db.ProductEntity;
import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.mall.R;
import com.velderel.fish.mall.activity.MallProductDetailActivity;
import com.velderel.fish.mall.model.EntityStoreProducts;
import com.velderel.fish.mall.model.EntityStoreProducts.Related;

import java.util.List;

/**
 * 商城商铺界面--店铺首页
 */
public class FraMallStoreHome extends Fragment implements View.OnClickListener {
	private View mViewStoreHome; // 布局
	/**
	 * Grid of related products, filled only once GridAdapter is set.
	 */
	private GridView mGv_mall_store_home;
	private ImageView mIvProductsPicFirst;
	private ImageView mIvProductsPicSecond;
	private ImageView mIvProductsPicThird;
	/**
	 * Stays null until a successful reply; onClick checks it before reading ranked.
	 */
	public EntityStoreProducts entityStoreProducts;

	/**
	 * Only page 1 is requested, since nothing here changes this value.
	 */
	private int mPageNumber = 1;
	/**
	 * Set after a successful reply; ClickGVItem reads the tapped item from it.
	 */
	public GridAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mViewStoreHome = inflater.inflate(R.layout.fra_mall_store_home, null);
		// The views must be bound before the request and the grid setup below, which use
		// mGv_mall_store_home.
		setupView();

		getServiceStoreProductsInfo();
		mGv_mall_store_home.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGv_mall_store_home.setOnItemClickListener(new  ClickGVItem());
		return mViewStoreHome;
	}

	/**
	 * 服务器获取店铺下产品信息
	 */
	private void getServiceStoreProductsInfo() {

		RequestParams params = new RequestParams();

		// The shop id comes from the host activity's intent, so the fragment needs an attached
		// activity at this point.
		params.addQueryStringParameter("shops_id",
				getActivity().getIntent().getStringExtra("shops_id"));
		params.addQueryStringParameter("pageNumber",
				String.valueOf(mPageNumber));

		new HttpGet<GsonObjModel<EntityStoreProducts>>(
				"/service/index.php?controller=brands", params,getActivity()) {

			@Override
			public void onParseSuccess(GsonObjModel<EntityStoreProducts> json,
					String result) {
				// With any other code the grid stays empty and entityStoreProducts stays null, so
				// picture taps are ignored.
				if ("10000".equals(json.code)) {
					entityStoreProducts = json.resultCode;// 获取到数据

					// The related list is handed over as-is, and GridAdapter keeps that same list.
					adapter = new GridAdapter(entityStoreProducts.related,
							getActivity());

					mGv_mall_store_home.setAdapter(adapter);
				}
			}

		};
	}

	private void setupView() {
		mGv_mall_store_home = (GridView) mViewStoreHome
				.findViewById(R.id.gv_mall_store_home);

		mIvProductsPicFirst = (ImageView) mViewStoreHome
				.findViewById(R.id.iv_products_pic_first);
		mIvProductsPicSecond = (ImageView) mViewStoreHome
				.findViewById(R.id.iv_products_pic_second);
		mIvProductsPicThird = (ImageView) mViewStoreHome
				.findViewById(R.id.iv_products_pic_third);

		// The fragment itself handles all three picture clicks in onClick.
		mIvProductsPicFirst.setOnClickListener(this);
		mIvProductsPicSecond.setOnClickListener(this);
		mIvProductsPicThird.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Before a successful reply there is no ranked list to read.
		if (entityStoreProducts == null) {
			return;
		}
		// The first picture opens ranked entry 0 without a size check, so it needs at least one
		// ranked entry.
		if (v.getId() == R.id.iv_products_pic_first) {
			ProductEntity product = new ProductEntity();
			product.id = entityStoreProducts.ranked.get(0).id;
			Intent intentDetail = new Intent(getActivity(),MallProductDetailActivity.class);
			intentDetail.putExtra("Product", product);
			startActivity(intentDetail);
		}
		// The second picture opens entry 1 only when ranked holds two or more entries.
		if (v.getId() == R.id.iv_products_pic_second && entityStoreProducts.ranked.size() > 1) {
			ProductEntity product = new ProductEntity();
			product.id = entityStoreProducts.ranked.get(1).id;
			Intent intentDetail = new Intent(getActivity(),MallProductDetailActivity.class);
			intentDetail.putExtra("Product", product);
			startActivity(intentDetail);
		}
		if (v.getId() == R.id.iv_products_pic_third) {
			ProductEntity product = new ProductEntity();
			// The third picture opens entry 2 only when ranked holds exactly three entries;
			// otherwise the ProductEntity is built but nothing opens.
			if (entityStoreProducts.ranked.size() == 3) {
				product.id = entityStoreProducts.ranked.get(2).id;
				Intent intentDetail = new Intent(getActivity(),MallProductDetailActivity.class);
				intentDetail.putExtra("Product", product);
				startActivity(intentDetail);
			}
		}
	}

	/**
	 * Adapts the related-products list to the grid, one cell per entry, with the position used as
	 * the item id.
	 */
	public class GridAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		public List<EntityStoreProducts.Related> data;

		public GridAdapter(List<Related> data, Context context) {
			this.data = data;
			this.mContext = context;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A fresh cell is inflated and its three views cached in a ViewHolder tag; a recycled
			// cell reads that holder back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.mall_item_store_home_grideview, null);
				holder.ivPic = (ImageView) convertView
						.findViewById(R.id.iv_mall_goods_pic);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_mall_goods_title);
				holder.tvPrice = (TextView) convertView
						.findViewById(R.id.tv_mall_goods_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Related related = data.get(position);
			BitmapHelp.displayOnImageView(getActivity(), holder.ivPic, related.pic,R.drawable.forum_fish_skill,R.drawable.forum_fish_skill);
			// The title shown is the related item's content field.
			holder.tvTitle.setText(related.content);
			holder.tvPrice.setText("￥" + related.price);

			return convertView;
		}

	}

	class ClickGVItem implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Taps can occur only after the adapter is set, because the grid has no cells before
			// that.
			EntityStoreProducts.Related related = (EntityStoreProducts.Related) adapter.getItem(position);

			ProductEntity product = new ProductEntity();
			// Related items carry product_id, which becomes the ProductEntity id passed as the
			// "Product" extra.
			product.id = related.product_id;
			Intent intentDetail = new Intent(getActivity(),MallProductDetailActivity.class);
			intentDetail.putExtra("Product", product);
			startActivity(intentDetail);

		}

	}

	/**
	 * Caches the picture, title and price views of one grid cell; unlike the new-goods holder it
	 * has no date view.
	 */
	public class ViewHolder {
		public ImageView ivPic;
		public TextView tvTitle;
		public TextView tvPrice;
	}

}
