/*
 * Logs, at info level, that crash reporting is ready, naming the application's package.
 */
package com.ixnevel.corelib.core;

import android.content.Context;
import android.util.Log;

/**
 * 崩溃上报：上报服务不在本项目中（一个平常的替身），只记一条日志
 */
public class BugReport {
    public static void init(Context context) {
        Log.i("BugReport", "bug report ready for " + context.getApplicationContext().getPackageName());
    }
}
