/*
 * Hosts the five bottom tabs and sends the user on to other screens at start. onCreate may open
 * phone binding or a product detail, depending on the intent extras. It then shows the first-run
 * guide if the stored version differs, opens the home tab, registers three broadcast receivers and
 * uploads the push registration id. Tab changes all go through showPage, whether they come from
 * tab clicks, the CHANGE_TAB broadcast, a Page extra on resume or an activity result. Tab
 * fragments are created lazily and kept in fields; the receivers and lifecycle methods check these
 * for null before refreshing them.
 */
package com.velderel.fish.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.db.ProductEntity;
import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.All;
import com.common.util.PreferenceUtil;
import com.common.util.StringUtils;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.velderel.fish.FishForum.ui.fragment.FragmentForum;
import com.velderel.fish.R;
import com.velderel.fish.login.BindPhoneActivity;
import com.velderel.fish.login.LoginChooseActivity;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.mall.FragmentMall_new;
import com.velderel.fish.mall.activity.MallProductDetailActivity;
import com.velderel.fish.trade.activity.FragmentTradeShoppingCart;
import com.velderel.fish.ui.fragment.FragmentHomePage_new;
import com.velderel.fish.ui.fragment.FragmentMine;

/**
 * 主界面
 */
public class MainActivity extends FragmentActivity {

    /**
     * Each fragment field stays null until its tab is first shown; the tab indices are 0 home, 1
     * mall, 2 cart, 3 forum and 4 mine.
     */
    private Fragment mStartFragment;
    private Fragment mallFragment;
    private Fragment shopCartFragment;
    private Fragment mineFragment;
    private Fragment forumFragment;

    /**
     * Registered in onCreate and unregistered in onDestroy, so their lifetime matches the
     * activity's.
     */
    private BroadcastReceiver receiver1, receiver2, receiver3;

    /**
     * Counts taps on the guide image and is reset to 0 whenever the guide is shown.
     */
    private int guideCount = 0;
    private ImageView imgGuide;

    /**
     * Index of the tab now shown; showPage re-enables that tab's view before switching.
     */
    private int currentPage = 0;
    private LinearLayout tabContainer;
    private static final int UPDATE_NO = 0;
    private static final int UPDATE_YES_CANCEL = 1;
    private static final int UPDATE_TES_FROCE = 2;

    /**
     * Index of the home tab, which is also the tab onCreate opens.
     */
    private int HOMEPAGE = 0;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that onResume reads its Page extra instead of the extra the
        // activity first started with.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The extra defaults to true, so phone binding opens only when a caller explicitly sets
        // isMobile to false.
        if (!getIntent().getBooleanExtra("isMobile", true)) {
            Intent intent = new Intent(); // 微信登录
            intent.putExtra("form", "WX");
            intent.setClass(getApplicationContext(), BindPhoneActivity.class);
            startActivity(intent);
        }
        //跳转商品详情
        String AdvProductId;
        AdvProductId = getIntent().getStringExtra("AdvProductId");
        // A null or empty AdvProductId skips the jump. Otherwise a ProductEntity holding only that
        // id is passed as the Product extra.
        if (AdvProductId != null && !AdvProductId.equals("")) {
            ProductEntity product = new ProductEntity();
            product.product_id = AdvProductId;
            Intent intent = new Intent(getApplicationContext(), MallProductDetailActivity.class);
            intent.putExtra("Product", product);
            startActivity(intent);
        }

