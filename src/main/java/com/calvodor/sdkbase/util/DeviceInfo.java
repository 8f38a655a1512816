/*
 * Static helpers that read device and app facts: the OS release, the manufacturer and model from
 * Build, the package name, and the RKCLOUD_KEY string from the application's manifest meta-data.
 */
package com.calvodor.sdkbase.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.calvodor.sdkbase.RKCloudLog;

import java.util.Locale;

public class DeviceInfo {
	private static final String TAG = "c";

	public static String getPackageName(Context context){
		return context.getPackageName();
	}

	// 获取OS版本（android）
	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getManufacturer() {
		// This is the same lowercase-and-trim normalization PushProviderFactory applies before
		// comparing manufacturer names.
		return android.os.Build.MANUFACTURER.toLowerCase(Locale.US).trim();
	}

	public static String getModel() {
		return android.os.Build.MODEL.toLowerCase(Locale.US).toLowerCase(Locale.US).trim();
	}

	// 从应用程序中读取key的值
	public static String getClientKey(Context context) {
		// Stays null when metaData is absent, the key is missing, or the lookup throws; errors are
		// logged, not rethrown.
		String clientKey = null;
		try {
			// GET_META_DATA is required; without it, metaData is not filled in.
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(getPackageName(context), PackageManager.GET_META_DATA);

			if (null != applicationInfo && null != applicationInfo.metaData) {
				clientKey = applicationInfo.metaData.getString("RKCLOUD_KEY");
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "get client key error, info=" + e.getMessage());
			e.getStackTrace();
		}

		return clientKey;
	}

	public static String getPlatform() {
		return "android";
	}
}
