/*
 * Builds a welcome-greeting message attributed to the given sender within the given session. Its
 * content depends on RKServiceChat.isRobot(): the robot welcome text when true, the ordinary
 * welcome text otherwise.
 */
package com.calvodor.serviceclient.entity;

import android.text.TextUtils;

import com.calvodor.multimediaservice.sdkbase.util.RKCloudLog;
import com.calvodor.serviceclient.RKServiceChat;
import com.calvodor.serviceclient.util.ChatFileUtils;

public class WelcomeMessage extends RKServiceChatBaseMessage {

    
	
	/** 欢迎消息类型 */
    public static final String TYPE = "WELCOME";
    
   
    /** 欢迎消息的mime类型 */
    public static final String MIME = "WEC";
    
    
    private static final String logTag = "WelcomeMessage";
    
    
    
    public WelcomeMessage() {
        super();
        
    }
    
    
    
    @Override
    public String getType() {
        return TYPE;
    }
    
    
    /**
     * 根据提供的相关内容，构造一条欢迎语消息对象
     * 
     * @param sessionId 会话Id
     * @param sender 欢迎语的发出者
     * @param session 欢迎语所属的客服对象
     * @param msgTime 消息时间，不大于0时取当前时间
     * @return 构造的对象，失败则返回null
     */
	public static WelcomeMessage buildMsg(String sessionId, String sender,
			RKServiceChatService session, long msgTime) {
		if (TextUtils.isEmpty(sessionId)
				|| sessionId.length() > 50
				|| TextUtils.isEmpty(sender)) {
			RKCloudLog.d(logTag, "buildMsg--params are error.");
			return null;
		}

		WelcomeMessage msg = new WelcomeMessage();

		// No server id is supplied, so a local serial number is generated. Direction 2 is the
		// value the received-message builders use for senders other than the current user.
		msg.msgSerialNum = ChatFileUtils.nextMsgSerialNum();
		msg.sessionId = sessionId;
		msg.direction = 2;
		msg.sender = sender;
		msg.status = 7;
		// For example, passing 0 or any negative msgTime uses the current time in seconds.
		msg.msgTime = msgTime <= 0 ? (System.currentTimeMillis() / 1000)
				: msgTime;
		msg.createdTime = System.currentTimeMillis();

		msg.content = RKServiceChat.isRobot() ? RKServiceChat.getRobotWEC()
				: RKServiceChat.getWEC();
		msg.serviceObj = session;
		return msg;
	}
}
