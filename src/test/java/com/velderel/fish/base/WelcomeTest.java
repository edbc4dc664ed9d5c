/*
 * Drives the welcome pager that WelcomeActivity shows on first start. Launching it with a
 * main_class extra must clear the Is_First flag and build a pager of four pages. The button on the
 * last page must start the main_class activity and finish the welcome screen. setCurrentItem(3)
 * selects the last page, and idling the main looper lets the pager lay that page out before its
 * button is looked up.
 */
package com.velderel.fish.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.common.R;
import com.common.util.PreferenceUtil;
import com.common.view.WelcomeActivity;
import com.velderel.fish.login.LoginChooseActivity;
import com.velderel.fish.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WelcomeTest extends AppTest {

    @Test
    public void fourPagesThenTheLastPageOpensTheMainClass() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        start.putExtra("main_class", LoginChooseActivity.class);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, start).setup().get();

        // With a default of true, getBool returns false only if false was stored, so this shows
        // the activity wrote the flag.
        assertFalse(PreferenceUtil.getBool("Is_First", true));
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_welcome);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        pager.findViewById(R.id.btn_login).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginChooseActivity.class.getName(), next.getComponent().getClassName());
        // The welcome screen finishes itself after handing over, so Back does not return to it.
        assertTrue(welcome.isFinishing());
    }
}
