/*
 * Base screen for adding or editing one Serializable object, either locally through saveData or
 * over HTTP through buildHttpPost. onCreate inflates the layout given to the constructor and
 * collects every leaf view. In update modes it also fills those views from the object passed in
 * the Intent. When onClick receives tv_edit, it runs getViewVal on each view to copy and check
 * input, then calls saveData. DB modes finish at once on success, while HTTP modes finish only
 * when mHttpListener gets a success reply, and both return the object under NEW_OBJECT_NAME with
 * ResultVal_Success; tv_cancel returns ResultVal_Error.
 */
package com.common.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.common.R;
import com.common.http.HttpListener;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.lidroid.xutils.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * T is Serializable because the object travels through Intent extras, both into the screen
 * (Opt_Object) and back out (NEW_OBJECT_NAME).
 */
public abstract class AddOrUpdateActivity<T extends Serializable> extends BaseActivity implements View.OnClickListener {

    // Intent用的名字
    public static final String NEW_OBJECT_NAME = "New_Object";
    // Intent用的参数名字
    public static final String Opt_Object = "Opt_Object";

    // 返回成功
    public static final int ResultVal_Success = 1;
    // 返回失败
    public static final int ResultVal_Error = 0;


    // 上下文
    protected Context mContext;
    // T的对象
    protected T mT;

    // 布局中的控件
    protected List<View> mChildViews;

    // 操作类型
    protected OptTypeEnum mOptType;

    // 布局资源ID
    protected int mResource;

    // 网络处理
    protected HttpListener<GsonObjModel<String>> mHttpListener;

    /**
     * @param resource 资源ID
     * @param iOptType 操作类型
     */
    public AddOrUpdateActivity(int resource, OptTypeEnum iOptType) {

        // Android creates activities through a no-argument constructor, so a subclass passes its
        // fixed layout and mode from its own constructor.
        mResource = resource;
        mOptType = iOptType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, which in turn has to run before initActivity scans the
        // decor view for child views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mResource);
        mContext = this;
        initActivity();
        // Runs after initActivity, so the subclass hook can already use mChildViews, mT and
        // mHttpListener.
        onInitActivity();
    }

    /**
     * 初始化
     */
    private void initActivity() {


        // 获取布局的全部控件
        mChildViews = getAllChildViews(getWindow().getDecorView());
        // This class assigns mT only in these update modes; in add modes it stays null unless a
        // subclass sets it, for example in onInitActivity.
        if (mOptType == OptTypeEnum.OptType_Update_DB || mOptType == OptTypeEnum.OptType_Update_Http) {

            mT = (T) getIntent().getSerializableExtra(Opt_Object);

            for (int i = 0; i < mChildViews.size(); i++) {

                // Each leaf view is offered the whole object, and setViewVal decides which field,
                // if any, belongs to it.
                setViewVal(mChildViews.get(i), mT);
            }
        }

        // 初始化网络处理
        mHttpListener = new HttpListener<GsonObjModel<String>>() {

            @Override
            public void parserSuccess(GsonObjModel<String> resultListModel, String orignalStr) {

                // Only the HTTP modes react here. A reply counts as success only when its code
                // equals "10000"; on failure the server's message is shown and the screen stays
                // open for another try.
                if (mOptType == OptTypeEnum.OptType_Add_Http) {
                    if (resultListModel.code.equals("10000")) {
                        DlgUtil.showToastMessage(mContext, "恭喜你，添加数据成功！");
                        Intent intent = new Intent();
                        intent.putExtra(NEW_OBJECT_NAME, mT);
                        setResult(ResultVal_Success, intent); // 传回成功的标志
                        finish();
                    } else {
                        DlgUtil.showToastMessage(mContext, "添加数据失败！可能原因是：" + resultListModel.message);
                    }
                } else if (mOptType == OptTypeEnum.OptType_Update_Http) {

                    if (resultListModel.code.equals("10000")) {
                        DlgUtil.showToastMessage(mContext, "恭喜你，修改数据成功！");
                        Intent intent = new Intent();
                        intent.putExtra(NEW_OBJECT_NAME, mT);
                        setResult(ResultVal_Success, intent); // 传回修改成功的标志
                        finish();
                    } else {
                        DlgUtil.showToastMessage(mContext, "修改数据失败！可能原因是：" + resultListModel.message);
                    }
                }
            }
        };
    }

