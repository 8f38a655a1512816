/*
 * Stores per-user chat notification settings. The singleton takes the uid from RKServiceChat and
 * opens a ChatPreferences store only when that uid is non-empty. getInstance rebuilds the
 * singleton when a different non-empty uid is logged in, comparing case-insensitively. Each getter
 * returns a fixed default while no store exists.
 */
package com.calvodor.serviceclient;

import android.content.Context;
import android.text.TextUtils;

import com.calvodor.serviceclient.util.ChatPreferences;

public class RKServiceChatConfigManager {
	private static RKServiceChatConfigManager instance = null;
	
    private static String uid = "";
    
    /**
     * Static, so a rebuild with an empty uid keeps the store from an earlier user.
     */
    private static ChatPreferences store = null;
    
    private RKServiceChatConfigManager(Context mContext) {
        if (!TextUtils.isEmpty(RKServiceChat.getUid())) {
            uid = RKServiceChat.getUid();
        } else {
            uid = "";
        }
        if (!TextUtils.isEmpty(uid)) {
        	store = new ChatPreferences(mContext);
        }       
    }  
    
    public static RKServiceChatConfigManager getInstance(Context mContext) {
        if (null == instance) {        	
			instance = new RKServiceChatConfigManager(mContext);
        } else {
        	
        	// For example, a cached uid "abc" and a current uid "ABC" count as the same user, so
        	// no rebuild happens.
        	if(!TextUtils.isEmpty(RKServiceChat.getUid()) && !RKServiceChat.getUid().equalsIgnoreCase(uid) ) {
        		// 若为新uid登录，则重新构造配置
        		instance = new RKServiceChatConfigManager(mContext);
        	}
        }
        
        return instance;
    }
    
    /**
     * Only uid is cleared; after it, any non-empty uid differs from "" and the next getInstance
     * rebuilds.
     */
    public static void unInit() {
    	uid = "";
    }
    
    public String getNotifyRingUri(){
    	if(store == null) {
    		// An empty string is returned until a store exists.
    		return "";
    	}
    	return store.getString("chat.newmsg.notice.sound.uri");
    }
    
    public void setNotifyRingUri(String ringUriStr){
    	if(store == null) {
    		return ;
    	}
    	store.saveString("chat.newmsg.notice.sound.uri", ringUriStr);
    }
    
    public boolean getNoticedByVibrate(){ // 接收到新消息是否使用震动提醒，默认true
    	if(store == null) {
    		return true;
    	}
    	return store.getBoolean("chat.newmsg.notice.vibration");
    }
    
    public void setNoticedByVibrate(boolean vibrate_isOn){ 
    	if(store == null) {
    		return ;
    	}
    	store.saveBoolean("chat.newmsg.notice.vibration", vibrate_isOn);
    }

	public boolean getVoicePlayModel() {
		if (store == null) {
			// Without a store this defaults to true, the same as the vibrate setting.
			return true;
		}
		return store.getBoolean("chat.play.audiomsg.in.earphone");
	}

	public void setVoicePlayModel(boolean playModel) {
		if (store == null) {
			return ;
		}
		store.saveBoolean("chat.play.audiomsg.in.earphone", playModel);
	}
}
