/*
 * Wraps one private SharedPreferences file with typed put and get methods; the file is opened in
 * the constructor. Every write uses commit, so it finishes before the method returns and put
 * reports whether the value was stored. Reads return the given default when the key is absent.
 */
package com.lornenor.education.base.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.lornenor.education.excellentlearning.utility.RegularCheckTools;

import java.util.Set;

public class Config {
    
    @SuppressWarnings("unused")
    private static final String TAG = "Config";

    private SharedPreferences mSp = null;

    public Config(Context context){
        mSp = context.getSharedPreferences("youxue_sp", Context.MODE_PRIVATE);
    }
    
    /**
     * The removal is committed synchronously, and a key that is not present leaves the file
     * unchanged.
     */
    public void remove(String key){
        mSp.edit().remove(key).commit();
    }

    /**
     * Clears the file except for keys where RegularCheckTools.isNumeric returns true. Each removal
     * is committed on its own, so a failure partway through leaves the earlier removals in place.
     */
    public void removeAll() {
        final Set<String> keys = mSp.getAll().keySet();
        for(String key : keys){
            if(RegularCheckTools.isNumeric(key)){
                continue;
            }
            mSp.edit().remove(key).commit();
        }
    }
    
    public boolean put(String key, boolean value) {
        return mSp.edit().putBoolean(key, value).commit();
    }

    public boolean put(String key, int value) {
        return mSp.edit().putInt(key, value).commit();
    }

    public boolean put(String key, long value) {
        return mSp.edit().putLong(key, value).commit();
    }

    public boolean put(String key, String value) {
        return mSp.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }
}
