/*
 * Installs itself as the process-wide default uncaught-exception handler. Each uncaught throwable
 * is first written to a timestamped log file under Constants.CRASH_PATH, then passed to whatever
 * handler was the default before init. One shared instance is kept; getInstance must come before
 * init, and a later getInstance only swaps in the new context.
 */
package com.lornenor.education.excellentlearning.utility;

import android.content.Context;
import android.os.Build;

import com.lornenor.education.excellentlearning.entity.Constants;
import com.mirenor.hqutilslibrary.common.SystemInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常的处理：把异常信息写入崩溃日志目录（下次启动时上传），再交给系统默认的处理
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler mInstance;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler(Context context) {
        // Prefers the application context so the long-lived singleton holds no Activity; falls
        // back to the given context when that is null.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized CrashHandler getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CrashHandler(context);
        } else {
            // a later Application of the same process (Robolectric makes one per test)
            mInstance.mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
        return mInstance;
    }

    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // installed once: a second init must not make this handler hand on to itself
        if (current != this) {
            // The previous default is remembered so uncaughtException can chain to it; if there
            // was none, it stays null and only the log is written.
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logging runs before delegation because the default handler may end the process.
        saveCrashLog(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Throwable ex) {
        File dir = new File(Constants.CRASH_PATH);
        // Without a usable directory, the log is dropped quietly rather than throwing from inside
        // crash handling.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Timestamps have one-second resolution, so two crashes within the same second produce the
        // same file name, and the later one overwrites the earlier.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));
        try (FileWriter writer = new FileWriter(new File(dir, "crash-" + time + ".log"))) {
            writer.write("version=" + SystemInfo.getClientVersion(mContext) + "\n");
            writer.write("model=" + Build.MODEL + "\n");
            writer.write("sdk=" + Build.VERSION.SDK_INT + "\n");
            writer.write(stack.toString());
        } catch (IOException e) {
            ExceptionPrintUtils.printException(e);
        }
    }
}
