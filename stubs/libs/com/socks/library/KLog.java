// Stand-in for the KLog logging library (com.socks.library, not served by a registry): the calls the code
// makes, handed on to android.util.Log.
package com.socks.library;

import android.util.Log;

public final class KLog {
    private static final String DEFAULT_TAG = "KLog";
    private static boolean sShowLog = true;

    private KLog() {
    }

    /**
     * @param isShowLog false turns all logging off
     */
    public static void init(boolean isShowLog) {
        sShowLog = isShowLog;
    }

    public static void d(String tag, Object... msgs) {
        print(Log.DEBUG, tag, msgs);
    }

    public static void i(String tag, Object... msgs) {
        print(Log.INFO, tag, msgs);
    }

    public static void w(String tag, Object... msgs) {
        print(Log.WARN, tag, msgs);
    }

    public static void e(String tag, Object... msgs) {
        print(Log.ERROR, tag, msgs);
    }

    public static void e(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, new Object[]{msg});
    }

    public static void a(String tag, Object... msgs) {
        print(Log.ASSERT, tag, msgs);
    }

    private static void print(int priority, String tag, Object[] msgs) {
        if (!sShowLog) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (msgs != null) {
            for (Object msg : msgs) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(msg);
            }
        }
        // Joins the messages with single spaces into one line, without the caller's class, method
        // and line that KLog adds to each entry.
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, text.toString());
    }
}
