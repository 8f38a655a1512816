/*
 * Adds a static SDK version string to what DeviceInfo provides; the class cannot be instantiated.
 */
package com.calvodor.live.util;

import com.calvodor.live.foundation.sdkbase.device.DeviceInfo;

/**
 * 加入房间时上报的终端信息（系统、型号、厂商见 DeviceInfo）
 */
public final class SystemInfo extends DeviceInfo {
	/** 直播SDK版本 */
	private static final String SDK_VERSION = "1.0.0.0";

	private SystemInfo() {
	}

	public static String getSdkVersion() {
		return SDK_VERSION;
	}
}