        imgGuide = (ImageView) findViewById(R.id.iv_guide);
        // Hidden first; isShowGuide makes it visible only for an app version that has not been
        // recorded yet.
        imgGuide.setVisibility(View.GONE);
        isShowGuide();
        tabContainer = (LinearLayout) findViewById(R.id.tabcontainer);
        // tabContainer must be assigned before showPage runs, because showPage looks up the tab
        // views inside it.
        showPage(HOMEPAGE);
        registerReceivers();
        registDevice();
    }

    private void registerReceivers() {
        receiver1 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A Clear_Token extra logs the user out locally. The token is emptied, auto login
                // is turned off and the mine, mall and cart fragments are dropped, so the refresh
                // calls below skip them; the activity then finishes and opens the login chooser.
                // Without the extra, each fragment that already exists reloads its data.
                if (intent.hasExtra("Clear_Token")) {
                    Log.i("receiver1", "token 置为空");
                    LoginInfo.setToken("");
                    mineFragment = null;
                    mallFragment = null;
                    shopCartFragment = null;
                    PreferenceUtil.putBool("autoLogin", false);
                    finish();
                    startActivity(new Intent(MainActivity.this.getApplicationContext(), LoginChooseActivity.class));
                }
                if (null != mineFragment) {
                    ((FragmentMine) mineFragment).getServiceMemberInfo();
                }
                if (null != mallFragment) {
                    ((FragmentMall_new) mallFragment).initData();
                }
                if (null != shopCartFragment) {
                    ((FragmentTradeShoppingCart) shopCartFragment).getServerData();
                }
            }
        };
        // receiver1 listens for LOGIN_SUCCESS, receiver2 for REFRESH_COUNT and receiver3 for
        // CHANGE_TAB.
        registerReceiver(receiver1, new IntentFilter(StringUtils.LOGIN_SUCCESS));

        receiver2 = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (null != mineFragment) {
                    ((FragmentMine) mineFragment).refreshUserState();
                }
            }

        };
        registerReceiver(receiver2, new IntentFilter(StringUtils.REFRESH_COUNT));

        receiver3 = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // main_index defaults to 0, so a CHANGE_TAB broadcast without it switches to the
                // home tab.
                int index = intent.getIntExtra("main_index", 0);
                showPage(index);
            }

        };
        registerReceiver(receiver3, new IntentFilter(StringUtils.CHANGE_TAB));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("tag", "Resume" + getIntent().hasExtra("Page"));
        // Page is removed after use so that a later resume does not switch tabs again.
        if (getIntent().hasExtra("Page")) {
            showPage(getIntent().getIntExtra("Page", 0));
            getIntent().removeExtra("Page");
        }
        // Once the cart fragment exists, it reloads its data on every resume.
        if (null != shopCartFragment) {
            ((FragmentTradeShoppingCart) shopCartFragment).getServerData();
        }
        // Paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver1);
        unregisterReceiver(receiver2);
        unregisterReceiver(receiver3);
    }

    private void isShowGuide() {
        String strLastVersion = PreferenceUtil.getString(
                StringUtils.App_Last_Version, "");
        // The guide appears only when the stored App_Last_Version differs from the current app
        // version.
        if (!strLastVersion.equals(All.getAppVersion(MainActivity.this))) {
            guideCount = 0;
            imgGuide.setVisibility(View.VISIBLE);
            imgGuide.setImageResource(R.drawable.guide_1);
            imgGuide.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps step through the images: the first tap shows guide_2, the second shows
                    // guide_3, and the third hides the guide. The third tap also stores the
                    // current version, so the guide stays hidden until the version changes.
                    guideCount++;
                    if (guideCount == 1) {
                        imgGuide.setImageResource(R.drawable.guide_2);
                    }
                    if (guideCount == 2) {
                        imgGuide.setImageResource(R.drawable.guide_3);
                    }
                    if (guideCount >= 3) {
                        imgGuide.setVisibility(View.GONE);
                        PreferenceUtil.putString(
                                StringUtils.App_Last_Version,
                                All.getAppVersion(MainActivity.this));
                    }
                }
            });
        }
    }


    public void tabClicked(View v) {
        // Each tab view's tag holds its index as text; for example, tag "2" opens the cart. A tag
        // that is not a number makes parseInt throw NumberFormatException.
        int index = Integer.parseInt(v.getTag().toString());
        showPage(index);
    }

    private void showPage(int index) {
        // Both currentPage and index must match a tab tag in tabContainer, or findViewWithTag
        // returns null. The previous tab is re-enabled and the new one disabled, so the current
        // tab's view does not take clicks.
        tabContainer.findViewWithTag(String.valueOf(currentPage)).setEnabled(true);
        currentPage = index;
        tabContainer.findViewWithTag(String.valueOf(index)).setEnabled(false);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Every existing fragment is hidden first, so only the chosen one is visible after the
        // commit.
        if (null != mStartFragment) {
            ft.hide(mStartFragment);
        }
        if (null != mineFragment) {
            ft.hide(mineFragment);
        }
        if (null != shopCartFragment) {
            ft.hide(shopCartFragment);
        }
        if (null != mallFragment) {
            ft.hide(mallFragment);
        }
        if (null != forumFragment) {
            ft.hide(forumFragment);
        }
        // A fragment is added to realtabcontent the first time its tab opens and is only shown
        // after that, so it keeps its state across tab switches.
        if (currentPage == HOMEPAGE) {
            if (null == mStartFragment) {
                mStartFragment = new FragmentHomePage_new();
                ft.add(R.id.realtabcontent, mStartFragment);
            } else {
                ft.show(mStartFragment);
            }
        } else if (currentPage == 1) {
            if (null == mallFragment) {
                mallFragment = new FragmentMall_new();
                ft.add(R.id.realtabcontent, mallFragment);
            } else {
                ft.show(mallFragment);
            }
        } else if (currentPage == 2) {
            if (null == shopCartFragment) {
                shopCartFragment = new FragmentTradeShoppingCart();
                ft.add(R.id.realtabcontent, shopCartFragment);
            } else {
                ft.show(shopCartFragment);
            }
        } else if (currentPage == 3) {
            if (null == forumFragment) {
                forumFragment = new FragmentForum();
                ft.add(R.id.realtabcontent, forumFragment);
            } else {
                ft.show(forumFragment);
            }
        } else if (currentPage == 4) {
            if (null == mineFragment) {
                mineFragment = new FragmentMine();
                ft.add(R.id.realtabcontent, mineFragment);
            } else {
                // Reopening the mine tab also refreshes the user state and member info; the other
                // tabs are only shown again.
                ft.show(mineFragment);
                ((FragmentMine) mineFragment).refreshUserState();
                ((FragmentMine) mineFragment).getServiceMemberInfo();
            }
        }
        // Every switch is pushed onto the back stack. commitAllowingStateLoss lets the switch
        // commit even after the activity's state has been saved, for example when a broadcast
        // arrives while it is in the background.
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * 将 registrationID 上传服务器
     */
    private void registDevice() {
        // Uploads only when a registration id exists and the user is logged in; client_os is sent
        // as "1".
        if (LoginInfo.getRegID().length() > 0 && LoginInfo.isLogin()) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", LoginInfo.getToken());
            params.addBodyParameter("client_os", "1");
            params.addBodyParameter("registration_id", LoginInfo.getRegID());
            Log.i("regid", "通过 addRegID 接口上传 regid = " + LoginInfo.getRegID());
            new HttpPost<GsonObjModel<String>>("/service/index.php?controller=push&action=addRegID", params, this) {
                @Override
                public void onParseSuccess(GsonObjModel<String> result, String originalString) {
                    if ("10000".equalsIgnoreCase(result.code)) {
                    }
                }

                @Override
                public void onParseError(GsonObjModel<String> result, String originalString) {
                    super.onParseError(result, originalString);
                }
            };
        }
    }

    private void doLogout() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", LoginInfo.getToken());
        new HttpGet<GsonObjModel<String>>("/service/index.php?controller=logout", params, MainActivity.this.getApplicationContext()) {

            @Override
            public void onParseSuccess(GsonObjModel<String> result, String originalString) {
                if ("10000".equals(result.code)) {
                    PreferenceUtil.putBool("autoLogin", false);
                    LoginInfo.setToken("");
                    finish();
                    startActivity(new Intent(MainActivity.this.getApplicationContext(), LoginChooseActivity.class));
                }

            }
        };
    }


