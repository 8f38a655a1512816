/*
 * Turns a server JSON record announcing that the agent has left into a local message whose text
 * tells the user, by agent name, that the session has ended.
 */
package com.calvodor.serviceclient.entity;

import android.text.TextUtils;

import com.calvodor.multimediaservice.sdkbase.util.RKCloudLog;
import com.calvodor.serviceclient.RKServiceChatMessageManager;

import org.json.JSONObject;

/**
 * 用来在坐席方离开后，提示用户此会话已关闭。
 * 
 */
public class LeaveMessage extends RKServiceChatBaseMessage {
    
    public static final String TYPE = "LEAVE";
    public static final String MIME = "LEV";
    
    private static final String logTag = LeaveMessage.class.getSimpleName();
    
    @Override
    public String getType() {
        return TYPE;
    }
    
    /**
     * Requires chatid (at most 50 characters) and sender; serviceObj must be non-null because its
     * name is read before any message is built.
     */
    public static LeaveMessage buildMsg(JSONObject msgJson, RKServiceChatService serviceObj) {
        String sessionId = msgJson.optString("chatid");
        String sender = msgJson.optString("sender");
        long msgTime = msgJson.optLong("time");
        
        if (TextUtils.isEmpty(sessionId) || sessionId.length() > 50 || TextUtils.isEmpty(sender)) {
            RKCloudLog.d(logTag, "buildMsg--params are error.");
            return null;
        }
        
        // 当离开消息中serviceName字段没有时，需要自己设置一个。
        String serviceName = "";
        if (TextUtils.isEmpty(serviceObj.getServiceName())) {
            serviceName = RKServiceChatMessageManager.getInstance().getCurrSessionName();
        } else {
            serviceName = serviceObj.getServiceName();
        }
        
        LeaveMessage chatMessage = new LeaveMessage();
        // The serial number comes from the "sl" key and is not checked, so it may be an empty
        // string.
        chatMessage.msgSerialNum = msgJson.optString("sl");
        chatMessage.sessionId = sessionId;
        // Recorded as a sending outgoing message whatever the sender value is.
        chatMessage.direction = DIRECTION_SEND;
        chatMessage.sender = sender;
        chatMessage.status = MSG_STATUS.SEND_SENDING;
        // A missing or non-positive time falls back to the current time in seconds.
        chatMessage.msgTime = (msgTime > 0 ? msgTime : System.currentTimeMillis() / 1000);
        chatMessage.createdTime = System.currentTimeMillis();
        chatMessage.content = "客服" + serviceName + "已离开，会话结束";
        chatMessage.serviceObj = serviceObj;
        return chatMessage;
    }
}
