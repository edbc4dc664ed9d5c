/*
 * Drives the profile, recommend-code and feedback screens against the test server, then checks the
 * stored user record or table rows rather than only the screen. Each test logs in, opens one
 * activity and acts through its views. It waits for the asynchronous reply before asserting.
 */
package com.velderel.fish.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velderel.fish.R;
import com.velderel.fish.ui.user.FeedbackActivity;
import com.velderel.fish.ui.user.MyinfoActivity;
import com.velderel.fish.ui.user.RecommendCodeActivity;

import org.junit.Test;

/** Profile, recommend code and feedback: each reads and changes what the server holds. */
public class AccountPagesTest extends UserTest {

    /**
     * Reads a TextView's current text as a String; the cast fails if the id is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void profileIsSentOnlyWhenSomethingChanged() {
        login().addProperty("name", "老钓");
        MyinfoActivity a = open(MyinfoActivity.class);
        View root = a.getWindow().getDecorView();
        waitFor(() -> "老钓".equals(text(root, R.id.tv_nickname)));
        click(a, R.id.tv_edit);
        // Saving with nothing changed only shows a toast and leaves the screen open, so no update
        // reaches the server.
        assertEquals("个人信息没有修改", toast());

        click(a, R.id.tv_sex);
        click(a, R.id.tv_woman);
        click(a, R.id.tv_myinfo_location);
        // Confirming the area popup without moving it stores the three place names joined by " —
        // ", as the address assertion below shows.
        popup().findViewById(R.id.btn_area_selection_confirm).performClick();
        ((EditText) a.findViewById(R.id.edt_describes)).setText("周末钓鲫鱼");
        click(a, R.id.tv_edit);
        waitFor(a::isFinishing);
        // Picking the woman option is stored as sex 1.
        assertEquals(1, me.get("sex").getAsInt());
        assertEquals("北京市 — 北京市 — 东城区", me.get("address").getAsString());
        assertEquals("周末钓鲫鱼", me.get("describes").getAsString());
    }

    @Test
    public void recommendCodeShowsMineWithItsQrCodeAndTakesTheRecommenders() {
        login();
        JsonObject other = newUser("13900000005", "abc123");
        other.addProperty("name", "推荐人");
        other.addProperty("my_recommend_code", "100777");
        RecommendCodeActivity a;
        synchronized (server.store) {
            // The reply waits until the screen is laid out: the QR code takes the view's size.
            a = open(RecommendCodeActivity.class);
        }
        // My own code text stays empty until the reply arrives, so it signals that the QR image
        // and panels are ready.
        waitFor(() -> !text(a.getWindow().getDecorView(), R.id.tvMyCode).isEmpty());
        assertNotNull(((ImageView) a.findViewById(R.id.ivCode)).getDrawable());
        // The enter-recommender panel shows because the logged-in user has no recommender yet.
        assertEquals(View.VISIBLE, a.findViewById(R.id.llCodeUnExists).getVisibility());
        ((EditText) a.findViewById(R.id.etRecommenderCode)).setText("100777");
        click(a, R.id.btnConfirm);
        waitFor(() -> a.findViewById(R.id.rlCodeExists).getVisibility() == View.VISIBLE);
        assertEquals("推荐人", text(a.getWindow().getDecorView(), R.id.tvRecommenderName));
        // Confirming another user's code switches to the recommender panel with that user's name,
        // and saves the code on my record.
        assertEquals("100777", me.get("user_recommend_code").getAsString());
    }

    @Test
    public void feedbackUnderTenCharactersShowsItsToastAndLongerIsStored() {
        login();
        FeedbackActivity a = open(FeedbackActivity.class);
        EditText idea = a.findViewById(R.id.edt_idea_content);
        idea.setText("鱼竿不错");
        click(a, R.id.tv_edit);
        // Four characters is under the ten-character minimum, so only a toast appears and the
        // feedback table stays empty. The second text has fifteen characters and is stored.
        assertEquals("反馈的信息不能小于十个字哦...", toast());
        assertEquals(0, server.store.table("feedback").size());
        idea.setText("希望多一些路亚的钓点和装备介绍");
        click(a, R.id.tv_edit);
        waitFor(a::isFinishing);
        assertEquals("希望多一些路亚的钓点和装备介绍", server.store.table("feedback").get(0).get("content").getAsString());
    }
}
