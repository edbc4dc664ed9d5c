/*
 * Covers MainActivity itself: switching its five tabs, refreshing on the login broadcast, the back
 * prompt, logging out on token expiry or a stale token, receiver cleanup after recreation, phone
 * binding after a WeChat login, and opening a product from the start screen's ad. tab() and
 * shows() are shared helpers that other tests in this package reuse: tab() switches pages and
 * shows() searches the visible view tree for a text.
 */
package com.velderel.fish.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.common.db.ProductEntity;
import com.common.util.PreferenceUtil;
import com.common.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velderel.fish.FishForum.ui.fragment.FragmentForum;
import com.velderel.fish.R;
import com.velderel.fish.login.BindPhoneActivity;
import com.velderel.fish.login.LoginChooseActivity;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.mall.FragmentMall_new;
import com.velderel.fish.mall.activity.MallProductDetailActivity;
import com.velderel.fish.testing.AppTest;
import com.velderel.fish.trade.activity.FragmentTradeShoppingCart;
import com.velderel.fish.ui.MainActivity;
import com.velderel.fish.ui.StartActivity;
import com.velderel.fish.ui.fragment.FragmentHomePage_new;
import com.velderel.fish.ui.fragment.FragmentMine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 2: the main screen and its five tabs. */
public class MainTest extends AppTest {
    /**
     * A null intent builds the activity with its default launch intent.
     */
    static MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Taps the tab bar's place and returns the page it shows. */
    static Fragment tab(MainActivity m, int tag) {
        // The tab bar's views carry their index as a string tag, so tag 2 finds the view tagged
        // "2".
        m.findViewById(R.id.tabcontainer).findViewWithTag(String.valueOf(tag)).performClick();
        // Idling lets the fragment transaction run before the fragments are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isAdded() && !f.isHidden()) {
                // At most one fragment may be added and visible at a time, and a second one fails
                // the test here. The method returns null if none is visible.
                assertEquals(null, shown);
                shown = f;
            }
        }
        return shown;
    }

    /** Whether a shown text view of the screen holds the text. */
    static boolean shows(View v, String text) {
        // A hidden view hides its whole subtree, so the search stops here for such a view and
        // never matches text inside it.
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        // The ViewGroup check in the loop condition means leaf views skip the loop without a cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theFiveTabsShowTheirPagesFromTheServer() {
        loggedIn("13800000041").addProperty("name", "老钓");
        MainActivity m = open(null);
        View screen = m.getWindow().getDecorView();
        // Tags 0 to 4 map to home, mall, cart, forum and mine, and each page then shows text
        // loaded from the server.
        assertTrue(tab(m, 1) instanceof FragmentMall_new);
        waitFor(() -> shows(screen, "鱼竿"));
        assertTrue(tab(m, 2) instanceof FragmentTradeShoppingCart);
        waitFor(() -> shows(screen, "购物车还是空的，去商城逛逛吧"));
        assertTrue(tab(m, 3) instanceof FragmentForum);
        waitFor(() -> shows(screen, "钓技交流"));
        assertTrue(tab(m, 4) instanceof FragmentMine);
        waitFor(() -> shows(screen, "老钓"));
        assertTrue(tab(m, 0) instanceof FragmentHomePage_new);
        // Returning to the home tab hides the mine page, so its user name no longer counts as
        // shown.
        assertFalse(shows(screen, "老钓"));
        // The selected tab is disabled, so tapping it again does nothing.
        assertFalse(m.findViewById(R.id.tabcontainer).findViewWithTag("0").isEnabled());
    }

    @Test
    public void theLoginBroadcastRefreshesMineMallAndCart() {
        JsonObject me = loggedIn("13800000044");
        MainActivity m = open(null);
        View screen = m.getWindow().getDecorView();
        tab(m, 1);
        waitFor(() -> shows(screen, "鱼竿"));
        tab(m, 2);
        waitFor(() -> shows(screen, "购物车还是空的，去商城逛逛吧"));
        tab(m, 4);
        waitFor(() -> shows(screen, "user0044"));
        // These changes are made on the server only. The page shows them only if the LOGIN_SUCCESS
        // broadcast makes mine, cart and mall reload.
        me.addProperty("name", "新名字");
        server.store.insert("categories", new Gson().fromJson("{'type1_name':'鱼线','pic':''}", JsonObject.class));
        // me.get("id") is inserted as a raw JSON element, so the cart row's uid keeps the user's
        // id type. Product 1 is the product whose name the cart is expected to show.
        server.store.insert("cart", new Gson().fromJson("{'uid':" + me.get("id") + ",'product_id':1,'a_id':1,'p_count':1}", JsonObject.class));
        m.sendBroadcast(new Intent(StringUtils.LOGIN_SUCCESS));
        waitFor(() -> shows(screen, "新名字"));
        tab(m, 2);
        waitFor(() -> shows(screen, "光威碳素台钓竿"));
        tab(m, 1);
        waitFor(() -> shows(screen, "鱼线"));
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity m = open(null);
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定要退出 百姓钓鱼吗？", shadowOf(d).getMessage().toString());
        // The negative button dismisses the prompt, and the activity keeps running.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(m.isFinishing());
    }

    @Test
    public void tokenExpiryLogsOutToTheLoginChoice() {
        loggedIn("13800000042");
        MainActivity m = open(null);
        // The Clear_Token extra turns the login broadcast into a logout: main finishes, LoginInfo
        // is cleared, and the login choice screen opens.
        m.sendBroadcast(new Intent(StringUtils.LOGIN_SUCCESS).putExtra("Clear_Token", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(m.isFinishing());
        assertFalse(LoginInfo.isLogin());
        assertEquals(LoginChooseActivity.class.getName(), StartTest.next(m));
    }

    @Test
    public void aRotatedMainLeavesNoReceiverOfTheOldScreenBehind() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.recreate();
        // After recreation only the new instance's CHANGE_TAB receiver is left, so the destroyed
        // screen unregistered its own.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(StringUtils.CHANGE_TAB)).size());
    }

    @Test
    public void aStaleTokenIsLoggedOutByTheServersAnswer() {
        // The server does not know this token. Its answer makes main show the expiry toast,
        // finish, and open the login choice screen.
        PreferenceUtil.putString("Token", "stale");
        MainActivity m = open(null);
        waitFor(m::isFinishing);
        assertEquals("登录状态已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginChooseActivity.class.getName(), StartTest.next(m));
    }

    @Test
    public void weChatLoginWithoutPhoneOpensTheBinding() {
        loggedIn("13800000043");
        // isMobile false marks a login without a phone number, so main opens BindPhoneActivity at
        // once.
        MainActivity m = open(new Intent().putExtra("isMobile", false));
        Intent bind = shadowOf(m).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
    }

    @Test
    public void adTapOpensMainThenTheProduct() {
        loggedIn("13800000001");
        // The config has product 7 in the ad, force update 0 and version number 1, so the start
        // screen shows the ad and counts down without an update dialog.
        MainTesting.config(server.store, 7, 0, 1);
        PreferenceUtil.putBool(StartActivity.Setting_Is_First, false);
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The countdown text appears once the config has been answered, and only then does the ad
        // tap carry the product id.
        waitFor(() -> ((TextView) a.findViewById(R.id.count)).length() > 0);
        a.findViewById(R.id.goto_path).performClick();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals("7", main.getStringExtra("AdvProductId"));
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent product = shadowOf(m).getNextStartedActivity();
        assertEquals(MallProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("7", ((ProductEntity) product.getSerializableExtra("Product")).product_id);
        // Seven seconds covers the rest of the countdown. Because the tap already consumed the
        // started intent, a null here means the countdown opened nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(StartTest.next(a));
    }
}
