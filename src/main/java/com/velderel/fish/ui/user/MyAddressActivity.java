package com.velderel.fish.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.http.HttpGet;
import com.common.http.HttpListener;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.view.MgrActivity;
import com.common.view.OptTypeEnum;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.model.ObtainAddressDetail;

import java.util.ArrayList;
import java.util.List;

public class MyAddressActivity extends MgrActivity<ObtainAddressDetail>{
	/**
	 * 选择收货地址完成确认订单
	 */
	public static final int RESPONSE_CODE = 2000;
	/**
	 * Read from the starting intent in onInitActivity. When the extra is absent it stays false, so
	 * tapping a row opens the editor.
	 */
	private boolean mConfirmOrderAddress = false;
	public MyAddressActivity() {
		super(R.layout.activity_address_item, true, OptTypeEnum.OptType_Delete_Http);
	}

	@Override
	public boolean deleteData(List<ObtainAddressDetail> objs, StringBuilder sout, HttpListener<GsonObjModel<String>> httpListener) {
		// Builds a comma-separated id list from the checked rows. For example, checked ids 3 and 7
		// give "3,7,", and the trailing comma is cut to "3,7". If no row is checked, "" is sent.
		String ids = "";
		ObtainAddressDetail address;
		for (int i = 0; i < objs.size(); i++) {
			address = objs.get(i);
			if (address.mCheck) {
				ids += address.id + ",";
			}
		}
		if (ids.endsWith(",")) {
			ids = ids.substring(0, ids.length()-1);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("id", ids);
		HttpPost<GsonObjModel<String>> httpPost = new HttpPost<GsonObjModel<String>>("/service/index.php?controller=address&action=del", params, this, httpListener) {
			@Override
			public void onParseSuccess(GsonObjModel<String> result, String sourceData) {
				super.onParseSuccess(result, sourceData);
			}
		};
		// Returns true once the request object is built, whatever the server answers.
		return true;
	}

	@Override
	public void onInitActivity() {
		mAddTitleTextView.setText("+ 新建地址");
		showEdit("管理");
		setTitle("收货地址");
		showCancel("完成");
		mConfirmOrderAddress = getIntent().getBooleanExtra("www.weiwei.SELECT_ADDRESS", false);
		mListView.setOnItemClickListener(new OnItemClickListenerPan());
	}

	@Override
	public void onAddBtn() {
		startActivityForResult(new Intent(this, AddNewAddressActivity.class), 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A screen that returns any result code other than 1 leaves the list as it is.
		if (requestCode == 100 && resultCode == 1) {
			selectAllData(mSelHttpListener);
		}
	}

	@Override
	public boolean setViewVal(View v, Object adapterValue, int position) {
		ObtainAddressDetail address = (ObtainAddressDetail) adapterValue;
		switch (v.getId()) {
		case R.id.tv_user_name:
			((TextView)v).setText(address.name);
			break;
		case R.id.tv_user_phone:
			((TextView)v).setText(address.mobile);
			break;
		case R.id.tv_address:
			((TextView)v).setText(address.address);
			break;
		case R.id.tv_default:
			// Only isdefault == 1 shows the marker. INVISIBLE keeps the marker's space in the row,
			// so rows keep the same layout either way.
			if (address.isdefault == 1) {
				v.setVisibility(View.VISIBLE);
			}else{
				v.setVisibility(View.INVISIBLE);
			}
			break;
		}
		return true;
	}

	@Override
	public List<ObtainAddressDetail> selectAllData(HttpListener<GsonObjModel<List<ObtainAddressDetail>>> httpListener) {
		// This list is returned empty right away and is never filled. The fetched rows go only to
		// the HttpGet, together with httpListener.
		List<ObtainAddressDetail> addressList = new ArrayList<>();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", LoginInfo.getToken());
		HttpGet<GsonObjModel<List<ObtainAddressDetail>>> httpGet = new HttpGet<GsonObjModel<List<ObtainAddressDetail>>>("/service/index.php?controller=address", params, this, httpListener) {
			@Override
			public void onParseSuccess(GsonObjModel<List<ObtainAddressDetail>> result, String sourceData) {
				super.onParseSuccess(result, sourceData);
			}
		};
		return addressList;
	}
	public class OnItemClickListenerPan implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The click position is shifted down by one before reading the adapter: row 1 reads
			// item 0, and row 0 would give index -1.
			ObtainAddressDetail item = (ObtainAddressDetail) mAdapter.getItem(position - 1);
			//选择收货地址确认订单
			if (mConfirmOrderAddress) {
				// The id is passed back as a String, built by concatenating with "".
				String Id = item.id + "";
				String Name = item.name;
				String Address = item.address;
				String Mobile = item.mobile;
				Intent intent = new Intent();
				intent.putExtra("Address", Address);
				intent.putExtra("Mobile", Mobile);
				intent.putExtra("Name", Name);
				intent.putExtra("Id", Id);
				setResult(MyAddressActivity.RESPONSE_CODE, intent);
				finish();
			}else{
				//进入修改收货地址页面
				Intent intent = new Intent(MyAddressActivity.this, EditAddressActivity.class);
				// The whole address object goes to the editor under "Opt_Object".
				intent.putExtra("Opt_Object", item);
				startActivityForResult(intent, 100);
			}
		}
		
	}
	
}
