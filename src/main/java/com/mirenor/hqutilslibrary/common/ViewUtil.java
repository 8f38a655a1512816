/*
 * Static helpers for starting, returning to and closing activities, and for setting text size and
 * window alpha. The jump overloads all funnel into the six-argument jumpToOtherActivity, where -1
 * for both animation ids keeps the default transition. When the context is not an Activity, a
 * new-task flag is added before starting, and finishing and animation overrides are skipped
 * because they need an Activity.
 */
package com.mirenor.hqutilslibrary.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 界面跳转与界面属性工具类
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    public static void jumpToOtherActivity(Context context, Class<?> cls) {
        // Passing -1 for both animations and false for isFinish keeps the default transition and
        // leaves the caller open.
        jumpToOtherActivity(context, cls, null, false, -1, -1);
    }

    public static void jumpToOtherActivity(Context context, Class<?> cls, Bundle bundle) {
        jumpToOtherActivity(context, cls, bundle, false, -1, -1);
    }

    /**
     * @param isFinish 跳转后是否关闭当前界面
     */
    public static void jumpToOtherActivity(Context context, Class<?> cls, boolean isFinish) {
        jumpToOtherActivity(context, cls, null, isFinish, -1, -1);
    }

    /**
     * @param isFinish  跳转后是否关闭当前界面
     * @param enterAnim 进入动画，-1 为默认
     * @param exitAnim  退出动画，-1 为默认
     */
    public static void jumpToOtherActivity(Context context, Class<?> cls, Bundle bundle, boolean isFinish,
                                           int enterAnim, int exitAnim) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Only when at least one animation is given is the transition overridden; it must
            // follow startActivity to apply to that launch.
            if (enterAnim != -1 || exitAnim != -1) {
                // A side left at -1 is clamped to 0, meaning no animation for it; e.g. enterAnim a
                // with exitAnim -1 becomes (a, 0).
                activity.overridePendingTransition(Math.max(enterAnim, 0), Math.max(exitAnim, 0));
            }
            if (isFinish) {
                // Runs after startActivity, so the new screen is already requested before this one
                // closes.
                activity.finish();
            }
        }
    }

    /**
     * The context must be an Activity; the cast below throws ClassCastException for any other
     * context.
     */
    public static void jumpToOherActivityForResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 关闭当前界面
     */
    public static void backToOtherActivity(Context context) {
        // Non-Activity contexts are ignored without error.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 回到已打开的 cls 界面（关闭其上的界面）
     */
    public static void backToOtherActivity(Context context, Class<?> cls) {
        backToOtherActivity(context, cls, null);
    }

    /**
     * 回到已打开的 cls 界面（关闭其上的界面），带上 bundle
     */
    public static void backToOtherActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // CLEAR_TOP closes every activity above an existing cls instance; SINGLE_TOP lets that
        // instance receive the intent through onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The caller is then finished as well when it is an Activity.
        backToOtherActivity(context);
    }

    /**
     * 带结果关闭当前界面
     */
    public static void backToActivityForResult(Activity activity, int resultCode, Intent data) {
        // The result must be set before finish so the waiting activity receives it.
        activity.setResult(resultCode, data);
        activity.finish();
    }

    /**
     * 按尺寸资源设置文字大小
     */
    public static void setTextSizeForViewBySizeId(TextView textView, Context context, int dimenId) {
        // getDimension already converts the resource to pixels, so the PX unit is used to avoid
        // scaling the size a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(dimenId));
    }

    public static void setTextSizeForViewBySp(TextView textView, int sp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * 设置窗口透明度（弹窗时变暗背景）
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        // alpha runs from 0 (fully transparent) to 1 (opaque); the changed attributes take effect
        // only after being written back with setAttributes.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
