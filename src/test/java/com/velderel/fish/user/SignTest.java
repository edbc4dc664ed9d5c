/*
 * Tests the sign-in calendar against the backend's signins rows. Days signed earlier this month
 * show the signed background. The sign button adds exactly one row for today and marks it. A
 * second sign is refused with a toast and adds no row.
 */
package com.velderel.fish.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.GridView;

import com.velderel.fish.R;
import com.velderel.fish.ui.clander.CalendarAdapter;
import com.velderel.fish.ui.clander.UserSignActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SignTest extends UserTest {

    /**
     * The pattern does not pad month or day, so the 5th is written as 5, not 05, to match the
     * sign_date strings the server compares.
     */
    private static String date(Calendar c) {
        return new SimpleDateFormat("yyyy-M-d").format(c.getTime());
    }

    /**
     * Counts the signins rows of every user whose sign_date equals day.
     */
    private int signs(String day) {
        return server.store.where("signins", r -> day.equals(r.get("sign_date").getAsString())).size();
    }

    /**
     * Inserts a row as a past sign of the logged-in user.
     */
    private void signed(Calendar c) {
        row("signins", "uid", me.get("id").getAsInt(), "title", "签到", "sign_date", date(c));
    }

    /** Whether the calendar shows this month's day as signed. */
    private static boolean marked(GridView g, int day) {
        // The cell of a day is found from getStartPositon() minus 7 plus the day minus 1. For
        // example, with a start of 10, day 3 is position 5. A day is marked only when its
        // background was built from calendar_signed.
        CalendarAdapter cal = (CalendarAdapter) g.getAdapter();
        Drawable bg = cal.getView(cal.getStartPositon() - 7 + day - 1, null, g).getBackground();
        return bg != null && shadowOf(bg).getCreatedFromResId() == R.drawable.calendar_signed;
    }

    @Test
    public void calendarMarksSignedDaysAndASecondSignShowsItsToast() {
        login();
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_MONTH);
        // Any day of this month other than today: day 1, or day 2 when today is the 1st.
        int earlier = today == 1 ? 2 : 1;
        c.set(Calendar.DAY_OF_MONTH, earlier);
        signed(c);
        // The same day last month is not today.
        c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        signed(c);

        UserSignActivity a = open(UserSignActivity.class);
        GridView g = a.findViewById(R.id.gridview_user_sign);
        // The earlier sign must show before signing, so the calendar has loaded its rows.
        waitFor(() -> marked(g, earlier));
        click(a, R.id.btn_user_sigin);
        waitFor(() -> marked(g, today));
        // Exactly one row for today proves the first sign reached the server once.
        assertEquals(1, signs(date(Calendar.getInstance())));
        click(a, R.id.btn_user_sigin);
        assertEquals("亲,您今天已经签到", toast());
        // The count stays at one after the refused sign.
        assertEquals(1, signs(date(Calendar.getInstance())));
    }
}
