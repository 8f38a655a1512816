/*
 * Logging entry point for the UI layer: each method passes its tag, message and throwable
 * unchanged to the matching RKLiveCloudLog method, keeping the level names v, d, i, w and e.
 */
package com.calvodor.live.util;

import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

/**
 * 直播界面层日志，交给SDK日志统一输出。
 */
public final class RKLiveLog {
	private RKLiveLog() {
	}

	public static void v(String tag, String msg) {
		RKLiveCloudLog.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		RKLiveCloudLog.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		RKLiveCloudLog.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		RKLiveCloudLog.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		RKLiveCloudLog.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		RKLiveCloudLog.e(tag, msg, tr);
	}
}
