/*
 * Turns a duration in seconds into zero-padded clock text, either with Chinese minute and second
 * markers or colon-separated.
 */
package com.ixnevel.mockexam.utils;

public class DateUtils {
    public static String parseTime(double time) {
        StringBuilder sb = new StringBuilder();
        int ss = (int) (time % 60);
        int min = (int) ((time / 60) % 60);
        int hh = 0;
        // Hours are added only when the duration exceeds 59 minutes; 3725 seconds splits into 1 h,
        // 2 min, 5 s and returns 01:02分05秒.
        if ((time / 60) > 59) {
            hh = (int) ((time / 60) / 60);
        }
        if (hh > 0) {
            sb.append(FormatUtils.formatPlayTime(hh));
            sb.append(":");
        }
        sb.append(FormatUtils.formatPlayTime(min));
        sb.append("分");
        sb.append(FormatUtils.formatPlayTime(ss));
        sb.append("秒");
        return sb.toString();
    }

    /**
     * Same split as parseTime, joined by colons: 125 gives 02:05, 3725 gives 01:02:05.
     */
    public static String TPTime(double time) {
        StringBuilder sb = new StringBuilder();
        int ss = (int) (time % 60);
        int min = (int) ((time / 60) % 60);
        int hh = 0;
        if ((time / 60) > 59) {
            hh = (int) ((time / 60) / 60);
        }
        if (hh > 0) {
            sb.append(FormatUtils.formatPlayTime(hh));
            sb.append(":");
        }
        sb.append(FormatUtils.formatPlayTime(min));
        sb.append(":");
        sb.append(FormatUtils.formatPlayTime(ss));
        return sb.toString();
    }

}
