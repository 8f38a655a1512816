/*
 * Sets status bar color and icon shade for an Activity window, guarded by two static switches that
 * callers set. noControlStatusBar stops the color changes, and sCanLight picks white or gray as
 * the default color.
 */
package com.example.ui.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与图标深浅。
 */
public class StatusBarUtils {

    /**
     * 宿主自己管理状态栏时置为 true：此后这里不再改状态栏，页面也不加状态栏占位
     */
    public static boolean noControlStatusBar = false;

    /**
     * 系统不支持深色状态栏图标时置为 false，默认颜色就不用白色
     */
    public static boolean sCanLight = true;

    /**
     * 设置状态栏图标为深色（light 为 true）或浅色；系统不支持时返回 false
     */
    public static boolean setLightBar(Activity activity, boolean light) {
        // Dark status bar icons need API 23; below that nothing changes and false is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        // Other visibility bits are kept; only the light-status-bar bit is set or cleared.
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
        return true;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (noControlStatusBar || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * 默认样式：白色状态栏、深色图标；不能用深色图标时为灰色状态栏
     */
    public static void setStatusBarColorDefault(Activity activity) {
        if (noControlStatusBar) {
            return;
        }
        // Short-circuit: with sCanLight false, setLightBar is not called and the icons are left
        // alone. Below API 23 setLightBar returns false, so the bar turns gray.
        if (sCanLight && setLightBar(activity, true)) {
            setStatusBarColor(activity, Color.WHITE);
        } else {
            setStatusBarColor(activity, Color.GRAY);
        }
    }
}
