/*
 * Wraps two system actions: copying text to the clipboard and opening a URL in an external app.
 * Both return without doing anything for a null context or missing input.
 */
package com.calvodor.live.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 调用系统功能：剪贴板、浏览器
 */
public final class SystemIntent {
	private SystemIntent() {
	}

	public static void copyClipboard(Context context, String text) {
		if (context == null || text == null) {
			return;
		}
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip has no label; any non-null text, even an empty one, replaces the current
		// primary clip.
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	public static void openSystemBrowser(Context context, String url) {
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a non-activity context start the viewer; if no app can open the URL, only
		// a warning is logged.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			RKLiveLog.w("SystemIntent", "no browser for " + url);
		}
	}
}
