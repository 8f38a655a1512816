/*
 * Per-user chat settings backed by a ChatPrefs store and shared through one static instance.
 * getInstance rebuilds the instance when the logged-in user name changes. The store is created
 * only when that name is non-empty, so the getters and most setters fall back to defaults while it
 * is null. setBoolean and setString never write to the store: for the notice keys they push the
 * full set of five reminder settings to the message manager, reading the unchanged ones back from
 * the store. The setMsgRemind and setCustom methods are the writers.
 */
package com.calvodor.live.foundation.chat;

import android.content.Context;
import android.text.TextUtils;

import com.calvodor.live.foundation.chat.db.ChatMessageManagerImpl;
import com.calvodor.live.foundation.chat.util.ChatPrefs;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;

/**
 * <p>Description: 配置管理器<br>   按当前用户读写聊天相关配置，外部可以调用getBoolean/setBoolean等接口使用提供的配置
 */
public class RKLiveCloudChatConfigManager {
    /**
     * 通知栏新消息提醒的总开关
     */
    public static final String NEWMSG_SHOW_IN_NOTIFICATIONBAR = "chat.newmsg.notice.enable";
    /**
     * 开启或关闭通知栏新消息提醒的声音
     */
    public static final String NEWMSG_NOTICE_SOUND = "chat.newmsg.notice.sound";
    /**
     * 设置新消息提醒声音的URI
     */
    public static final String NEWMSG_NOTICE_SOUND_URI = "chat.newmsg.notice.sound.uri";
    /**
     * 开启或关闭通知栏新消息提醒的震动
     */
    public static final String NEWMSG_NOTICE_VIBRATION = "chat.newmsg.notice.vibration";
    /** 开启或关闭通知栏新消息提醒的消息内容
     */
    public static final String NEWMSG_NOTICE_MSGCONTENT = "chat.newmsg.notice.msgcontent";
    /**
     * 关 
     */
    public static final int NEWMSG_NOTIFY_CLOSE = 0;
    /**
     * 开 
     */
    public static final int NEWMSG_NOTIFY_OPEN = 1;
    /**
     * The single shared instance; it is replaced rather than updated when the user changes.
     */
    private static RKLiveCloudChatConfigManager instance;
    /**
     * Static and shared by every instance; left as it was (null at first) when an instance is
     * built with no user name.
     */
    private static ChatPrefs configStore;
    private Context context;
    /**
     * The user name the current instance was built for, or empty; resetConfigs clears it.
     */
    private static String cachedUserName;

    private RKLiveCloudChatConfigManager(Context context) {
        this.context = context;
        cachedUserName = !TextUtils.isEmpty(RKLiveCloud.getUserName()) ? RKLiveCloud.getUserName() : "";
        if (!TextUtils.isEmpty(cachedUserName)) {
            configStore = new ChatPrefs(context);
        }
    }

