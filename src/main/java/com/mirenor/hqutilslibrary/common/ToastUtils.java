package com.mirenor.hqutilslibrary.common;

import android.content.Context;

/**
 * 提示（OtherUtilities.showToastText 的另一名称）
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, String text) {
        OtherUtilities.showToastText(context, text);
    }
}
