/*
 * Formats a number with at least two integer digits, so 5 becomes 05.
 */
package com.ixnevel.mockexam.utils;

import java.text.DecimalFormat;

public class FormatUtils {

    public static String formatPlayTime(double time) {
        DecimalFormat d = new DecimalFormat("#####00");
        return d.format(time);
    }
}
