/*
 * Collects free-text feedback and posts it with the login token when the title-bar submit action
 * is tapped. onClick rejects text that is empty or shorter than ten characters after trimming,
 * then hands off to getServiceFeedback. On a server code of "10000" the success callback shows a
 * toast, hides the keyboard and closes the screen.
 */
package com.velderel.fish.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.view.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;

public class FeedbackActivity extends BaseActivity {
    @ViewInject(R.id.edt_idea_content)
    private EditText mEdtIdea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ViewUtils.inject(this);
        setTitle("联系客服");
        showEdit("提交");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the title-bar action view reacts here; every other click is left to the base class.
        if (view.getId() == R.id.tv_edit) {
            //提交意见
            if (mEdtIdea.getText().toString().trim().isEmpty()) {
                DlgUtil.showToastMessage(this, "反馈的信息不能为空哦...");
                return;
            }
            // The length check also uses trimmed text: "  short  " trims to 5 characters and is
            // rejected.
            if (mEdtIdea.getText().toString().trim().length() < 10) {
                DlgUtil.showToastMessage(this, "反馈的信息不能小于十个字哦...");
                return;
            }
            getServiceFeedback();
        }
    }

    /**
     * 提交反馈意见
     */
    private void getServiceFeedback() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken());
        // The same trimmed text that passed validation is what gets sent.
        params.addBodyParameter("content", mEdtIdea.getText().toString().trim());
        HttpPost<GsonObjModel<String>> httpPost = new HttpPost<GsonObjModel<String>>("/service/index.php?controller=message&action=add", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<String> result, String sourceData) {
                // Only code "10000" counts as success. Any other code leaves the screen open with
                // no message from this override.
                if ("10000".equalsIgnoreCase(result.code)) {
                    DlgUtil.showToastMessage(FeedbackActivity.this, "意见发送成功");
                    // The keyboard is hidden only when some view has focus, because its window
                    // token comes from that view. This happens before finish closes the activity.
                    if (getCurrentFocus() != null) ((InputMethodManager)FeedbackActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(FeedbackActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    FeedbackActivity.this.finish();
                }
            }

            @Override
            public void onParseError(GsonObjModel<String> result, String sourceData) {
                super.onParseError(result, sourceData);
            }
        };
    }
}
