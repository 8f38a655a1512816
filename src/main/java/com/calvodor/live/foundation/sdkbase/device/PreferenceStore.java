/*
 * Persists small int, long and string values in the private SharedPreferences file "rklivecloud"
 * through a lazily created singleton. Every write builds an editor and calls commit, so the value
 * is written to disk before the call returns.
 */
package com.calvodor.live.foundation.sdkbase.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvodor.live.foundation.sdkbase.message.LiveSession;

public final class PreferenceStore {
	private SharedPreferences preferences = null;
	private static PreferenceStore instance;

	/**
	 * LiveSession.appContext must already be set before the first getInstance call, or construction
	 * fails.
	 */
	private PreferenceStore() {
		preferences = LiveSession.appContext.getSharedPreferences("rklivecloud",
				Context.MODE_PRIVATE);
	}

	/**
	 * Creates the store on the first call; every later call returns that same instance and its
	 * preferences.
	 */
	public static PreferenceStore getInstance() {
		if (instance == null) {
			instance = new PreferenceStore();
		}
		return instance;
	}

	public final void clear() {
		preferences.edit().clear().commit();
	}

	public final void remove(String key) {
		preferences.edit().remove(key).commit();
	}

	/**
	 * Returns commit's result, which is false when the write did not persist; clear and remove
	 * drop that result.
	 */
	public final boolean putInt(String key, int value) {
		return preferences.edit().putInt(key, value).commit();
	}

	public final boolean putLong(String key, long value) {
		return preferences.edit().putLong(key, value).commit();
	}

	public final boolean putString(String key, String value) {
		return preferences.edit().putString(key, value).commit();
	}

	/**
	 * Returns defValue when the key has never been stored or was removed.
	 */
	public final int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public final long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public final String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
}
