/*
 * Reads the default display's width in pixels from the window manager, in two ways.
 */
package com.example.ui.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 设备屏幕信息。
 */
public class DeviceUtil {

    /**
     * 当前窗口可用宽度（px）
     */
    public static int getDisplayWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics reports the app-usable size, which can exclude system decoration.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 屏幕的物理宽度（px），含系统栏
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display size, including system bars.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }
}
