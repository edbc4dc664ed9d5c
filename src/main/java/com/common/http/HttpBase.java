/*
 * Sends one HTTP request through a pooled xUtils client and uses Gson to turn the string reply
 * into the subclass's type argument. A subclass sets mHttpMethod and then calls onInit. onInit
 * borrows a client from HttpManager, sends the request with this object as the callback, and
 * schedules a delayed progress dialog. onSuccess or onFailure then marks the reply as received and
 * reports it to onParseSuccess and the listeners, or to onParseError. It then hides the dialog and
 * returns the client to the pool. The static mIsShowProgress flag is shared by all instances.
 */
package com.common.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.common.http.model.GsonObjModel;
import com.common.util.MyUrlUtils;
import com.common.util.PreferenceUtil;
import com.common.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpBase<T> extends RequestCallBack<String> {
    protected HttpRequest.HttpMethod mHttpMethod;
    protected HttpUtils mHttpUtils = null;
    protected String mURL;
    protected int mTimeOut = 10000;
    protected RequestParams mParams = null;
    private static final String TAG = "BeanBase";
    /**
     * Set by onSuccess and onFailure, and read by mHandler so the dialog is skipped when the reply
     * arrives first.
     */
    private boolean bRecvOver = false;
    protected Context mContext;
    private boolean showProgress = true;
    private ProgressDialog mProgressDialog;
    /**
     * Shared by every instance, so only one progress dialog is shown app-wide at a time. It is
     * cleared when the showing dialog is dismissed or cancelled.
     */
    public static boolean mIsShowProgress = false;

    /**
     * Called in order, and only after a successful parse and after onParseSuccess has run.
     */
    private List<HttpListener<T>> mHttpListeners = new ArrayList<HttpListener<T>>();

    // Shows the progress dialog only if the response has not arrived yet
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // onInit posts the message 300 ms after sending. A reply at 120 ms sets bRecvOver
            // first, so no dialog appears. A reply at 900 ms leaves the dialog up until
            // dismissProgressDlg.
            if (!bRecvOver) {
                showProgressDlg(mContext, "数据加载中,请稍候！");
            }
            super.handleMessage(msg);
        }

        ;
    };

    public void AddHttpListener(HttpListener<T> listener) {
        mHttpListeners.add(listener);
    }

    public void RemoveListener(HttpListener<T> listener) {
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked. Every entry identical to listener is removed, not only the first.
        for (int i = mHttpListeners.size() - 1; i >= 0; i--) {
            if (mHttpListeners.get(i) == listener) {
                mHttpListeners.remove(i);
            }
        }
    }

    public void ClearListener() {
        mHttpListeners.clear();
    }

    /**
     * mParams is still null at this point, so a fresh RequestParams is always created. Its token
     * header holds the stored "Token" preference, or an empty string if none is stored.
     */
    public HttpBase(String url, Context context) {
        mURL = url;
        if (mParams == null) {
            mParams = new RequestParams();
            mParams.addHeader("token", PreferenceUtil.getString("Token", ""));
        }
        this.mContext = context;
    }

    public HttpBase(String url, RequestParams param, Context context) {
        mURL = url;
        if (param == null) {
            param = new RequestParams();
        }
        // The token header is added in place to the caller's params object, or to a new one when
        // null is passed.
        param.addHeader("token", PreferenceUtil.getString("Token", ""));
        mParams = param;
        this.mContext = context;
    }

    public void setTimeOut(int timeOut) {
        mTimeOut = timeOut;
    }

    public void setShowProgress(boolean show) {
        showProgress = show;
    }

    /**
     * Must run after mHttpMethod is set. While every pooled client is busy, a background thread
     * blocks and polls every 800 ms (an interrupt is swallowed and polling goes on). The main
     * thread, whose callbacks free the pooled clients, takes a client of its own instead.
     */
    public void onInit() {
        bRecvOver = false;
        mHttpUtils = HttpManager.getInstance().getFreeHttp();
        // Wait until a pooled client becomes free
        while (mHttpUtils == null && Looper.myLooper() != Looper.getMainLooper()) {
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mHttpUtils = HttpManager.getInstance().getFreeHttp();
        }
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }

        // Cache expiry 0 keeps an earlier cached reply from being reused for this request.
        mHttpUtils.configCurrentHttpCacheExpiry(0);
        Log.d("tag", MyUrlUtils.getFullURL(mURL));
        if (mParams == null) {
            mHttpUtils.send(mHttpMethod, MyUrlUtils.getFullURL(mURL), this);
        } else {
            // Query parameters are joined only for the log. For example, a=1 and b=2 log the full
            // URL followed by "&a=1&b=2". The request itself is sent with mParams.
            List<NameValuePair> nv = mParams.getQueryStringParams();
            if (nv != null) {
                String s = "";
                for (NameValuePair n : nv) {
                    s = s + "&" + n.getName() + "=" + n.getValue();
                }
                Log.d("tag", MyUrlUtils.getFullURL(mURL) + s);
            }
            mHttpUtils.send(mHttpMethod, MyUrlUtils.getFullURL(mURL), mParams, this);
        }
        if (showProgress) {
            // The dialog is shown only through mHandler, 300 ms later, and only if no reply has
            // come by then.
            mHandler.sendEmptyMessageDelayed(1, 300);
        }
    }

    public void showProgressDlg(Context context, String msg) {
        // A dialog needs an Activity window, so an application or service context shows nothing.
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // isDestroyed exists only from API 17, so older versions can check only isFinishing.
        if (Build.VERSION.SDK_INT >= 17) {
            if (activity.isDestroyed() || activity.isFinishing()) {
                // activity销毁了直接return
                return;
            }
        } else {
            if (activity.isFinishing()) {
                return;
            }
        }
        try {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // The dialog is built on every call but shown only if no other instance holds the
            // shared flag. If one does, this mProgressDialog is never shown, and
            // dismissProgressDlg leaves the flag alone.
            if (!mIsShowProgress) {
                mIsShowProgress = true;
                // Back cancels the dialog without dismissProgressDlg, so its dismissal frees the flag.
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mIsShowProgress = false;
                    }
                });
                if (activity != null && !activity.isFinishing()) {
                    mProgressDialog.show();
                }
            }
        } catch (Exception e) {
        }
    }

    public void dismissProgressDlg() {
        // Clears the shared flag only when this instance's own dialog is showing. An instance
        // whose dialog never appeared therefore cannot release another instance's flag.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
            }
            mIsShowProgress = false;
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {
        // Every failure, whatever its cause, shows the same toast, and onParseError is not called.
        Toast.makeText(mContext, "网络不给力", Toast.LENGTH_LONG).show();
        bRecvOver = true;
        dismissProgressDlg();
        // The pool looks up clients by identity. A client created in onInit outside the pool
        // matches nothing and is simply dropped.
        HttpManager.getInstance().freeHttp(mHttpUtils);
    }

    @Override
    public void onSuccess(ResponseInfo<String> content) {
        bRecvOver = true;
        Gson gson = new Gson();
        String mMessage = content.result;
        Log.d("tag", mMessage);
        try {
            // The target type is read from the runtime class's direct generic superclass.
            // Instances must therefore be subclasses, such as anonymous ones, that spell out the
            // type argument.
            ParameterizedType superClass = (ParameterizedType) this.getClass().getGenericSuperclass();
            try {
                Type type = superClass.getActualTypeArguments()[0];
            } catch (Exception e1) {
                e1.toString();
            }
            T obj = gson.fromJson(mMessage, superClass.getActualTypeArguments()[0]);
            Log.d("tag", "000000000000");
            // Gson returns null for an empty body. That case is reported as a conversion error
            // with code 30000 and is not passed to the listeners.
            if (obj == null) {
                GsonObjModel<String> response = new GsonObjModel<String>();
                response.code = HTTP_CODE_OTHERERROR;
                response.message = "数据转换错误";
                onParseError(response, mMessage);
            } else {
                onParseSuccess(obj, mMessage);
                for (int i = 0; i < mHttpListeners.size(); i++) {
                    mHttpListeners.get(i).parserSuccess(obj, mMessage);
                }
            }
        } catch (JsonSyntaxException se) {
            // A body that does not fit T is read again as the common code/message envelope, so the
            // server's own error code reaches onParseError. If even that read fails, a 30000
            // conversion error is built.
            GsonObjModel<String> response;
            try {
                response = gson.fromJson(mMessage, new TypeToken<GsonObjModel<String>>() {
                }.getType());
            } catch (Exception e) {
                response = new GsonObjModel<String>();
                response.code = HTTP_CODE_OTHERERROR;
                response.message = "数据转换错误";
            }
            onParseError(response, mMessage);
        }
        // Reached after either parse path, so the dialog is hidden and the client returned once
        // per reply.
        dismissProgressDlg();
        HttpManager.getInstance().freeHttp(mHttpUtils);
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 服务器返回成功
     *
     * @param data    java对象
     * @param message 返回的json
     */
    public void onParseSuccess(T data, String message) {
        Log.e(TAG, message);
    }

    /**
     * 服务器返回失败
     *
     * @param response 服务器返回的java对象
     * @param message  服务器返回的json数据
     */
    public void onParseError(GsonObjModel<String> response, String message) {
        String code = response.code;
        String msg = response.message;
        Log.e(TAG, "response.code = " + code + " response.message = " + msg);
        // Code 20008 broadcasts the login action with Clear_Token set and replaces the toast text
        // with a prompt to log in again.
        if (response.code.equals(HTTP_CODE_TOKEN_NOT_USEABLE)) {
            Intent intent = new Intent(StringUtils.LOGIN_SUCCESS);
            intent.putExtra("Clear_Token", true);
            mContext.sendBroadcast(intent);
            msg = "登录状态已过期，请重新登录";
        }
        // Conversion errors built by onSuccess are logged but not shown as a toast.
        if (!msg.equals("数据转换错误")) {
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        }
    }

    public static final String HTTP_CODE_SUCCESS = "10000";
    public static final String HTTP_CODE_ERROR = "20000";
    public static final String HTTP_CODE_TOKEN_NOT_USEABLE = "20008";
    public static final String HTTP_CODE_OTHERERROR = "30000";

}
