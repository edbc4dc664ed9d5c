/*
 * Lists the user's favourite products in a managed list that can switch to an edit mode for
 * deleting checked items over HTTP. The MgrActivity base drives the flow: it calls selectAllData
 * to load, setViewVal for each child view of a row to bind it, and deleteData with the current
 * models on delete. The HTTP listeners it passes in receive the responses. Tapping a row opens the
 * product detail screen with the whole entity.
 */
package com.velderel.fish.ui.user;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.db.ProductEntity;
import com.common.http.HttpGet;
import com.common.http.HttpListener;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.view.MgrActivity;
import com.common.view.OptTypeEnum;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.mall.activity.MallProductDetailActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyFavoriteActivity extends MgrActivity<ProductEntity> {

	public MyFavoriteActivity() {
		// Passes the row layout and selects the HTTP delete mode, which routes deletes through
		// deleteData.
		super(R.layout.activity_myfavorite_item, false, OptTypeEnum.OptType_Delete_Http);
	}

    @Override
	public void onInitActivity() {
		super.onInitActivity();
		this.setTitle("我的收藏");
		// Labels for the buttons that enter and leave edit mode.
		showEdit("编辑");
		showCancel("完成");
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// One is subtracted because the list position runs one ahead of the adapter index
				// here; the cast relies on the adapter holding ProductEntity items.
				ProductEntity info = (ProductEntity) mAdapter.getItem(position - 1);
				Intent intent = new Intent(MyFavoriteActivity.this,MallProductDetailActivity.class);
				intent.putExtra("Product", info);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean setViewVal(View view, Object model, int postion) {
		ProductEntity modobj = (ProductEntity) model;
		// Called once per child view; the view id picks which field to bind, and views with other
		// ids are left untouched.
		switch (view.getId()) {
		case R.id.img_myfavorite:
			BitmapHelp.displayOnImageView(this, (ImageView) view,
					modobj.pic, R.drawable.sufei, R.drawable.sufei);
			break;
		case R.id.tv_product_class:
			((TextView) view).setText(modobj.pClass);
			break;
		case R.id.tv_product_title:
			((TextView) view).setText(modobj.title);
			break;
		case R.id.tv_shangpu:
			((TextView) view).setText(modobj.shop_title);
			break;
		case R.id.tv_now_price:
			// Sale price is price times discount, so 200 with a discount of 0.5 shows "¥100元"; the
			// default DecimalFormat uses the locale's grouping and keeps up to three decimals.
			String nowprice = "¥"+new DecimalFormat().format(modobj.price*modobj.discount)+"元";
			((TextView) view).setText(nowprice);
			break;
		case R.id.tv_cost_price:
			String costprice = "¥"+new DecimalFormat().format(modobj.price)+"元";
			TextView textview1 = (TextView) view;
			// ORing in the flag adds the line through the text while keeping the paint's existing
			// flags.
			textview1.getPaint().setFlags(textview1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
			textview1.setText(costprice);
			
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public boolean deleteData(List<ProductEntity> models,
			StringBuilder query, HttpListener<GsonObjModel<String>> httpListener) {
		String productIds = "";
		
		// Collects only the checked ids, comma-separated; checked ids 3 and 7 give "3,7" once the
		// trailing comma is cut below.
		for (int i = 0; i < models.size(); i++) {
			if(models.get(i).mCheck) {
				productIds+=models.get(i).product_id;
				productIds+=",";
			}
		}
		if(productIds.endsWith(",")) {
			productIds = productIds.substring(0, productIds.length()-1);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("product_id", productIds);
		// The passed listener receives the server's reply; the method returns true as soon as the
		// request starts, before any answer.
		new HttpPost<GsonObjModel<String>>("/service/index.php?controller=favorite&action=del",
				params,
				this,
				httpListener) {

			@Override
			public void onParseSuccess(GsonObjModel<String> responseInfo,
					String json) {
				super.onParseSuccess(responseInfo, json);
			}
			
		};
		
		return true;
	}

	@Override
	public List<ProductEntity> selectAllData(
			final HttpListener<GsonObjModel<List<ProductEntity>>> httpListener) {
		// The returned list stays empty; the loaded favourites reach the base class only through
		// httpListener.
		final List<ProductEntity> datas = new ArrayList<ProductEntity>();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", LoginInfo.getToken());
		new HttpGet<GsonObjModel<List<ProductEntity>>>("/service/index.php?controller=favorite",
				params,
				this,
				httpListener) {

			@Override
			public void onParseSuccess(GsonObjModel<List<ProductEntity>> responseInfo,
					String json) {
				super.onParseSuccess(responseInfo, json);
			}
			
		};
		return datas;
	}
}
