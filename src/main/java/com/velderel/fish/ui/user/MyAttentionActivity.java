/*
 * Lists the users the current user follows, fetched with is_attention=1, as a read-only
 * MgrActivity screen. The edit and cancel buttons are hidden, and deleteData sends nothing. Both
 * the row's button and a tap on the row open ChatDemoActivity for that person. The chat screen
 * receives the friend id parsed to an int and the person's nickname. onRestart fetches the list
 * again each time the screen comes back after being stopped, so changes made elsewhere show up.
 */
package com.velderel.fish.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.chat.ChatDemoActivity;
import com.common.http.HttpGet;
import com.common.http.HttpListener;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.view.MgrActivity;
import com.common.view.OptTypeEnum;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.model.AttentionPerson;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionActivity extends MgrActivity<AttentionPerson> {

    public static final int RESPONSE_CODE = 2000;

    public MyAttentionActivity() {
        super(R.layout.item_attention, false, OptTypeEnum.OptType_Delete_Http);
    }

    @Override
    public void onInitActivity() {
        // With both buttons hidden, the base class's edit and delete flow can't be started from
        // this screen.
        mEdit.setVisibility(View.INVISIBLE);
        mCancel.setVisibility(View.INVISIBLE);
        setTitle("我的信息");
        mListView.setOnItemClickListener(new OnItemClickListenerPan());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Uses the base class's shared listener, the same path as the first load.
        selectAllData(mSelHttpListener);
    }

    @Override
    public boolean setViewVal(View v, Object adapterValue, int position) {
        AttentionPerson letter = (AttentionPerson) adapterValue;
        switch (v.getId()) {
            case R.id.iv_head:
                BitmapHelp.displayOnImageView(mContext, (ImageView) v, letter.user.member_pic, R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
                break;
            case R.id.tv_friend_name:
                ((TextView) v).setText(letter.user.nickname);
                break;
            case R.id.tv_message:
                ((TextView) v).setText("最近发帖:" + letter.user.bbs_title);
                break;
            case R.id.tv_send_time:
                ((TextView) v).setText(letter.add_time);
                break;
            case R.id.btn_attention:
                ((Button)v).setText("发私信");
                // A new listener is set each time the row is bound, so it always refers to the
                // person currently shown in that row. It starts the chat without asking for a
                // result.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转至私信页面
                        Intent intent = new Intent(mContext, ChatDemoActivity.class);
                        // friend_id is a String here and must hold a decimal integer; otherwise
                        // Integer.parseInt throws NumberFormatException.
                        intent.putExtra("Friend_ID", Integer.parseInt(letter.friend_id));
                        intent.putExtra("Friend_Name", letter.user.nickname);
                        mContext.startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public List<AttentionPerson> selectAllData(HttpListener<GsonObjModel<List<AttentionPerson>>> httpListener) {
        ArrayList<AttentionPerson> list = new ArrayList<AttentionPerson>();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", LoginInfo.getToken());
        params.addQueryStringParameter("is_attention", "1");
        HttpGet<GsonObjModel<List<AttentionPerson>>> httpGet = new HttpGet<GsonObjModel<List<AttentionPerson>>>("/service/index.php?controller=attention", params, this, httpListener) {
            @Override
            public void onParseSuccess(GsonObjModel<List<AttentionPerson>> result, String sourceData) {
                super.onParseSuccess(result, sourceData);
            }
        };
        // Returned empty right away; the fetched rows go only to the HttpGet, together with
        // httpListener.
        return list;
    }

    @Override
    public boolean deleteData(List<AttentionPerson> objs, StringBuilder sout, HttpListener<GsonObjModel<String>> httpListener) {
        // Returns false without building any request, so nothing is deleted from this screen.
        return false;
    }

    public class OnItemClickListenerPan implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts one from the click position before reading the adapter, as in
            // MyAddressActivity: row 1 reads item 0.
            AttentionPerson person = (AttentionPerson) mAdapter.getItem(position - 1);
            Intent intent = new Intent(MyAttentionActivity.this, ChatDemoActivity.class);
            intent.putExtra("Friend_ID", Integer.parseInt(person.friend_id));
            intent.putExtra("Friend_Name", person.user.nickname);
            // Request code 100 is passed, but this class does not override onActivityResult; the
            // list is refreshed by onRestart instead.
            startActivityForResult(intent, 100);
        }
    }


}
