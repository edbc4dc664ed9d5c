/*
 * Shows a splash screen that asks the server for configuration, loads an advertisement image and
 * decides where the app goes next. onCreate wires the ad button and the close text, then calls
 * checkAppUpdate. Its response starts a DownLoadImageThread, whose bitmap reaches the screen
 * through handler, and then either calls initAcitivity at once or hands a DownloadInfo to
 * AppUpdateUtils. initAcitivity sends a first launch to WelcomeActivity and otherwise starts a
 * 6-second TimeCountUtil, whose onFinish opens MainActivity or LoginChooseActivity by login state.
 * All these paths share the update_result flag: while it is true, the countdown's finish does not
 * navigate.
 */
package com.velderel.fish.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.util.PreferenceUtil;
import com.common.view.WelcomeActivity;
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppUpdateInfoListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginChooseActivity;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.model.AppUpdateInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StartActivity extends Activity
{
    private static final String TAG = "StartActivity";

    // 第一次启动的标志
    public static String Setting_Is_First = "Is_First";
    /**
     * Receives the advertisement bitmap from handler on the main thread.
     */
    private ImageView iv_bg;
    /**
     * Opens the advertised product; taps do nothing until advertise_product_id is nonzero.
     */
    private Button btn_goto;
    /**
     * Shows the remaining seconds written by TimeCountUtil, including the final "0秒".
     */
    private TextView tv_count;
    private TextView tv_close;
    private LinearLayout ll_count_layout;
    /**
     * Non-null only while a countdown exists; the close handler and onDestroy cancel it and set it
     * back to null.
     */
    private TimeCountUtil mTime;
    /**
     * Application context used to build Intents and Toasts; the activities themselves are still
     * started through this activity.
     */
    private Context mContext;
    /**
     * Stays 0 until a successful config response stores the server value; while it is 0 the ad
     * button ignores taps.
     */
    private int advertise_product_id;

    /** 更新状态*/
    private static int UPDATE_NO = 0;
    /**
     * Compared against the server's android_force_update value: 1 offers an optional update, while
     * 2 forces one and also sets update_result so the countdown cannot navigate.
     */
    private static int UPDATE_CANCEL = 1;
    private static int UPDATE_FORCE = 2;

    /** 有更新时，判断有没有更新 更新状态 */
    private boolean update_result = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start);

        mContext = getApplicationContext();

        iv_bg = (ImageView) this.findViewById(R.id.image_BG);
        btn_goto = (Button) this.findViewById(R.id.goto_path);
        btn_goto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(advertise_product_id != 0)
                {
                    // Setting the flag first stops the countdown's onFinish from navigating a
                    // second time; the timer itself is cancelled later by onDestroy, after finish.
                    update_result = true;
                    if (LoginInfo.isLogin())
                    {
                        // The int becomes a string, e.g. 42 becomes "42", which gotoMainActivity
                        // passes on as the AdvProductId extra.
                        gotoMainActivity(advertise_product_id + "");//跳转到指定节点
                    }
                    else
                    {
                        gotoLoginChooseActivity();
                    }
                }
            }
        });

        ll_count_layout = (LinearLayout) this.findViewById(R.id.count_layout);
        tv_count = (TextView) this.findViewById(R.id.count);
        tv_close = (TextView) this.findViewById(R.id.close);
        tv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Unlike the ad button, this also cancels the timer right away, so no further
                // ticks update the view.
                update_result = true;
                if (mTime != null)
                {
                    mTime.cancel();
                    mTime = null;
                }
                if (LoginInfo.isLogin())
                {
                    gotoMainActivity("");
                }
                else
                {
                    gotoLoginChooseActivity();
                }
            }
        });

        checkAppUpdate();
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling here covers every navigation path, since each goto method calls finish; a
        // timer left running would keep calling back into this destroyed activity.
        if (mTime != null)
        {
            mTime.cancel();
            mTime = null;
        }
        super.onDestroy();
    }

    /**
     * Created with the Looper of the thread that builds the activity, so messages from
     * DownLoadImageThread are handled on the UI thread, where the ImageView may be touched.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // 100 is the what value DownLoadImageThread sends; obj is null when the download or
            // decoding failed, which clears the image.
            if (msg.what == 100)
            {
                iv_bg.setImageBitmap((Bitmap) msg.obj);
            }
        }
    };

    private void initAcitivity()
    {
        //判断是不是第一次启动，如果是，去介绍页面，否则，去首页
        boolean isFirst = Boolean.valueOf(PreferenceUtil.getBool(Setting_Is_First, true));
        // The preference is read with true passed as the default value; on a first launch no
        // countdown starts and the welcome flow takes over.
        if (isFirst)
        {
            gotoWelcomeActivity();
        }
        else
        {
            // 6000 ms in total with 1000 ms ticks; onTick shows whole seconds left, e.g. 5999 ms
            // shows "5秒", and onFinish navigates unless update_result is true.
            mTime = new TimeCountUtil(6000, 1000, tv_count);
            mTime.start();
        }
    }

    private void gotoWelcomeActivity()
    {
        Intent welcomeActivity = new Intent(mContext, WelcomeActivity.class);
        // Passes LoginChooseActivity as the class that WelcomeActivity receives under the
        // main_class key.
        welcomeActivity.putExtra("main_class",
                LoginChooseActivity.class);// 传递和处理内容，跳转后执行
        StartActivity.this.startActivity(welcomeActivity);
        StartActivity.this.finish();
    }

    private void gotoMainActivity(String Product_Id)
    {
        Intent mainActivity = new Intent(mContext, MainActivity.class);
        // Forwards the Page int extra this activity was launched with, or 0 when it is absent.
        mainActivity.putExtra("Page", getIntent().getIntExtra("Page", 0));
        // Only a non-empty id is forwarded, so the close button and the countdown, which pass "",
        // open MainActivity without an AdvProductId.
        if (Product_Id != null && !Product_Id.equals(""))
        {
            mainActivity.putExtra("AdvProductId", Product_Id);
        }
        StartActivity.this.startActivity(mainActivity);
        StartActivity.this.finish();
    }

    private void gotoLoginChooseActivity()
    {
        Intent loginChooseActivity = new Intent(mContext,
                LoginChooseActivity.class);// 传递和处理内容，跳转后执行
        StartActivity.this.startActivity(loginChooseActivity);
        StartActivity.this.finish();
    }

    private void checkAppUpdate()
    {
        try
        {
            // getPackageInfo can throw NameNotFoundException, the exception caught below; in that
            // case no request is made.
            int versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;

            // The request object is not kept; everything that follows happens in onParseSuccess
            // once the response has been parsed.
            new HttpGet<GsonObjModel<AppUpdateInfo>>("/service/index.php?controller=system&action=config", null, this)
            {
                @Override
                public void onParseSuccess(GsonObjModel<AppUpdateInfo> model, String msg)
                {
                    super.onParseSuccess(model, msg);

                    // Only the "10000" code counts as success; any other code shows a toast and
                    // neither starts the countdown nor checks for an update.
                    if (model.code.equals("10000"))
                    {
                        AppUpdateInfo appUpdateInfo = model.resultCode;
                        Log.d("AppUpdate", appUpdateInfo.toString());
                        advertise_product_id = appUpdateInfo.getAdvertise_product_id();//需要指定图片对应的id值
                        String pic_url = appUpdateInfo.getAdvertise_url();//需要指定图片显示得大小
                        // The image download runs on its own thread because getUrlImage blocks on
                        // the network.
                        new Thread(new DownLoadImageThread(pic_url)).start();
                        //最新版本版本号
                        int android_version_num = appUpdateInfo.getAndroid_version_num();
                        //是否需要更新 0:不需要；1：需要更新，但不强制；2：需要更新，并强制用户更新
                        int android_force_update = appUpdateInfo.getAndroid_force_update();
                        //升级提示：
                        String android_remark = appUpdateInfo.getVersion_remark();
                        //最新版本名:
                        String android_version = appUpdateInfo.getAndroid_version();
                        //最新版本下载地址:
                        String android_download_url = appUpdateInfo.getAndroid_download_oss();
                        //image地址:
                        String update_tips_url = appUpdateInfo.getUpdate_tips();

                        // No update: the countdown or welcome flow starts immediately and
                        // update_result is cleared.
                        if (android_force_update == UPDATE_NO)
                        {
                            initAcitivity();
                            update_result = false;
                        }
                        else
                        {
                            // When an update exists the countdown is not started here; it starts
                            // only if AppUpdateUtils later reports isLatestVersion(true).
                            boolean isForce = false;
                            if (android_force_update == UPDATE_FORCE)
                            {
                                isForce = true;
                                update_result = true;
                            }
                            else
                            {
                                isForce = false;
                            }
                            // The URL, version code, version name and remark come from the server
                            // response; setForceUpdateFlag gets 1 for a forced update and 0
                            // otherwise.
                            DownloadInfo info = new DownloadInfo().setApkUrl(android_download_url)
                                    .setFileSize(31338250).setProdVersionCode(android_version_num)
                                    .setProdVersionName(android_version).setForceUpdateFlag(isForce ? 1 : 0)
                                    .setUpdateLog(android_remark);

                            AppUpdateUtils.getInstance().addAppUpdateInfoListener(new AppUpdateInfoListener()
                            {
                                @Override
                                public void isLatestVersion(boolean b)
                                {
                                    Log.e("AppUpdate", "isLatest:" + b);

                                    // Only a true result clears the flag and starts the countdown;
                                    // a false result leaves navigation to the update library and
                                    // the user's taps.
                                    if (b)
                                    {
                                        update_result = false;
                                        initAcitivity();
                                    }
                                }
                            }).addAppDownloadListener(new AppDownloadListener()
                            {
                                @Override
                                public void downloading(int i)
                                {
                                    Log.e("AppUpdate", "progress:" + i);
                                }

                                @Override
                                public void downloadFail(String s)
                                {
                                    Log.e("AppUpdate", "msg:" + s);
                                }

                                @Override
                                public void downloadComplete(String s)
                                {
                                    Log.e("AppUpdate", "path:" + s);
                                }

                                @Override
                                public void downloadStart()
                                {
                                    Log.e("AppUpdate", "start");
                                }

                                @Override
                                public void pause()
                                {

                                }

                                @Override
                                public void reDownload()
                                {

                                }
                            }).checkUpdate(info);
                        }
                    }
                    else
                    {
                        Toast.makeText(mContext, "获取版本信息失败,请检查网络", Toast.LENGTH_LONG).show();
                    }
                }
            };
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    //时间倒数
    public class TimeCountUtil extends CountDownTimer
    {
        /**
         * The TextView that receives the seconds; it is cast back to TextView on every tick and at
         * finish.
         */
        private View view;

        public TimeCountUtil(long millisInFuture, long countDownInterval, View view)
        {
            // 参数依次为总时长,和计时的时间间隔
            super(millisInFuture, countDownInterval);
            this.view = view;
        }

        /**
         * 计时完毕时触发
         */
        @Override
        public void onFinish()
        {
            Log.i(TAG, "计时器走完了, update_result=" + update_result);
            ((TextView) view).setText("0秒");
            // The close button, the ad button and a forced update all set update_result, so this
            // path navigates only when none of them has.
            if (!update_result)
            {
                if (LoginInfo.isLogin())
                {
                    gotoMainActivity("");
                }
                else
                {
                    gotoLoginChooseActivity();
                }
            }
        }

        /**
         * 计时过程显示
         */
        @Override
        public void onTick(long millisUntilFinished)
        {
            ((TextView) view).setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 下载图片
     */
    public static Bitmap getUrlImage(String url)
    {
        // A blocking download, so callers must be off the UI thread; img stays null if any step
        // throws, including a bad URL or a connection error, and decodeStream itself yields null
        // for data that is not an image.
        Bitmap img = null;
        try
        {
            URL picurl = new URL(url);
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) picurl.openConnection();
            conn.setConnectTimeout(6000);//设置超时
            conn.setDoInput(true);
            conn.setUseCaches(false);//不缓存
            conn.connect();
            InputStream is = conn.getInputStream();//获得图片的数据流
            img = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return img;
    }

    /**
     * Runnable started on a plain Thread; it pairs with handler through the what value 100.
     */
    public class DownLoadImageThread implements Runnable
    {
        private String image_url;

        public DownLoadImageThread(String url)
        {
            image_url = url;
        }

        @Override
        public void run()
        {
            Bitmap bitmap = getUrlImage(image_url);
            // The message carries the bitmap, possibly null, to handler, which applies it on the
            // UI thread.
            Message msg = new Message();
            msg.what = 100;
            msg.obj = bitmap;
            handler.sendMessage(msg);
        }
    }
}
