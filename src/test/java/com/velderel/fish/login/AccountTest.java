/*
 * Tests the account screens against the fake server: forgotten password through SMS check and new
 * password, reset while logged in, nickname change, phone binding, and refusal of a number another
 * user holds. Each test asserts on the JsonObject from newUser or loggedIn, since the screens'
 * requests change that stored row. getCode taps the code button and waits until the server has
 * recorded a code for the number.
 */
package com.velderel.fish.login;

import static com.velderel.fish.login.LoginTest.click;
import static com.velderel.fish.login.LoginTest.toast;
import static com.velderel.fish.login.LoginTest.type;
import static com.velderel.fish.login.LoginTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.velderel.fish.testing.AppTest;
import com.velderel.login.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Passwords, nickname and phone binding of an account. */
public class AccountTest extends AppTest {
    static final String MOBILE = LoginTest.MOBILE;

    /**
     * Unlike LoginTest's version, no earlier code is removed first, so a code already stored for
     * the number ends the wait at once.
     */
    String getCode(Activity a, String mobile) {
        click(a, R.id.tv_obtain_auth_code);
        waitFor(() -> server.store.smsCodes.containsKey(mobile));
        return server.store.smsCodes.get(mobile);
    }

    @Test
    public void forgotPassword() {
        JsonObject u = newUser(MOBILE, "abc123");
        ActivityController<PhoneVerityActivity> c = Robolectric.buildActivity(PhoneVerityActivity.class).setup();
        Activity verify = c.get();
        type(verify, R.id.edt_user_name, MOBILE);
        type(verify, R.id.edt_auth_code, getCode(verify, MOBILE));
        click(verify, R.id.iv_next);
        // The verify screen starts the change screen; the intent is taken as is to build that
        // screen.
        Intent next = shadowOf(verify).getNextStartedActivity();

        Activity change = Robolectric.buildActivity(ChangePwdActivity.class, next).setup().get();
        type(change, R.id.edt_new_pwd, "new123");
        type(change, R.id.edt_new_pwds, "new124");
        click(change, R.id.iv_commit);
        // Mismatched entries are caught before any request, so the toast is read at once without
        // waiting.
        assertEquals("两次输入的密码不一致！", toast());
        type(change, R.id.edt_new_pwds, "new123");
        click(change, R.id.iv_commit);
        waitFor(change::isFinishing);
        assertEquals("new123", u.get("password").getAsString());
        // The change screen's result code is passed back by hand, and the verify screen must
        // finish in response.
        shadowOf(verify).receiveResult(next, shadowOf(change).getResultCode(), null);
        assertEquals(true, verify.isFinishing());

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_user_name, MOBILE);
        type(login, R.id.edt_pwd, "new123");
        click(login, R.id.iv_login);
        // Logging in with the new password proves the server holds it.
        waitFor(LoginInfo::isLogin);
    }

    @Test
    public void resetPasswordWhenLoggedIn() {
        JsonObject u = loggedIn(MOBILE);
        // The reset screen has no phone field, so the number it asks a code for comes from
        // LoginInfo.
        LoginInfo.setMobile(MOBILE);
        Activity a = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        type(a, R.id.edt_auth_code, getCode(a, MOBILE));
        type(a, R.id.edt_pswd, "new123");
        click(a, R.id.iv_next);
        // With the second password field still empty the screen reports an empty password.
        assertEquals("密码不能为空", toast());
        type(a, R.id.edt_pswd2, "new123");
        click(a, R.id.iv_next);
        waitToast("重设密码成功");
        assertEquals("new123", u.get("password").getAsString());
    }

    @Test
    public void changeNickname() {
        JsonObject u = loggedIn(MOBILE);
        Activity a = Robolectric.buildActivity(ResetNickNameActivity.class).setup().get();
        // Only spaces count as no nickname.
        type(a, R.id.edt_nickname, "  ");
        click(a, R.id.iv_commit);
        assertEquals("请设置昵称", toast());
        type(a, R.id.edt_nickname, "老钓手");
        click(a, R.id.iv_commit);
        waitFor(a::isFinishing);
        assertEquals("老钓手", u.get("name").getAsString());
    }

    @Test
    public void bindPhone() {
        JsonObject u = loggedIn(MOBILE);
        // Removing mobile leaves the user with no bound phone, as the binding screen expects.
        u.remove("mobile");
        Activity a = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        type(a, R.id.edt_phone, "13800000003");
        type(a, R.id.edt_auth_code, getCode(a, "13800000003"));
        click(a, R.id.iv_commit);
        waitFor(a::isFinishing);
        assertEquals("13800000003", u.get("mobile").getAsString());
        assertEquals("13800000003", LoginInfo.getMobile());
        // Binding updates the stored mobile but keeps the same token in LoginInfo.
        assertEquals(u.get("token").getAsString(), LoginInfo.getToken());
    }

    @Test
    public void bindingSomeoneElsesNumberIsRefused() {
        JsonObject u = loggedIn(MOBILE);
        u.remove("mobile");
        newUser("13800000002", "abc123");
        Activity a = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        type(a, R.id.edt_phone, "13800000002");
        // Any code will do: the server refuses because the number is registered, and the user's
        // row keeps no mobile.
        type(a, R.id.edt_auth_code, "123456");
        click(a, R.id.iv_commit);
        waitToast("绑定手机失败，错误信息:该手机号已被注册");
        assertFalse(u.has("mobile"));
    }
}
