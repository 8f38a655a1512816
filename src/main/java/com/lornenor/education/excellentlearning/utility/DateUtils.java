/*
 * Formats timestamps given in seconds with a caller-supplied SimpleDateFormat pattern, and names
 * the weekday in Chinese for a time in milliseconds.
 */
package com.lornenor.education.excellentlearning.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化（参数为秒）
 */
public final class DateUtils {
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private DateUtils() {
    }

    /**
     * @param seconds 秒
     */
    public static String format(String pattern, long seconds) {
        // Seconds become milliseconds here, e.g. 86400 becomes 86400000, one day after the epoch;
        // a new formatter is made on each call.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /**
     * @param seconds 秒
     */
    public static String formatTime(String pattern, long seconds) {
        return format(pattern, seconds);
    }

    /**
     * @param millis 毫秒
     * @return 星期几，如“星期一”
     */
    public static String getWeekDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEK_DAYS,
        // which starts with Sunday.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
