/*
 * Drives WXEntryActivity with a prepared WeChat authorization reply and checks the login and bind
 * results against the server's users table and LoginInfo. answer() must hand the reply over before
 * it builds the activity, because the activity receives it while it is being set up.
 */
package com.velderel.fish.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velderel.fish.testing.AppTest;
import com.velderel.fish.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** WeChat's answer (handed in by the test, as WeChat would) reaching WXEntryActivity. */
public class WeChatTest extends AppTest {

    static Activity answer(String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = state;
        // The reply is handed over first so that the activity built on the next line receives it
        // during setup.
        WXAPIFactory.respondNext(resp);
        return Robolectric.buildActivity(WXEntryActivity.class).setup().get();
    }

    @Test
    public void loginCreatesTheWeChatUserThenFindsIt() {
        Activity a = answer("wxcode1", "wechat_login");
        waitFor(LoginInfo::isLogin);
        // The server gives a WeChat user the openid "o_" plus the code, so the code "wxcode1"
        // becomes the openid "o_wxcode1".
        JsonObject u = server.store.first("users", x -> "o_wxcode1".equals(x.get("openid").getAsString()));
        assertEquals(u.get("id").getAsString(), LoginInfo.getUserID());
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals("com.velderel.fish.ui.MainActivity", main.getComponent().getClassName());
        assertFalse(main.getBooleanExtra("isMobile", true));

        // Clearing the token logs the user out, so the second answer has to log in again. The
        // users count then proves that the second login found the existing row and did not insert
        // a new one.
        LoginInfo.setToken("");
        answer("wxcode1", "wechat_login");
        waitFor(LoginInfo::isLogin);
        assertEquals(1, server.store.table("users").size());
    }

    @Test
    public void bindToTheLoggedInUser() {
        JsonObject u = loggedIn(LoginTest.MOBILE);
        answer("wxcode2", "wechat_bind");
        // The state "wechat_bind" attaches the openid to the logged-in user's row and does not
        // create a new user.
        waitFor(() -> u.has("openid"));
        assertEquals("o_wxcode2", u.get("openid").getAsString());
        waitFor(() -> "o_wxcode2".equals(LoginInfo.getOpenID()));
        assertEquals(u.get("token").getAsString(), LoginInfo.getToken());
    }
}
