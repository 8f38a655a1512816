/*
 * Stores the current user's reminder settings in SdkPreferences under keys the caller chooses,
 * behind a lazily created singleton. When a key was never set, boolean reads return true and
 * string reads return an empty string. releaseInstance drops the singleton, so the next
 * getInstance builds a new preferences object.
 */
package com.calvodor.chat;

import android.content.Context;

import com.calvodor.chat.storage.SdkPreferences;

/**
 * 当前用户的聊天设置（新消息提醒：通知、声音、振动、显示内容、铃声），保存在该用户的配置文件中，
 * 并与服务器的设置同步。提醒开关未设置时为开。
 */
public final class RKCloudChatConfigManager {
    private static RKCloudChatConfigManager instance;

    private final SdkPreferences preferences;

    private RKCloudChatConfigManager(Context context) {
        preferences = new SdkPreferences(context);
    }

    public static synchronized RKCloudChatConfigManager getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is used; it is reduced to the application context, so
            // the singleton does not keep an activity alive.
            instance = new RKCloudChatConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Synchronized like getInstance, so a release cannot interleave with the lazy creation.
     */
    public static synchronized void releaseInstance() {
        instance = null;
    }

    public void setMsgRemindBoolean(String key, boolean value) {
        preferences.putBoolean(key, value);
    }

    public void setMsgRemindString(String key, String value) {
        preferences.putString(key, value);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, true);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
