/*
 * Binds a mobile number to the logged-in account in two steps. Obtaining a code validates the
 * number, posts it with the login token and starts a 60-second countdown on the code button.
 * Committing posts the number and the entered code. On a 10000 reply it saves the returned user
 * under the current user ID, stores the recommend code, broadcasts a login-success intent and
 * closes. Each click first re-reads the phone field into the shared mPhone field.
 */
package com.velderel.fish.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.StringUtils;
import com.common.util.TimeCountUtil;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.login.model.UserInfo;
import com.velderel.login.R;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends BaseActivity implements OnClickListener {
    private final String TAG = BindPhoneActivity.class.getSimpleName();
    private EditText mEdtPhone, mEdtAuthCode;
    private TextView mTvObtainAuthCode;
    private Button mIvCommit;
    /**
     * Holds the trimmed phone text, refreshed on every click before any action runs.
     */
    private String mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bind_phone);
        setTitle("绑定手机");
        findViewAndSetListener();
    }


    private void findViewAndSetListener() {
        mEdtPhone = (EditText) findViewById(R.id.edt_phone);
        mEdtAuthCode = (EditText) findViewById(R.id.edt_auth_code);
        mTvObtainAuthCode = (TextView) findViewById(R.id.tv_obtain_auth_code);
        mIvCommit = (Button) findViewById(R.id.iv_commit);
        mTvObtainAuthCode.setOnClickListener(this);
        mIvCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The phone is read before the view check, so every branch sees the current field text.
        mPhone = mEdtPhone.getText().toString().trim();
        if (v.getId() == R.id.tv_obtain_auth_code) {
            obtainCode();
        }
        if (v.getId() == R.id.iv_commit) {
            commit();
        }
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 获取验证码
     */
    private void obtainCode() {
        // Hides the soft keyboard first so the result toast or countdown stays visible; a null
        // manager is skipped.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        // Unlike commit, this step checks the number's format through StringUtils, not just
        // emptiness.
        if (!StringUtils.CheckIsPhone(mPhone)){
            Toast.makeText(this, "手机号为空或格式有误", Toast.LENGTH_SHORT).show();
        }else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("mobile", mPhone);
            params.addBodyParameter("token", LoginInfo.getToken());
            Log.i(TAG, "mobile = " + mPhone);
            Log.i(TAG, "LoginInfo.getToken() present = " + (LoginInfo.getToken() != null));
            // The reply is not used; only creating the request object happens here.
            new HttpPost<GsonObjModel<String>>("/service/index.php?controller=getcodebytoken", params, this) {
                @Override
                public void onParseSuccess(GsonObjModel<String> m, String orgJson) {

                }

            };
            // The countdown runs 60000 ms with 1000 ms ticks, so 60 updates. It starts as soon as
            // the request is created, whatever the server answers.
            new TimeCountUtil(this, 60000, 1000, mTvObtainAuthCode).start();
        }

    }

    /**
     * 提交手机号  验证码
     */
    private void commit() {
        // The phone is read again here, although onClick has already set it.
        mPhone = mEdtPhone.getText().toString().trim();
        String authCode = mEdtAuthCode.getText().toString().trim();
        // Only emptiness is checked; the number's format is not validated on this path.
        if ("".equals(mPhone) || "".equals(authCode)) {
            Toast.makeText(this, "手机号或验证码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams p = new RequestParams();
            p.addBodyParameter("code", authCode);
            p.addBodyParameter("mobile", mPhone);
            new HttpPost<GsonObjModel<UserInfo>>("/service/index.php?controller=sso&action=app_bind_mobile", p, this) {
                @Override
                public void onParseSuccess(GsonObjModel<UserInfo> m, String orgJson) {
                    // The success code is compared case-insensitively; any other code in a parsed
                    // reply does nothing.
                    if ( "10000".equalsIgnoreCase(m.code)) {
                        UserInfo ui = m.resultCode;
                        // The returned user gets the ID of the user already logged in before it is
                        // saved, so the stored record keeps that ID.
                        ui.id = LoginInfo.getUserID();
                        LoginInfo.saveUser(ui);
                        LoginInfo.setRecommendCode(ui.my_recommend_code);
                        // 发送登录广播
                        Intent i = new Intent(StringUtils.LOGIN_SUCCESS);
                        // The login-success broadcast goes out through the application context, so
                        // receivers registered elsewhere in the app can react.
                        getApplication().sendBroadcast(i);
                        DlgUtil.showToastMessage(getApplicationContext(), "绑定手机成功");
                        finish();
                    }

                }


                @Override
                public void onParseError(GsonObjModel<String> m, String orgJson) {
                    super.onParseError(m, orgJson);
                    DlgUtil.showToastMessage(getApplicationContext(), "绑定手机失败，错误信息:" + m.message);
                }
            };
        }
    }
}
