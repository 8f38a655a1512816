/*
 * Builds TIP notices, attributed to the logged-in user and created already READED. The checks
 * match the text builder. However, the chat id is stored as given, without lower-casing, and
 * msgTime comes from the caller with no fallback, so zero or negative values are stored unchanged.
 * The join and leave flag strings are exposed for callers.
 */
package com.calvodor.live.foundation.chat.message;

import android.text.TextUtils;

import com.calvodor.live.foundation.chat.util.FileUtils;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

public class RKLiveTipMessage extends RKLiveCloudChatBaseMessage {
	private static final String TIP_LOG_TAG = "RKLiveTipMessage";
	public static final String FLAG_JOIN_GROUP = "JOIN_EVENT"; // 加群事件
	public static final String FLAG_LEAVE_GROUP = "LEAVE_EVENT"; // 离开群事件
	public static final String TYPE = "TIP";
	
	public static RKLiveTipMessage buildMsg(String chatId, String content, long msgTime) {
		RKLiveTipMessage msg = null;
		final String sender = RKLiveCloud.getUserName();
		// The chat id must be 1 to 50 characters, the content 1 to 1024, and a user must be logged
		// in. Otherwise the method returns null after logging.
		if(!TextUtils.isEmpty(chatId) && chatId.length() <= 50 && // 群聊天ID不能超过50字符
				!TextUtils.isEmpty(content) && content.length() <= 1024 && // 文本消息不能超过1024字符
				!TextUtils.isEmpty(sender)) {
			msg = new RKLiveTipMessage();
			msg.mMsgSerialNum = FileUtils.generateId();
			msg.mChatId = chatId;
			msg.mDirection = MSG_DIRECTION.SEND;
			msg.mSender = sender;
			msg.mStatus = MSG_STATUS.READED;
			// The time is stored in whatever unit the caller passes, while the other builders use
			// seconds here.
			msg.mMsgTime = msgTime;
			msg.mCreatedTime = System.currentTimeMillis();
			msg.mContent = content;   // 聊天内容
		} else {
			RKLiveCloudLog.d(TIP_LOG_TAG, "buildMsg--params are error.");
		}
		
		return msg;
	}
	
	@Override
	public String getType() {
		return TYPE;
	}
}
