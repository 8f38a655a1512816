/*
 * Stores strings, ints, longs and booleans in one private SharedPreferences file through a lazily
 * created shared instance. Writes use apply, so they return at once and reach disk in the
 * background. When a key is missing, reads return an empty string, 0 or 0L, and getBoolean returns
 * the given default.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的键值存储（SharedPreferences "sp_utils"）
 */
public class SPUtils {
    private static SPUtils sInstance;
    private final SharedPreferences mPreferences;

    protected SPUtils(Context context) {
        // Uses the application context, so the shared instance does not keep an activity alive.
        mPreferences = context.getApplicationContext().getSharedPreferences("sp_utils", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot create two instances; the context from the first call is
     * the one kept.
     */
    public static synchronized SPUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SPUtils(context);
        }
        return sInstance;
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return mPreferences.getLong(key, 0L);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }
}
