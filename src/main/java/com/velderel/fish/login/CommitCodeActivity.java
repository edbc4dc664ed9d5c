/*
 * Handles the second step of registration. The phone, password, nickname and recommend code arrive
 * as intent extras, and opening the screen immediately requests a verification code with a
 * 60-second countdown. Confirming posts the entered code with those extras, the push registration
 * ID and client_os 1. On a 10000 reply it stores the user and recommend code, then starts the
 * activity named in loginTargeClassName. Codes 20000 and 30000 only show the server message.
 */
package com.velderel.fish.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.TimeCountUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.login.model.UserInfo;
import com.velderel.login.R;

public class CommitCodeActivity extends Activity implements OnClickListener {
    private String mUserName,mPwd,nickname,mCode,recommendCode;
    private TextView mTvObtainAuthCode,mTvUserName;
    private EditText mEdtAuthCode;
    private ImageView mIvAffirm,mIvGoLogin;
	/**
	 * The class is started by name through setClassName, so it is resolved at run time, not
	 * through a compile-time class reference.
	 */
	private String loginTargeClassName= "com.velderel.fish.ui.MainActivity";
    private PopupWindow mPopupWindow;
    private LinearLayout mLayout,mFather;
    private View popupWindowView;
    private TimeCountUtil mTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_code);
        // The dialog layout is inflated first because findViewAndSetListener looks up mFather and
        // mIvGoLogin inside it.
        popupWindowView = LayoutInflater.from(this).inflate(R.layout.dlg_register_success, null);
        
        // The extras must load before the views are filled, since mUserName is shown and used for
        // the first code request below.
        getDataFormActivity();
        
        findViewAndSetListener();
        
        mTvUserName.setText(mUserName);
        // A code is requested as soon as the screen opens, without waiting for a tap.
        getServiceGetCode(mUserName);
    }

    private void findViewAndSetListener() {
        mFather = (LinearLayout) popupWindowView.findViewById(R.id.lin_father);
        mIvGoLogin = (ImageView) popupWindowView.findViewById(R.id.iv_go_login);
        mEdtAuthCode = (EditText) findViewById(R.id.edt_auth_code);
        mTvObtainAuthCode = (TextView) findViewById(R.id.tv_obtain_auth_code);
        mIvAffirm = (ImageView) findViewById(R.id.iv_affirm);
        mTvUserName = (TextView) findViewById(R.id.tv_phone_num);
        mLayout = (LinearLayout) findViewById(R.id.layout);

        mTvObtainAuthCode.setOnClickListener(this);
        mIvAffirm.setOnClickListener(this);
        mIvGoLogin.setOnClickListener(this);
    }

    private void getDataFormActivity() {
        Bundle mBundle;
        Intent  mIntent = getIntent();
        mBundle = mIntent.getExtras();
        // The launching intent must carry extras with the keys userName, pwd, name and
        // recommendCode; a missing key gives null.
        mUserName = mBundle.getString("userName");
        mPwd=mBundle.getString("pwd");
        nickname=mBundle.getString("name");
        recommendCode=mBundle.getString("recommendCode");
    }

    /**
     * 请求服务器 发送验证码
     */
    private void getServiceGetCode(String mUserName) {
    	// Each call creates and starts a new 60-second timer with 1000 ms ticks on the code
    	// button.
    	mTime = new TimeCountUtil(this, 60000, 1000, mTvObtainAuthCode);
        mTime.start();
        RequestParams p = new RequestParams();
        p.addBodyParameter("mobile", mUserName);
        p.addBodyParameter("token", LoginInfo.getToken());

        new HttpPost<GsonObjModel<String>>("/service/index.php?controller=getcodebytoken", p, this) {

            @Override
            public void onParseSuccess(GsonObjModel<String> m, String orgJson) {
            	String code = m.code;
            	// A 10000 reply needs no action. A 30000 reply shows the message and closes the
            	// screen, and other codes are ignored.
            	if ("10000".equals(code)) {
				}else if (("30000".equals(code))) {
					DlgUtil.showToastMessage(CommitCodeActivity.this, m.message);
					CommitCodeActivity.this.finish();
				}
            }

            @Override
            public void onParseError(GsonObjModel<String> m, String orgJson) {
            	DlgUtil.showToastMessage(CommitCodeActivity.this, "错误信息:" + m.message);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // These checks are separate ifs, not else-ifs; the view IDs differ, so only one branch
        // runs per click.
        if (v.getId() == R.id.tv_obtain_auth_code) {
            getServiceGetCode(mUserName);
        }if (v.getId() == R.id.iv_affirm) {
            mCode = mEdtAuthCode.getText().toString().trim();
            if ("".equals(mCode)){
                DlgUtil.showToastMessage(this, "验证码不能为空");
            }else {
                // The result is set before the request, so the caller gets RESULT_FIRST_USER even
                // if registration later fails.
                setResult(RESULT_FIRST_USER);
                getServiceRegister(mCode,  mUserName, mPwd);
            }
        }if (v.getId() == R.id.iv_go_login) {
            finish();
            startActivity(new Intent(this , LoginActivity.class));
        }
    }

    /**
     * 向服务器发出注册请求
     */
    private void getServiceRegister(final String mCode, final String mUserName, final String mPwd) {
        RequestParams p = new RequestParams();
        p.addBodyParameter("mobile", mUserName);
        p.addBodyParameter("code", mCode);
        p.addBodyParameter("passwd", mPwd);
        p.addBodyParameter("nickname",nickname);
        p.addBodyParameter("user_recommend_code",recommendCode);
        p.addBodyParameter("client_os","1");//android为1
        // The push registration ID is sent so the server can link the new account to this device's
        // pushes.
        p.addBodyParameter("registration_id", LoginInfo.getRegID());//极光推送

        new HttpPost<GsonObjModel<UserInfo>>("/service/index.php?controller=register", p, this) {

            @SuppressWarnings("static-access")
			@Override
            public void onParseSuccess(GsonObjModel<UserInfo> m, String orgJson) {
            	String code = m.code;
            	// On success the user is saved and the target screen is started; the finish and
            	// setResult calls come before startActivity.
            	if ("10000".equals(code)) {
            		UserInfo ui = m.resultCode;
                    LoginInfo.saveUser(ui);
                    LoginInfo.setRecommendCode(ui.my_recommend_code);
                    CommitCodeActivity.this.finish();
                    CommitCodeActivity.this.setResult(RESULT_FIRST_USER);
            		Intent intent = new Intent();
            		intent.setClassName(CommitCodeActivity.this, loginTargeClassName);
            		startActivity(intent);

            	} else if ("20000".equals(code)) {
                    DlgUtil.showToastMessage(CommitCodeActivity.this, m.message);

				} else if (("30000".equals(code))) {
					DlgUtil.showToastMessage(CommitCodeActivity.this, m.message);
				}
            }

			@Override
            public void onParseError(GsonObjModel<String> m, String orgJson) {
            	DlgUtil.showToastMessage(CommitCodeActivity.this, "错误信息:" + m.message);
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, calls finish, and the event still goes
        // on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * popupWindow
     */
    private void initPopupWindow() {
    	// The popup's background alpha is set to 30 of 255, which makes it mostly transparent.
    	mFather.getBackground().setAlpha(30);
        // The popup is built as focusable and centred on the main layout, so it takes input until
        // dismissed.
        mPopupWindow = new PopupWindow(popupWindowView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
    }
}
