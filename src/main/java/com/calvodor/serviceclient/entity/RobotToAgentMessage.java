/*
 * Builds an outgoing text message that forwards content toward an agent, using the same TYPE and
 * MIME values as TextMessage. Unlike the other outgoing builders it sets no session id and no
 * sender, so those fields keep the base class defaults.
 */
package com.calvodor.serviceclient.entity;

import android.text.TextUtils;

import com.calvodor.multimediaservice.sdkbase.util.RKCloudLog;
import com.calvodor.serviceclient.RKServiceChatMessageManager;
import com.calvodor.serviceclient.util.ChatFileUtils;

/**
 * 将机器人的消息转发给坐席的消息实体
 */
public class RobotToAgentMessage extends RKServiceChatBaseMessage {
	
	/** 发送给坐席的机器人消息类型 */
    public static final String TYPE = "TEXT";
    
   
    /** 发送给坐席的机器人消息的mime类型 */
    public static final String MIME = "TXT";
	
    
    
    /**
     * 根据提供的相关内容，构造一个发送给坐席的消息对象
     * 
     * @param content 消息的内容
     * @return 构造的对象，失败则返回null
     */
    public static RobotToAgentMessage buildMsg(String content) {
        // Only null or empty content is rejected. There is no length limit and no user or session
        // check here.
        if (TextUtils.isEmpty(content)) {
            RKCloudLog.d("RobotToAgentMessage", "buildMsg--params are error.");
            return null;
        }
        
        RobotToAgentMessage msg = new RobotToAgentMessage();
        msg.msgSerialNum = ChatFileUtils.nextMsgSerialNum();
       
        msg.direction = 1;
        msg.status = 0;
        msg.msgTime = System.currentTimeMillis() / 1000;
        msg.createdTime = System.currentTimeMillis();

        msg.content = content;

        msg.serviceObj = RKServiceChatMessageManager.getInstance().getCurrServiceInfo();
        return msg;
    }
    

	@Override
	public String getType() {
		 return TYPE;
	}

}