    public static RKLiveCloudChatConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new RKLiveCloudChatConfigManager(context);
        } else {
            // Rebuilds only for a non-empty name that differs ignoring case, so an empty current
            // name keeps the old instance. After resetConfigs empties cachedUserName, any
            // logged-in name triggers a rebuild.
            if (!TextUtils.isEmpty(RKLiveCloud.getUserName()) && !RKLiveCloud.getUserName().equalsIgnoreCase(cachedUserName)) {
                instance = new RKLiveCloudChatConfigManager(context);
            }
        }
        return instance;
    }

    static void resetConfigs() {
        // Removes the group sync time and the five notice keys from the store the static field
        // still holds. Custom values and the earphone setting stay, and configStore itself is not
        // nulled.
        if (configStore != null) {
            configStore.remove("sync.mygroups.lasttime");
            configStore.remove("chat.newmsg.notice.enable");
            configStore.remove("chat.newmsg.notice.sound");
            configStore.remove("chat.newmsg.notice.sound.uri");
            configStore.remove("chat.newmsg.notice.vibration");
            configStore.remove("chat.newmsg.notice.msgcontent");
        }
        cachedUserName = "";
    }

    public String getString(String key) {
        if (this.configStore == null) {
            return "";
        }
        return this.configStore.getString(key, "");
    }

    public boolean getBoolean(String key) {
        if (this.configStore == null) {
            // Defaults to true both with no store and for a missing key, so every notice switch
            // reads as on until a false is stored.
            return true;
        }
        return this.configStore.getBoolean(key, true);
    }

    public void setString(String key, String value) {
        // Only the sound URI key has any effect: the new URI is forwarded with the four current
        // switches, and nothing is written here.
        if ("chat.newmsg.notice.sound.uri".equals(key)) {
            ChatMessageManagerImpl.getManager().setMsgRemind(getBoolean("chat.newmsg.notice.enable"), getBoolean("chat.newmsg.notice.msgcontent"), getBoolean("chat.newmsg.notice.sound"), getBoolean("chat.newmsg.notice.vibration"), value);
        }
    }

    public void setBoolean(String key, boolean value) {
        // Each branch puts the new value in its own argument slot and reads the other four
        // settings from the store; keys other than the four switches are ignored.
        if ("chat.newmsg.notice.enable".equals(key)) {
            ChatMessageManagerImpl.getManager().setMsgRemind(value, getBoolean("chat.newmsg.notice.msgcontent"), getBoolean("chat.newmsg.notice.sound"), getBoolean("chat.newmsg.notice.vibration"), getString("chat.newmsg.notice.sound.uri"));
        } else if ("chat.newmsg.notice.msgcontent".equals(key)) {
            ChatMessageManagerImpl.getManager().setMsgRemind(getBoolean("chat.newmsg.notice.enable"), value, getBoolean("chat.newmsg.notice.sound"), getBoolean("chat.newmsg.notice.vibration"), getString("chat.newmsg.notice.sound.uri"));
        } else if ("chat.newmsg.notice.sound".equals(key)) {
            ChatMessageManagerImpl.getManager().setMsgRemind(getBoolean("chat.newmsg.notice.enable"), getBoolean("chat.newmsg.notice.msgcontent"), value, getBoolean("chat.newmsg.notice.vibration"), getString("chat.newmsg.notice.sound.uri"));
        } else if ("chat.newmsg.notice.vibration".equals(key)) {
            ChatMessageManagerImpl.getManager().setMsgRemind(getBoolean("chat.newmsg.notice.enable"), getBoolean("chat.newmsg.notice.msgcontent"), getBoolean("chat.newmsg.notice.sound"), value, getString("chat.newmsg.notice.sound.uri"));
        }
    }

    public void setMsgRemindBoolean(String key, boolean value) {
        // Requires a store: unlike the other accessors this has no null check, so calling it
        // before a user store exists throws NullPointerException.
        this.configStore.putBoolean(key, value);
    }

    public void setMsgRemindString(String key, String value) {
        this.configStore.putString(key, value);
    }

    public boolean getVoicePlayModel() {
        if (this.configStore == null) {
            return true;
        }
        // Flag for playing audio messages through the earpiece, defaulting to true.
        return this.configStore.getBoolean("chat.play.audiomsg.in.earphone", true);
    }

    public void setVoicePlayModel(boolean value) {
        if (this.configStore == null) {
            return;
        }
        this.configStore.putBoolean("chat.play.audiomsg.in.earphone", value);
    }
    
    /**
     * <p>Description: 保存用户自定义的String类型参数<br>
     * <b>通过key、value的形式来存储自定义参数</b><p>
     * @param key 自定义参数的key
     * @param value 自定义参数的value
     */
    public void setCustomStringValue(String key, String value){
        // Null or empty keys are ignored here and in each custom getter and setter below, which
        // then return their zero-like default.
        if(configStore == null || TextUtils.isEmpty(key)) {
            return;
        }
        configStore.putString(key, value);
    }
    
    
    /**
     * <p>Description: 获取用户自定义的String类型参数<br>
     * <b>开发者可以通过key获取value值</b><p>
     * @param key 自定义参数的key
     * @return key对应的value值
     */
    public String getCustomStringValue(String key){
        if(configStore == null || TextUtils.isEmpty(key)) {
            // Returns null, not the empty string that getString gives, when there is no store or
            // no key.
            return null;
        }
        return configStore.getString(key, null);
    }
    
    /**
     * <p>Description: 保存用户自定义的int类型参数<br>
     * <b>通过key、value的形式来存储自定义参数</b><p>
     * @param key 自定义参数的key
     * @param value 自定义参数的value
     */
    public void setCustomIntValue(String key, int value){
        if(configStore == null || TextUtils.isEmpty(key)) {
            return;
        }
        configStore.putInt(key, value);
    }
    
    /**
     * <p>Description: 获取用户自定义的int类型参数<br>
     * <b>开发者可以通过key获取value值</b><p>
     * @param key 自定义参数的key
     * @return key对应的value值
     */
    public int getCustomIntValue(String key){
        if(configStore == null || TextUtils.isEmpty(key)) {
            return 0;
        }
        return configStore.getInt(key);
    }
    
    /**
     * <p>Description: 保存用户自定义的float类型参数<br>
     * <b>通过key、value的形式来存储自定义参数</b><p>
     * @param key 自定义参数的key
     * @param value 自定义参数的value
     */
    public void setCustomFloatValue(String key, float value){
        if(configStore == null || TextUtils.isEmpty(key)) {
            return;
        }
        configStore.putFloat(key, value);
    }
    
    /**
     * <p>Description: 获取用户自定义的float类型参数<br>
     * <b>开发者可以通过key获取value值</b><p>
     * @param key 自定义参数的key
     * @return key对应的value值
     */
    public float getCustomFloatValue(String key){
        if(configStore == null || TextUtils.isEmpty(key)) {
            return 0f;
        }
        return configStore.getFloat(key);
    }
    
    /**
     * <p>Description: 保存用户自定义的long类型参数<br>
     * <b>通过key、value的形式来存储自定义参数</b><p>
     * @param key 自定义参数的key
     * @param value 自定义参数的value
     */
    public void setCustomLongValue(String key, long value){
        if(configStore == null || TextUtils.isEmpty(key)) {
            return;
        }
        configStore.putLong(key, value);
    }
    
    /**
     * <p>Description: 获取用户自定义的long类型参数<br>
     * <b>开发者可以通过key获取value值</b><p>
     * @param key 自定义参数的key
     * @return key对应的value值
     */
    public long getCustomLongValue(String key){
        if(configStore == null || TextUtils.isEmpty(key)) {
            return 0l;
        }
        return configStore.getLong(key);
    }
    
    /**
     * <p>Description: 保存用户自定义的boolean类型参数<br>
     * <b>通过key、value的形式来存储自定义参数</b><p>
     * @param key 自定义参数的key
     * @param value 自定义参数的value
     */
    public void setCustomBooleanValue(String key, boolean value){
        if(configStore == null || TextUtils.isEmpty(key)) {
            return;
        }
        configStore.putBoolean(key, value);
    }
    
    /**
     * <p>Description: 获取用户自定义的boolean类型参数<br>
     * <b>开发者可以通过key获取value值</b><p>
     * @param key 自定义参数的key
     * @return key对应的value值
     */
    public boolean getCustomBooleanValue(String key){
        if(configStore == null || TextUtils.isEmpty(key)) {
            return false;
        }
        return configStore.getBoolean(key, false);
    }
    
    public void setSyncMyGroupsLastTime() {
        if(configStore == null) {
            return;
        }
        
        // Stores the current wall-clock time in milliseconds under the same key that resetConfigs
        // removes.
        configStore.putLong("sync.mygroups.lasttime", System.currentTimeMillis());
    }
}
