/*
 * Loads the signed-in member's profile from the server, fills the text views and edit fields with
 * it, lets the user change sex and pick a city, and posts the edited values back. The profile
 * arrives asynchronously and is kept in mUserInfo. The save handler compares it against the
 * current field contents and sends an update only when something differs. City selection reuses
 * one inflated popup layout: the popup is shown from the location row and its confirm button
 * writes the picked province, city and county into the location view.
 */
package com.velderel.fish.ui.user;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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

import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.view.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.utils.Log;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.login.model.UserInfo;
import com.velderel.fish.ui.areapickers.CityPicker;

public class MyinfoActivity extends BaseActivity{
    private View mViewLocation;  //地址Pw
    public LoginInfo login ;  //登录信息类
    @ViewInject(R.id.tv_nickname)
    private TextView mTvNickname;  //昵称
    @ViewInject(R.id.tv_sex)
    private TextView mTvSex;   //性别
    @ViewInject(R.id.tv_man)
    private TextView mTvMan;
    @ViewInject(R.id.tv_woman)
    private TextView mTvWoman;

    /** 所在城市 */
    @ViewInject(R.id.tv_myinfo_location)
    private TextView mTvMyinfoLocation;
    /**自我描述*/
    @ViewInject(R.id.edt_describes)
    private EditText mEdtDescribes;
    /**电子邮箱*/
    @ViewInject(R.id.edt_email)
    private EditText mEdtEmail;
    /** 个人网站 */
    @ViewInject(R.id.edt_website)
    private EditText mEdtWebsite;
    /** 个人QQ */
    @ViewInject(R.id.edt_qq)
    private EditText mEdtQQ;
    /** 会员等级 */
    @ViewInject(R.id.tv_grade)
    private TextView mGrade;
    /** 会员积分 */
    @ViewInject(R.id.tv_integral)
    private TextView mIntegral;
    /** 生日 */
    @ViewInject(R.id.edt_birthday)
    private EditText  mEdtBirthday;
    
    /**
     * Null until the profile request succeeds; the save handler stops early while it is still
     * null, so nothing is compared or posted before data arrives.
     */
    private UserInfo mUserInfo;  //用户信息

    private PopupWindow mLocationPopupWindow;//地址Pw
    private CityPicker cityPicker;

    /**
     * Sex code sent to the server: 0 for the "男" label and 1 for anything else, matching the
     * mapping used when the profile is displayed.
     */
    public int sex;

    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        // Injection must run before the profile request so that the views written by its success
        // callback are already bound.
        ViewUtils.inject(this);
        getServiceMemberInfo();
        setTitle("基本信息");
        showEdit("完成");
        //实例化
        mViewLocation = LayoutInflater.from(this).inflate(R.layout.popup_window_location, null);
        cityPicker = (CityPicker) mViewLocation.findViewById(R.id.citypicker);
        Button  btnConfirm = (Button) mViewLocation.findViewById(R.id.btn_area_selection_confirm);
        // The activity itself handles this button; its click lands in the
        // btn_area_selection_confirm branch of onClick.
        btnConfirm.setOnClickListener(this);

