/*
 * Hides the soft keyboard for an activity, and does nothing for a null activity.
 */
package com.calvodor.live.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面辅助操作
 */
public final class FragmentManagerUtil {
	private FragmentManagerUtil() {
	}

	/** 隐藏软键盘 */
	public static void hidenSoftInput(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			// With nothing focused, the decor view supplies a window token from the same window,
			// so the keyboard can still be hidden.
			focus = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
