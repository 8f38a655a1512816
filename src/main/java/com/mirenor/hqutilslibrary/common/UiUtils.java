package com.mirenor.hqutilslibrary.common;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 界面跳转（ViewUtil 的另一组名称）
 */
public final class UiUtils {

    private UiUtils() {
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        ViewUtil.jumpToOtherActivity(context, cls, bundle);
    }

    public static void backToActivity(Context context, Class<?> cls) {
        ViewUtil.backToOtherActivity(context, cls);
    }

    public static void finishActivity(Context context) {
        ViewUtil.backToOtherActivity(context);
    }

    public static void setTextSize(TextView textView, Context context, int dimenId) {
        ViewUtil.setTextSizeForViewBySizeId(textView, context, dimenId);
    }
}
