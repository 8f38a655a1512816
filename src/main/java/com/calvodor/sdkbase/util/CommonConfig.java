/*
 * Wraps the private SharedPreferences file "rkcloud_common_config" for string reads and writes,
 * and commits each write synchronously.
 */
package com.calvodor.sdkbase.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvodor.sdkbase.RKCloudLog;

public class CommonConfig {
	private static String TAG = "b";

	private SharedPreferences prefs = null;

	public CommonConfig(Context context) {
		// With a null context, prefs stays null and any later call on this instance throws
		// NullPointerException.
		if (null == context) {
			RKCloudLog.w(TAG, "CommonConfig init was called, but context was null");
			return;
		}

		prefs = context.getSharedPreferences("rkcloud_common_config", Context.MODE_PRIVATE);
	}

	public final void remove(String key) {
		prefs.edit().remove(key).commit();
	}

	public final boolean putString(String key, String value) {
		// commit writes to disk before returning and reports whether the write succeeded.
		return prefs.edit().putString(key, value).commit();
	}

	public final String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}
}
