package com.calvodor.live.util;

import android.os.Build;

import java.util.Locale;

/**
 * 加入房间时上报的终端信息
 */
public final class SystemInfo {
	/** 直播SDK版本 */
	private static final String SDK_VERSION = "1.0.0.0";

	private SystemInfo() {
	}

	public static String getOsName() {
		return "android";
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getSdkVersion() {
		return SDK_VERSION;
	}

	public static String getDeviceModel() {
		return Build.MODEL == null ? "" : Build.MODEL.toLowerCase(Locale.US).trim();
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US).trim();
	}
}
