/*
 * Checks the first screen. At launch it shows the privacy dialog; accepting stores "yes", shows a
 * toast and sets the push library's initialized flag, after which the links open the privacy and
 * user-terms screens, the WeChat button sends an auth request, and phone login starts the phone
 * screen and finishes this one. Refusing stores "no" and closes the screen.
 */
package com.velderel.fish.login;

import static com.velderel.fish.login.LoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velderel.fish.testing.AppTest;
import com.velderel.login.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** The first screen: the privacy terms on first run, then phone or WeChat login. */
public class ChooseTest extends AppTest {

    /**
     * Takes the next started intent off the shadow's queue, so each call sees the following
     * launch.
     */
    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void acceptTermsThenChoose() {
        // Cleared first so that the later check proves accepting the terms set it.
        JPushInterface.initialized = false;
        Activity a = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btn_enter).performClick();
        assertEquals("yes", LoginInfo.getAgreePrivacy());
        assertEquals("已同意隐私政策", ShadowToast.getTextOfLatestToast());
        assertTrue(JPushInterface.initialized);

        click(a, R.id.tv_privacy);
        assertEquals(PrivacyActivity.class.getName(), next(a));
        click(a, R.id.tv_user_team);
        assertEquals(UserTeamActivity.class.getName(), next(a));
        click(a, R.id.iv_wxlogin);
        // WXAPIFactory.lastReq holds the last request sent; it must be a SendAuth request whose
        // state is "wechat_login".
        assertEquals("wechat_login", ((SendAuth.Req) WXAPIFactory.lastReq).state);
        click(a, R.id.iv_login);
        assertEquals(LoginPhoneActivity.class.getName(), next(a));
        // Choosing phone login also finishes the chooser.
        assertTrue(a.isFinishing());
    }

    @Test
    public void refuseTermsCloses() {
        Activity a = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertEquals("no", LoginInfo.getAgreePrivacy());
        assertTrue(a.isFinishing());
    }
}
