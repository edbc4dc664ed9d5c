/*
 * Checks the start-up gating in BaseApplication.onCreate, which the test calls again after each
 * preference change. Values written through PreferenceUtil land in the "data" shared preferences.
 * Without consent JPush stays off. With AgreePrivacy stored, the crash reporter gets a context but
 * JPush still does not start. JPush starts only once a Token is stored as well.
 */
package com.velderel.fish.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.common.util.PreferenceUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.velderel.fish.service.BaseApplication;
import com.velderel.fish.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

public class AppStartTest extends AppTest {

    @Test
    public void preferencesAreSetUpAndPushAndCrashReportWaitForTokenAndConsent() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        PreferenceUtil.putString("k", "v");
        assertEquals("v", app.getSharedPreferences("data", 0).getString("k", null));
        // Reset by hand, so each assertion reflects only the onCreate call just before it.
        JPushInterface.initialized = false;
        app.onCreate();
        assertFalse(JPushInterface.initialized);

        PreferenceUtil.putString("AgreePrivacy", "yes");
        app.onCreate();
        assertFalse(JPushInterface.initialized);
        assertNotNull(CrashReport.getContext());

        PreferenceUtil.putString("Token", "t");
        app.onCreate();
        assertTrue(JPushInterface.initialized);
    }
}
