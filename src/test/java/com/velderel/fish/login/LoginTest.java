/*
 * Tests phone-number login under Robolectric against the fake server: by SMS code with a wrong
 * code first, by password after the empty-field and wrong-password checks, registration with its
 * form checks, and refusal to register a taken number. The static helpers type and click are also
 * used by AccountTest and ChooseTest. Successful logins are confirmed through LoginInfo and the
 * start of the main screen.
 */
package com.velderel.fish.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.common.util.PreferenceUtil;
import com.google.gson.JsonObject;
import com.velderel.fish.testing.AppTest;
import com.velderel.login.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Logging in with a phone number: by SMS code, by password, and registering a new number. */
public class LoginTest extends AppTest {
    static final String MOBILE = "13800000001";

    /**
     * EditText extends TextView, so this cast serves the input fields too.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps "get code" and waits until the server has sent one; returns it. */
    String getCode(Activity a, String mobile) {
        // The old code is dropped first, so the wait only ends once a new code has been recorded.
        server.store.smsCodes.remove(mobile);
        click(a, R.id.tv_obtain_auth_code);
        waitFor(() -> server.store.smsCodes.containsKey(mobile));
        return server.store.smsCodes.get(mobile);
    }

    static String startedClass(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void phoneAndSmsCode() {
        JsonObject u = newUser(MOBILE, "abc123");
        Activity a = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        // Ten digits fail the local format check, so the toast is there at once and no code is
        // requested.
        type(a, R.id.edt_user_name, "2380000000");
        click(a, R.id.tv_obtain_auth_code);
        assertEquals("手机号为空或格式有误", toast());

        type(a, R.id.edt_user_name, MOBILE);
        String code = getCode(a, MOBILE);
        // After a code is sent the button counts down, ending in "秒后重新获取".
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_obtain_auth_code)).getText().toString().endsWith("秒后重新获取"));

        // A code sure to differ from the real one: if the real code is 000000, 111111 is used,
        // otherwise 000000.
        type(a, R.id.edt_auth_code, code.equals("000000") ? "111111" : "000000");
        click(a, R.id.iv_next);
        waitToast("错误信息:验证码错误");
        assertFalse(LoginInfo.isLogin());

        type(a, R.id.edt_auth_code, code);
        click(a, R.id.iv_next);
        waitFor(LoginInfo::isLogin);
        assertEquals(u.get("token").getAsString(), LoginInfo.getToken());
        assertEquals(MOBILE, LoginInfo.getMobile());
        assertEquals("com.velderel.fish.ui.MainActivity", startedClass(a));
    }

    @Test
    public void phoneAndPassword() {
        newUser(MOBILE, "abc123");
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Local checks run in order: phone number first, then password.
        click(a, R.id.iv_login);
        assertEquals("请输入手机号", toast());
        type(a, R.id.edt_user_name, MOBILE);
        click(a, R.id.iv_login);
        assertEquals("请输入密码", toast());

        type(a, R.id.edt_pwd, "wrong1");
        click(a, R.id.iv_login);
        waitToast("登录失败，错误信息:手机号或密码错误");

        type(a, R.id.edt_pwd, "abc123");
        click(a, R.id.iv_login);
        waitFor(LoginInfo::isLogin);
        // Moves the main looper one second on, so work posted with a delay after login, such as
        // saving the user name, has run before preferences are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MOBILE, PreferenceUtil.getString(LoginInfo.User_Name, null));
        assertEquals("com.velderel.fish.ui.MainActivity", startedClass(a));
    }

    /** Fills the register form; returns the screen. */
    static Activity registerForm(String mobile, String pwd, String pwds) {
        // Each call builds a fresh screen, so one failed attempt leaves nothing behind for the
        // next.
        Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.edt_user_name, mobile);
        type(a, R.id.edt_pwd, pwd);
        type(a, R.id.edt_pwds, pwds);
        type(a, R.id.edt_nickname, "新钓友");
        click(a, R.id.iv_register);
        return a;
    }

    @Test
    public void register() {
        registerForm("", "abc123", "abc123");
        assertEquals("信息不能为空", toast());
        // Seven digits fail the number check, a different repeat fails the password check, and a
        // space inside the password fails it too.
        registerForm("1380000", "abc123", "abc123");
        assertEquals("手机号输入有误", toast());
        registerForm(MOBILE, "abc123", "abc124");
        assertEquals("密码输入有误", toast());
        registerForm(MOBILE, "abc 12", "abc 12");
        assertEquals("密码输入有误", toast());

        Activity form = registerForm(MOBILE, "abc123", "abc123");
        Intent next = shadowOf(form).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(CommitCodeActivity.class, next).setup().get();
        assertEquals(MOBILE, ((TextView) a.findViewById(R.id.tv_phone_num)).getText().toString());
        // No tap is needed here: opening the code screen makes the server record a code.
        waitFor(() -> server.store.smsCodes.containsKey(MOBILE));
        type(a, R.id.edt_auth_code, server.store.smsCodes.get(MOBILE));
        click(a, R.id.iv_affirm);
        waitFor(LoginInfo::isLogin);
        // The stored user carries the form's nickname and password, and its recommend code is the
        // one LoginInfo now holds.
        JsonObject u = server.store.first("users", x -> MOBILE.equals(x.get("mobile").getAsString()));
        assertEquals("新钓友", u.get("name").getAsString());
        assertEquals("abc123", u.get("password").getAsString());
        assertEquals(u.get("my_recommend_code").getAsString(), LoginInfo.getRecommendCode());
        assertEquals("com.velderel.fish.ui.MainActivity", startedClass(a));
    }

    @Test
    public void registerRefusesTakenNumber() {
        newUser(MOBILE, "abc123");
        Intent next = shadowOf(registerForm(MOBILE, "abc123", "abc123")).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(CommitCodeActivity.class, next).setup().get();
        // For a taken number the code screen toasts and finishes, and no SMS code is recorded.
        waitToast("该手机号已被注册");
        assertTrue(a.isFinishing());
        assertNull(server.store.smsCodes.get(MOBILE));
    }
}
