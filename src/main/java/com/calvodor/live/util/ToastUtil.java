/*
 * Shows toasts and skips a null context or empty text: makeText shows short ones at the default
 * position, and makeToast shows long ones centered on screen.
 */
package com.calvodor.live.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示信息
 */
public final class ToastUtil {
	private ToastUtil() {
	}

	/** 短时间提示，空内容不提示 */
	public static void makeText(Context context, String text) {
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 居中的长时间提示 */
	public static void makeToast(Context context, String text) {
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.setGravity(android.view.Gravity.CENTER, 0, 0);
		toast.show();
	}
}
