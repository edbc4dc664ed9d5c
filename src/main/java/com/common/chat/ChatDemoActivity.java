/*
 * Shows a one-to-one message thread with a friend and lets the user send new messages. onCreate
 * reads a PrivateLetter from the Session, wires the list, send button and text box, then initData
 * fetches the history for the friend id passed in the Intent. Both the history load and send()
 * append ChatMsgEntity rows to mDataArrays, the list every adapter here shows, with message type
 * false for the current user's rows and true for the friend's. A successful send also writes its
 * text and a short time stamp into the Session's PrivateLetter.
 */
package com.common.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.util.Session;
import com.common.util.StringUtils;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.model.PrivateLetter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatDemoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Letter object taken from the Session in onCreate; it may be null, so send() checks it before
     * writing the last message text and time into it.
     */
    private PrivateLetter letter;
    private ListView mListView;
    private Button mBtnSend;
    private EditText mEditTextContent;
    private ChatMsgViewAdapter mAdapter;
    /**
     * Backing list for every adapter created here; both the history load and send() append to it,
     * so it holds all shown messages.
     */
    private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
    /**
     * Friend id from the "Friend_ID" extra, 0 if the extra is absent; sent as friend_uid in both
     * requests.
     */
    private int mFriendID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        letter = (PrivateLetter) Session.getSession().get("Letter");
        initView();
        // Runs after initView because the history callback sets an adapter on mListView.
        initData();
    }

    @Override
    public void finish() {
        // The result is RESULT_OK on every exit through finish(), whether or not a message was
        // sent.
        setResult(BaseActivity.RESULT_OK);
        super.finish();
    }

    /**
     * 初始化view
     */
    public void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        // Starts with an adapter over the empty list so the view exists before the history
        // arrives.
        mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
        mListView.setAdapter(mAdapter);
        mBtnSend = (Button) findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(this);
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
    }

    /**
     * 加载消息历史，从服务器读取
     */
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mFriendID = intent.getIntExtra("Friend_ID", 0);
            setTitle("与" + intent.getStringExtra("Friend_Name") + "对话");
        } else {
            // Without an Intent no request is made and mFriendID stays 0.
            return;
        }

        // token and friend_uid go in the query string of the detail request.
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("token", LoginInfo.getToken());
        rp.addQueryStringParameter("friend_uid", Integer.toString(mFriendID));
        new HttpGet<GsonObjModel<List<PrivateLetter>>>("/service/index.php?controller=letter&action=detail", rp, this) {
            @Override
            public void onParseSuccess(GsonObjModel<List<PrivateLetter>> j, String error) {
                // Only code "10000" fills the list. Any other code leaves it empty.
                if ("10000".equals(j.code)) {
                    // Each PrivateLetter in resultCode becomes one row, in the order the server
                    // returned them.
                    for (int i = 0; i < j.resultCode.size(); ++i) {
                        ChatMsgEntity entity = new ChatMsgEntity();
                        entity.setMessage(j.resultCode.get(i).content);
                        entity.setDate(j.resultCode.get(i).add_time);
                        entity.setName(j.resultCode.get(i).user.nickname);
                        entity.setPic(j.resultCode.get(i).user.pic);
                        // Compares the current user id string with the sender id ignoring case; a
                        // match marks the row as the user's own (false), anything else as the
                        // friend's (true). Example: current id "42" and user.id 42 give false.
                        if (LoginInfo.getCurUserID().equalsIgnoreCase(Integer.toString(j.resultCode.get(i).user.id))) {
                            entity.setMsgType(false);
                        } else {
                            entity.setMsgType(true);
                        }
                        mDataArrays.add(entity);
                    }

                    // The list gets a fresh adapter once the history has loaded.
                    mAdapter = new ChatMsgViewAdapter(ChatDemoActivity.this, mDataArrays);
                    mListView.setAdapter(mAdapter);

                    // Scrolls to the newest message, the last one added.
                    mListView.setSelection(mAdapter.getCount() - 1);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_send:
            send();
            break;
        default:
            break;
        }
    }

    private void send() {
        // Declared final so the anonymous callback can still use the text after the request
        // returns.
        final String contString = mEditTextContent.getText().toString();
        // Empty input stops here with a toast and sends no request.
        if (StringUtils.CheckIsEmpty(contString)) {
            Toast.makeText(ChatDemoActivity.this, "消息不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("token", LoginInfo.getToken());
        rp.addQueryStringParameter("friend_uid", Integer.toString(mFriendID));
        rp.addQueryStringParameter("content", contString);
        // The row appears only after the server answers with code "10000", so any other answer
        // adds nothing and leaves the text in the box.
        new HttpGet<GsonObjModel<String>>("/service/index.php?controller=letter&action=add", rp, this) {
            @Override
            public void onParseSuccess(GsonObjModel<String> j, String error) {
                if ("10000".equals(j.code)) {
                    ChatMsgEntity entity = new ChatMsgEntity();
                    entity.setName(LoginInfo.getName());
                    // The local row gets the full date and time, while the letter below gets only
                    // month, day, hour and minute.
                    entity.setDate(getDate("yyyy-MM-dd HH:mm:ss"));
                    entity.setMessage(contString);
                    entity.setMsgType(false);
                    entity.setPic(LoginInfo.getImageUrl());
                    if(letter!=null) {
                        // Updates the shared letter in place with the last text and short time.
                        letter.content = contString;
                        letter.add_time = getDate("MM-dd HH:mm");
                    }

                    mDataArrays.add(entity);
                    mAdapter.notifyDataSetChanged();// 通知ListView，数据已发生改变
                    mEditTextContent.setText("");// 清空编辑框数据
                    mListView.setSelection(mListView.getCount() - 1);// 发送一条消息时，ListView显示选择最后一项
                }
            }
        };
    }

    /**
     * Formats the current time with the given pattern in the default locale and time zone,
     * building a new formatter on each call.
     */
    private String getDate(String format) {
        SimpleDateFormat sbf = new SimpleDateFormat(format);
        return sbf.format(new Date());
    }
}
