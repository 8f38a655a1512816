/*
 * Builds pass-through messages whose payload is a text string held in mContent. buildMsg creates
 * an outgoing message for the current account with a generated serial number. buildReceivedMsg
 * rebuilds a message from received fields and marks it sent and read when the sender is the
 * current account. No file or attachment fields are set.
 */
package com.calvodor.live.foundation.chat.message;

import android.text.TextUtils;

import com.calvodor.live.foundation.chat.util.FileUtils;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

import java.util.Locale;

/** 
 * 本类描述的内容：透传（自定义）消息类型
 * <p>
 */
public class RKLiveCustomMessage extends RKLiveCloudChatBaseMessage
{
    /** 消息类型定义，透传（自定义）消息类型 */
	public static final String TYPE = "CUSTOM";
    
	/** 打印日志 TAG 标识*/
	private static final String logTag = "RKLiveCustomMessage";

	/** 构造一个 本地待发送的透传消息
	 * @param chatId 会话ID
	 * @param customContent 透传内容，长度不能超过1024个字符
	 * @return 构造成功返回该构造的透传消息类，否则为null
	 * <p>
	 */
	public static RKLiveCustomMessage buildMsg(String chatId, String customContent) 
	{
		// Limits: the chat ID may be up to 50 characters and the content up to 1,024, and a
		// current user name must be available.
		final String sender = RKLiveCloud.getUserName();
		if (TextUtils.isEmpty(chatId) || chatId.length() > 50
				|| TextUtils.isEmpty(customContent) || customContent.length() > 1024 
				|| TextUtils.isEmpty(sender)) 
		{
			RKLiveCloudLog.d(logTag, "buildMsg--params are error.");
			return null;
		}
		
		RKLiveCustomMessage msg = new RKLiveCustomMessage();
		msg.mMsgSerialNum = FileUtils.generateId();
		// Lowercasing with Locale.US gives the same chat ID whatever the device locale is.
		msg.mChatId = chatId.toLowerCase(Locale.US);
		msg.mDirection = MSG_DIRECTION.SEND;
		msg.mSender = sender;
		msg.mStatus = MSG_STATUS.SEND_SENDING;
		msg.mMsgTime = System.currentTimeMillis() / 1000;
		msg.mCreatedTime = System.currentTimeMillis();
		msg.mContent = customContent;
		return msg;
	}
	
	/** 构造一个 从远端接收到的透传消息
	 * @param chatId 会话ID
	 * @param sender 透传消息发送者账号
	 * @param msgSerialNum 消息序列号
	 * @param customContent 透传内容
	 * @param msgTime 消息发送时间
	 * @return 构造成功返回该构造的透传消息类，否则为null
	 * <p>
	 */
	public static RKLiveCustomMessage buildReceivedMsg(String chatId, String sender, String msgSerialNum, String customContent, long msgTime)
	{
		// 接口检查
		if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(sender) || TextUtils.isEmpty(msgSerialNum)
		        || TextUtils.isEmpty(customContent))
		{
			// Received messages are checked only for empty strings: no lengths are limited, and
			// the chat ID is stored without lowercasing.
			RKLiveCloudLog.d(logTag, "buildReceivedMsg--params are error.");
			return null;
		}
		
		RKLiveCustomMessage msg = new RKLiveCustomMessage();
		msg.mMsgSerialNum = msgSerialNum;
		msg.mChatId = chatId;
		msg.mSender = sender;
		// 判断是不是自己发的
		if (sender.equalsIgnoreCase(RKLiveCloud.getUserName()))
		{
			// A sender that matches the current user name, ignoring case, is stored as sent and
			// read instead of as received.
			msg.mDirection = RKLiveCloudChatBaseMessage.MSG_DIRECTION.SEND;
			msg.mStatus = RKLiveCloudChatBaseMessage.MSG_STATUS.READED;
		}
		else
		{
			msg.mDirection = RKLiveCloudChatBaseMessage.MSG_DIRECTION.RECEIVE;
			msg.mStatus = RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED;
		}
		// A time of zero or less falls back to now in seconds.
		msg.mMsgTime = (msgTime <= 0) ? System.currentTimeMillis() / 1000 : msgTime;
		msg.mContent = customContent;
		return msg;
	}
	    
	@Override
    public String getType() 
	{
	    return TYPE;
    }
}
