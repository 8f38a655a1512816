/*
 * Truncates seconds to whole minutes and seconds, and minutes are not capped: 3725 gives 62:05.
 */
package com.ixnevel.corelib.utils;

import java.util.Locale;

/**
 * 时长（秒）格式化为 分:秒，如 75.4 -> 01:15
 */
public class TimeUtil {
    public static String timeFormat(double seconds) {
        int total = (int) seconds;
        return String.format(Locale.getDefault(), "%02d:%02d", total / 60, total % 60);
    }
}
