/*
 * Converts dp to pixels through the platform's TypedValue.applyDimension.
 */
package com.example.ui.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 按屏幕密度换算尺寸。
 */
public class DensityUtil {

    public static int dp2px(Context context, float dpVal) {
        // The cast truncates: at density 1.5, 3 dp is 4.5 and gives 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }
}
