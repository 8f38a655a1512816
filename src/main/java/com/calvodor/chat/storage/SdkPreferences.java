/*
 * Stores settings for the current SDK user in a private SharedPreferences file whose name holds
 * that user name, so each user's values stay apart. Every write is committed synchronously and
 * returns whether it was saved, and the getters without a default return 0.
 */
package com.calvodor.chat.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvodor.sdkbase.RKCloud;

public final class SdkPreferences
{
	private SharedPreferences prefs = null;
	
	public SdkPreferences(Context context)
	{
		// The file name is taken when the object is built, so after a user change a new instance
		// is needed to reach the new user's values.
		prefs = context.getSharedPreferences(String.format("%s%s", "rkcloud_chatsdk_", RKCloud.getUserName()), Context.MODE_PRIVATE);
	}
	
	public final void remove(String key)
    {
        prefs.edit().remove(key).commit();
    }
	
    public final boolean putBoolean(String key, boolean value)
    {
        return prefs.edit().putBoolean(key, value).commit();
    }
	
	public final boolean putInt(String key, int value)
	{
		return prefs.edit().putInt(key, value).commit();
	}
	
	public final boolean putFloat(String key, float value)
	{
		return prefs.edit().putFloat(key, value).commit();
	}
	
	public final boolean putString(String key, String value)
	{
		return prefs.edit().putString(key, value).commit();
	}
	
	public final boolean getBoolean(String key, boolean default_value)
	{
		return prefs.getBoolean(key, default_value);
	}
	
	public final int getInt(String key)
	{
		return prefs.getInt(key, 0);
	}
	
	public final long getLong(String key)
	{
		return prefs.getLong(key, 0);
	}
	
	public final float getFloat(String key)
	{
		return prefs.getFloat(key, 0);
	}
	
	public final String getString(String key, String default_value)
	{
		return prefs.getString(key, default_value);
	}
}
