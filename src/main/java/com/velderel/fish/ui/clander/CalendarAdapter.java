/*
 * Lays out a month chosen by offsets from a base date as 42 "day.flag" cells, starting on the
 * Sunday on or before the 1st. getView greys the days outside the month, marks signed days and
 * otherwise today, and the position getters add a 7-cell header.
 */
package com.velderel.fish.ui.clander;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.fish.R;

import java.util.Calendar;
import java.util.List;

/**
 * One month as a grid of 42 days (six weeks from Sunday), with the signed days marked. Start and
 * end positions count a 7-cell week header in front of the grid, as UserSignActivity expects.
 */
public class CalendarAdapter extends BaseAdapter {
    /**
     * Six weeks of seven days, enough for any month whatever weekday it starts on.
     */
    private static final int CELLS = 42;

    private Context context;
    private Resources res;
    /**
     * Must be non-null; isSigned loops over it. Entries look like year-month-day, with no zero
     * padding.
     */
    private List<String> signedDates;
    private int showYear;
    private int showMonth;
    /**
     * Stays -1 unless the shown month is the base month, so no cell matches it.
     */
    private int today = -1;
    /**
     * The index of the month's 1st, from 0 for Sunday to 6 for Saturday.
     */
    private int firstCell;
    private int daysOfMonth;
    private String[] dayNumber = new String[CELLS];

    public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c,
                           int day_c, List<String> signedDates) {
        this.context = context;
        this.res = rs;
        this.signedDates = signedDates;
        Calendar c = Calendar.getInstance();
        // clear() resets the time fields, so only the year, month and day set below take effect.
        c.clear();
        c.set(year_c + jumpYear, month_c - 1, 1);
        // Month offsets roll over into the year: base month 12 with jumpMonth 1 shows month 1 of
        // the next year, and jumpMonth -13 goes back a year and a month.
        c.add(Calendar.MONTH, jumpMonth);
        showYear = c.get(Calendar.YEAR);
        showMonth = c.get(Calendar.MONTH) + 1;
        firstCell = c.get(Calendar.DAY_OF_WEEK) - 1;
        daysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The check uses year_c and month_c themselves, so today is only set when both offsets
        // come to a net of zero.
        if (showYear == year_c && showMonth == month_c) {
            today = firstCell + day_c - 1;
        }
        // Steps back to the Sunday that starts the grid. With the 1st on a Wednesday, firstCell is
        // 3 and cell 0 is the previous Sunday.
        c.add(Calendar.DAY_OF_MONTH, -firstCell);
        for (int i = 0; i < CELLS; i++) {
            // With firstCell 3 in a 30-day month, cells 0 to 2 get -1, cells 3 to 32 get 0 and
            // cells 33 to 41 get 1.
            int flag = (i < firstCell) ? -1 : (i < firstCell + daysOfMonth ? 0 : 1);
            dayNumber[i] = c.get(Calendar.DAY_OF_MONTH) + "." + flag;
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public int getCount() {
        return CELLS;
    }

    @Override
    public Object getItem(int position) {
        return dayNumber[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_calendar, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_day);
        // Keeps only the day part, before the dot.
        String day = dayNumber[position].split("\\.")[0];
        tv.setText(day);
        boolean inMonth = position >= firstCell && position < firstCell + daysOfMonth;
        tv.setTextColor(inMonth ? res.getColor(R.color.txt_black) : Color.LTGRAY);
        // Only days of the shown month are checked, so a leading or trailing day with the same
        // number is never marked. A signed day takes precedence over the today mark.
        if (inMonth && isSigned(day)) {
            tv.setBackgroundResource(R.drawable.calendar_signed);
        } else if (position == today) {
            tv.setBackgroundResource(R.drawable.calendar_today);
        } else {
            // The background is reset because a recycled cell may still carry the other marks.
            tv.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    private boolean isSigned(String day) {
        // Builds an unpadded date like year-7-5, so an entry written as "07" or "05" will not
        // match. Entries are trimmed before they are compared.
        String date = showYear + "-" + showMonth + "-" + day;
        for (String s : signedDates) {
            if (date.equals(s.trim())) {
                return true;
            }
        }
        return false;
    }

    public String getShowYear() {
        return String.valueOf(showYear);
    }

    public String getShowMonth() {
        return String.valueOf(showMonth);
    }

    public int getStartPositon() {
        // With firstCell 3, the month's 1st is at 10 once the 7 header cells are counted.
        return firstCell + 7;
    }

    public int getEndPosition() {
        // With firstCell 3 in a 30-day month, this is 3 + 30 - 1 + 7 = 39.
        return firstCell + daysOfMonth - 1 + 7;
    }

    /** "day.flag" of a grid cell: flag -1 last month, 0 this month, 1 next month. */
    public String getDateByClickItem(int position) {
        // The position is a grid index with no header offset, from 0 to 41.
        return dayNumber[position];
    }
}
