/*
 * Shows unread counts for four notification categories and opens the list for the category that is
 * tapped. On create, it wires the row click listeners and fetches the counts from the notify
 * center endpoint. The counts are stored in myNotifyNum and written into each row's badge. Tapping
 * a category posts a mark-as-read request for that type, then starts NotifyActivity for result
 * with the matching type and title. When that screen returns under one of the four request codes,
 * the counts are fetched again. A fifth row opens WebContentActivity without expecting a result.
 */
package com.velderel.fish.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TableRow;
import android.widget.TextView;

import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.R;
import com.velderel.fish.WebContentActivity;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.model.ResponseNotify;

/**
 * 4种通知消息类型的列表页面（系统广播、物流消息、互动消息、收支消息）
 *
 */
public class NotifyCategoryActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "NotifyCategoryActivity";
    /**通知消息类型*/
    private static final int NOTIFY_TYPE_XITONG = 1;    //系统广播
    /**
     * These type codes are sent to the server both as the list to load and as the category to mark
     * read; onClick pairs each one with its row.
     */
    private static final int NOTIFY_TYPE_SHOUZHI = 2;   //收支消息
    private static final int NOTIFY_TYPE_WULIU = 3;     //物流消息
    private static final int NOTIFY_TYPE_HUODONG = 4;   //互动消息

    /**
     * Request codes for startActivityForResult, kept separate from the type codes;
     * onActivityResult reacts only to these four.
     */
    private static final int RESULT_XITONG = 100;    //系统广播
    private static final int RESULT_SHOUZHI = 200;   //收支消息
    private static final int RESULT_WULIU = 300;     //物流消息
    private static final int RESULT_HUODONG = 400;   //互动消息

    private TableRow tr_notify_hudong;
    private TableRow tr_notify_shouzhi;
    private TableRow tr_notify_wuliu;
    private TableRow tr_notify_xitong;
    private TableRow tr_notify_kefu;

    private TextView tv_num_hudong;
    private TextView tv_num_shouzhi;
    private TextView tv_num_kefu;
    private TextView tv_num_wuliu;
    private TextView tv_num_xitong;

    /**
     * Holds the last counts received. It is null until the first successful center request, and
     * updateNotifyNum checks for that.
     */
    private ResponseNotify myNotifyNum;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // requestWindowFeature has to be called before setContentView; Android throws if it comes
        // after.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView( R.layout.activity_notify_category );
        setTitle( "通知消息" );

        findViewAndSetListener();
        // Counts are fetched once here, and after that only when a category list returns.
        getNotifyData();
    }

    private void findViewAndSetListener(){
        tr_notify_hudong = (TableRow) findViewById( R.id.tr_notify_hudong );
        tr_notify_shouzhi = (TableRow) findViewById( R.id.tr_notify_shouzhi );
        tr_notify_wuliu = (TableRow) findViewById( R.id.tr_notify_wuliu );
        tr_notify_xitong = (TableRow) findViewById( R.id.tr_notify_xitong );
        tr_notify_kefu = (TableRow) findViewById( R.id.tr_notify_kefu );

        tv_num_hudong = (TextView) findViewById( R.id.tv_num_hudong );
        tv_num_shouzhi = (TextView) findViewById( R.id.tv_num_shouzhi );
        tv_num_wuliu = (TextView) findViewById( R.id.tv_num_wuliu );
        tv_num_xitong       = (TextView) findViewById(R.id.tv_num_xitong);
        tv_num_kefu         = (TextView)findViewById(R.id.tv_num_kefu);

        tr_notify_hudong.setOnClickListener( this );
        tr_notify_shouzhi.setOnClickListener( this );
        tr_notify_wuliu.setOnClickListener( this );
        tr_notify_xitong.setOnClickListener( this );
        tr_notify_kefu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if( v.getId() == R.id.tr_notify_hudong ){
            // The mark-as-read request is sent without waiting for its reply, so the list can open
            // before the server has recorded it.
            updateNotifyStatus(NOTIFY_TYPE_HUODONG);

            Intent dIntent = new Intent( this, NotifyActivity.class );
            dIntent.putExtra( "type", NOTIFY_TYPE_HUODONG );
            dIntent.putExtra( "title", "互动消息" );
            startActivityForResult(dIntent,RESULT_HUODONG);
        }else if( v.getId() == R.id.tr_notify_shouzhi ){
            updateNotifyStatus(NOTIFY_TYPE_SHOUZHI);

            Intent dIntent = new Intent( this, NotifyActivity.class );
            dIntent.putExtra( "type", NOTIFY_TYPE_SHOUZHI );
            dIntent.putExtra( "title", "收支消息" );
            startActivityForResult(dIntent,RESULT_SHOUZHI);
        }else if( v.getId() == R.id.tr_notify_wuliu ){
            updateNotifyStatus(NOTIFY_TYPE_WULIU);

            Intent dIntent = new Intent( this, NotifyActivity.class );
            dIntent.putExtra( "type", NOTIFY_TYPE_WULIU );
            dIntent.putExtra( "title", "物流消息" );
            startActivityForResult(dIntent,RESULT_WULIU);
        }else if( v.getId() == R.id.tr_notify_xitong ){
            updateNotifyStatus(NOTIFY_TYPE_XITONG);

            Intent dIntent = new Intent( this, NotifyActivity.class );
            dIntent.putExtra( "type", NOTIFY_TYPE_XITONG );
            dIntent.putExtra( "title", "系统广播" );
            startActivityForResult( dIntent,RESULT_XITONG );
        }

        // This is a separate if rather than an else-if. The service row starts its screen without
        // a request code, so coming back from it does not reload the counts.
        if( v.getId() == R.id.tr_notify_kefu ){
            Intent dIntent = new Intent( this, WebContentActivity.class );
            dIntent.putExtra( "type", 3 );
            startActivity( dIntent );
        }
    }

    /**
     * 更新对应类型的通知消息已读
     */
    private void updateNotifyStatus( final int type ){
        RequestParams params = new RequestParams();
        params.addBodyParameter("token",LoginInfo.getToken());
        params.addBodyParameter("type", String.valueOf( type ) );
        // The success handler ignores the reply, so the badges change only after a later center
        // request.
        new HttpPost<GsonObjModel<Object>>( "/service/index.php?controller=notify&action=update" ,params,this ){
            @Override
            public void onParseSuccess(GsonObjModel<Object> model, String result) {
                if( "10000".equalsIgnoreCase( model.code ) ){
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        Log.d(TAG,"onActivityResult , requestCode = "+requestCode + "，resultCode = " + resultCode);

        // The switch is on requestCode, not resultCode. The counts reload both when the list
        // returns RESULT_OK from a type-2 item and when it is closed with back.
        switch (requestCode){
            case RESULT_XITONG:
                getNotifyData();
                // This call redraws the previous counts at once. The fresh counts arrive
                // asynchronously and are drawn again in getNotifyData's handler.
                updateNotifyNum();
                break;
            case RESULT_SHOUZHI:
                getNotifyData();
                updateNotifyNum();
                break;
            case RESULT_WULIU:
                getNotifyData();
                updateNotifyNum();
                break;
            case RESULT_HUODONG:
                getNotifyData();
                updateNotifyNum();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取各类型通知消息数量
     */
    private void getNotifyData(){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token",LoginInfo.getToken());
        new HttpGet<GsonObjModel<ResponseNotify>>( "service/index.php?controller=notify&action=center", params, this,false ){
            @Override
            public void onParseSuccess(GsonObjModel<ResponseNotify> model, String result) {
                super.onParseSuccess(model, result);
                if( "10000".equalsIgnoreCase( model.code ) ){
                    // Stored so that updateNotifyNum can redraw the badges without a new request.
                    myNotifyNum = model.resultCode;
                    updateNotifyNum();
                }
            }
        };
    }

    private void updateNotifyNum(){
        // 数量尚未获取成功时不更新
        if( myNotifyNum == null )
            return;
        // contact_num feeds the interactive row, ball_num the income row, express_num the
        // logistics row and sys_num the system row. The service badge is never set here.
        updateNotifyNum( myNotifyNum.getContact_num(), tv_num_hudong );
        updateNotifyNum( myNotifyNum.getBall_num(), tv_num_shouzhi );
        updateNotifyNum( myNotifyNum.getExpress_num(), tv_num_wuliu );
        updateNotifyNum( myNotifyNum.getSys_num(), tv_num_xitong );
    }

    private void updateNotifyNum( int numTotal, View textView ){
        // Example: 3 shows "3", while 0 or a negative count hides the badge. INVISIBLE rather than
        // GONE keeps the row layout unchanged.
        if( numTotal > 0 ) {
            textView.setVisibility( View.VISIBLE );
            ((TextView) textView).setText("" + numTotal);
        }else{
            textView.setVisibility( View.INVISIBLE );
        }
    }
}
