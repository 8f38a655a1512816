/*
 * Logs debug, warning and error text under the tag ixnevel; a null message prints as "null"
 * instead of failing.
 */
package com.ixnevel.corelib.utils;

import android.util.Log;

/**
 * 模块日志
 */
public class LogUtils {
    private static final String TAG = "ixnevel";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
