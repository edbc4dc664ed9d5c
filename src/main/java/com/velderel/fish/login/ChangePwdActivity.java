/*
 * Resets a password after code verification. The mobile number and code come from the launching
 * intent, and the two new-password fields are entered on screen. commit checks the entries in
 * order: empty, then format, then match. It posts only when all three checks pass. On a 10000
 * reply it sets result 1 and finishes; otherwise it shows the server message.
 */
package com.velderel.fish.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.StringUtils;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.login.R;

/**
 * 修改密码
 */
public class ChangePwdActivity extends Activity implements OnClickListener {
    private ImageView mIvCommit;
    /**
     * These are the new password and its confirmation; both must pass the format check and match
     * exactly.
     */
    private EditText mEdtNewPwd, mEdtNewPwds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_pwd);
        findViewAndSetListener();
    }

    private void findViewAndSetListener() {
        mIvCommit = (ImageView) findViewById(R.id.iv_commit);
        mEdtNewPwd = (EditText) findViewById(R.id.edt_new_pwd);
        mEdtNewPwds = (EditText) findViewById(R.id.edt_new_pwds);
        mIvCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_commit) {
            commit();
        }
    }

    private void commit() {
        // The mobile and code extras come from the starting intent and are sent as-is; they are
        // null if absent.
        String userName=getIntent().getStringExtra("mobile");
        String code=getIntent().getStringExtra("code");
        RequestParams p = new RequestParams();
        String pwd = mEdtNewPwd.getText().toString().trim();
        String pwds = mEdtNewPwds.getText().toString().trim();
        // Check order matters: "a" and "" gives the empty toast before any format or match check
        // runs.
        if ("".equals(pwd) || "".equals(pwds)) {
            Toast.makeText(ChangePwdActivity.this, "输入框中不能为空", Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.CheckIsPwd(pwd) || !StringUtils.CheckIsPwd(pwds)) {
            DlgUtil.showToastMessage(this, "密码格式不对");
        } else if (!pwd.equals(pwds)) {
            Toast.makeText(this, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
        } else {
            // The confirmation is sent as the new password; at this point it equals pwd.
            p.addBodyParameter("password",pwds);//新密码
            p.addBodyParameter("mobile",userName);
            p.addBodyParameter("verificationCode",code);
            new HttpPost<GsonObjModel<String>>(ServerConfig.RESET_PWD, p, this) {
                @Override
                public void onParseSuccess(GsonObjModel<String> m, String json) {
                    if ("10000".equals(m.code)) {
                        DlgUtil.showToastMessage(ChangePwdActivity.this, "重设密码成功");
                        // Result code 1 tells the starting activity that the reset succeeded
                        // before this screen closes.
                        setResult(1);
                        finish();
                    } else {
                        DlgUtil.showToastMessage(ChangePwdActivity.this, m.message);
                    }
                }
            };
        }
    }
}
