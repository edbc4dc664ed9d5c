/*
 * Formats times with Android's DateUtils as an abbreviated date plus time in the device locale.
 * One method takes a second-based timestamp string; the other uses the current moment for refresh
 * hints.
 */
package com.common.util;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * 返回标准格式的日期.
 */
public class TimeUtil {
    /**
     * 以日期加时间的缩写格式显示时间戳
     *
     * @param time   秒级时间戳
     *
     * @return 时间字符串
     */
    public static String timeStamp2Date(Context context, String time) {
        // Seconds are converted to milliseconds, so "60" becomes 60000. Non-numeric text throws
        // NumberFormatException.
        long ms = Long.parseLong(time) * 1000;
        String timeString = DateUtils.formatDateTime(context, ms, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME);
        return timeString;
    }

    // 当前时间,用于刷新提示
    public static String refreshTimeTips(Context context) {
        return DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME);
    }
}
