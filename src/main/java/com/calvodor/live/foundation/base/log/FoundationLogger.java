/*
 * Static logging for the live SDK whose settings are shared through volatile fields. Every level
 * method funnels into log, which first hands the entry to the callback, if one is set, in debug
 * mode or not. Only in debug mode is the entry also printed to logcat and appended, with a
 * timestamp, to rklive.log in the files directory of the set context, if there is one.
 */
package com.calvodor.live.foundation.base.log;

import android.content.Context;
import android.util.Log;

import com.calvodor.live.foundation.sdkbase.interfaces.RKLiveCloudLogCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 直播SDK底层日志：调试模式下输出到logcat并追加到应用文件目录下的rklive.log，设置了回调时每条日志都交给回调。
 */
public final class FoundationLogger {
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
	private static volatile boolean debug = false;
	private static volatile RKLiveCloudLogCallBack callBack;
	private static volatile Context context;

	private FoundationLogger() {
	}

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static void setCallBack(RKLiveCloudLogCallBack logCallBack) {
		callBack = logCallBack;
	}

	public static void verbose(String tag, String msg) {
		log(Log.VERBOSE, tag, msg);
	}

	public static void debug(String tag, String msg) {
		log(Log.DEBUG, tag, msg);
	}

	public static void info(String tag, String msg) {
		log(Log.INFO, tag, msg);
	}

	public static void warn(String tag, String msg) {
		log(Log.WARN, tag, msg);
	}

	public static void warn(String tag, String msg, Throwable tr) {
		// The stack trace is appended after a newline, so the callback and the file receive one
		// combined message.
		log(Log.WARN, tag, msg + '\n' + Log.getStackTraceString(tr));
	}

	public static void error(String tag, String msg) {
		log(Log.ERROR, tag, msg);
	}

	public static void error(String tag, String msg, Throwable tr) {
		log(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(tr));
	}

	/**
	 * Synchronized so that entries from different threads reach the file whole and one at a time,
	 * and so that the shared SimpleDateFormat, which is not thread-safe, is used by one thread at
	 * a time.
	 */
	public static synchronized void log(int level, String tag, String msg) {
		RKLiveCloudLogCallBack cb = callBack;
		if (cb != null) {
			cb.onLog(level, tag, msg);
		}
		if (!debug) {
			return;
		}
		Log.println(level, tag, String.valueOf(msg));
		Context ctx = context;
		if (ctx != null) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(new File(ctx.getFilesDir(), "rklive.log"), true);
				out.write(String.format("[%s] (%s): %s\n", DATE_FORMAT.format(new Date()), tag, msg).getBytes("UTF-8"));
			} catch (IOException ignored) {
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
	}
}
