/*
 * Handles item clicks in a popup menu attached to a followed person. Item 0 opens a chat with that
 * person, and item 1 asks the server to stop following them. The message object must be an
 * AttentionPerson. After a successful unfollow, its is_attention flag is set to "0" so the held
 * record matches the server.
 */
package com.velderel.fish.ui.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.common.chat.ChatDemoActivity;
import com.common.ctrl.popwindow.ListviewMenuPopwindow;
import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.model.AttentionPerson;

public class onMenuClick implements ListviewMenuPopwindow.onPopMenuClick {

    private Context mContext;

    public onMenuClick(Context context) {
        this.mContext = context;
    }

    @Override
    public void onPopMenuItemClick(View v, int position, Object msg) {

        // The cast throws ClassCastException if the menu passes any other type.
        final AttentionPerson personS = (AttentionPerson) msg;

        switch (position) {
            case 0:
                // 发私信
                Intent intent = new Intent(mContext, ChatDemoActivity.class);
                // friend_id is kept as a string but the chat screen gets it as an int; a
                // non-numeric id throws NumberFormatException.
                intent.putExtra("Friend_ID",Integer.parseInt(personS.friend_id));
                intent.putExtra("Friend_Name",personS.user.nickname);
                mContext.startActivity(intent);
                break;
            case 1:
                // 取消关注
                RequestParams requestParams = new RequestParams();
                requestParams.addQueryStringParameter("token", LoginInfo.getToken());
                // Unfollowing goes through the add action with is_attention set to "0".
                requestParams.addQueryStringParameter("is_attention", "0");
                requestParams.addQueryStringParameter("friend_id", personS.friend_id);

                new HttpGet<GsonObjModel<String>>("service/index.php?controller=attention&action=add", requestParams, mContext) {
                    @Override
                    public void onParseSuccess(GsonObjModel<String> model, String msg) {
                        super.onParseSuccess(model, msg);
                        if (model.code.equals("10000")) {
                            DlgUtil.showToastMessage(mContext, "恭喜你，已经取消了对该好友的关注！");
                            // Only the in-memory record changes here; nothing in this class
                            // refreshes a list view.
                            personS.is_attention = "0";
                        } else {
                            DlgUtil.showToastMessage(mContext, "取消好友关注时，发生错误：" + model.message);
                        }
                    }
                };
                break;
        }
    }
}
