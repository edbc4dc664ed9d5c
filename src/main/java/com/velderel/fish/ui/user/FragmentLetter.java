/*
 * Shows the logged-in user's private-letter conversations in a list fetched from the server.
 * Tapping a row hides its unread count, asks the server to clear that conversation's notice, and
 * puts the letter in the shared Session under "Letter". It then opens the chat screen for that
 * friend with request code 100. When that screen returns, onActivityResult redraws the rows.
 */
package com.velderel.fish.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.chat.ChatDemoActivity;
import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.util.Session;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.model.PrivateLetter;
import com.velderel.fish.ui.adapter.LetterAdapter;

import java.util.List;

public class FragmentLetter extends Fragment {
    private ListView mListView;
    private LetterAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //如果加载的布局的container为空的话 返回空
        if (container == null) {
            // If there is no container, no view is built and initData is never called.
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_letter, container, false);
        mListView = (ListView) view.findViewById(R.id.listView_letter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The badge is hidden in the tapped row right away, without waiting for the server
                // call below.
                view.findViewById(R.id.tv_num).setVisibility(View.GONE);
                PrivateLetter privateLetter = (PrivateLetter) mAdapter.getItem(position);
                getServiceCancelMsg(privateLetter);
                // The chat screen is given only the friend id and name as extras; the full letter
                // travels through Session.
                Session.getSession().put("Letter", privateLetter);
                Intent intent = new Intent(getActivity(), ChatDemoActivity.class);
                intent.putExtra("Friend_ID", privateLetter.friend.id);
                intent.putExtra("Friend_Name", privateLetter.friend.nickname);
                // Request code 100 is the value onActivityResult checks before refreshing.
                startActivityForResult(intent, 100);
            }
        });
        initData();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // Redraws the existing adapter without fetching again; the letter list is only
            // reloaded when initData runs.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 取消该私信的消息提示
     * @param privateLetter
     */
    private void getServiceCancelMsg(PrivateLetter privateLetter) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", LoginInfo.getToken());
        params.addQueryStringParameter("friend_uid", String.valueOf(privateLetter.friend.id));
        HttpGet<GsonObjModel<String>> httpGet = new HttpGet<GsonObjModel<String>>("/service/index.php?controller=letter&action=update", params, getActivity()) {
            @Override
            public void onParseSuccess(GsonObjModel<String> result, String sourceData) {
                boolean isOk = "10000".equals(result.code);
            }
        };
    }

    public void initData() {
        // Without a login no request is sent and the list is emptied. mAdapter keeps whatever
        // value it had before.
        if (LoginInfo.isLogin()) {
            //获取我的私信数据
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("token", LoginInfo.getToken());
            HttpGet<GsonObjModel<List<PrivateLetter>>> httpGet = new HttpGet<GsonObjModel<List<PrivateLetter>>>("/service/index.php?controller=letter", params, getActivity(), false) {
                @Override
                public void onParseSuccess(GsonObjModel<List<PrivateLetter>> result, String sourceData) {
                    super.onParseSuccess(result, sourceData);
                    List<PrivateLetter> privateLetters = result.resultCode;
                    // If the response has no list, the current adapter and rows stay as they were.
                    if (privateLetters != null) {
                        mAdapter = new LetterAdapter(getActivity(), privateLetters);
                        mListView.setAdapter(mAdapter);
                    }
                }
            };
        } else {
            mListView.setAdapter(null);
        }
    }
}
