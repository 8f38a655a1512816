/*
 * Wraps a private SharedPreferences file named after the uid read in the constructor, so each user
 * gets separate settings.
 */
package com.calvodor.serviceclient.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvodor.serviceclient.RKServiceChat;

public final class ChatPreferences {
	private SharedPreferences prefs = null;
	
	public ChatPreferences(Context context) {
		prefs = context.getSharedPreferences(String.format("%s%s", "rkservice_custommer_chatsdk_", RKServiceChat.getUid()), Context.MODE_PRIVATE);
	}
	
	public final boolean saveBoolean(String name, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(name, value);
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}
	
	public final boolean saveString(String name, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(name, value);
		return editor.commit();
	}
	
	public final boolean getBoolean(String key) {
		// An unset key reads as true, not false.
		return prefs.getBoolean(key, true);
	}
	
	public final String getString(String key) {
		return prefs.getString(key, null);
	}
}