    // 获取所有控件
    private List<View> getAllChildViews(View iView) {

        // Depth-first walk that keeps only leaf views but descends into every ViewGroup: a
        // LinearLayout holding a TextView and a FrameLayout with an EditText yields TextView, then
        // EditText.
        List<View> allChild = new ArrayList<View>();

        if (iView instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) iView;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                if (!(viewchild instanceof ViewGroup)) {
                    allChild.add(viewchild);
                }
                allChild.addAll(getAllChildViews(viewchild));
            }
        }
        return allChild;
    }

    /**
     * 构造网络请求
     *
     * @param strHttpUrl 地址
     * @param paras      参数
     */
    public void buildHttpPost(String strHttpUrl, RequestParams paras, Context iContext) {

        // The reply goes to mHttpListener, which finishes the screen on success; this override
        // only delegates to super.
        new HttpPost<GsonObjModel<String>>(strHttpUrl, paras, this, mHttpListener) {

            @Override
            public void onParseError(GsonObjModel<String> model, String errorMsg) {

                super.onParseError(model, errorMsg);
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        StringBuffer errorInfo = new StringBuffer();
        if (v.getId() == R.id.tv_edit) {
            for (int i = 0; i < mChildViews.size(); i++) {

                // errorInfo is one buffer shared by all views and by saveData. The first view that
                // returns false stops validation, and the buffer's text is shown.
                if (!getViewVal(mChildViews.get(i), mT, errorInfo)) {
                    DlgUtil.showToastMessage(mContext, errorInfo.toString());
                    return;
                }
            }

            if (mOptType == OptTypeEnum.OptType_Add_DB) {

                if (saveData(mT, OptTypeEnum.OptType_Add_DB, errorInfo)) {
                    DlgUtil.showToastMessage(mContext, "恭喜你，添加数据成功！");
                    Intent intent = new Intent();
                    intent.putExtra(NEW_OBJECT_NAME, mT);
                    setResult(ResultVal_Success, intent); // 传回成功的标志
                    finish();
                } else {
                    DlgUtil.showToastMessage(mContext, "添加数据失败！可能原因是：" + errorInfo);
                }
            } else if (mOptType == OptTypeEnum.OptType_Add_Http) {

                // The return value is not used here; in HTTP modes the screen closes only from
                // mHttpListener.
                saveData(mT, OptTypeEnum.OptType_Add_Http, errorInfo);
            } else if (mOptType == OptTypeEnum.OptType_Update_DB) {

                if (saveData(mT, OptTypeEnum.OptType_Update_DB, errorInfo)) {
                    DlgUtil.showToastMessage(mContext, "恭喜你，修改数据成功！");
                    Intent intent = new Intent();
                    intent.putExtra(NEW_OBJECT_NAME, mT);
                    setResult(ResultVal_Success, intent); // 传回修改成功的标志
                    finish();
                } else {
                    DlgUtil.showToastMessage(mContext, "修改数据失败！可能原因是：" + errorInfo);
                }
            } else if (mOptType == OptTypeEnum.OptType_Update_Http) {
                saveData(mT, OptTypeEnum.OptType_Update_Http, errorInfo);
            }

        } else if (v.getId() == R.id.tv_cancel) {

            // Cancel returns ResultVal_Error with no data Intent.
            setResult(ResultVal_Error);
            finish();
        }
    }

    /**
     * 数据逻辑转化
     *
     * @param iView     展示数据的控件
     * @param iT        要展示的对象
     * @param errorInfo 错误提示信息
     */
    public abstract boolean getViewVal(View iView, T iT, StringBuffer errorInfo);

    /**
     * For the DB modes the returned boolean decides success, and any text appended to errorInfo is
     * shown after the failure prefix.
     */
    public abstract boolean saveData(T iT, OptTypeEnum optType, StringBuffer errorInfo);

    /**
     * 完成控件初始化等操作
     */
    public void onInitActivity() {

    }

    /**
     * No-op by default; it is called only in update modes, once per leaf view.
     */
    public void setViewVal(View iView, T iT) {

    }
}
