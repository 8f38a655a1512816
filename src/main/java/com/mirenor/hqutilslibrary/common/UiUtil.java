package com.mirenor.hqutilslibrary.common;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 界面跳转（ViewUtil 的另一组名称）
 */
public final class UiUtil {

    private UiUtil() {
    }

    public static void jump(Context context, Class<?> cls, Bundle bundle) {
        ViewUtil.jumpToOtherActivity(context, cls, bundle);
    }

    /**
     * 跳转后关闭当前界面
     */
    public static void jumpAndFinish(Context context, Class<?> cls, Bundle bundle) {
        ViewUtil.jumpToOtherActivity(context, cls, bundle, true, -1, -1);
    }

    public static void setTextSize(TextView textView, Context context, int dimenId) {
        ViewUtil.setTextSizeForViewBySizeId(textView, context, dimenId);
    }
}