//activity.onKeyDown(activity): 当KeyEvent事件发生时调用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is intercepted and opens a dialog that cannot be dismissed with back or
        // an outside tap. Confirming finishes the activity and ends the process with
        // System.exit(0); the other button only closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);/*实例化builder对象获取其中的两个button事件*/
            builder.setMessage("你确定要退出 百姓钓鱼吗？")
                    .setCancelable(false)
                    .setIcon(R.drawable.ic_launcher)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    MainActivity.this.finish();/*结束当前窗口*/
                                    System.exit(0);
                                }
                            }).setNegativeButton("返回",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();/*退出当前窗口*/
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

            return true;/*若return true:则当监听到KeyEvent.KEYCODE_BACK键时，不会运行onKeyDown(int keyCode, KeyEvent event)后面的代码*/
        }
        return super.onKeyDown(keyCode, event); /*return super.onKeyDown(keyCode, event);:一般写在最后，以方便添加更多的自定义事件*/
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with RESULT_OK refreshes the mine tab's message count if that fragment
        // exists. Request code 100 with RESULT_OK switches to tab 3, the forum.
        if (0 == requestCode && RESULT_OK == resultCode) {
            if (null != mineFragment) {
                ((FragmentMine) mineFragment).getMessageNum();
            }
        }
        if (100 == requestCode && RESULT_OK == resultCode) {
            showPage(3);
        }
    }
}
