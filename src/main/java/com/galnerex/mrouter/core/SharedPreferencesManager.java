/*
 * Reads and writes typed values in Android SharedPreferences files, caching one SharedPreferences
 * and one Editor per file name in two maps so repeated calls reuse them. The userName argument of
 * each public method is the file name passed to Context.getSharedPreferences in private mode.
 * setParam and getParam choose the typed put or get method from the simple class name of the value
 * or default, and only String, Integer, Boolean, Float and Long are handled. getInstance keeps the
 * first context and password it receives for all later calls.
 */
package com.galnerex.mrouter.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SharedPreferencesManager {
    private Context                mContext;
    private String                 mPassword;
    /**
     * Keyed by file name; filled lazily by the two init methods and never emptied.
     */
    private HashMap<String, SharedPreferences> mPreferencesMap;
    private HashMap<String, SharedPreferences.Editor> mEditorMap;
    /**
     * The static instance holds the first context passed in; PreferencesManager passes the
     * application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static SharedPreferencesManager sSharedPreferencesManager;

    private SharedPreferencesManager(Context context, String password) {
        mContext = context;
        mPassword = password;
        mPreferencesMap = new HashMap<>();
        mEditorMap = new HashMap<>();
    }

    /**
     * 获取SharedPreferencesManager实例
     *
     * @param context  上下文
     * @param password 密钥
     * @return 实例
     */
    public static SharedPreferencesManager getInstance(Context context, String password) {
        // Later calls return the first instance even when given a different context or password.
        if (sSharedPreferencesManager == null) {
            sSharedPreferencesManager = new SharedPreferencesManager(context, password);
        }
        return sSharedPreferencesManager;
    }

    private SharedPreferences initSharedPreferences(String userName) {
        SharedPreferences mPreferences = mPreferencesMap.get(userName);
        if (mPreferences == null) {
            mPreferences = mContext.getSharedPreferences(userName, Context.MODE_PRIVATE);
            mPreferencesMap.put(userName, mPreferences);
        }
        return mPreferences;
    }

    private SharedPreferences.Editor initSharedPreferencesEdit(String userName) {
        SharedPreferences.Editor mEditor = mEditorMap.get(userName);
        if (mEditor == null) {
            // The editor comes from the cached preferences object, so both maps stay tied to the
            // same file.
            mEditor = initSharedPreferences(userName).edit();
            mEditorMap.put(userName, mEditor);
        }
        return mEditor;
    }

    /**
     * 判断文件和key是否存在
     *
     * @param userName 账号
     * @param key      设置名称
     * @return 存在true，不存在false
     */
    public boolean isExist(String userName, String key) {
        // contains reports the key even when its stored value is an empty string, which differs
        // from checking getParam's result.
        return initSharedPreferences(userName).contains(key);

    }

    /**
     * 写入数据
     *
     * @param userName 账号
     * @param key      设置名称
     * @param value    要写入的数据
     */
    public void setParam(String userName, String key, Object value) {
        // A null value returns before any editor is fetched, so null cannot remove a key.
        if (value == null) {
            return;
        }
        String type = value.getClass().getSimpleName();
        SharedPreferences.Editor sharedPreferencesEdit = initSharedPreferencesEdit(userName);
        if ("String".equals(type)) {
            sharedPreferencesEdit.putString(key, (String) value);
        } else if ("Integer".equals(type)) {
            sharedPreferencesEdit.putInt(key, (Integer) value);
        } else if ("Boolean".equals(type)) {
            sharedPreferencesEdit.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(type)) {
            sharedPreferencesEdit.putFloat(key, (Float) value);
        } else if ("Long".equals(type)) {
            sharedPreferencesEdit.putLong(key, (Long) value);
        }
        // apply runs even when no put matched, for example for a Double, and then writes nothing;
        // it updates the in-memory preferences at once and saves to disk in the background, so
        // later reads already see the value.
        sharedPreferencesEdit.apply();
    }

    /**
     * 读取数据
     *
     * @param userName     账号
     * @param key          设置名称
     * @param defaultValue 默认值
     */
    public Object getParam(String userName, String key, Object defaultValue) {
        // The default's type selects the getter, so a null default returns null, and an
        // unsupported type also falls through to null.
        if (defaultValue == null) {
            return null;
        }
        String type = defaultValue.getClass().getSimpleName();
        SharedPreferences mPreferences = initSharedPreferences(userName);
        if ("String".equals(type)) {
            // If the key holds a value of another type, SharedPreferences throws
            // ClassCastException rather than returning the default.
            return mPreferences.getString(key, (String) defaultValue);
        } else if ("Integer".equals(type)) {
            return mPreferences.getInt(key, (Integer) defaultValue);
        } else if ("Boolean".equals(type)) {
            return mPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if ("Float".equals(type)) {
            return mPreferences.getFloat(key, (Float) defaultValue);
        } else if ("Long".equals(type)) {
            return mPreferences.getLong(key, (Long) defaultValue);
        }
        return null;
    }

}
