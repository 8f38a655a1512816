/*
 * Builds LOCAL_TEXT system messages in either direction, and both directions are created already
 * READED. Both public builders delegate to buildMsgInternal. It validates lengths, generates a
 * fresh serial number, lower-cases the chat id, and stamps both times. Unlike the text builders,
 * the caller supplies the sender instead of it being taken from the logged-in user.
 */
package com.calvodor.live.foundation.chat.message;

import android.text.TextUtils;

import com.calvodor.live.foundation.chat.util.FileUtils;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

import java.util.Locale;

public class RKLiveLocalMessage extends RKLiveCloudChatBaseMessage {
	private static final String LOCAL_LOG_TAG = "RKLiveLocalMessage";
	public static final String TYPE = "LOCAL_TEXT";
	
	/**
	 * 构建本地系统消息(发送消息)：聊天ID、发送系统内容、发送者
	 * @param chatId
	 * @param content
	 * @param sender
	 */
	public static RKLiveLocalMessage buildSendMsg(String chatId, String content, String sender) {
		return buildMsgInternal(chatId, content, sender, MSG_DIRECTION.SEND, MSG_STATUS.READED);
	}
	
	/**
	 * 构建本地系统消息(接收消息)：聊天ID、发送系统内容、发送者
	 * @param chatId
	 * @param content
	 * @param sender
	 */
	public static RKLiveLocalMessage buildReceivedMsg(String chatId, String content, String sender) {
		return buildMsgInternal(chatId, content, sender, MSG_DIRECTION.RECEIVE, MSG_STATUS.READED); // 系统消息默认为已读
	}
	
	/**
	 * 内部构建本地系统消息：聊天ID、发送系统内容、发送者
	 * @param chatId
	 * @param content
	 * @param sender
	 */
	private static RKLiveLocalMessage buildMsgInternal(String chatId, String content, String sender, 
			MSG_DIRECTION direction, MSG_STATUS status) {
		RKLiveLocalMessage msg = null;
		// The chat id and sender must each be 1 to 50 characters, the content 1 to 1024, and
		// direction and status non-null. Any failure logs and returns null.
		if (!TextUtils.isEmpty(chatId) && chatId.length() <= 50 && // 群聊天ID不能超过50字符
				!TextUtils.isEmpty(content) && content.length() <= 1024 && // 本地系统消息不能超过1024字符
				!TextUtils.isEmpty(sender) && sender.length() <= 50 && 
				direction != null && status != null) {
			msg = new RKLiveLocalMessage();
			msg.mMsgSerialNum = FileUtils.generateId();
			msg.mChatId = chatId.toLowerCase(Locale.US);
			msg.mDirection = direction;
			msg.mSender = sender;
			msg.mStatus = status;
			// mMsgTime is in seconds and mCreatedTime is in milliseconds.
			msg.mMsgTime = System.currentTimeMillis() / 1000;
			msg.mCreatedTime = System.currentTimeMillis();
			msg.mContent = content;   // 系统消息内容
		} else {
			RKLiveCloudLog.d(LOCAL_LOG_TAG, "buildMsg--params are error.");
		}
		
		return msg;
	}

	@Override
	public String getType() {
		return TYPE;
	}
}
