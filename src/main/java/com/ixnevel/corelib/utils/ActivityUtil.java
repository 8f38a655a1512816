/*
 * Sets an activity window's alpha, from 0 for transparent to 1 for opaque, by editing its layout
 * params. The setAttributes call is what applies the change.
 */
package com.ixnevel.corelib.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 调整页面透明度（弹出筛选框时变暗）
 */
public class ActivityUtil {
    public static void updateActivityAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
