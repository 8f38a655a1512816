package com.mirenor.hqutilslibrary.common;

import android.content.Context;

/**
 * 提示（OtherUtilities.showToastText 的另一名称）
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showToast(Context context, String text) {
        OtherUtilities.showToastText(context, text);
    }
}
