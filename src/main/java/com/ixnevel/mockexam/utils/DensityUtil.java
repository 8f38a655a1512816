/*
 * Converts dp to pixels, adding 0.5 before truncation so 10 dp at density 2.75 gives 28.
 */
package com.ixnevel.mockexam.utils;

import android.content.Context;

/**
 * dp 转 px
 */
public class DensityUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
