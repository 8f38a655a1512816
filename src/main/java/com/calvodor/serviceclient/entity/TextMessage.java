/*
 * Creates plain text chat messages, either outgoing from the current user via buildMsg or incoming
 * from a server notify JSON object via buildReceivedMsg. Both fill the same base-class fields:
 * serial number, session id, sender, direction, status, seconds-based msgTime, millisecond
 * createdTime, content and the owning service object. They differ only in where each value comes
 * from, and both return null instead of throwing when a required value is missing.
 */
package com.calvodor.serviceclient.entity;

import android.text.TextUtils;

import com.calvodor.multimediaservice.sdkbase.util.RKCloudLog;
import com.calvodor.serviceclient.RKServiceChat;
import com.calvodor.serviceclient.RKServiceChatMessageManager;
import com.calvodor.serviceclient.util.ChatFileUtils;

import org.json.JSONObject;

public class TextMessage extends RKServiceChatBaseMessage {
    
	/** 文本消息类型 */
    public static final String TYPE = "TEXT";
    
   
    /** 文本消息的mime类型 */
    public static final String MIME = "TXT";
	
    private static final String logTag = "TextMessage";
    
    
    public TextMessage() {
        super();
    }

    
    /**
     * 根据提供的相关内容，构造一条文本消息对象
     * 
     * @param content 文本消息的内容
     * @return 构造的对象，失败则返回null
     */
    public static TextMessage buildMsg(String content) {
        String userId = RKServiceChat.getUid();
        String sessionId = RKServiceChatMessageManager.getInstance().getCurrSessionId();
        
        // Requires a non-empty session id of at most 50 characters, non-empty content within
        // getTextMaxLength, and a current user id.
        if (TextUtils.isEmpty(sessionId) 
                || sessionId.length() > 50
                || TextUtils.isEmpty(content) 
                || (content.length() > RKServiceChatMessageManager.getInstance().getTextMaxLength())
                || TextUtils.isEmpty(userId)) {
            RKCloudLog.d(logTag, "buildMsg--params are error.");
            return null;
        }
        
        TextMessage msg = new TextMessage();
        // The serial number is generated locally because an outgoing message has no server
        // "msgid".
        msg.msgSerialNum = ChatFileUtils.nextMsgSerialNum();
        msg.sessionId = sessionId;
        msg.direction = 1;
        msg.sender = userId;
        msg.status = 0;
        msg.msgTime = System.currentTimeMillis() / 1000;
        msg.createdTime = System.currentTimeMillis();

        msg.content = content;

        // The service object comes from the manager's current service at build time, not from a
        // parameter.
        msg.serviceObj = RKServiceChatMessageManager.getInstance().getCurrServiceInfo();
        return msg;
    }
    
    
    /**
     * 根据Notify，构造一条来自服务端的文本消息对象
     * 
     * @param notifyObj JSONObject的通知对象
     * @param session 消息所属的客服对象
     * @return 构造的对象，失败则返回null
     */
    public static TextMessage buildReceivedMsg(JSONObject notifyObj, RKServiceChatService session) {
        String sessionId = notifyObj.optString("chatid");
        String msgSerialNum = notifyObj.optString("msgid");
        String sender = notifyObj.optString("sender");
        String infoStr = notifyObj.optString("text");
        
        // optString yields "" for a missing key, so any absent field among the four fails here.
        if (TextUtils.isEmpty(sessionId) 
                || TextUtils.isEmpty(sender) 
                || TextUtils.isEmpty(msgSerialNum) 
                || TextUtils.isEmpty(infoStr)) {
            RKCloudLog.d(logTag, "buildReceivedMsg--params are error.");
            return null;
        }
        
        TextMessage msg = new TextMessage();
        msg.msgSerialNum = msgSerialNum;
        msg.sessionId = sessionId;
        msg.sender = sender;

        // When the server echoes the user's own message, a case-insensitive uid match keeps it
        // outgoing (direction 1, status 7). Otherwise it is incoming (direction 2, status 3).
        if ((msg.sender).equalsIgnoreCase(RKServiceChat.getUid())) {
            // 发送者为当前用户
            msg.direction = 1;
            msg.status = 7;
        } else {
            msg.direction = 2;
            msg.status = 3;
        }
        
        // A missing, zero or negative "time" falls back to the current time in seconds.
        msg.msgTime = notifyObj.optLong("time") > 0 ? notifyObj.optLong("time") : (System.currentTimeMillis() / 1000);
        msg.createdTime = System.currentTimeMillis();
        msg.content = infoStr;
      
        msg.serviceObj = session;
        return msg;
    }
	
	
	@Override
	public String getType() {
		 return TYPE;
	}

}
