/*
 * Routes every SDK log line to logcat while debug is on, and to the registered RKCloudLogCallBack
 * whenever one is set. d, i, w and e each call log with the matching android.util.Log level. e
 * appends the throwable's stack trace after a newline.
 */
package com.calvodor.sdkbase;

import android.content.Context;
import android.util.Log;

import com.calvodor.sdkbase.interfaces.RKCloudLogCallBack;

/**
 * The SDK's log: to logcat when debug is on, and every line to the app's log callback when one is set.
 */
public final class RKCloudLog {
    /**
     * The field is volatile so that a setDebug on one thread is seen by threads that are logging.
     */
    private static volatile boolean debug;
    private static RKCloudLogCallBack logCallBack;

    private RKCloudLog() {
    }

    public static void setDebug(boolean open) {
        debug = open;
    }

    public static void setContext(Context appContext) {
    }

    public static void setRKCloudLogCallBack(RKCloudLogCallBack callBack) {
        logCallBack = callBack;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void log(int level, String tag, String msg) {
        if (debug) {
            // String.valueOf makes a null message print as "null" instead of failing in
            // Log.println.
            Log.println(level, tag, String.valueOf(msg));
        }
        // Reading the field into a local once means a concurrent setRKCloudLogCallBack(null)
        // cannot clear it between the check and the call.
        RKCloudLogCallBack callBack = logCallBack;
        if (callBack != null) {
            callBack.onLog(level, tag, msg);
        }
    }
}
