/*
 * Creates custom text messages, either for sending or from received data, and returns null after a
 * debug log when the input is invalid. The send path assigns a new serial id, uses the current
 * user as sender and sets SEND_SENDING status. The receive path keeps the given id and sender and
 * sets the direction by whether the sender is the logged-in user.
 */
package com.calvodor.chat;

import android.text.TextUtils;

import com.calvodor.chat.storage.FileUtils;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;

import java.util.Locale;

/** 自定义消息
 *
 */
public class CustomMessage extends RKCloudChatBaseMessage {
	
	public static final String TYPE = "CUSTOM";
	private static final String TAG = CustomMessage.class.getSimpleName();
	
	/** 构造一条发送的自定义消息
	 * @param chatId 聊天对象 id
	 * @param content 用户自定义文本内容，不能超过1024字符长度
	 * @return {@link CustomMessage}对象或者 null：表示自定义文本消息体不合法，Log输出中将有提示
	 */
	public static CustomMessage buildMsg(String chatId, String content) {
		String userName = RKCloud.getUserName();
		// Rejects an empty chat id or one over 50 chars, empty content or content over 1024 chars,
		// and a missing logged-in user name.
		if(TextUtils.isEmpty(chatId) || chatId.length()>50
		        || TextUtils.isEmpty(content) || content.length()>1024
		        || TextUtils.isEmpty(userName)) {
		    RKCloudLog.d(TAG, "buildMsg--params are error.");
			return null;
		}else {
			CustomMessage msg = new CustomMessage();
			msg.mMsgSerialNum = FileUtils.createUniqueId();
			// Outgoing chat ids are lowercased, e.g. Group1 becomes group1, while the receive path
			// keeps the id as given.
			msg.mChatId = chatId.toLowerCase(Locale.US);
			msg.mDirection = RKCloudChatBaseMessage.MSG_DIRECTION.SEND;
			msg.mSender = userName;
			msg.mStatus = RKCloudChatBaseMessage.MSG_STATUS.SEND_SENDING;
			// message time in seconds
			msg.mMsgTime = System.currentTimeMillis()/1000;
			
			// Creation time is kept in milliseconds, while mMsgTime above is in seconds.
			msg.mCreatedTime = System.currentTimeMillis();
			
			msg.mContent = content;
			return msg;
		}
	}
	
	/** 构造一条接收或者发件箱的自定义消息
	 * @param chatId 聊天对象 id
	 * @param sender 消息发送者
	 * @param msgSerialNum 消息序列号
	 * @param content 用户自定义文本内容
	 * @param msgTime 消息生成时间：单位是秒
	 * @return {@link CustomMessage}对象或者 null：表示自定义文本消息体不合法，Log输出中将有提示
	 */
	public static CustomMessage buildReceivedMsg(String chatId, String sender, String msgSerialNum, String content, long msgTime) {
		// Received messages are checked only for emptiness, with no length limits.
		if(TextUtils.isEmpty(chatId) ||
				TextUtils.isEmpty(sender) ||
				TextUtils.isEmpty(msgSerialNum) ||
				TextUtils.isEmpty(content)) {
		    RKCloudLog.d(TAG, "buildReceivedMsg--params are error.");
		    return null;
		}else {
			CustomMessage msg = new CustomMessage();
			msg.mMsgSerialNum = msgSerialNum;
			msg.mChatId = chatId;
			msg.mSender = sender;
			
			// A message from the user's own account, compared case-insensitively, is filed as sent
			// and already read.
			if(sender.equalsIgnoreCase(RKCloud.getUserName())) {
				msg.mDirection = RKCloudChatBaseMessage.MSG_DIRECTION.SEND;
				msg.mStatus = RKCloudChatBaseMessage.MSG_STATUS.READED;
			}else {
				msg.mDirection = RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE;
				msg.mStatus = RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED;
			}
			// message time in seconds, the current time when not given
			msg.mMsgTime = msgTime>0 ? msgTime : System.currentTimeMillis()/1000;
			
			msg.mContent = content;
			return msg;
		}
	}

	@Override
	public String getType() {
		return TYPE;
	}

}
