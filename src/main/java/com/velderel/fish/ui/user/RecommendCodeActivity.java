/*
 * Shows the user's own recommend code, both as text and as a QR code for a registration link that
 * carries it. It then shows one of two panels: the recommender the user already named, or an input
 * where one can still be entered. Submitting a code posts it and then reloads the whole screen
 * through the same fetch, so the panels switch on success. Long-pressing either code text opens a
 * small copy popup above it, and tapping the popup puts that text on the clipboard.
 */
package com.velderel.fish.ui.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.MyUrlUtils;
import com.common.util.StringUtils;
import com.common.view.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.model.RecommendCode;
import com.velderel.fish.service.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心的推荐好友的Activity
 *
 */
@ContentView(R.layout.activity_recommend_code)
public class RecommendCodeActivity extends BaseActivity {

    /**
     * Panel shown when the user already has a recommender; exactly one of this and llCodeUnExists
     * is visible after a successful fetch.
     */
    @ViewInject(R.id.rlCodeExists)
    private RelativeLayout rlCodeExists;
    @ViewInject(R.id.llCodeUnExists)
    private LinearLayout llCodeUnExists;
    @ViewInject(R.id.tvRecommenderCode)
    private TextView tvRecommenderCode;
    @ViewInject(R.id.tvRecommenderName)
    private TextView tvRecommenderName;
    @ViewInject(R.id.tvMyCode)
    private TextView tvMyCode;
    @ViewInject(R.id.ivCode)
    private ImageView ivCode;
    @ViewInject(R.id.etRecommenderCode)
    private EditText etRecommenderCode;

    /**
     * Created on the first long press and then shared by both code views.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        getRecommendCode();

        setTitle("推荐好友");

        tvMyCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.d("tag", "long clicked");
                popupCopyView(tvMyCode);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        tvRecommenderCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                popupCopyView(tvRecommenderCode);
                return false;
            }
        });
    }

    /**
     * 获取推荐码
     */
    private void getRecommendCode() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", LoginInfo.getToken());
        new HttpGet<GsonObjModel<RecommendCode>>("/service/index.php?controller=myrecommend", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<RecommendCode> model, String msg) {
                super.onParseSuccess(model, msg);
                if ("10000".equals(model.code)) {
                    RecommendCode code = model.resultCode;
                    tvMyCode.setText(code.my_recommend_code);
                    // Registration link with the user's own code appended as the recommendercode
                    // parameter; the QR image is sized to ivCode's current width and height.
                    String content = MyUrlUtils.mHost_mPort + "/wechatserver/#/register?recommendercode=" + code.my_recommend_code;
                    ivCode.setImageBitmap(generateBitmap(content, ivCode.getWidth(), ivCode.getHeight()));
                    // An empty user_recommend_code means no recommender has been set yet, so the
                    // input panel is shown instead of the recommender details.
                    if (StringUtils.CheckIsEmpty(code.user_recommend_code)) {
                        llCodeUnExists.setVisibility(View.VISIBLE);
                        rlCodeExists.setVisibility(View.GONE);
                    } else {
                        rlCodeExists.setVisibility(View.VISIBLE);
                        llCodeUnExists.setVisibility(View.GONE);
                        tvRecommenderCode.setText(code.user_recommend_code);
                        tvRecommenderName.setText(code.user_recommend_name);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                super.onFailure(e, msg);
            }
        };
    }

    @OnClick({R.id.btnConfirm})
    public void myClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                // The keyboard is hidden before the request so it does not cover the result.
                BaseApplication.hidePad(this);
                setRecommenderCode();
                break;
            default:
                break;
        }
    }

    /**
     * 被推荐码人填写其是谁的推荐码
     */
    private void setRecommenderCode() {
        String recommendCode = etRecommenderCode.getText().toString();
        // Blank input stops here with a toast, and no request is sent.
        if (StringUtils.CheckIsEmpty(recommendCode)) {
            Toast.makeText(this, "请输入推荐码", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", LoginInfo.getToken());
        // Both values travel as query parameters even though the request is a POST.
        params.addQueryStringParameter("user_recommend_code", recommendCode);
        new HttpPost<GsonObjModel<String>>("/service/index.php?controller=myrecommend&action=add", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<String> model, String msg) {
                super.onParseSuccess(model, msg);
                if ("10000".equals(model.code)) {
                    // Refetching rather than editing views directly makes the panel switch follow
                    // what the server now reports.
                    getRecommendCode();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                super.onFailure(e, msg);
            }
        };
    }

    private Bitmap generateBitmap(String content, int width, int height) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, String> hst = new HashMap<>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

        try {
            // The UTF-8 hint lets non-ASCII content be encoded.
            BitMatrix encode = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hst);
            int[] pixels = new int[width * height];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    // BitMatrix is indexed (x, y), so j is the column and i the row. The pixel
                    // array is row-major: with width 300, the module at x=5, y=2 lands at index
                    // 2*300+5 = 605. Set modules get 0x00000000 and clear ones get white.
                    if (encode.get(j, i)) {
                        pixels[i * width + j] = 0x00000000;
                    } else {
                        pixels[i * width + j] = 0xffffffff;
                    }
                }
            }
            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Returned only when encoding throws WriterException; the image view then receives a null
        // bitmap.
        return null;
    }

    /**
     * 长按时弹出复制的窗口
     *
     * @param anchor 被长按的文本控件
     */
    private void popupCopyView(final View anchor) {
        if (popupWindow == null) {
            ImageView ivPopup = new ImageView(RecommendCodeActivity.this);
            ivPopup.setImageResource(R.drawable.btn_copy);
            popupWindow = new PopupWindow(ivPopup);
            popupWindow.setWidth(BaseApplication.getDemin(R.dimen.iv_copy_width));
            popupWindow.setHeight(BaseApplication.getDemin(R.dimen.iv_copy_height));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // 复制当前长按的控件的文本
        popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyData(((TextView) anchor).getText().toString());
                popupWindow.dismiss();
            }
        });
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centers the popup horizontally over the anchor and places it just above it. For example,
        // an anchor at (100, 500) that is 300 wide, with an 80×40 popup, gives x = 100 +
        // (300-80)/2 = 210 and y = 500-40 = 460.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] +
                        (anchor.getWidth() - BaseApplication.getDemin(R.dimen.iv_copy_width)) / 2,
                location[1] - BaseApplication.getDemin(R.dimen.iv_copy_height));
    }

    /**
     *  复制到剪切板
     */
    private void copyData(String msg) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", msg);
        // Replaces whatever was on the clipboard with the plain text under the label "text".
        clipboardManager.setPrimaryClip(clipData);
    }
}
