package com.calvodor.chat;

import android.text.TextUtils;

import com.calvodor.chat.storage.FileUtils;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * 文本消息类
 */
public class TextMessage extends RKCloudChatBaseMessage {
	/** @hide */
	public static final String TYPE = "TEXT";
	private static final String TAG = "TextMessage";
	
	
	/**
	 * MSG_STATUS
	 * <p>
	 * 如果获取到的消息状态为SEND_SENDING,并且是草稿消息，则可酌情使用此函数判断，再选择是否将其删除。
	 * <p> 
	 */
	public boolean isDraftMsg() {
        return mIsDraft;
    }
	
	
    /**
	 * 
	 * 设置消息@用户
	 * @param atUser
	 *            @用户
	 *            <p>
	 *            @用户可指定"all"表示@所有人,或者指定具体成员,JSONArray类型:["abc","def","xyz"]
	 *            <p>
	 */
    public void setAtUser(final String atUser) {
        // Null or empty input is ignored, so a later call can never clear an @user value that is
        // already set.
        if (TextUtils.isEmpty(atUser)) {
            return;
        }
        
        try {
            // Only "all" or a JSON array with at least one entry is stored; an empty array, a JSON
            // parse failure or any other string leaves the current value unchanged.
            if ("all".equals(atUser) || (new JSONArray(atUser)).length() > 0) {
                mAtUser = atUser;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
	 * 
	 * 获取消息@用户
	 * @return atUser
	 *            @用户
	 *            <p>
	 *            @用户可指定"all"表示@所有人,或者指定具体成员,JSONArray类型:["abc","def","xyz"]
	 *            <p>
	 */
    public String getAtUser() {
        return mAtUser;
    }

	/**
	 * 
	 * create a text message instance to send.
	 * 
	 * @param chatId
	 *            the sender broadcast ID or receiver ID
	 * @param content
	 *            the content of the message, at most 1024 characters
	 * @return TextMessage instance or null(params are error)
	 */
	public static TextMessage buildMsg(String chatId, String content) {
		String from = RKCloud.getUserName();
		// Limits checked: chatId at most 50 characters, content at most 1024 characters, and a
		// logged-in user name is required. Any failure returns null rather than throwing.
		if (TextUtils.isEmpty(chatId) || (chatId.length() > 50) 
		        || TextUtils.isEmpty(content) || (content.length() > 1024) 
				|| TextUtils.isEmpty(from)) {
            RKCloudLog.d(TAG, "buildMsg--params are error.");
			return null;
		}
		
		
		TextMessage msg = new TextMessage();
		msg.mMsgSerialNum = FileUtils.createUniqueId();
		// The chat id is lower-cased with a fixed locale so the same conversation maps to one key
		// whatever the device locale.
		msg.mChatId = chatId.toLowerCase(Locale.US);
		msg.mDirection = MSG_DIRECTION.SEND;
		msg.mSender = from;
		msg.mStatus = MSG_STATUS.SEND_SENDING;		
		// mMsgTime is in seconds and mCreatedTime is in milliseconds; the two use different units.
		msg.mMsgTime = System.currentTimeMillis() / 1000L;
		msg.mCreatedTime = System.currentTimeMillis();
		
		msg.mContent = content;
		
		return msg;
	}

	// receive the message
	// imp方法 start
	public static TextMessage buildReceivedMsg(String chatId, String sender, String msgSerialNum, String content, String atUser, long msgTime) {
		if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(sender) 
		        || TextUtils.isEmpty(msgSerialNum) || TextUtils.isEmpty(content)) {
            RKCloudLog.d(TAG, "buildReceivedMsg--params are error.");
			return null;
		}
		
		
		TextMessage msg = new TextMessage();
		msg.mMsgSerialNum = msgSerialNum;
		msg.mChatId = chatId.toLowerCase(Locale.US);
		msg.mSender = sender;
		// A message whose sender matches the current user, ignoring case, is filed as sent and
		// already read.
		if (sender.equalsIgnoreCase(RKCloud.getUserName())) { // 自己发送的消息
			msg.mDirection = MSG_DIRECTION.SEND;
			msg.mStatus = MSG_STATUS.READED; // 自己发的信息，直接变成已读状态
		} else { // 接收的消息
			msg.mDirection = MSG_DIRECTION.RECEIVE;
			msg.mStatus = MSG_STATUS.RECEIVE_RECEIVED; // 接收的信息，变成已接收状态
		}
		
        msg.setAtUser(atUser); // 解析@用户
		
		// A msgTime of zero or less is replaced with the current time in seconds.
		msg.mMsgTime = msgTime > 0 ? msgTime : (System.currentTimeMillis() / 1000L);
		msg.mContent = content;
		
		return msg;

	}
	// imp方法 end

	// imp方法
	@Override
	public String getType() {
		return TYPE;
	}
}
