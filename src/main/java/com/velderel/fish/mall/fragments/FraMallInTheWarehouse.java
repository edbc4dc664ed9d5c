/*
 * Shows five warehouse goods rows, built from fixed parallel arrays, in a ListView, and any row
 * tap opens MallEditGoodsActivity for a result. getdata packs each array index into a map under
 * the keys pic, title, price, sold and inventory, and WarehouseAdapter unpacks them by the same
 * keys. Renaming a key on only one side leaves that field null in the row.
 */
package com.velderel.fish.mall.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velderel.fish.mall.R;
import com.velderel.fish.mall.view.MallEditGoodsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FraMallInTheWarehouse extends Fragment{

	
	private View mViewMallInTheWarehouse;
	private ListView mLvWarehouse;
	/**
	 * Index i of every array describes row i; all five need at least inventory.length entries.
	 */
	public int[] pic = {R.drawable.tangwei_00,R.drawable.tangwei_five,R.drawable.ic_manage_order,R.drawable.umeng_socialize_default_avatar,R.drawable.ic_launcher};
	public String[] title = {"眼镜盒","流鼻涕","眼镜盒","流鼻涕","眼镜盒"};
	public String[] price = {"￥50.00","￥60.00","￥70.00","￥80.00","￥90.00"};
	public String[] sold ={"已售0","已售02","已售02","已售50","已售01"};
	public String[] inventory = {"库存1","库存12","库存13","库存14","库存15"};
	private List<Map<String, Object>> dataList;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mViewMallInTheWarehouse = inflater.inflate(R.layout.fra_mall_in_the_warehouse, null);
		// The rows are built once per view creation and the adapter keeps this list by reference.
		dataList = getdata();
		mLvWarehouse = (ListView) mViewMallInTheWarehouse.findViewById(R.id.lv_warehouse);
		mLvWarehouse.setAdapter(new WarehouseAdapter(getActivity(), dataList));
		mLvWarehouse.setOnItemClickListener(new OnItemClick());
		return mViewMallInTheWarehouse;
	}
	public class OnItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(),MallEditGoodsActivity.class);
			// Request code 100 with no extras, so the started screen cannot tell which row was
			// tapped.
			startActivityForResult(intent, 100);
		}
	
	}
	public List<Map<String, Object>> getdata(){
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		// inventory.length alone sets the row count, so five rows come out of these arrays; a
		// shorter companion array would throw ArrayIndexOutOfBoundsException.
		for(int i = 0;i<inventory.length;i++){
			Map<String, Object> mapWarehouse = new HashMap<String, Object>();
			// The drawable id is boxed to Integer, and that cast must match the one in getView.
			mapWarehouse.put("pic", pic[i]);
			mapWarehouse.put("title", title[i]);
			mapWarehouse.put("price", price[i]);
			mapWarehouse.put("sold", sold[i]);
			mapWarehouse.put("inventory", inventory[i]);
			list.add(mapWarehouse);
		}
		
		return list;
	}  
	/**
	 * Adapter over the row maps; count and items come straight from the list it was given.
	 */
	public class WarehouseAdapter extends BaseAdapter{
		public Context context;
        public List<Map<String, Object>> data;
        public LayoutInflater mInflater;
		public WarehouseAdapter(Context context,List<Map<String, Object>> data) {
			super();
			this.context = context;
			this.data = data;
			mInflater = LayoutInflater.from(getActivity());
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
			ViewHolder holder;
			View v = convertView;
			// A row is inflated and its holder created only when there is no recycled view;
			// otherwise the cached holder is read from the tag.
			if (v == null) {
				holder = new ViewHolder();
				v = mInflater.inflate(R.layout.mall_item_warehouse, null);
				holder.pic = (ImageView) v.findViewById(R.id.iv_goods_pic);
				holder.title = (TextView) v.findViewById(R.id.tv_goods_title);
				holder.price = (TextView) v.findViewById(R.id.tv_goods_price);
				holder.soldNum = (TextView) v.findViewById(R.id.tv_goods_sold_num);
				holder.inventoryNum = (TextView) v.findViewById(R.id.tv_goods_inventory_num);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// Every field is rebound on each call, so a recycled row never shows another row's
			// values.
			holder.pic.setImageResource((Integer)data.get(position).get("pic"));
			holder.title.setText((CharSequence) data.get(position).get("title"));
			holder.price.setText((CharSequence) data.get(position).get("price"));
			holder.soldNum.setText((CharSequence) data.get(position).get("sold"));
			holder.inventoryNum.setText((CharSequence) data.get(position).get("inventory"));
			return v;
		}
		
	}
	
	/**
	 * Caches one row's five child views for reuse across getView calls.
	 */
	public class ViewHolder {
		public ImageView pic;
		public TextView title;
		public TextView price;
		public TextView soldNum;
		public TextView inventoryNum;
	}
}
