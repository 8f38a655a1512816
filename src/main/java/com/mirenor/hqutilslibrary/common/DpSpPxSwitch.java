/*
 * Converts between dp, sp and pixels for the current screen density.
 */
package com.mirenor.hqutilslibrary.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Dp,Sp,Px转换类
 */
public class DpSpPxSwitch {

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public static int dp2px(Context context,int dpInt) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		// Adding 0.5 before truncation rounds positive values to the nearest pixel: 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5px; negative inputs truncate toward zero.
		return (int) (dpInt * displayMetrics.density + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px 的单位 转成为 dp
	 */
	public static int px2dp(Context context,int pxInt) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		// Example: 100px at density 3 gives 33.33 + 0.5, truncated to 33dp.
		return (int) (pxInt / displayMetrics.density + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px
	 */
	public static int sp2px(Context context,float spValue) {
		// scaledDensity includes the user's font size setting, so sp results grow with larger
		// system text.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}
}
