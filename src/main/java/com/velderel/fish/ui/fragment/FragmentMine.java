/*
 * Drives the account tab: it shows the signed-in user's profile, VIP progress, order badges, a
 * grid of service shortcuts and a server-fed activities grid, and it runs the avatar change flow.
 * onCreateView inflates the layout, injects views and calls getServiceMemberInfo, whose member
 * response feeds refreshUserState, which rebuilds the grids and fires the activities and notify
 * requests. Grid cells carry a string tag and use this fragment as click listener, so onClick maps
 * tags to actions; views with ids go through clickEvent or the popup branch of onClick. An avatar
 * change runs popup, permission check, camera or gallery, crop (request 3), local JPEG write,
 * upload, then a reload of that saved file. mUserInfo, MyServiceItemInfos, mHeadPopup and
 * cropImageUri are the state these steps share.
 */
package com.velderel.fish.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.DisplayUtil;
import com.common.util.DlgUtil;
import com.common.util.FileUtils;
import com.common.util.PreferenceUtil;
import com.common.view.AlertDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.utils.Log;
import com.velderel.fish.FishForum.ui.ActivityOtherPersonPost;
import com.velderel.fish.R;
import com.velderel.fish.WebContentActivity;
import com.velderel.fish.login.BindPhoneActivity;
import com.velderel.fish.login.LoginChooseActivity;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.login.PrivacyActivity;
import com.velderel.fish.login.ResetNickNameActivity;
import com.velderel.fish.login.ResetPwdActivity;
import com.velderel.fish.login.UserTeamActivity;
import com.velderel.fish.login.model.ActvitesAndWelfare;
import com.velderel.fish.login.model.UserInfo;
import com.velderel.fish.mall.view.MyStoreActivity;
import com.velderel.fish.model.MyServiceItemInfo;
import com.velderel.fish.model.ResponseHome;
import com.velderel.fish.model.ResponseNotify;
import com.velderel.fish.trade.activity.TradeMyOrderActivity;
import com.velderel.fish.trade.model.NumInfo;
import com.velderel.fish.ui.AboutActivity;
import com.velderel.fish.ui.NotifyCategoryActivity;
import com.velderel.fish.ui.user.MyAddressActivity;
import com.velderel.fish.ui.user.MyFansActivity;
import com.velderel.fish.ui.user.MyFishBallActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FragmentMine extends Fragment implements View.OnClickListener {
    /**
     * Activity request codes are 1 for the gallery pick, 2 for the camera, the literal 3 for the
     * crop and 1000 for the shop screen. onActivityResult switches on these values, so they must
     * stay distinct.
     */
    private static final int TAKE_PHOTO = 2;
    private static final int REQUEST_CODE_CRW = 12;
    /**
     * Permission request codes arrive in onRequestPermissionsResult, not in onActivityResult, so
     * they are a separate channel from the activity request codes, such as the 100 used for the
     * notify screen.
     */
    private static final int REQUEST_CAMERA_CODE = 100;

    private static final int MOBILE_GET_PIC = 1;
    private static final int REQUEST_STORAGE_CODE = 101;
    /**
     * cropPhoto passes this file as the cropper's EXTRA_OUTPUT, and onActivityResult reads it back
     * for request 3. Both sides must use this same field.
     */
    private Uri cropImageUri = Uri.parse("file:///sdcard/tempcrop_Apptool.jpg");
    /**
     * Fields marked with ViewInject are filled by ViewUtils.inject in onCreateView and stay null
     * until then.
     */
    @ViewInject(R.id.iv_head)
    private ImageView mIvHead;
    private Context mContext;
    @ViewInject(R.id.ll_name)
    private LinearLayout llName;
    /**
     * mView is the inflated tab layout. mPopupHeadView is the avatar menu, inflated once and
     * handed to each new PopupWindow.
     */
    private View mView, mPopupHeadView;
    /**
     * popupHeadWindow creates this on each avatar tap. It is null before the first tap, which is
     * why onClick checks it before dismissing.
     */
    private PopupWindow mHeadPopup;
    /**
     * Set only by a successful member request. refreshUserState reads it and skips the avatar and
     * profile sections while it is null.
     */
    private UserInfo mUserInfo;
    @ViewInject(R.id.tr_login_register)
    private TableRow mLoginOrRegist;
    /**
     * Service grid model, rebuilt from scratch by myServiceConfig each time refreshUserState lays
     * out the logged-in grid.
     */
    private List<MyServiceItemInfo> MyServiceItemInfos;

    @ViewInject(R.id.ll_myservice)
    private LinearLayout llMyservice;
    @ViewInject(R.id.ll_activities_wrapper)
    private LinearLayout llActivitiesWrapper;
    @ViewInject(R.id.ll_activities)
    private LinearLayout llActivities;
    /**
     * Set and read only inside the activities response callback. Each cell's click handler
     * captures its own entry rather than reading this list later.
     */
    private List<ActvitesAndWelfare> mActvitesAndWelfareList;

    @ViewInject(R.id.ll_account)
    private LinearLayout llAccount;
    @ViewInject(R.id.tv_name)
    private TextView mAccount;

    @ViewInject(R.id.tv_num_unpay)
    private TextView tvNumUnpay;
    @ViewInject(R.id.tv_num_payed)
    private TextView tvNumPayed;
    @ViewInject(R.id.tv_num_delivery)
    private TextView tvNumDelivery;
    @ViewInject(R.id.tv_num_done)
    private TextView tvNumDone;
    /**
     * These values are put unchanged into the order-list intent extra, so changing a number
     * changes what the order screen receives.
     */
    private static final int ORDER_STATUS_UNPAY = 0;
    private static final int ORDER_STATUS_PAYED = 1;
    private static final int ORDER_STATUS_DELIVERY = 3;
    private static final int ORDER_STATUS_DONE = 4;

    @ViewInject(R.id.tv_level_name)
    private TextView tvLevelName;
    @ViewInject(R.id.iv_level)
    private ImageView ivLevelIcon;
    //等级说明（成长值/还有？）
    @ViewInject(R.id.tv_vip)
    private TextView tvVip;
    //等级icon
    @ViewInject(R.id.iv_vip)
    private ImageView ivVip;

    /**
     * Takes 0 to 100; refreshUserState computes the percentage within the user's current
     * experience band.
     */
    @ViewInject(R.id.pb_vip)
    private ProgressBar pbVip;
    //我的消息
    private ResponseNotify myNotifyNum;

    // 上次点击按钮时间
    private long mLastClickTime = 0;
    // 时间间隔
    public static final long TIME_INTERVAL = 1000;
    //<我的消息>
    private RelativeLayout rlMyNotify;

    /**
     * Returns null without inflating or injecting anything when there is no container. Otherwise
     * inflation must come before ViewUtils.inject, which binds the ViewInject fields and the
     * OnClick handler clickEvent against mView. Both must come before findViewAndSetListener and
     * getServiceMemberInfo, which use those views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for creating views, toasts and dialogs later. Most helpers below read it, so they
        // depend on onCreateView having run.
        mContext = getContext();
        if (container == null)
            return null;
        mView = inflater.inflate(R.layout.activity_mine, container, false);
        ViewUtils.inject(this, mView);
        // Inflated with no parent because it becomes a PopupWindow's content, not part of the tab
        // layout.
        mPopupHeadView = inflater.inflate(R.layout.dlg_pic_cut_menu, null);
        findViewAndSetListener();                   //初始化控件
        getServiceMemberInfo();                       //获取用户信息
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Looks up the same views that injection already set, then wires the name row and the three
     * popup menu buttons to onClick. These views all have ids, so their taps take the else branch
     * of onClick, which dismisses the popup first.
     */
    private void findViewAndSetListener() {
        mLoginOrRegist = (TableRow) mView.findViewById(R.id.tr_login_register);    //[登录|注册]

        llMyservice = (LinearLayout) mView.findViewById(R.id.ll_myservice);
        llActivitiesWrapper = (LinearLayout) mView.findViewById(R.id.ll_activities_wrapper);
        llActivities = (LinearLayout) mView.findViewById(R.id.ll_activities);

        rlMyNotify = (RelativeLayout) mView.findViewById(R.id.rl_notify);   //[我的消息]

        llName = (LinearLayout) mView.findViewById(R.id.ll_name);
        llName.setOnClickListener(this);

        ((TextView) mPopupHeadView.findViewById(R.id.tv_mobile_get_pic)).setOnClickListener(this);  //[从相册选取--响应]
        ((TextView) mPopupHeadView.findViewById(R.id.tv_take_photo)).setOnClickListener(this);   //[去拍照--响应]
        ((TextView) mPopupHeadView.findViewById(R.id.tv_dlg_cancel)).setOnClickListener(this);   //[取消--响应]

    }


    //用户信息接口  1.获取用户的信息 2.用于判断是否需要更新用户信息
    public void getServiceMemberInfo() {
        // When logged in, refreshUserState runs only after the member request succeeds, so the
        // logged-in UI appears once the response arrives. The order-count request is sent at the
        // same moment, not after it. When logged out, the logged-out UI is drawn immediately.
        if (LoginInfo.isLogin()) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("token", LoginInfo.getToken());  //本地保存的token
            new HttpGet<GsonObjModel<UserInfo>>("/service/index.php?controller=newmember", params, getActivity()) {
                @Override
                public void onParseSuccess(GsonObjModel<UserInfo> model, String rawJson) {
                    // Only code "10000" counts as success. Any other code leaves mUserInfo and the
                    // screen unchanged.
                    if ("10000".equals(model.code)) {
                        mUserInfo = model.resultCode;
                        // The user is saved to LoginInfo before the refresh, whose service grid is
                        // built from LoginInfo getters.
                        LoginInfo.saveUser(mUserInfo);
                        refreshUserState();
                    }
                }
            };

            getMessageNum();  //更新订单信息

        } else {
            refreshUserState();   //更新用户信息
        }
    }

    //活动和福利
    public void getActvitiesAndWelfare() {
        // Requests the activities list with the stored token and lays it out four cells per row in
        // llActivities. It runs on every logged-in redraw by refreshUserState.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token",LoginInfo.getToken());
        new HttpGet<GsonObjModel<List<ActvitesAndWelfare>>>("/service/index.php?controller=active&action=extend", params, getActivity()) {
            @Override
            public void onParseSuccess(GsonObjModel<List<ActvitesAndWelfare>> model, String rawJson) {
                if ("10000".equals(model.code)) {
                    mActvitesAndWelfareList = model.resultCode;
                    // ll is the row being filled and j the number of cells already in it. A new
                    // row starts whenever j is back at 0.
                    LinearLayout ll = null;
                    int j = 0;
                    // A non-empty list shows the wrapper and replaces any earlier cells. An empty
                    // list hides the whole section.
                    if(mActvitesAndWelfareList.size()>0){
                        llActivitiesWrapper.setVisibility(View.VISIBLE);
                        if(llActivities!=null){
                            llActivities.removeAllViews();
                        }
                        for (int i = 0; i < mActvitesAndWelfareList.size(); i++) {
                            // Final, so each cell's listener keeps its own entry and not the
                            // loop's last one.
                            final ActvitesAndWelfare aaw = mActvitesAndWelfareList.get(i);
                            if (j == 0) {
                                ll = getOuterHorizontalLinearLayout();
                            }
                            // The tag is set, but the listener added below replaces the fragment
                            // listener that getInnerVerticalLinearLayout installed, so these cells
                            // never reach onClick's tag switch.
                            LinearLayout innerVerticalLinearLayout = getInnerVerticalLinearLayout("act_" + aaw.id);
                            createImageAndTextView(ll, innerVerticalLinearLayout, aaw.icon, aaw.title);
                            innerVerticalLinearLayout.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Type 99, with this entry's title, target url, share
                                            // icon and description, goes to WebContentActivity.
                                            Intent intent = new Intent(getActivity(), WebContentActivity.class);
                                            intent.putExtra("type", 99);
                                            intent.putExtra("title", aaw.title);
                                            intent.putExtra("url", aaw.target_url);
                                            intent.putExtra("img", aaw.share_icon);
                                            intent.putExtra("description", aaw.description);
                                            startActivity(intent);
                                        }
                                    }
                            );
                            // A row closes after its fourth cell or after the last item. With 6
                            // entries, i=3 closes a row of 4 and j resets; i=5 is the last entry
                            // and closes a row of 2.
                            j = j + 1;
                            if ((j == 4) || (i == mActvitesAndWelfareList.size() - 1)) {
                                buildLineEnd(llActivities, ll);
                                j = 0;
                            }
                        }
                    }else{
                        llActivitiesWrapper.setVisibility(View.GONE);
                    }
                }
            }

            // Failures are ignored, so the section keeps whatever it showed before.
            @Override
            public void onFailure(HttpException error, String msg) {
            }
        };
    }

    /**
     * 点击头像判断用户是否登录
     * 并弹出popupHeadWindow
     *
     * @param view
     */
    @OnClick({
            R.id.iv_head,
            R.id.rl_done,
            R.id.lin_login_my_orders,
            R.id.rl_notify,
            R.id.rl_payed,
            R.id.tv_login_in,
            R.id.rl_unpay,
            R.id.rl_delivery})
    public void clickEvent(View view) {
        // Handles the views bound by the OnClick annotation, which ViewUtils.inject wires in
        // onCreateView. Order shortcuts go through startMyOrderActivity, which enforces login
        // itself. The avatar checks login before the popup opens.
        switch (view.getId()) {
            case R.id.iv_head:
                if (LoginInfo.checkLoginStatus("您未登录,请您登录", getActivity()) == false) {
                    return;
                }
                popupHeadWindow();              //弹出修改头像的pop
                break;
            case R.id.rl_payed:                //订单管理[已支付]
                startMyOrderActivity(ORDER_STATUS_PAYED);
                break;
            case R.id.rl_delivery:             //订单管理[待收货]
                startMyOrderActivity(ORDER_STATUS_DELIVERY);
                break;
            case R.id.rl_unpay:                //订单管理[未支付]
                startMyOrderActivity(ORDER_STATUS_UNPAY);
                break;
            // The order entry shown to logged-out users opens the unpaid list, but
            // startMyOrderActivity still stops when the login check fails.
            case R.id.lin_login_my_orders:     //未登录的订单
                startMyOrderActivity(ORDER_STATUS_UNPAY);
                break;
            case R.id.rl_done:                 //订单管理[已完成]
                startMyOrderActivity(ORDER_STATUS_DONE);
                break;
            // Clears auto-login and the stored token, opens the login chooser, then finishes the
            // host activity.
            case R.id.tv_login_in:            //我要登录[点击]
                //登录按钮[不记住密码]
                PreferenceUtil.putBool("autoLogin",false);
                LoginInfo.setToken("");

                //跳转到登录页面
                Intent it_login = new Intent(getActivity(), LoginChooseActivity.class);
                startActivity(it_login);
                getActivity().finish();
                break;
            case R.id.rl_notify:               //我的消息[点击]
                Intent intent = new Intent(new Intent(getActivity(), NotifyCategoryActivity.class));
                // Started from the host activity with code 100, so the result goes to the
                // activity's onActivityResult and not to this fragment's.
                getActivity().startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }

    /**
     * Registers the app with the WeChat app id from resources, then sends an authorization request
     * with scope snsapi_userinfo and state "wechat_bind". Nothing in this method reads the reply.
     */
    private void WXBind() {
        String appid = getResources().getString(R.string.wechat_key);
        //IWXAPI是第三方app和微信通信的openapi接口
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(getContext(), appid, true);
        wxAPI.registerApp(appid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_bind";
        wxAPI.sendReq(req);
    }

    /**
     * Asks the server to log out with the stored token. Only on code "10000" does it clear
     * auto-login and the token, redraw as logged out, finish the host activity and open the login
     * chooser. Any other code leaves the session as it is.
     */
    private void doLogout() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", LoginInfo.getToken());
        new HttpGet<GsonObjModel<String>>("/service/index.php?controller=logout", params, getActivity()) {
            @Override
            public void onParseSuccess(GsonObjModel<String> model, String rawJson) {
                if ("10000".equals(model.code)) {
                    PreferenceUtil.putBool("autoLogin", false);
                    LoginInfo.setToken("");
                    refreshUserState();
                    getActivity().finish();
                    startActivity(new Intent(getActivity(), LoginChooseActivity.class));
                }
            }
        };
    }

    /**
     * Runs the same sequence as doLogout against the logoff endpoint. It is only reached through
     * the confirm button of the dialog in onClick case 17.
     */
    private void doLogoff() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", LoginInfo.getToken());
        new HttpGet<GsonObjModel<String>>("/service/index.php?controller=member&action=logoff", params, getActivity()) {
            @Override
            public void onParseSuccess(GsonObjModel<String> model, String rawJson) {
                if ("10000".equals(model.code)) {
                    PreferenceUtil.putBool("autoLogin", false);
                    LoginInfo.setToken("");
                    refreshUserState();
                    getActivity().finish();
                    startActivity(new Intent(getActivity(), LoginChooseActivity.class));
                }
            }
        };
    }

    /**
     * 启动 我的订单界面
     *
     * @param orderType 订单状态
     */
    protected void startMyOrderActivity(int orderType) {
        // Returns without opening anything when the login check gives false.
        if ( LoginInfo.checkLoginStatus("您未登录,请您登录", getActivity())==false) {
            return;
        }
        Intent intent = new Intent(getActivity(), TradeMyOrderActivity.class);
        // The status value travels under this extra key. The order screen is started from the host
        // activity with code 0, so its result reaches the activity and not this fragment.
        intent.putExtra("www.weiwei.PAY_MENT", orderType);
        getActivity().startActivityForResult(intent, 0);
    }


    /**
     * 点击图标 弹出popupWindows
     */
    private void popupHeadWindow() {
        // A new full-screen popup wraps the shared mPopupHeadView on each call. It is kept in
        // mHeadPopup so onClick can dismiss it.
        mHeadPopup = new PopupWindow(mPopupHeadView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, false);
        // Alpha 200 of 255 makes the menu backdrop partly see-through.
        mPopupHeadView.getBackground().setAlpha(200);    //设置透明度
        // An empty background drawable, together with outside touch and focus, lets a tap outside
        // the menu or the back key dismiss the popup.
        mHeadPopup.setBackgroundDrawable(new BitmapDrawable());
        mHeadPopup.setOutsideTouchable(true);
        mHeadPopup.setFocusable(true);
        // Shown at the bottom of the tab's root view with no offset.
        mHeadPopup.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Fetches the four order counts, with the token in the POST body, and turns each count into a
     * badge.
     */
    public void getMessageNum() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken());

        new HttpPost<GsonObjModel<NumInfo>>("service/index.php?controller=order&action=message", params, getActivity()) {

            @Override
            public void onParseSuccess(GsonObjModel<NumInfo> model, String rawJson) {

                if ("10000".equals(model.code)) {
                    NumInfo numInfo = model.resultCode;

                    // A badge shows only for a non-empty count other than "0". For example, "3"
                    // shows a badge reading 3, while "" or "0" hides it. The paid, delivery and
                    // done counts below follow the same rule.
                    if (!numInfo.weifukuan.isEmpty() && !numInfo.weifukuan.equals("0")) {           //未付款[用于消息提示]
                        tvNumUnpay.setText(numInfo.weifukuan);
                        tvNumUnpay.setVisibility(View.VISIBLE);
                    } else {
                        tvNumUnpay.setVisibility(View.GONE);
                    }

                    if (!numInfo.yifukuan.isEmpty() && !numInfo.yifukuan.equals("0")) {          //已付款
                        tvNumPayed.setText(numInfo.yifukuan);
                        tvNumPayed.setVisibility(View.VISIBLE);
                    } else {
                        tvNumPayed.setVisibility(View.GONE);
                    }

                    if (!numInfo.daishouhuo.isEmpty() && !numInfo.daishouhuo.equals("0")) {      //待收货
                        tvNumDelivery.setText(numInfo.daishouhuo);
                        tvNumDelivery.setVisibility(View.VISIBLE);
                    } else {
                        tvNumDelivery.setVisibility(View.GONE);
                    }

                    if (!numInfo.yiwancheng.isEmpty() && !numInfo.yiwancheng.equals("0")) {      //已完成
                        tvNumDone.setText(numInfo.yiwancheng);
                        tvNumDone.setVisibility(View.VISIBLE);
                    } else {
                        tvNumDone.setVisibility(View.GONE);
                    }

                }
            }
        };

    }


    //刷新用户相关的UI
    public void refreshUserState() {
        // Redraws the tab from LoginInfo. When logged in, it rebuilds the service grid, requests
        // activities and notify data, and fills in the profile. When logged out, it shows the
        // login row and a single re-login cell.
        if (LoginInfo.isLogin()) {   //   [根据本地保存的LoginInfo]
            // Must run before the loop below, which reads the list this call rebuilds.
            myServiceConfig();
            // This call is asynchronous. The activities section updates when its own response
            // arrives, separately from this method.
            getActvitiesAndWelfare();
            if (llMyservice != null) {
                // Cleared first so repeated refreshes do not stack old rows.
                llMyservice.removeAllViews();
            }
            // Same four-per-row layout as the activities grid; both branches add the same cell,
            // and only j==0 starts a new row. With 14 items the rows hold 4, 4, 4 and 2 cells,
            // each followed by a divider.
            LinearLayout ll = null;   //[每行四个]
            int j = 0;
            for (int i = 0; i < MyServiceItemInfos.size(); i++) {
                MyServiceItemInfo itemInfo = MyServiceItemInfos.get(i);
                if (j == 0) {
                    ll = getOuterHorizontalLinearLayout();
                    createImageAndTextView(ll, getInnerVerticalLinearLayout(itemInfo.getTag()), itemInfo.getDrawId(), itemInfo.getText());
                } else {
                    createImageAndTextView(ll, getInnerVerticalLinearLayout(itemInfo.getTag()), itemInfo.getDrawId(), itemInfo.getText());
                }
                j = j + 1;
                if ((j == 4) || (i == MyServiceItemInfos.size() - 1)) {
                    buildLineEnd(llMyservice, ll);
                    j = 0;
                }
            }


            mLoginOrRegist.setVisibility(View.GONE);            //隐藏登录|注册
            llAccount.setVisibility(View.VISIBLE);
            ivVip.setVisibility(View.VISIBLE);

            // The avatar is loaded from the server URL only when the user record has one. The
            // notify request after it runs either way.
            if (mUserInfo != null && mUserInfo.imgUrl != null) {
                BitmapHelp.displayOnImageView(getActivity(), mIvHead, mUserInfo.imgUrl, R.drawable.forum_fish_skill,
                        R.drawable.forum_fish_skill);
            }
            /**获取消息中心数据*/
            getNotifyData();

            // Name, level and VIP details are filled in only for a loaded user with a non-empty
            // mobile or openid. Otherwise those views keep their earlier content.
            if (mUserInfo != null && (mUserInfo.mobile != null && mUserInfo.mobile.length() > 0 || mUserInfo.openid != null && mUserInfo.openid.length() > 0)) {
                mAccount.setText(mUserInfo.name);                   //用户登录的账号
                tvLevelName.setText(mUserInfo.grade_title);         //等级名称
                int vipIcon = R.drawable.ic_vip0;
                // v_rank "1" and "2" select their own icons; any other value keeps ic_vip0.
                if (mUserInfo.v_rank.equals("1")){
                    vipIcon = R.drawable.ic_vip1;
                } else if (mUserInfo.v_rank.equals("2")){
                    vipIcon = R.drawable.ic_vip2;
                }
                ivVip.setImageResource(vipIcon);
                BitmapHelp.displayOnImageView(getActivity(), ivLevelIcon, mUserInfo.grade_pic, R.drawable.forum_fish_skill,
                        R.drawable.forum_fish_skill);          //等级头像

                mLoginOrRegist.setVisibility(View.GONE);     //[登录|注册  = 隐藏]

                //等级数据+进度条+
                int grade = 0;
                // Progress is the percentage within the current band: 0–1999, 2000–4999,
                // 5000–19999, or 20000 and up.
                int exp = mUserInfo.v_experience;
                //判断等级
                if(exp < 2000){
                    // For example, exp 1500 gives 1500*100/2000 = 75, and the text reports 500
                    // still needed.
                    grade = exp*100/2000;
                    pbVip.setProgress(grade);
                    tvVip.setText(String.format("%d/2000成长值，升级到vip还需要%d成长值",exp,2000-exp));
                }else if(exp >= 2000 && exp < 5000){
                    // For example, exp 3500 gives (3500-2000)*100/3000 = 50, and the text reports
                    // 1500 still needed to reach 5000.
                    grade = (exp-2000)*100/3000;
                    pbVip.setProgress(grade);
                    tvVip.setText(String.format("%d/5000成长值，升级到mvp还需要%d成长值",exp,5000-exp));
                }else if(exp >= 5000 && exp < 20000){
                    // For example, exp 8000 gives (8000-5000)*100/15000 = 20, and the text reports
                    // 12000 still needed.
                    grade = (exp-5000)*100/15000;
                    pbVip.setProgress(grade);
                    tvVip.setText(String.format("%d/20000成长值，升级到smvp还需要%d成长值",exp,20000-exp));
                } else {
                    // From 20000 on, the bar is full and the text names the top level.
                    pbVip.setProgress(100);
                    tvVip.setText(String.format("%d/20000成长值，当前已是最高等级smvp",exp));
                }
            }
        } else {
            //隐藏已登录之后 -信息模块
            mLoginOrRegist.setVisibility(View.VISIBLE);
            // Logged-out view: the account block and VIP icon are hidden and the default avatar is
            // shown.
            llAccount.setVisibility(View.GONE);
            ivVip.setVisibility(View.GONE);
            mIvHead.setImageResource(R.drawable.umeng_socialize_default_avatar);

            // The only logged-out cell uses the "logout" tag, so a tap reaches onClick case 16.
            // That case clears the session locally and opens the login chooser.
            MyServiceItemInfo itemInfo =  new MyServiceItemInfo();
            itemInfo.setTag("logout");
            itemInfo.setDrawId(R.drawable.user_logout);
            itemInfo.setText("重新登录");
            if (llMyservice != null) {
                llMyservice.removeAllViews();
            }
            // One row with one cell, closed with a divider like the logged-in rows.
            LinearLayout logoutRow = getOuterHorizontalLinearLayout();
            createImageAndTextView(logoutRow, getInnerVerticalLinearLayout(itemInfo.getTag()), itemInfo.getDrawId(), itemInfo.getText());
            buildLineEnd(llMyservice, logoutRow);
        }
    }

    /**
     * Requests notify-center data without a token parameter. A total count above 0 gives the
     * message row the filled background; otherwise it gets the empty one.
     */
    private void getNotifyData() {
        RequestParams params = new RequestParams();
        new HttpGet<GsonObjModel<ResponseNotify>>("service/index.php?controller=notify&action=center", params, getActivity(), false) {

            @Override
            public void onParseSuccess(GsonObjModel<ResponseNotify> model, String rawJson) {
                super.onParseSuccess(model, rawJson);

                if ("10000".equalsIgnoreCase(model.code)) {
                    Log.i("QUERY_NOTIFY_NUM", "HTTP_CODE_SUCCESS");
                    myNotifyNum = model.resultCode;
                    if (myNotifyNum.getTotal_num() > 0) {
                        //消息背景有与无的区别
                        rlMyNotify.setBackgroundResource(R.drawable.user_notify);
                    } else {
                        rlMyNotify.setBackgroundResource(R.drawable.user_notify_empty);
                    }
                }
            }
        };
    }

    /**
     * Shows the locally saved avatar from the path setPicToView writes: external storage,
     * diaoyu/pic, the login name plus .jpg. This only happens for a logged-in user with mounted
     * storage. If the file is absent or unreadable, decodeFile yields null and the current image
     * stays.
     */
    private void showHeadImg() {
        if (LoginInfo.isLogin()) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Bitmap bitmap = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory()
                        + "/diaoyu/pic/" + LoginInfo.getName() + ".jpg").toString());
                if (bitmap != null) {
                    Drawable drawable = new BitmapDrawable(bitmap);
                    mIvHead.setImageDrawable(drawable);
                }
            }
        }
    }

    /**
     * Only code "10000" with a result counts as success. Then the flag is set, and
     * every TextView inside the tapped cell is relabelled.
     */
    private  void daylySign(final View view){

        //接口调用
        RequestParams params = new RequestParams();
        // The token goes as a query parameter; view is the grid cell that was tapped.
        params.addQueryStringParameter("token",LoginInfo.getToken());
        new HttpGet<GsonObjModel<ResponseHome>>("service/indexnew.php?controller=member&action=signin", params, getActivity(), false) {

            @Override
            public void onParseSuccess(GsonObjModel<ResponseHome> model, String rawJson) {
                super.onParseSuccess(model, rawJson);
                if (!"10000".equals(model.code) || model.resultCode == null) {
                    return;
                }
                //刷新界面上的文字 ：签到
                LoginInfo.setIsSignIn(1);
                // The tapped view is a cell from getInnerVerticalLinearLayout, whose children are
                // an ImageView and a TextView, so only the label changes. The sign-in flag set
                // just above makes myServiceConfig use the signed-today label on later rebuilds.
                LinearLayout linearLayout = (LinearLayout)view;
                int count = linearLayout.getChildCount();
                for(int j = 0;j < count ;j++){
                    View wiew_child = linearLayout.getChildAt(j);
                    if(wiew_child instanceof TextView){
                        ((TextView) wiew_child).setText("今日已签");
                    }
                }
                // Shows the server's sign-in result text in a dialog with a single confirm button.
                new AlertDialog(mContext).builder().setGone().setMsg(model.resultCode.signresult).setPositiveButton("确定", null).show();
            }
        };
    }


    //页面其它点击事件
    @Override
    public void onClick(View view) {
        Log.d("getId", "getId = " + view.getId());

        int requestId = -1;
        // Views created in code have no id (View.NO_ID, -1), so grid cells take this branch and
        // are told apart by their tag. Views from layouts fall to the else branch.
        if (view.getId() == -1) { //非弹窗事件
            // Each known tag maps to a numbered action. An unknown string leaves requestId at -1,
            // which the second switch ignores.
            String s = (String) view.getTag();
            switch (s) {
                case "qiandao":
                    requestId=0;
                    break;
                case "shipping_address":
                    requestId=7;
                    break;
                case "my_profile":
                    requestId=9;
                    break;
                case "my_articles":
                    requestId=10;
                    break;
                case "my_integration":
                    requestId=8;
                    break;
                case "my_shop":
                    requestId=6;
                    break;
                case "recommend_code":
                    requestId=5;
                    break;
                case "recommend":
                    requestId=4;
                    break;
                case "bind_wx":
                    requestId=2;
                    break;
                case "bind_phone":
                    requestId=1;
                    break;
                case "update_nickname":
                    requestId=3;
                    break;
                case "about":
                    requestId=15;
                    break;
                case "logout":
                    requestId=16;
                    break;
                case "logoff":
                    requestId=17;
                    break;
                case "change_pwd":
                    requestId=12;
                    break;
                case "user_team":
                    requestId=14;
                    break;
                case "privacy":
                    requestId=13;
                    break;
                case "feedback":
                    requestId=11;
                    break;
            }

            // Most actions run a login check first and return with no effect when it fails. Cases
            // 8 and 13 through 17 skip that check.
            switch (requestId){
                case 0:
                    // Sign-in also needs more than 1000 ms since the last accepted tap. For
                    // example, if a tap is accepted at t, a tap at t+600 only shows a toast and
                    // does not move mLastClickTime, so a tap at t+1100 goes through.
                    if ( LoginInfo.checkLoginStatus("您未登录,请您登录", getActivity())==false) {
                        return;
                    }

                    //[每日签到]
                    long currentTime = System.currentTimeMillis();
                    // 检查是否重复点击
                    if (currentTime - mLastClickTime > TIME_INTERVAL) {
                        // 处理点击事件
                        daylySign(view);

                        // 处理完点击事件之后设置点击时间
                        mLastClickTime = currentTime;
                    } else {
                        // 重复点击，忽略处理
                        Toast.makeText(mContext, "请勿重复签到", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 1:  //绑定手机
                    if ( LoginInfo.checkLoginStatus("您未登录,请您登录", getActivity())==false) {
                        return;
                    }
                    startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                    break;
                case 2:  // 微信绑定
                    if ( LoginInfo.checkLoginStatus("您未登录,请您登录", getActivity())==false) {
                        return;
                    }
                    WXBind();
                    break;
                case 3:   // 修改昵称
                    if ( LoginInfo.checkLoginStatus("您未登录,请您登录", getActivity())==false) {
                        return;
                    }
                    startActivity(new Intent(getActivity(), ResetNickNameActivity.class));
                    break;
                case 4: // 推荐给好友
                {
                    if ( LoginInfo.checkLoginStatus("您未登录,请您登录", getActivity())==false) {
                        return;
                    }
                    // Cases 4 and 5 both open WebContentActivity with type 0.
                    Intent intent = new Intent(getActivity(), WebContentActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }

                break;
                case 5: // 填写推荐码
                {
                    if ( LoginInfo.checkLoginStatus("您未登录,请您登录", getActivity())==false) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), WebContentActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
                break;
                case 6: //我的店铺申请开店
                    if (LoginInfo.checkLoginStatus("您未登录,请您登录", getActivity()) == false) {
                        return;
                    }
                    // Started from this fragment with code 1000, so its return makes
                    // onActivityResult call refreshUserState and redraw the grid.
                    startActivityForResult(new Intent(getActivity(), MyStoreActivity.class), 1000);
                    break;
                case 7:  //我的收货地址
                    if ( LoginInfo.checkLoginStatus("请您登录后,查看收获地址", getActivity())==false) {
                        return;
                    }
                    startActivity(new Intent(getActivity(), MyAddressActivity.class));
                    break;
                case 8: // 我的鱼蛋
                    startActivity(new Intent(getActivity(), MyFishBallActivity.class));
                    break;
                case 9: // 我的粉丝
                    if ( LoginInfo.checkLoginStatus("您未登录,请您登录", getActivity())==false) {
                        return;
                    }
                    startActivity(new Intent(getActivity(), MyFansActivity.class));
                    break;
                case 10: // 进入我发布的贴子
                {
                    if ( LoginInfo.checkLoginStatus("您未登录,请您登录", getActivity())==false) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ActivityOtherPersonPost.class);
                    // Opens the posts screen for the current user's id through the host activity.
                    intent.putExtra("uid", LoginInfo.getCurUserID());
                    getActivity().startActivity(intent);
                }
                break;
                case 11: // 用户反馈
                {
                    if ( LoginInfo.checkLoginStatus("您未登录,请您登录", getActivity())==false) {
                        return;

                    }
                    Intent intent = new Intent(getActivity(), WebContentActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
                break;
                case 12: //重置密码
                    if ( LoginInfo.checkLoginStatus("您未登录,请您登录", getActivity())==false) {
                        return;
                    }
                    startActivity(new Intent(getActivity(), ResetPwdActivity.class));
                    break;

                case 13:  //隐私政策
                    startActivity(new Intent(getActivity(), PrivacyActivity.class));
                    break;
                case 14:  //用户协议
                    startActivity(new Intent(getActivity(), UserTeamActivity.class));
                    break;
                case 15:  //关于我们
                    startActivity(new Intent(getActivity(), AboutActivity.class));
                    break;
                case 16: // 重新登录
                    // When logged in, the server logout runs and clears the session only on
                    // success. When logged out, the session is cleared locally at once and the
                    // login chooser opens.
                    if (LoginInfo.isLogin()) {
                        doLogout();
                    } else {
                        //登录按钮[不记住密码]
                        PreferenceUtil.putBool("autoLogin",false);
                        LoginInfo.setToken("");
                        refreshUserState();
                        getActivity().finish();
                        startActivity(new Intent(getActivity(), LoginChooseActivity.class));
                    }
                    break;
                case 17: // 账号注销
                    // Account logoff asks for confirmation first. Only the confirm button calls
                    // doLogoff; the cancel button gets no listener.
                    new AlertDialog(getActivity()).builder().setGone().setMsg("请确认是否真的要注销此账号？").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doLogoff();
                        }
                    }).setNegativeButton("取消", null).show();
                    break;
                default:
                    break;
            }
        } else {   //从窗口中选择
            // Popup and name-row taps dismiss the avatar menu first, if it was ever created.
            if (mHeadPopup != null) {
                mHeadPopup.dismiss();
            }
            switch (view.getId()) {
                // The name row opens the nickname screen without its own login check.
                case R.id.ll_name:        //重置昵称
                    startActivity(new Intent(getActivity(), ResetNickNameActivity.class));
                    break;
                case R.id.tv_take_photo:  //去拍照[请求 相机]
                    // Without camera permission, a non-cancelable explanation dialog appears. "允许"
                    // requests the permission, and the answer is handled in
                    // onRequestPermissionsResult; "禁止" only closes the dialog. With the permission
                    // already granted, the camera opens at once.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity());
                        dialog.setMessage("相机权限使用说明：用于拍照设置头像使用").setCancelable(false).setIcon(R.drawable.ic_launcher)
                                //相机权限申请
                                .setPositiveButton("允许", new DialogInterface.OnClickListener() { //设置对话框的按钮
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //申请相机权限
                                        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);

                                    }
                                }).setNegativeButton("禁止", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        android.app.AlertDialog dialog1 = dialog.create();
                        dialog1.show();
                    } else {
                        openCamera();
                    }
                    break;

                case R.id.tv_mobile_get_pic: //从相册选取 响应
                    Log.d("Permission","从相册取照片===判断权限" );
                    // Gallery access needs both read and write storage permission. With both
                    // granted the picker opens directly; if either is lacking, the explanation
                    // dialog asks for both.
                    int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    if ((hasWriteExternalStoragePermission == PackageManager.PERMISSION_GRANTED)
                            && (hasReadExternalStoragePermission == PackageManager.PERMISSION_GRANTED)) { //[读取已允许]
                        Log.d("Permission","有权限，直接干活" );
                        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // The pick returns under MOBILE_GET_PIC, and onActivityResult passes the
                        // chosen image on to cropping.
                        startActivityForResult(intentFromGallery, MOBILE_GET_PIC);
                    } else        //没有权限，申请  存储器权限
                    {
                        Log.d("Permission","没有权限，需要申请" );
                        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity());
                        dialog.setMessage("存储权限使用说明：用于读取相册图片设置头像使用").setCancelable(false).setIcon(R.drawable.ic_launcher)
                                //存储器权限申请
                                .setPositiveButton("允许", new DialogInterface.OnClickListener() { //设置对话框的按钮
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //申请读取--存储数据权限
                                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_CODE);
                                    }
                                }).setNegativeButton("禁止", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        android.app.AlertDialog dialog1 = dialog.create();
                        dialog1.show();
                    }
                    break;

            }
        }
    }


    //去拍照
    public void openCamera() {
        // 激活相机
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT points the camera at head.jpg in external storage, so the photo is written
        // there instead of being returned in the result intent. onActivityResult rebuilds the same
        // path, so the file name and provider authority must match in both places.
        File path = Environment.getExternalStorageDirectory();
        File file = new File(path, "head.jpg");

        //7.0及以上通过FileProvider提供文件Uri
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 on, the camera gets a FileProvider content URI with a read grant instead
            // of a file URI.
            intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.velderel.fish.provider", file);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);


        } else {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        startActivityForResult(intentFromCapture, TAKE_PHOTO);
    }

    /**
     * Launches the system crop action on uri with a 1:1 aspect, 150 by 150 px JPEG output, and
     * return-data false, so the result goes to cropImageUri and is not returned in the intent. The
     * result comes back under request code 3. useForenl true adds URI grants, which the camera
     * path passes for its FileProvider URI; the gallery path passes false.
     */
    public void cropPhoto(Uri uri, Boolean useForenl) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // setFlags replaces any flags already on the intent. The intent here is new, so only these
        // two grants end up set.
        if(useForenl){
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, 3);
    }

    /**
     * Saves the cropped bitmap as a quality-75 JPEG under external storage at diaoyu/pic/<login
     * name>.jpg, then uploads that path. Nothing happens when storage is not mounted, and a file
     * that cannot be opened is only logged.
     */
    private void setPicToView(Bitmap bm) {
        Log.d("setPicToView","1-1");
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.d("setPicToView","1-2");
            File file = new File(Environment.getExternalStorageDirectory()
                    + "/diaoyu/pic/");
            // mkdirs creates absent folders. Its result is not checked, so a failure shows up as a
            // FileNotFoundException below.
            file.mkdirs();
            Log.d("setPicToView","1-3");
            // The same name showHeadImg reads, so the file written here is what appears after the
            // upload succeeds.
            String fileName = file + "/" + LoginInfo.getName() + ".jpg";
            FileOutputStream fos = null;
            Log.d("setPicToView","1-4");
            try {
                fos = new FileOutputStream(fileName);
                Log.d("setPicToView","1-5");
                bm.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                updateMemberPic(fileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The stream is flushed and closed in finally on every path that opened it.
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Uploads the saved avatar as file field "pic" together with the token. On code "10000" it
     * shows a success toast and reloads the avatar from the local file.
     */
    private void updateMemberPic(String fileName) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken());
        params.addBodyParameter("pic", new File(fileName));
        new HttpPost<GsonObjModel<String>>("/service/index.php?controller=member&action=update", params, getActivity()) {

            @Override
            public void onParseSuccess(GsonObjModel<String> model, String rawJson) {
                if ("10000".equalsIgnoreCase(model.code)) {
                    DlgUtil.showToastMessage(getActivity(), "更改头像成功");
                    showHeadImg();
                }
            }
        };
    }


    /**
     * Full-width, content-high horizontal row that holds up to four cells.
     */
    private LinearLayout getOuterHorizontalLinearLayout() {
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(lp);
        return ll;
    }

    /**
     * Each cell is a vertical box sized to a quarter of the display width on both sides. On a
     * display 1080 px wide that is 270 by 270, so four cells fill a row. The tag set here is what
     * onClick switches on.
     */
    private LinearLayout getInnerVerticalLinearLayout(String tag) {
        Context context = mContext;
        LinearLayout ll= new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams((int)(display.getWidth() * 0.25), (int)(display.getWidth() * 0.25));
        ll.setLayoutParams(lp);
        ll.setTag(tag);
        // The fragment becomes the cell's click listener; callers may replace it, as the
        // activities grid does.
        ll.setOnClickListener(this);
        return ll;
    }

    //本地图片资源的图标+文字
    private void createImageAndTextView(LinearLayout ll, LinearLayout innerLL, int drawId, String text) {
        // Cell built from a local drawable. The image keeps its natural size and uses the drawable
        // as its background, with a 12sp dark label below it. daylySign later finds that label by
        // type among the cell's children.
        ImageView iv;
        TextView tv;
        LinearLayout.LayoutParams lp;

        iv = new ImageView(mContext);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(0, DisplayUtil.dip2px(getActivity(), 18), 0, DisplayUtil.dip2px(getActivity(), 15));
        iv.setLayoutParams(lp);
        Drawable drawable = mContext.getResources().getDrawable(drawId);
        iv.setBackgroundDrawable(drawable);

        tv = new TextView(mContext);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(0, 0, 0, DisplayUtil.dip2px(getActivity(), 12));
        tv.setLayoutParams(lp);
        tv.setTextSize(12);
        tv.setTextColor(Color.parseColor("#2B2B2B"));
        tv.setText(text);

        innerLL.addView(iv);
        innerLL.addView(tv);
        ll.addView(innerLL);
    }

    /**
     * Cell built from a remote icon. The image is a fixed 22dp square loaded from iconUrl, with
     * the sign-in drawable as placeholder and error image. The label and child order match the
     * drawable version.
     */
    private void createImageAndTextView(LinearLayout ll, LinearLayout innerLL, String iconUrl, String text) {
        ImageView iv;
        TextView tv;
        LinearLayout.LayoutParams lp;
        iv = new ImageView(mContext);
        lp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getActivity(), 22),
                DisplayUtil.dip2px(getActivity(), 22));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(0, DisplayUtil.dip2px(getActivity(), 18), 0, DisplayUtil.dip2px(getActivity(), 15));
        iv.setLayoutParams(lp);

        BitmapHelp.displayOnImageView(getActivity(), iv, iconUrl, R.drawable.user_qiandao,
                R.drawable.user_qiandao);

        tv = new TextView(mContext);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(0, 0, 0, DisplayUtil.dip2px(getActivity(), 12));
        tv.setLayoutParams(lp);
        tv.setTextSize(12);
        tv.setTextColor(Color.parseColor("#2B2B2B"));
        tv.setText(text);

        innerLL.addView(iv);
        innerLL.addView(tv);
        ll.addView(innerLL);
    }

    /**
     * Appends the finished row to the given container, then a 1 px line inset 10dp on the left as
     * a divider. Both the service grid and the activities grid use it.
     */
    private void buildLineEnd(LinearLayout llActivities, LinearLayout ll) {
        LinearLayout.LayoutParams lp;
        llActivities.addView(ll);
        View v = new View(getActivity());
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lp.setMargins(DisplayUtil.dip2px(getActivity(), 10), 0, 0, 0);
        v.setLayoutParams(lp);
        v.setBackgroundColor(Color.parseColor("#ffe5e5e5"));
        llActivities.addView(v);
    }

    /**
     * Builds the logged-in service list from LoginInfo, in display order. qiandao,
     * shipping_address, recommend, my_integration, my_articles, my_profile, logoff, user_team,
     * privacy, about and logout are always added. bind_phone and change_pwd exclude each other,
     * and recommend_code, my_shop and bind_wx depend on flags, so the list holds 12 to 15 items.
     */
    private void myServiceConfig() {
        MyServiceItemInfos = new ArrayList<MyServiceItemInfo>();

        MyServiceItemInfo itemInfo = new MyServiceItemInfo();
        itemInfo.setTag("qiandao");
        itemInfo.setDrawId(R.drawable.user_qiandao);
        // A stored sign-in flag of 0 gives the plain sign-in label; any other value gives the
        // signed-today label.
        if (LoginInfo.getIsSignIn() == 0) {       //判断用户是否已经签到
            itemInfo.setText("签到");
        } else {
            itemInfo.setText("今日已签");

        }
        MyServiceItemInfos.add(itemInfo);
        itemInfo = new MyServiceItemInfo();
        itemInfo.setTag("shipping_address");
        itemInfo.setDrawId(R.drawable.user_shipping_address);
        itemInfo.setText("收货地址");
        MyServiceItemInfos.add(itemInfo);

        // The recommend-code entry appears only while no code is stored.
        if (LoginInfo.getRecommendCode().equals("")) {
            itemInfo = new MyServiceItemInfo();
            itemInfo.setTag("recommend_code");
            itemInfo.setDrawId(R.drawable.user_recommend_code);
            itemInfo.setText("填写推荐码");
            MyServiceItemInfos.add(itemInfo);
        }
        itemInfo = new MyServiceItemInfo();
        itemInfo.setTag("recommend");
        itemInfo.setDrawId(R.drawable.user_recommend);
        itemInfo.setText("推荐给朋友");
        MyServiceItemInfos.add(itemInfo);
        itemInfo = new MyServiceItemInfo();
        itemInfo.setTag("my_integration");
        itemInfo.setDrawId(R.drawable.user_my_integration);
        itemInfo.setText("我的鱼蛋");
        MyServiceItemInfos.add(itemInfo);

        // The shop entry appears only when the shop-owner flag is 1.
        if (LoginInfo.getIsShopBoss() == 1) {
            itemInfo = new MyServiceItemInfo();
            itemInfo.setTag("my_shop");
            itemInfo.setDrawId(R.drawable.user_my_shop);
            itemInfo.setText("我的店铺");
            MyServiceItemInfos.add(itemInfo);
        }

        itemInfo = new MyServiceItemInfo();
        itemInfo.setTag("my_articles");
        itemInfo.setDrawId(R.drawable.user_my_articles);
        itemInfo.setText("我的帖子");
        MyServiceItemInfos.add(itemInfo);
        itemInfo = new MyServiceItemInfo();
        itemInfo.setTag("my_profile");
        itemInfo.setDrawId(R.drawable.user_my_profile);
        itemInfo.setText("我的粉丝");
        MyServiceItemInfos.add(itemInfo);

        // bind_phone is added when no mobile is stored, and change_pwd below in the opposite case,
        // so exactly one of the two is added.
        if (LoginInfo.getMobile().equals("")) {

            itemInfo = new MyServiceItemInfo();
            itemInfo.setDrawId(R.drawable.user_bind_phone);
            itemInfo.setTag("bind_phone");
            itemInfo.setText("绑定手机");
            MyServiceItemInfos.add(itemInfo);
        }

        // The WeChat bind entry appears when the union id is null or empty.
        if (LoginInfo.getUnionID() == null || LoginInfo.getUnionID().equals("")) {
            itemInfo = new MyServiceItemInfo();
            itemInfo.setDrawId(R.drawable.user_bind_weixin);
            itemInfo.setTag("bind_wx");
            itemInfo.setText("绑定微信");
            MyServiceItemInfos.add(itemInfo);
        }

        if (!LoginInfo.getMobile().equals("")) {
            itemInfo = new MyServiceItemInfo();
            itemInfo.setTag("change_pwd");
            itemInfo.setDrawId(R.drawable.user_change_pwd);
            itemInfo.setText("重置密码");
            MyServiceItemInfos.add(itemInfo);
        }

        itemInfo = new MyServiceItemInfo();
        itemInfo.setTag("logoff");
        itemInfo.setDrawId(R.drawable.user_change_pwd);
        itemInfo.setText("账号注销");
        MyServiceItemInfos.add(itemInfo);

        itemInfo = new MyServiceItemInfo();
        itemInfo.setTag("user_team");
        itemInfo.setDrawId(R.drawable.user_about);
        itemInfo.setText("用户协议");
        MyServiceItemInfos.add(itemInfo);

        itemInfo = new MyServiceItemInfo();
        itemInfo.setTag("privacy");
        itemInfo.setDrawId(R.drawable.user_about);
        itemInfo.setText("隐私政策");
        MyServiceItemInfos.add(itemInfo);

        itemInfo = new MyServiceItemInfo();
        itemInfo.setTag("about");
        itemInfo.setDrawId(R.drawable.user_about);
        itemInfo.setText("关于我们");
        MyServiceItemInfos.add(itemInfo);

        // Always added last, so re-login ends the final row.
        itemInfo = new MyServiceItemInfo();
        itemInfo.setTag("logout");
        itemInfo.setDrawId(R.drawable.user_logout);
        itemInfo.setText("重新登录");
        MyServiceItemInfos.add(itemInfo);
    }

    //授权返回
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles the answers to the two permission requests made from this fragment.
        Log.d("Permission", "授权返回： requestCode = " + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CAMERA_CODE:
                Log.d("Permission", "进入 CAMERA 授权");
                // For the camera, the single result must be granted before the camera opens;
                // otherwise a toast reports the refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permission", " CAMERA 授权成功"  );
                    //授权成功
                    openCamera();
                } else {
                    Log.d("Permission", " CAMERA 授权失败"  );
                    //授权失败
                    Toast.makeText(getActivity(), "权限被禁用", Toast.LENGTH_SHORT).show();
                }
                return;

            case REQUEST_STORAGE_CODE:
                Log.d("Permission", "进入 RW 授权");
                // For storage, both results must be granted, in the requested order of READ then
                // WRITE, before the gallery opens. Fewer than two results count as a refusal.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permission", " RW 授权成功"  );
                    Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                    intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intentFromGallery, MOBILE_GET_PIC);
                } else {
                    Log.d("Permission", " RW 授权失败"  );
                    Toast.makeText(getActivity(), "权限被禁用", Toast.LENGTH_SHORT).show();
                }
        }
    }

    //页面返回结果处理
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Dispatches results of activities started from this fragment. Code 1000 redraws the tab.
        // Codes 1 and 2 pass the picked or captured image to cropPhoto. Code 3 reads the cropped
        // file, then saves and uploads it. The superclass call runs last.
        Log.d("onActivityResult","requestCode = " + requestCode);

        if (requestCode == 1000) {    //从申请开店界面返回，刷新页面
            refreshUserState();
        }

        switch (requestCode)     //选择需要修改头像
        {
            case MOBILE_GET_PIC:
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery returns its own URI, so cropping gets false and adds no URI
                    // grants.
                    cropPhoto(data.getData(), false);
                }
                break;
            case TAKE_PHOTO:
                //直接使用系统的相机功能生成文件
                if (resultCode == -1) {
                    // resultCode -1 is Activity.RESULT_OK. The camera output is rebuilt from the
                    // same path and authority as in openCamera, and true adds the URI grants for
                    // the cropper.
                    File path = Environment.getExternalStorageDirectory();
                    File file = new File(path, "head.jpg");
                    cropPhoto(Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(mContext, "com.velderel.fish.provider", file):Uri.fromFile(file),true);

                }
                break;
            case 3:   //裁剪返回
                // A null intent skips processing. The cropped image is read from cropImageUri, not
                // from the intent, and an unopenable file or undecodable data shows the failure
                // toast.
                if (data != null) {
                    InputStream inStream = null;
                    try {
                        inStream = getActivity().getContentResolver().openInputStream(cropImageUri);
                        Bitmap bitmap = BitmapFactory.decodeStream(inStream);
                        if (bitmap != null) {
                            setPicToView(bitmap);
                        } else {
                            DlgUtil.showToastMessage(getActivity(), "更改头像失败");
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        DlgUtil.showToastMessage(getActivity(), "更改头像失败");
                    } finally {
                        // Runs on every path through the block, so the stream is always handed to
                        // closeStream.
                        FileUtils.closeStream(inStream);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
