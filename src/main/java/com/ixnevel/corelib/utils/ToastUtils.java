/*
 * Shows short, long or centered toasts from any thread, using the application from BuildConfigs.
 * Every public method funnels into the private show. It drops null or empty text and runs the
 * toast on the main thread through UIThreadUtil.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.galnerex.mrouter.core.BuildConfigs;

/**
 * 提示，可在任意线程调用，在主线程显示
 */
public class ToastUtils {
    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT, false);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG, false);
    }

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT, false);
    }

    /**
     * The context is only used to resolve the string; the toast itself uses the application
     * context.
     */
    public static void show(Context context, int resId) {
        show(context.getString(resId), Toast.LENGTH_SHORT, false);
    }

    public static void showCenterToast(String msg) {
        show(msg, Toast.LENGTH_SHORT, true);
    }

    public static void showCenterToast(int resId) {
        show(BuildConfigs.getInstance().getApplication().getString(resId), Toast.LENGTH_SHORT, true);
    }

    private static void show(final String msg, final int duration, final boolean center) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        UIThreadUtil.ensureRunOnMainThread(() -> {
            Toast toast = Toast.makeText(BuildConfigs.getInstance().getApplication(), msg, duration);
            if (center) {
                // Centered toasts use no offset from the middle of the screen.
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        });
    }
}