        mEdtBirthday.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("image","changed:"+s+"start:"+start+"before:"+before);
                // Acts only on pure insertions (before == 0), so backspacing past a dash does not
                // add it back. The setText below replaces the whole text and reports before as the
                // old length (4 or 7), which keeps this listener from firing again on its own
                // edit.
                if(before == 0) {
                    // Inserts separators as the user types: "1990" becomes "1990-", then "1990-05"
                    // (length 7) becomes "1990-05-". The cursor is moved to the end after each
                    // rewrite.
                    if (s.length() == 4) {
                        String t=s+"-";
                        mEdtBirthday.setText(t);
                        mEdtBirthday.setSelection(mEdtBirthday.getText().length());
                    } else if (s.length() == 7) {
                        String t=s+"-";
                        mEdtBirthday.setText(t);
                        mEdtBirthday.setSelection(mEdtBirthday.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }



    private void getServiceMemberInfo() {
        RequestParams params = new RequestParams();
        // The token is sent as a query parameter; the success callback acts only when the response
        // code is "10000".
        params.addQueryStringParameter("token", LoginInfo.getToken());
        new HttpGet<GsonObjModel<UserInfo>>("/service/index.php?controller=newmember", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<UserInfo> model, String msg) {
                if ("10000".equals(model.code)) {
                      mUserInfo = model.resultCode;
                    initMemberInfo();
                }
            }
        };
    }

    private void initMemberInfo() {
        mTvNickname.setText(mUserInfo.name);
        // Sex 0 shows "男" and any other value shows "女"; onClick turns the label back into 0 or 1.
        if(mUserInfo.sex == 0 ) {
            mTvSex.setText("男");
        } else {
            mTvSex.setText("女");
        }
        mTvMyinfoLocation.setText(mUserInfo.address);  //地址
        mEdtDescribes.setText(mUserInfo.describes);
        mEdtEmail.setText(mUserInfo.email);
        mEdtWebsite.setText(mUserInfo.website);
        mEdtQQ.setText(mUserInfo.qq);
        mEdtBirthday.setText(mUserInfo.birthdate);
        mGrade.setText(mUserInfo.grade);
        mIntegral.setText(mUserInfo.experience);
    }


        @OnClick({R.id.tv_sex,R.id.tv_man,R.id.tv_woman,R.id.tv_myinfo_location})
    public void myClick(View v ){
        switch (v.getId()){
            case R.id.tv_sex:
                mTvMan.setVisibility(View.VISIBLE);
                mTvWoman.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_man:
                mTvMan.setVisibility(View.GONE);
                mTvWoman.setVisibility(View.GONE);
                mTvSex.setText("男");
                break;
            case R.id.tv_woman:
                mTvMan.setVisibility(View.GONE);
                mTvWoman.setVisibility(View.GONE);
                mTvSex.setText("女");
                break;
            case R.id.tv_myinfo_location:
                createPopupWindowLocation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The soft keyboard is hidden on every click handled here, and only when some view has
        // focus, since hiding needs that view's window token.
        InputMethodManager imm = (InputMethodManager) MyinfoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        switch (v.getId()){
            case R.id.tv_edit:
                // Recomputes sex from the label each time, because myClick changes only the label
                // and never the field.
                if("男".equals(mTvSex.getText().toString().trim())){
                    sex = 0;
                } else {
                    sex = 1;
                }
                if (mUserInfo == null) {
                    break;
                }
                // Each server value must equal the current field text exactly, and sex must match
                // too, or an update is posted; changing only whitespace still counts as a change.
                if(mUserInfo.name.equals(mTvNickname.getText().toString())&&mUserInfo.address.equals(mTvMyinfoLocation.getText().toString())&&
                        mUserInfo.describes.equals(mEdtDescribes.getText().toString())&&mUserInfo.email.equals(mEdtEmail.getText().toString())&&
                        mUserInfo.website.equals(mEdtWebsite.getText().toString())&&mUserInfo.qq.equals(mEdtQQ.getText().toString())&&
                        mUserInfo.birthdate.equals(mEdtBirthday.getText().toString())&&mUserInfo.sex == sex){
                    DlgUtil.showToastMessage(MyinfoActivity.this,"个人信息没有修改");
                }else{
                    getServiceUpdateInfo();
                }
                break;
            case R.id.btn_area_selection_confirm:
                // Joins the three picker levels, e.g. "Guangdong — Shenzhen — Nanshan". The popup
                // already exists here, because this button lives only inside the popup's content.
                String mStrLocation = cityPicker.getProvince() + " — " + cityPicker.getCity() + " — " + cityPicker.getCouny();
                mLocationPopupWindow.dismiss();
                mTvMyinfoLocation.setText(mStrLocation);
                break;
            default:
                break;
        }
    }

    //修改个人信息
    private void getServiceUpdateInfo(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken());
        params.addBodyParameter("nickname",mTvNickname.getText().toString());
        // Uses the sex value computed in onClick just before this method is called.
        params.addBodyParameter("sex", String.valueOf(sex));
        params.addBodyParameter("birthdate",mEdtBirthday.getText().toString());
        params.addBodyParameter("address",mTvMyinfoLocation.getText().toString());
        params.addBodyParameter("describe", mEdtDescribes.getText().toString());
        params.addBodyParameter("email", mEdtEmail.getText().toString());
        params.addBodyParameter("website", mEdtWebsite.getText().toString());
        params.addBodyParameter("qq", mEdtQQ.getText().toString());
        new HttpPost<GsonObjModel<String>>("/service/index.php?controller=member&action=update", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<String> model, String msg) {
                if ("10000".equals(model.code)) {
                    DlgUtil.showToastMessage(MyinfoActivity.this,"修改信息成功");
                    // After a successful save the activity closes; on any other response code it
                    // stays open with the edits intact.
                    finish();
                }
            }
            @Override
            public void onParseError(GsonObjModel<String> t, String msg) {
                super.onParseError(t, msg);
            }
        };
    }
    /**
     * 地址选择弹出窗口
     */
    private void createPopupWindowLocation() {
        // A new PopupWindow is built on each opening, but all of them wrap the same mViewLocation.
        mLocationPopupWindow = new PopupWindow(mViewLocation, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        mLocationPopupWindow.setFocusable(true);
        // With a background drawable set, a touch outside the popup dismisses it.
        mLocationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 点击外部关闭窗口
        mLocationPopupWindow.setOutsideTouchable(true);
        // 窗口背景透明/则设置透明度
        mViewLocation.getBackground().setAlpha(200);
        mLocationPopupWindow.showAtLocation(mViewLocation, Gravity.CENTER, 0, 0);
    }
}
