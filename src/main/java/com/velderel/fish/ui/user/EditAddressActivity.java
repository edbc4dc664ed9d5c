/*
 * Lets the user edit one saved shipping address and send the change to the server. The address is
 * built from two inputs: a province, city and county chosen in a popup picker, and a street typed
 * into a text field. setAddress joins the two as "location-street" into the detail view whenever
 * either input changes. setViewVal splits a stored address back into these inputs at its first
 * "-". getViewVal checks each field and copies name, mobile and the combined address into the
 * object. saveData then posts those values with the login token and the record id.
 */
package com.velderel.fish.ui.user;

import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.util.StringUtils;
import com.common.view.AddOrUpdateActivity;
import com.common.view.OptTypeEnum;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.model.ObtainAddressDetail;
import com.velderel.fish.ui.areapickers.CityPicker;

public class EditAddressActivity extends AddOrUpdateActivity<ObtainAddressDetail> implements View.OnClickListener{
	
	private CityPicker cityPicker;
	@ViewInject(R.id.edt_row)
	private EditText mEdtRow;
	@ViewInject(R.id.tv_detail_address)
	private TextView tvDetailAddress;
	@ViewInject(R.id.tv_location)
	private TextView mTvLocation;
	/**
	 * Inflated once in onInitActivity and reused by every popup; createPopupWindowLocation builds
	 * a new PopupWindow around it each time, and onClick dismisses whichever window was built
	 * last.
	 */
	private View mViewLocation;
	private PopupWindow mLocationPopupWindow;
	public EditAddressActivity() {
		// The update operation type passed here is the only case saveData acts on.
		super(R.layout.activity_edit_address, OptTypeEnum.OptType_Update_Http);
	}
	@Override
	public void onInitActivity() {
		super.onInitActivity();
		setTitle("修改收货地址");
		showEdit("保存");
		// Injection fills the annotated fields, so it has to run before mEdtRow gets its listener
		// below.
		ViewUtils.inject(this);
		// The popup layout is inflated without a parent, and its confirm button is wired to this
		// activity's onClick.
		mViewLocation = LayoutInflater.from(this).inflate(R.layout.popup_window_location, null);
		cityPicker = (CityPicker) mViewLocation.findViewById(R.id.citypicker);
		Button btn = (Button) mViewLocation.findViewById(R.id.btn_area_selection_confirm);
		btn.setOnClickListener(this);
		mEdtRow.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit of the street recomputes the combined address, so the detail view
				// follows the typing.
				setAddress();
			}
		});
	}

	@Override
	public boolean getViewVal(View v, ObtainAddressDetail obj, StringBuffer sout) {
		String text;
		switch (v.getId()) {
		case R.id.edt_name:
			obj.name = ((EditText) v).getText().toString();
			if (obj.name == null || obj.name.isEmpty()) {
				sout.append("姓名不能为空");
				v.setFocusable(true);
				return false;
			}
			break;
		case R.id.edt_mobile:
			obj.mobile = ((EditText) v).getText().toString();
			if (obj.mobile == null || obj.mobile.isEmpty()) {
				sout.append("手机号不能为空");
				v.setFocusable(true);
				return false;
			}else{
				// A non-empty number must still pass StringUtils.CheckIsPhone.
				if (!StringUtils.CheckIsPhone(obj.mobile)) {
					sout.append("请输入正确的手机号");
					v.setFocusable(true);
					return false;
				}
			}
			break;
		case R.id.tv_location:
			text = ((TextView)v).getText().toString();
			if (text == null || text.isEmpty()) {
				sout.append("省市不能为空");
				return false;
			}
			break;
		case R.id.edt_row:
			text = ((TextView)v).getText().toString();
			if (text == null || text.isEmpty()) {
				sout.append("街道不能为空");
				return false;
			}
			break;
		case R.id.tv_detail_address:
			obj.address = ((TextView) v).getText().toString();
			// Once setAddress has run, this text is at least "-", so this check can fail only
			// before then.
			if (obj.address == null || obj.address.isEmpty()) {
				sout.append("地址不能为空");
				return false;
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void setViewVal(View v, ObtainAddressDetail obj) {
		switch (v.getId()) {
		case R.id.edt_name:
			((EditText) v).setText(obj.name);
			break;
		case R.id.edt_mobile:
			((EditText) v).setText(obj.mobile);
			break;
		case R.id.tv_location:
			//设置省市
			String area = obj.address.indexOf("-") < 0 ? "" : obj.address.substring(0, obj.address.indexOf("-"));
			((TextView) v).setText(area);
			break;
		case R.id.edt_row:
			// The location part has no "-", so the street is everything after the first one.
			String rowStr = obj.address.substring(obj.address.indexOf("-") + 1);
			((TextView) v).setText(rowStr);
			break;
		case R.id.tv_detail_address:
			((TextView) v).setText(obj.address);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean saveData(ObtainAddressDetail obj, OptTypeEnum otype, StringBuffer sout) {
		// Without a login the method returns before any request is built.
		if (!LoginInfo.checkLoginStatus("你还未登录，请先登录！", this)) {
			return false;
		}
		switch (otype) {
		case OptType_Update_Http:
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginInfo.getToken());
			params.addBodyParameter("name", obj.name);
			// The id comes from the object being edited, so the server updates that record rather
			// than adding a new one.
			params.addBodyParameter("id", String.valueOf(obj.id));
			params.addBodyParameter("mobile", obj.mobile);
			params.addBodyParameter("address", obj.address);
			buildHttpPost("/service/index.php?controller=address&action=update", params, this);
			break;
		default:
			break;
		}
		// Returns false on every path, including after buildHttpPost has been called.
		return false;
	}
	@OnClick({R.id.tv_location})
	public void myClick(View view){
		switch (view.getId()) {
		case R.id.tv_location:
			createPopupWindowLocation();
			break;
		default:
			break;
		}
	}

	private void createPopupWindowLocation() {
		//创建弹出窗口
		mLocationPopupWindow = new PopupWindow(mViewLocation, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,false);
		mLocationPopupWindow.setFocusable(true);
		mLocationPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 这个是为了点击PopupWindow之外的位置PopupWindow消失
		mLocationPopupWindow.setOutsideTouchable(true);
		//设置背景透明度
		mViewLocation.getBackground().setAlpha(200);
		mLocationPopupWindow.showAtLocation(mTvLocation, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_area_selection_confirm:
			// Province, city and county are joined with no separator; setAddress then adds the "-"
			// before the street.
			String location = cityPicker.getProvince() + cityPicker.getCity() + cityPicker.getCouny();
			mLocationPopupWindow.dismiss();
			mTvLocation.setText(location);
			mTvLocation.setTextColor(getResources().getColor(R.color.txt_black));
			// Refreshes the combined address so it includes the newly picked location.
			setAddress();
			break;

		default:
			break;
		}
	}
	
	public void setAddress(){
		String location = mTvLocation.getText().toString().trim();
		String rowStr = mEdtRow.getText().toString().trim();
		// For example, location "A" and street "B" give "A-B". If both are empty the result is
		// just "-".
		tvDetailAddress.setText(location + "-" + rowStr);
	}
}
