/*
 * Keeps chat SDK settings in a SharedPreferences file picked per user from the current user name
 * when the object is built, so an instance keeps using that file even if the user later changes.
 * Each write commits synchronously and returns whether it was saved.
 */
package com.calvodor.live.foundation.chat.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvodor.live.foundation.sdkbase.RKLiveCloud;

public final class ChatPrefs
{
	private SharedPreferences prefs = null;
	
	/**
	 * Opens the chat preferences of the current user
	 * 
	 * @param context
	 *            Context of Activity or Service
	 */
	public ChatPrefs(Context context)
	{
		// The file name is the prefix followed directly by the user name, so user "alice" gets
		// "rkcloud_chatsdk_alice".
		prefs = context.getSharedPreferences(String.format("%s%s", "rkcloud_chatsdk_", RKLiveCloud.getUserName()), Context.MODE_PRIVATE);
	}
	
	public final void remove(String key)
	{
		// Unlike the put methods, the commit result is dropped here.
		prefs.edit().remove(key).commit();
	}
	
	public final boolean putBoolean(String key, boolean val)
	{
		return prefs.edit().putBoolean(key, val).commit();
	}
	
	public final boolean putInt(String key, int val)
	{
		return prefs.edit().putInt(key, val).commit();
	}
	
	public final boolean putLong(String key, long val)
	{
		return prefs.edit().putLong(key, val).commit();
	}
	
	public final boolean putFloat(String key, float val)
	{
		return prefs.edit().putFloat(key, val).commit();
	}
	
	public final boolean putString(String key, String val)
	{
		return prefs.edit().putString(key, val).commit();
	}

	public final boolean getBoolean(String key, boolean defKey)
	{
		return prefs.getBoolean(key, defKey);
	}
	
	/**
	 * A missing key and a stored 0 both return 0; the same holds for getLong and getFloat.
	 */
	public final int getInt(String key)
	{
		return prefs.getInt(key, 0);
	}
	
	public final long getLong(String key)
	{
		return prefs.getLong(key, 0L);
	}
	
	public final float getFloat(String key)
	{
		return prefs.getFloat(key, 0);
	}
	
	public final String getString(String key, String defVal)
	{
		return prefs.getString(key, defVal);
	}
}
