/*
 * Shows a shop's newly added products in a grid and opens a product's detail screen when one is
 * tapped. When the view is created it sends a POST with the shop id and page number. On a "10000"
 * reply it flattens the returned date groups into one product list and hands that list to
 * MyGridAdapter. The shop id must be set through getProductsId before the view is created, because
 * the request reads productsId at that moment. The adapter field is shared with ClickGVItem, which
 * looks up the tapped product through it.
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
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.mall.R;
import com.velderel.fish.mall.activity.MallProductDetailActivity;
import com.velderel.fish.mall.model.EntityStoreProducts;
import com.velderel.fish.mall.model.EntityStoreProducts.NewGoods;
import com.velderel.fish.mall.model.EntityStoreProducts.Products;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城商铺界面--新品推荐
 */
public class FraMallNewGoods extends Fragment {
	private View mViewNewGoods; // 布局
	private GridView mGvMallNewGoods;
	/**
	 * Only page 1 is ever requested, since nothing here changes this value.
	 */
	private int mPageNumber = 1;
	/**
	 * Sent as shops_id, and stays null until getProductsId is called.
	 */
	public String productsId;
	public EntityStoreProducts entityStoreProducts;
	/**
	 * Assigned only after a successful reply; ClickGVItem reads the tapped item from it.
	 */
	public MyGridAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mViewNewGoods = inflater.inflate(R.layout.fra_mall_new_goods, null);
		// The request goes out from onCreateView, so it uses whatever productsId holds at that
		// moment.
		getServiceGetNewGoodsInfo();
		mGvMallNewGoods = (GridView) mViewNewGoods
				.findViewById(R.id.gv_mall_new_goods);
		// A transparent selector suppresses the default highlight drawn on a tapped cell.
		mGvMallNewGoods.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGvMallNewGoods.setOnItemClickListener(new ClickGVItem());
		return mViewNewGoods;
	}

	public void getProductsId(String string) {
		this.productsId = string;
	}

	private void getServiceGetNewGoodsInfo() {
		RequestParams params = new RequestParams();

		// shops_id travels in the request body while pageNumber goes on the query string.
		params.addBodyParameter("shops_id", productsId);
		params.addQueryStringParameter("pageNumber", String.valueOf(mPageNumber));

		new HttpPost<GsonObjModel<EntityStoreProducts>>(
				"/service/index.php?controller=shops_new_product", params,getActivity()) {

			@Override
			public void onParseSuccess(GsonObjModel<EntityStoreProducts> json,
					String result) {
				// With any other code no adapter is set, so the grid stays empty.
				if ("10000".equals(json.code)) {
					entityStoreProducts = json.resultCode;// 获取到数据

					// Flatten the date groups, newest group first
					List<NewGoods> list = entityStoreProducts.created_date;
					List<Products> listItem = new ArrayList<Products>();
					// Walks the groups from last to first and keeps product order inside each
					// group, so groups [A: a1, a2] then [B: b1] become b1, a1, a2.
					for (int i = list.size()-1; i >= 0; i--) {
						NewGoods newGoods = list.get(i);
						for (int j = 0; j < newGoods.product.size(); j++) {
							listItem.add(newGoods.product.get(j));
						}
					}
					// If the fragment has been detached by the time the reply is handled, no
					// adapter is built or set.
					if (getActivity() == null) {
						return;
					}
					adapter = new MyGridAdapter(getActivity(), listItem);
					mGvMallNewGoods.setAdapter(adapter);
				}
			}
		};
	}

	public class ViewHolder {
		public ImageView ivPic;
		public TextView tvTitle;
		public TextView tvPrice;
		public TextView tvDate;
	}

	public class MyGridAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<EntityStoreProducts.Products> mData;

		public MyGridAdapter(Context context, List<Products> data) {
			mContext = context;
			mData = data;
			// The inflater is taken from the fragment's activity rather than from the context
			// argument.
			mInflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A fresh cell is inflated and its four views cached in a ViewHolder stored as the
			// tag; a recycled cell reads that holder back instead of searching its views again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.mall_item_new_goods, null);
				holder.ivPic = (ImageView) convertView
						.findViewById(R.id.iv_mall_goods_pic);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_mall_goods_title);
				holder.tvPrice = (TextView) convertView
						.findViewById(R.id.tv_mall_goods_price);
				holder.tvDate = (TextView) convertView
						.findViewById(R.id.tv_mall_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Products products = mData.get(position);
			
			// The same drawable is passed for both placeholder slots.
			BitmapHelp.displayOnImageView(getActivity(), holder.ivPic, products.pic,R.drawable.forum_fish_skill,R.drawable.forum_fish_skill);
			holder.tvTitle.setText(products.title);
			holder.tvPrice.setText("￥" + products.price);

			// created_date starts with yyyy-MM-dd
			String date = products.created_date;
			// created_date must be at least 10 characters in yyyy-MM-dd form; characters 0-3, 5-6
			// and 8-9 become year, month and day, joined with 年, 月 and 日, and a shorter string
			// throws StringIndexOutOfBoundsException.
			String year = date.substring(0, 4);
			String month = date.substring(5, 7);
			String day = date.substring(8, 10);
			holder.tvDate.setText(year + "年" + month + "月" + day + "日");
			return convertView;
		}
	}
	class ClickGVItem implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes the flattened list, so it maps straight to the product drawn in
			// that cell.
			EntityStoreProducts.Products related = (EntityStoreProducts.Products) adapter.getItem(position);

			ProductEntity product = new ProductEntity();
			// Only the id is filled in on the ProductEntity sent as the "Product" extra.
			product.id = related.id;
			Intent intentDetail = new Intent(getActivity(),MallProductDetailActivity.class);
			intentDetail.putExtra("Product", product);
			startActivity(intentDetail);

		}
	}
}
