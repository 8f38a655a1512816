/*
 * Builds text messages that exist only on this device. The two public builders differ only in
 * direction; both mark the message READED. A shared helper checks lengths, gives each message a
 * unique serial id and stamps it with the current time.
 */
package com.calvodor.chat;

import android.text.TextUtils;

import com.calvodor.chat.storage.FileUtils;
import com.calvodor.sdkbase.RKCloudLog;

import java.util.Locale;

public class LocalMessage extends RKCloudChatBaseMessage {
    private static final String logTag = LocalMessage.class.getSimpleName();
    
    public static final String TYPE = "LOCAL_TEXT";
    
    @Override
    public String getType() {
        return TYPE;
    }
     
    public static LocalMessage buildSendMsg(String chatId, String content, String sender) {
        return createMsgInternal(chatId, content, sender, MSG_DIRECTION.SEND, MSG_STATUS.READED);
    }
    
    public static LocalMessage buildReceivedMsg(String chatId, String content, String sender) {
        return createMsgInternal(chatId, content, sender, MSG_DIRECTION.RECEIVE, MSG_STATUS.READED);
    }
    
    private static LocalMessage createMsgInternal(String chatId, String msgContent, String mSender, MSG_DIRECTION mMsgDirection, MSG_STATUS mMsgStatus) {
        // Limits: chat id and sender 1 to 50 characters, content 1 to 1024 characters, and
        // direction and status non-null. Any breach is logged and returns null. Unlike the image
        // builder, the sender is passed in rather than read from the logged-in user.
        if(TextUtils.isEmpty(chatId) || chatId.length() > 50 || 
                TextUtils.isEmpty(msgContent) || msgContent.length() > 1024 || 
                TextUtils.isEmpty(mSender) || mSender.length() > 50 ||
                mMsgDirection == null || mMsgStatus == null) {
            RKCloudLog.d(logTag, "buildMsg--params are error.");
            return null;
        }

        LocalMessage localMessage = new LocalMessage();
        localMessage.mMsgSerialNum = FileUtils.createUniqueId();
        localMessage.mChatId = chatId.toLowerCase(Locale.US);
        localMessage.mDirection = mMsgDirection;
        localMessage.mSender = mSender;
        localMessage.mStatus = mMsgStatus;
        // mMsgTime is in seconds and mCreatedTime in milliseconds.
        localMessage.mMsgTime = System.currentTimeMillis()/1000;
        localMessage.mCreatedTime = System.currentTimeMillis();
        localMessage.mContent = msgContent;
        return localMessage;
    }
}
