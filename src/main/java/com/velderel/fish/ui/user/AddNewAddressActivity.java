/*
 * Collects a new delivery address and posts it to the server. The user types a name, a mobile
 * number and a street line, and picks province, city and county in a full-screen popup. setAddress
 * joins the chosen location and the street line into the preview view tvDetailAddress. It runs
 * again on every street edit and on each picker confirm. getViewVal validates the fields one view
 * at a time and stores name, mobile and the preview text in mT. saveData then sends those three
 * values with the login token.
 */
package com.velderel.fish.ui.user;

import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

/**
 * 新增加地址
 */
public class AddNewAddressActivity extends AddOrUpdateActivity<ObtainAddressDetail>
		implements View.OnClickListener {
	/**
	 * A new window is built on each tap of tv_location; the field lets the confirm handler dismiss
	 * the one that is showing.
	 */
	private PopupWindow mLocationPopupWindow;
	private CityPicker cityPicker;
	/**
	 * Inflated once and reused by every popup window, so the picker keeps its last selection
	 * between openings.
	 */
	private View mViewLocation;
	public static final int ADD_ADDRESS=1;

	@ViewInject(R.id.tv_location)
	private TextView mTvLocation;

	@ViewInject(R.id.tv_detail_address)
	private TextView tvDetailAddress;

	@ViewInject(R.id.edt_row)
	private EditText mEdtRow;

	/**
	 * Passes the layout and add-over-HTTP mode to the base class; saveData builds a request only
	 * for that mode.
	 */
	public AddNewAddressActivity() {
		super(R.layout.activity_add_new_address, OptTypeEnum.OptType_Add_Http);
	}

	@Override
	public void onInitActivity() {
		setTitle("增加收货地址");
		showEdit("保存");
		mT = new ObtainAddressDetail();
		// Must run before mEdtRow gets its listener, since the injected fields are null until
		// then.
		ViewUtils.inject(this);

		//位置选择popupWindow
		mViewLocation = LayoutInflater.from(this).inflate(
				R.layout.popup_window_location, null);
		cityPicker = (CityPicker) mViewLocation.findViewById(R.id.citypicker);
		Button btnLocationSure = (Button) mViewLocation
				.findViewById(R.id.btn_area_selection_confirm);
		// Confirm clicks go to this activity's onClick, which reads the picker and closes the
		// popup.
		btnLocationSure.setOnClickListener(this);

		mEdtRow.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setAddress();
			}
		});

	}

	@Override
	public boolean getViewVal(View v, ObtainAddressDetail mT, StringBuffer msg) {
		switch(v.getId()){
			case R.id.edt_name:
				mT.name = ((EditText) v).getText().toString();
				if (mT.name == null || mT.name.isEmpty()) {
					msg.append("姓名不能为空");
					v.setFocusable(true);
					return false;
				}
				break;
			case R.id.edt_mobile:
				mT.mobile = ((EditText) v).getText().toString();
				if (mT.mobile == null || mT.mobile.isEmpty()) {
					msg.append("手机号不能为空");
					v.setFocusable(true);
					return false;
				} else if (!StringUtils.CheckIsPhone(mT.mobile)) {
					msg.append("请输入正确的手机号");
					v.setFocusable(true);
					return false;
				}
				break;
			case R.id.tv_location:
				String location = ((TextView) v).getText().toString();
				if (location == null || location.isEmpty()) {
					msg.append("省市不能为空");
					return false;
				}
				break;
			case R.id.edt_row:
				String detailaddress = ((TextView) v).getText().toString();
				if (detailaddress == null || detailaddress.isEmpty()) {
					msg.append("详细地址不能为空");
					return false;
				}
				break;
			case R.id.tv_detail_address:
				mT.address = ((TextView) v).getText().toString();
				if (mT.address == null || mT.address.isEmpty()) {
					msg.append("地址预览不能为空");
					return false;
				}
				break;

		}
		return true;
	}

	@Override
	public boolean saveData(ObtainAddressDetail mT, OptTypeEnum optType,
			StringBuffer msg) {
		// Without a login, no request is built.
		if (!(LoginInfo.checkLoginStatus("你还未登录，请先登录！",this))) {
			return false;
		}
		switch (optType) {
			case OptType_Add_Http:
				RequestParams rp = new RequestParams();
				String ActionUrl = "/service/index.php?controller=address&action=add";
				rp.addBodyParameter("token", LoginInfo.getToken());
				rp.addBodyParameter("name", mT.name);
				rp.addBodyParameter("mobile", mT.mobile);
				// The address sent is the preview text, e.g. "ABC-12号" for location "ABC" and
				// street "12号".
				rp.addBodyParameter("address", mT.address);

				buildHttpPost(ActionUrl, rp, this);
			break;
		}
		// Returns false whether or not a request was built.
		return false;
	}

	/**
	 * 点击事件
	 * 
	 * */
	@OnClick({ R.id.tv_location })
	public void myClick(View v) {
		switch (v.getId()) {
			case R.id.tv_location:
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// getCurrentFocus can be null, hence the guard before hiding the keyboard.
				if (getCurrentFocus() != null) imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				createPopupWindowLocation();
				break;
		}
	}

	// 位置选择popupWindow
	private void createPopupWindowLocation() {
		// 新建窗口
		mLocationPopupWindow = new PopupWindow(mViewLocation,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		// Focus plus a non-null background lets outside taps and the back key dismiss the popup.
		mLocationPopupWindow.setFocusable(true);// 取得焦点
		// 点击其他地方消失
		mLocationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 点击外部消失
		mLocationPopupWindow.setOutsideTouchable(true);
		// Sets the shared background to 200 of 255, so the screen behind shows faintly.
		mViewLocation.getBackground().setAlpha(200);
		mLocationPopupWindow
				.showAtLocation(mViewLocation, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_area_selection_confirm:
				// Joins the three parts with no separator.
				String location = cityPicker.getProvince()
						+ cityPicker.getCity() + cityPicker.getCouny();
				mLocationPopupWindow.dismiss();
				mTvLocation.setText(location);
				mTvLocation.setTextColor(getResources().getColor(R.color.txt_black));
				setAddress();
				break;
		}
	}

	public void setAddress(){
		String location=mTvLocation.getText().toString().trim();
		String hname=mEdtRow.getText().toString().trim();
		// Both parts are trimmed first; with both empty the preview is just "-".
		tvDetailAddress.setText(location+"-"+hname);
	}

}
