/*
 * Builds plain text messages for sending and receiving, with optional mention data. buildMsg takes
 * the sender from RKLiveCloud.getUserName(), generates a serial number and starts in SEND_SENDING.
 * buildReceivedMsg keeps the server's id and time, and picks the direction by comparing the sender
 * with the current user. Both paths lower-case the chat id. setAtUser filters the mention string
 * so that only "all" or a non-empty JSON array is ever stored.
 */
package com.calvodor.live.foundation.chat.message;

import android.text.TextUtils;

import com.calvodor.live.foundation.chat.util.FileUtils;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/** 
 * 文本消息
 */
public class RKLiveTextMessage extends RKLiveCloudChatBaseMessage {
	private static final String TEXT_LOG_TAG = "RKLiveTextMessage";
	public static final String TYPE = "TEXT"; // 文本消息
	
	public boolean isDraftMsg() {
		return mIsDraft;
	}
	
	public void setAtUser(String atUser) {
		if (TextUtils.isEmpty(atUser)) {
			return; // at 数据非法
		}
		
		// Invalid JSON is caught and ignored, and so is "[]". In both cases the previous atUser is
		// left unchanged. Example: "[\"u1\"]" is stored, while "u1" throws and is skipped.
		try {
			if ("all".equals(atUser)
					|| new JSONArray(atUser).length() > 0) {
				this.atUser = atUser;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getAtUser() {
		return atUser;
	}

	/**
	 * 构造一个发送消息
	 * @param chatId
	 * @param content
	 */
	public static RKLiveTextMessage buildMsg(String chatId, String content) {
		RKLiveTextMessage msg = null;
		final String sender = RKLiveCloud.getUserName();
		// The chat id must be 1 to 50 characters, the content 1 to 1024, and a user must be logged
		// in. Otherwise the method logs and returns null.
		if(!TextUtils.isEmpty(chatId) && chatId.length() <= 50 && // 群聊天ID不能超过50字符
				!TextUtils.isEmpty(content) && content.length() <= 1024 && // 文本消息不能超过1024字符
				!TextUtils.isEmpty(sender)) {
			msg = new RKLiveTextMessage();

			msg.mMsgSerialNum = FileUtils.generateId(); // 生成消息唯一id
			msg.mChatId = chatId.toLowerCase(Locale.US); // 聊天id转小写
			msg.mDirection = MSG_DIRECTION.SEND; // 发送消息
			msg.mSender = sender; // 消息发送者
			msg.mStatus = MSG_STATUS.SEND_SENDING; // 当前消息状态
			msg.mMsgTime = System.currentTimeMillis() / 1000; // 消息时间
			msg.mCreatedTime = System.currentTimeMillis();
			msg.mContent = content;   // 聊天内容
		} else {
			RKLiveCloudLog.d(TEXT_LOG_TAG, "buildMsg--params are error.");
		}
		
		return msg;
	}
	
	/**
	 * 构造一个接收消息
	 * 
	 * @param chatId
	 * @param sender
	 * @param msgSerialNum
	 * @param content
	 * @param atUser
	 * @param msgTime
	 */
	public static RKLiveTextMessage buildReceivedMsg(String chatId, String sender,
			String msgSerialNum, String content, String atUser, long msgTime) {
		// atUser is not required here, because setAtUser silently skips an empty or invalid value.
		if(TextUtils.isEmpty(chatId) || TextUtils.isEmpty(sender) || TextUtils.isEmpty(msgSerialNum)
				|| TextUtils.isEmpty(content)) {
			RKLiveCloudLog.d(TEXT_LOG_TAG, "buildReceivedMsg--params are error.");
			return null;
		}
			
		RKLiveTextMessage msg = new RKLiveTextMessage();
		msg.mMsgSerialNum = msgSerialNum;  // 聊天消息id
		msg.mChatId = chatId.toLowerCase(Locale.US);
		msg.mSender = sender; // 消息发送者
		// A message from ourselves, matched ignoring case, comes back as SEND and already READED
		// instead of received.
		if(sender.equalsIgnoreCase(RKLiveCloud.getUserName())){
			msg.mDirection = MSG_DIRECTION.SEND;
			msg.mStatus = MSG_STATUS.READED;
		} else {
			msg.mDirection = MSG_DIRECTION.RECEIVE;
			msg.mStatus = MSG_STATUS.RECEIVE_RECEIVED;
		}
		msg.setAtUser(atUser);
		
		// A non-positive server time is replaced with the current time in seconds.
		if(msgTime <= 0) {
			msgTime = System.currentTimeMillis() / 1000;
		}
		msg.mMsgTime = msgTime;  // 消息时间
		msg.mContent = content;   // 聊天内容
		return msg;
	}

	@Override
	public String getType() {
		return TYPE;
	}
}
