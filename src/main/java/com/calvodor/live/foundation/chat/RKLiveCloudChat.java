/*
 * Static entry point that brings the chat layer up and down. init stops early without a user name
 * or context; otherwise it initializes the shared message manager, then creates or refreshes the
 * per-user config manager. unInit releases that manager and clears the stored reminder settings.
 * Both methods are synchronized on the class, so they cannot interleave.
 */
package com.calvodor.live.foundation.chat;

import android.text.TextUtils;

import com.calvodor.live.foundation.chat.db.ChatMessageManagerImpl;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

/**
 * <p>Description: 消息工具入口，负责消息管理器的初始化与反初始化<p>
 * <p>需要先调用 <code>RKLiveCloudChat.init()</code> 才能使用消息管理器。
 */
public class RKLiveCloudChat {
    
    private RKLiveCloudChat() {
        
    }
    
    /**
     * <p>Description: 初始化RKCloudChat工具，<b>使用RKCloudChat工具前需要调用此方法进行初始化操作</b>
     * <Br>用户名为空或Context为空时初始化失败
     */
    public static synchronized void init() {
        // The config manager only opens a store for a non-empty user name, so initialization stops
        // here with just a log line.
        if (TextUtils.isEmpty(RKLiveCloud.getUserName()) || RKLiveCloud.getContext() == null) {
            RKLiveCloudLog.d("RKLiveCloudChat", "init failed.");
            return;
        }
        ChatMessageManagerImpl.getManager().initialize();
        // Called for its side effect of creating or replacing the cached per-user config instance;
        // the returned object is dropped.
        RKLiveCloudChatConfigManager.getInstance(RKLiveCloud.getContext());
    }
    
    /**
     * <p>Description: 反初始化RKCloudChat工具,配合init方法使用, 当不再需要使用RKCloudChat相关工具时，可调用
     * <Br>使用场景：可在 logout()方法中调用，退出登录时
     */
    public static synchronized void unInit() {
        ChatMessageManagerImpl messageMgr = ChatMessageManagerImpl.getManager();
        if (messageMgr != null)
            messageMgr.release();
        RKLiveCloudChatConfigManager.resetConfigs();
    }
}
