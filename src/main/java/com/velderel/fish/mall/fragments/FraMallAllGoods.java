/*
 * Shows one shop's products in a grid loaded from the server and lets the user re-sort them from a
 * popup of five options. The host must set productsId, directly or through getProductsId, before
 * the view is created, because onCreateView sends the first request at once with it and with the
 * current shopsBy. Each sort option clears every highlight, marks itself, updates the header
 * label, closes the popup, stores its code in shopsBy and requests again. A successful response
 * replaces the grid's adapter outright, and tapping a cell opens the detail screen for that
 * product's id.
 */
package com.velderel.fish.mall.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.db.ProductEntity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.mall.R;
import com.velderel.fish.mall.activity.MallProductDetailActivity;
import com.velderel.fish.mall.model.EntityStoreProducts;

import java.util.List;

public class FraMallAllGoods extends Fragment implements View.OnClickListener {

	private TextView mTvClassfyShow;
	private TextView mZongheSort;
	private TextView mSaleSort;
	private TextView mCollectionSort;
	private TextView mLowSort;
	private TextView mHighSort;
	private PopupWindow mPopWindow;
	private View mViewAllGoods;
	private View mPopWindowView;
	private ImageView mIvGouOne;
	private ImageView mIvGoutwo;
	private ImageView mIvGouthree;
	private ImageView mIvGoufour;
	private ImageView mIvGoufive;
	private GridView mGvMallAllGoods;
	/**
	 * Sent as the pageNumber query parameter; it is private and nothing here changes it, so every
	 * request asks for page 1.
	 */
	private int mPageNumber=1;
	/**
	 * Shop id sent as shops_id in every request; it must be set before onCreateView, which fetches
	 * immediately.
	 */
	public String productsId;
	/**
	 * Body of the last successful response; only its all_product list feeds the grid.
	 */
	public EntityStoreProducts entityStoreProducts;
	public GridAdapter adapter;
	/**
	 * Current sort code: null for the first option, "1" to "4" for the other four. The initial
	 * fetch in onCreateView uses whatever value it holds at that moment.
	 */
	public String shopsBy;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both layouts are inflated once per view creation, and the popup content is kept so the
		// same PopupWindow can be reused while this view lives.
		mViewAllGoods = inflater.inflate(R.layout.fra_mall_all_goods, null);
		mPopWindowView = inflater.inflate(R.layout.pop_classfy_show, null);
		setupView(mViewAllGoods,mPopWindowView);
		mGvMallAllGoods = (GridView) mViewAllGoods.findViewById(R.id.gv_mall_all_goods);
		getServiceGetAllGoodsInfo(shopsBy);
		// ColorDrawable(0) is fully transparent, so pressed cells show no selector highlight.
		mGvMallAllGoods.setSelector(new ColorDrawable(0));
		mGvMallAllGoods.setOnItemClickListener(new ClickGVItem());
		return mViewAllGoods;
	}
	/**
	 * Opens the detail screen for the tapped cell, copying only the product id into a new
	 * ProductEntity passed under the "Product" extra.
	 */
	class ClickGVItem implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// adapter is non-null here because the grid has cells only after a successful response
			// installed it.
			EntityStoreProducts.AllProducts item = (EntityStoreProducts.AllProducts) adapter.getItem(position);
			ProductEntity entity=new ProductEntity();
			entity.id=item.id;
			Intent intent = new Intent(getActivity(), MallProductDetailActivity.class);
			intent.putExtra("Product", entity);
			startActivity(intent);
		}
	}
	
	/**
	 * Binds the header label from the main layout and the five sort labels and five checkmarks
	 * from the popup layout, routing every label's clicks to onClick. The checkmarks pair up in
	 * order, from iv_gou_one with tv_zonghe_sort to iv_gou_five with tv_high_sort.
	 */
	private void setupView(View viewAllGoods, View popViewAllGoods) {
		mTvClassfyShow = (TextView) viewAllGoods.findViewById(R.id.tv_classfy_show);
		mTvClassfyShow.setOnClickListener(this);
		mZongheSort = (TextView) popViewAllGoods.findViewById(R.id.tv_zonghe_sort);
		mZongheSort.setOnClickListener(this);
		mSaleSort = (TextView) popViewAllGoods.findViewById(R.id.tv_sale_sort);
		mSaleSort.setOnClickListener(this);
		mCollectionSort = (TextView) popViewAllGoods.findViewById(R.id.tv_collection_sort);
		mCollectionSort.setOnClickListener(this);
		mLowSort = (TextView) popViewAllGoods.findViewById(R.id.tv_low_sort);
		mLowSort.setOnClickListener(this);
		mHighSort = (TextView) popViewAllGoods.findViewById(R.id.tv_high_sort);
		mHighSort.setOnClickListener(this);
		
		mIvGouOne = (ImageView) popViewAllGoods.findViewById(R.id.iv_gou_one);
		mIvGoutwo = (ImageView) popViewAllGoods.findViewById(R.id.iv_gou_two);
		mIvGouthree = (ImageView) popViewAllGoods.findViewById(R.id.iv_gou_three);
		mIvGoufour = (ImageView) popViewAllGoods.findViewById(R.id.iv_gou_four);
		mIvGoufive = (ImageView) popViewAllGoods.findViewById(R.id.iv_gou_five);
	}
	/**
	 * Posts shops_id and the optional shopsBy as body fields and pageNumber as a query parameter.
	 * The parameter hides the field, so callers pass the code explicitly. A null or empty code
	 * leaves shopsBy out, and that is how the first option is requested. Example: choosing
	 * tv_collection_sort sends shops_id=productsId, shopsBy=2 and pageNumber=1.
	 */
	private void getServiceGetAllGoodsInfo(String shopsBy) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("shops_id", productsId);
		params.addQueryStringParameter("pageNumber",mPageNumber+"");
		if(shopsBy!=null && !shopsBy.isEmpty()){
			params.addBodyParameter("shopsBy", shopsBy);
		}
		new HttpPost<GsonObjModel<EntityStoreProducts>>("/service/index.php?controller=shops_all_product",params, getActivity()){

			@Override
			public void onParseSuccess(
					GsonObjModel<EntityStoreProducts> result, String resultMessage) {
				// Only "10000" counts as success, and any other code leaves the grid already shown
				// untouched. On success a fresh adapter replaces the old one, so results are never
				// appended.
				if ("10000".equals(result.code)) {
					entityStoreProducts = result.resultCode;
					adapter = new GridAdapter(getActivity(),entityStoreProducts.all_product);
					mGvMallAllGoods.setAdapter(adapter);
				}
				
			}


		};
	}
	
	/**
	 * Setter for productsId despite its name; call it before the fragment's view is created.
	 */
	public void getProductsId(String productId){
		productsId = productId;
	}
	@Override
	public void onClick(View v) {
		// The existing popup is reused only while its content is this view's popup layout. After
		// the view is re-created, mPopWindowView is a new object, so a new window is built around
		// it.
		if(v.getId() == R.id.tv_classfy_show){
			if(mPopWindow != null && mPopWindow.getContentView() == mPopWindowView){
				mPopWindow.showAsDropDown(mTvClassfyShow);
			}else{
				createPopupWindow();
			}
		}
		// The sort options live inside the popup, so they can be clicked only while mPopWindow
		// exists and is showing, which keeps the dismiss calls below from hitting null.
		if(v.getId() == R.id.tv_zonghe_sort){
			// Example: clearStatus resets all five labels to txt_black and hides all five
			// checkmarks. Then only this option turns txt_blue with iv_gou_one shown, the header
			// copies its trimmed text, and the request goes out without shopsBy.
			clearStatus();
			mZongheSort.setTextColor(getResources().getColor(R.color.txt_blue));
			mIvGouOne.setVisibility(View.VISIBLE);
			mTvClassfyShow.setText(mZongheSort.getText().toString().trim());
			mPopWindow.dismiss();
			// The field is updated along with the request so that a later onCreateView fetch
			// repeats the same sort.
			shopsBy=null;
			getServiceGetAllGoodsInfo(null);
		}
		if(v.getId() == R.id.tv_sale_sort){
			clearStatus();
			mSaleSort.setTextColor(getResources().getColor(R.color.txt_blue));
			mIvGoutwo.setVisibility(View.VISIBLE);
			mTvClassfyShow.setText(mSaleSort.getText().toString().trim());
			mPopWindow.dismiss();
			shopsBy="1";
			getServiceGetAllGoodsInfo("1");
		}
		if(v.getId() == R.id.tv_collection_sort){
			clearStatus();
			mCollectionSort.setTextColor(getResources().getColor(R.color.txt_blue));
			mIvGouthree.setVisibility(View.VISIBLE);
			mTvClassfyShow.setText(mCollectionSort.getText().toString().trim());
			mPopWindow.dismiss();
			shopsBy="2";
			getServiceGetAllGoodsInfo("2");
		}
		if(v.getId() == R.id.tv_low_sort){
			clearStatus();
			mLowSort.setTextColor(getResources().getColor(R.color.txt_blue));
			mIvGoufour.setVisibility(View.VISIBLE);
			mTvClassfyShow.setText(mLowSort.getText().toString().trim());
			mPopWindow.dismiss();
			shopsBy="3";
			getServiceGetAllGoodsInfo("3");
		}
		if(v.getId() == R.id.tv_high_sort){
			clearStatus();
			mHighSort.setTextColor(getResources().getColor(R.color.txt_blue));
			mIvGoufive.setVisibility(View.VISIBLE);
			mTvClassfyShow.setText(mHighSort.getText().toString().trim());
			mPopWindow.dismiss();
			shopsBy="4";
			getServiceGetAllGoodsInfo("4");
		}
	}
	/**
	 * Resets every option to the unselected look, so after each selection exactly one option is
	 * highlighted; the order of these calls does not matter.
	 */
	public void clearStatus(){
		mZongheSort.setTextColor(getResources().getColor(R.color.txt_black));
		mSaleSort.setTextColor(getResources().getColor(R.color.txt_black));
		mHighSort.setTextColor(getResources().getColor(R.color.txt_black));
		mCollectionSort.setTextColor(getResources().getColor(R.color.txt_black));
		mLowSort.setTextColor(getResources().getColor(R.color.txt_black));
		
		mIvGouOne.setVisibility(View.GONE);
		mIvGoufive.setVisibility(View.GONE);
		mIvGouthree.setVisibility(View.GONE);
		mIvGoutwo.setVisibility(View.GONE);
		mIvGoufour.setVisibility(View.GONE);
	}
	/**
	 * Wraps the popup layout at its content size and anchors it below the header label. A
	 * background drawable together with outside touches lets a tap outside close the window, and
	 * focusable lets it take key input such as back.
	 */
	private void createPopupWindow(){
		mPopWindow = new PopupWindow(mPopWindowView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setFocusable(true);
		mPopWindow.showAsDropDown(mTvClassfyShow);
		
		
	}
	
	/**
	 * Grid adapter over the server's product list, which it holds by reference, so count and items
	 * read that list directly. The inflater is built from the fragment's activity rather than the
	 * context argument.
	 */
	public class GridAdapter extends BaseAdapter{
		
		protected Context mContext;
		protected List<EntityStoreProducts.AllProducts> mData;
		protected LayoutInflater mInflater;
		
		public GridAdapter(Context context,List<EntityStoreProducts.AllProducts> data) {
			mContext = context;
			mData = data;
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
			// Ids are just positions, so they stay meaningful only while the list is unchanged.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			View v = convertView;
			// Cells are recycled: a new cell is inflated and its four child views cached in a
			// ViewHolder tag only when the grid supplies none to reuse.
			if(v==null){
				holder = new ViewHolder();
				v = mInflater.inflate(R.layout.mall_item_all_store, null);
				holder.ivPic = (ImageView) v.findViewById(R.id.iv_mall_goods_pic);
				holder.tvTitle = (TextView) v.findViewById(R.id.tv_mall_goods_title);
				holder.tvPrice = (TextView) v.findViewById(R.id.tv_mall_goods_price);
				holder.salesNum = (TextView) v.findViewById(R.id.tv_mall_person);
				v.setTag(holder);
			}else{
				holder = (ViewHolder) v.getTag();
			}
			EntityStoreProducts.AllProducts entity = mData.get(position);
			// Loads the product's pic through BitmapHelp, passing forum_fish_skill for both
			// drawable arguments. Every field is set on every call, so a recycled cell never keeps
			// a previous product's content.
			BitmapHelp.displayOnImageView(getActivity(), holder.ivPic, entity.pic, R.drawable.forum_fish_skill,  R.drawable.forum_fish_skill);
			holder.tvTitle.setText(entity.title);
			// The yuan sign is prepended to price exactly as received, and a fixed suffix is
			// appended to sales_number, with no number formatting.
			holder.tvPrice.setText("￥"+entity.price);
			holder.salesNum.setText(entity.sales_number+"人付款");
			return v;
		}
		
	}
	
	/**
	 * Caches a grid cell's four child views so getView skips repeated findViewById lookups.
	 */
	public class ViewHolder{
		public ImageView ivPic;

		public TextView tvTitle;

		public TextView tvPrice;

		public TextView salesNum;
	}
	
}
