/*
 * Runs an action at once when already on the main thread. Otherwise it posts the action to the
 * main looper, so the action runs later and the caller does not wait for it.
 */
package com.ixnevel.corelib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 保证在主线程执行
 */
public class UIThreadUtil {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public interface OnMainAction {
        void action();
    }

    public static void ensureRunOnMainThread(OnMainAction action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.action();
        } else {
            sHandler.post(action::action);
        }
    }
}
