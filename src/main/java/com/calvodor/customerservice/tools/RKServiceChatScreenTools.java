/*
 * Gives the current screen width and height in pixels through one process-wide instance, reading
 * the application resources' display metrics again on each call.
 */
package com.calvodor.customerservice.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public final class RKServiceChatScreenTools {
	private static RKServiceChatScreenTools instance;
	private final Context context;

	private RKServiceChatScreenTools(Context context) {
		// Keeps the application context rather than the caller's, so the singleton does not hold
		// an Activity; only the first caller's context is ever used.
		this.context = context.getApplicationContext();
	}

	public static synchronized RKServiceChatScreenTools getInstance(Context context) {
		if (instance == null) {
			instance = new RKServiceChatScreenTools(context);
		}
		return instance;
	}

	public int getScreenWidth() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public int getScreenHeight() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
