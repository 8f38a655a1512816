/*
 * Lazily created, process-wide accessor for the private "rkcloud" SharedPreferences file. The
 * first getInstance call reads SessionManager2.appContext, so that context must be set beforehand.
 * Each write commits synchronously and returns the commit result, and each read returns the given
 * default for a missing key.
 */
package com.calvodor.sdkbase.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvodor.sdkbase.session.SessionManager2;

public final class RKCloudPrefs {
	
	private static RKCloudPrefs instance = null;

	private SharedPreferences prefs = null;
	
	private RKCloudPrefs() {
		prefs = SessionManager2.appContext.getSharedPreferences("rkcloud", Context.MODE_PRIVATE);
	}
	
	public static RKCloudPrefs getInstance() {
		if (null == instance) {
			instance = new RKCloudPrefs();
		}
		return instance;
	}

	public final void clear() {
		// Removes every key in the "rkcloud" file.
		prefs.edit().clear().commit();
	}

	public final void remove(String key) {
		prefs.edit().remove(key).commit();
	}

	public final boolean putInt(String key, int value) {
		return prefs.edit().putInt(key, value).commit();
	}

	public final boolean putLong(String key, long value) {
		return prefs.edit().putLong(key, value).commit();
	}

	public final boolean putString(String key, String value) {
		return prefs.edit().putString(key, value).commit();
	}

	public final int getInt(String key, int defaultValue) {
		// Android's getInt throws ClassCastException if the key holds a value of another type; the
		// same applies to getLong and getString.
		return prefs.getInt(key, defaultValue);
	}

	public final long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	public final String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}
}
