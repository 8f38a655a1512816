package com.calvodor.live.foundation.sdkbase.device;

import android.content.Context;

import java.util.Locale;

/**
 * Static helpers describing the device and OS.
 */
public class DeviceInfo {
   private static final String TAG = "b";

	/**
	 * Gets the application package name.
	 * 
	 * @param context
	 *            the context
	 * 
	 * @return the application package name
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Gets the OS version.
	 * 
	 * @return the OS version
	 */
	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Gets the manufacturer.
	 * 
	 * @return the manufacturer
	 */
	public static String getManufacturer() {
		// Lower-cased with Locale.US so the result does not depend on the device language.
		return android.os.Build.MANUFACTURER.toLowerCase(Locale.US).trim();
	}

	/**
	 * Gets the model.
	 * 
	 * @return the model
	 */
	public static String getDeviceModel() {
		String model = android.os.Build.MODEL;
		model.toLowerCase(Locale.US);
		// Only the assigned result is lower case, because Java strings are immutable.
		model = model.toLowerCase(Locale.US);
		return model.trim();
	}

	/**
	 * Gets the OS name.
	 * 
	 * @return the OS name
	 */
	public static String getOsName() {
		return "android";
	}
}
