/*
 * Colors, hides and restores the status bar for an activity, with the approach chosen by API
 * level. On 21 and above it lets the window draw the bar background and sets the color directly.
 * On 19 and 20 it inserts a colored View of status-bar height as the second child of the content
 * container. getStatusBarHeight supplies that height, and hideStatusBar uses it as a negative top
 * margin to slide the first content child under the bar; showStatusBar puts the margin back to
 * zero. On 19 and 20, hide and show call getChildAt(1) without a null check, so compat must have
 * added that View first.
 */
package com.lornenor.education.base.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.rm.freedrawsample.R;

/**
 *为各版本设置状态栏的颜色
 */
public final class StatusBarCompat {

    /**
     * Fallback color used on 19 and 20 when -1 is passed. Outside the API 21 path, compat
     * overwrites it with any other color it is given, so the last explicit color becomes the next
     * default.
     */
    private static int COLOR_DEFAULT = Color.parseColor("#20000000");

    /*
     * 用于android4.4以上版本.通过侵入式状态栏,改变状态栏的颜色
     */
    @TargetApi(21)
    public static void compat(BaseActivity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Replaces the whole visibility value so content lays out behind the status and
            // navigation bars. Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added next,
            // setStatusBarColor would have no visible effect.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);//设置状态栏的颜色
            // Returning here skips the COLOR_DEFAULT update at the end, so colors given on API 21
            // and above are not remembered.
            return;
        } else
            //用于android4.4版本
            if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
                // -1 means use the stored default color instead of a caller-supplied one.
                if (statusColor == -1)
                    statusColor = COLOR_DEFAULT;
                ViewGroup linearLayout = (ViewGroup) activity.findViewById(android.R.id.content);
                // Index 1 is where a View added by an earlier call lands, after the layout at
                // index 0. Matching its measured height to the status bar height tells it apart
                // from other views, and a match only recolors it instead of stacking a second one.
                View view = linearLayout.getChildAt(1);
                //已经添加就设置颜色，没有重新添加
                if (view != null && view.getMeasuredHeight() == getStatusBarHeight(activity)) {
                    view.setBackgroundColor(statusColor);
                    return;
                }
                view = new View(activity);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
                view.setBackgroundColor(statusColor);
                linearLayout.addView(view, lp);
            }
        if (statusColor != -1)
            COLOR_DEFAULT = statusColor;
    }

    /**
     * 获取状态栏高度
     **/
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system has no such dimen, so the method yields 0 and
        // callers apply no offset.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * 全屏，隐藏状态栏
     **/
    public static void hideStatusBar(BaseActivity activity) {
        //判断版本
        if (Build.VERSION.SDK_INT < 19)
            return;
        //获取根视图
        ViewGroup linearLayout = (ViewGroup) activity.findViewById(android.R.id.content);
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            View view = linearLayout.getChildAt(1);
            view.setVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);//设置状态栏透明

        }
        //修改主布局
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) linearLayout.getChildAt(0).getLayoutParams();
        // The margin is the bar height made negative, e.g. -72 when the bar is 72 px, which lifts
        // the content into the area the bar occupied. The cast requires child 0 to have margin
        // layout params.
        params.topMargin = -getStatusBarHeight(activity);
        linearLayout.getChildAt(0).setLayoutParams(params);
        // Sets only the fullscreen layout flag, replacing the whole visibility value, including
        // any flags compat set earlier.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 显示状态栏
     */
    public static void showStatusBar(BaseActivity activity) {
        //判断版本
        if (Build.VERSION.SDK_INT < 19)
            return;
        //获取根视图
        ViewGroup linearLayout = (ViewGroup) activity.findViewById(android.R.id.content);
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            View view = linearLayout.getChildAt(1);
            view.setVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            // The restored color comes from the resource, not from the last color passed to
            // compat.
            window.setStatusBarColor(activity.getResources().getColor(R.color.status_bar_color));//设置状态栏颜色
        }
        //修改内容布局
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) linearLayout.getChildAt(0).getLayoutParams();
        params.topMargin = 0;
        linearLayout.getChildAt(0).setLayoutParams(params);
    }

}
