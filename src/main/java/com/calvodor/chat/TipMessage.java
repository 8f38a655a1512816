/*
 * Builds outgoing tip messages from the current user, marked read from creation; the factory
 * checks its input, then fills the base message fields.
 */
package com.calvodor.chat;

import android.text.TextUtils;

import com.calvodor.chat.storage.FileUtils;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;

public class TipMessage extends RKCloudChatBaseMessage {

    public static final String TYPE = "TIP";
    public static final String FLAG_JOIN_GROUP = "JOIN_EVENT";
    public static final String FLAG_LEAVE_GROUP = "LEAVE_EVENT";

    private static final String TAG = "TipMessage";

    public static TipMessage buildMsg(String chatId, String tipContent, long tipTime) {
        String from = RKCloud.getUserName();
        // The chat id must have 1 to 50 characters, the tip text 1 to 1024, and a current user
        // name must be set, or null is returned.
        if (TextUtils.isEmpty(chatId) || (chatId.length() > 50) || TextUtils.isEmpty(tipContent) || (tipContent.length() > 1024) || TextUtils.isEmpty(from)) {
            RKCloudLog.d(TAG, "buildMsg--params are error.");
            return null;
        }

        TipMessage msg = new TipMessage();
        msg.mMsgSerialNum = FileUtils.createUniqueId();
        // The chat id is stored as given, without the lowercasing text messages apply.
        msg.mChatId = chatId;
        msg.mDirection = MSG_DIRECTION.SEND;
        msg.mSender = from;
        msg.mStatus = MSG_STATUS.READED; // 直接变成已读状态
        
        // tipTime is stored as given, with no fallback to the current time when it is zero or
        // negative.
        msg.mMsgTime = tipTime;
        msg.mCreatedTime = System.currentTimeMillis();
        msg.mContent = tipContent;

        return msg;
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
