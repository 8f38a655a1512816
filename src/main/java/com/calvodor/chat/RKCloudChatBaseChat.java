/*
 * Base record for a conversation, shared by single and group chats and passed between Android
 * components as a Parcelable. Most numeric fields start at -1 to mean not yet known. The getters
 * turn that into 0 or false, so callers never see the sentinel. The parcel stores the chat type
 * first, so the creator can rebuild the right subclass before reading the fields in the same order
 * they were written.
 */
package com.calvodor.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;

public abstract class RKCloudChatBaseChat implements Parcelable {
    private static final String logTag = RKCloudChatBaseChat.class.getSimpleName();

    public static final int LEAVE_ACTIVE_TYPE = 1;
    public static final int LEAVE_PASSIVE_TYPE = 2;
    public static final int LEAVE_DISSOLVE_TYPE = 3;
    
    public static final int CHANGE_TYPE_GROUP_NAME = 1;
    public static final int CHANGE_TYPE_GROUP_DESCRIPTION = 2;
    public static final int CHANGE_TYPE_GROUP_TRANSFER = 3;
    public static final int CHANGE_TYPE_GROUP_POPULATION = 4;
    public static final int CHANGE_TYPE_GROUP_JOIN_AUTHORITY = 5;
    public static final int CHANGE_TYPE_GROUP_INFO = 6;

    public String mChatId;
    public String mChatName;
    public String mGroupDescription;
    public String mCreater;
    /**
     * A value of -1 marks a field that has not been loaded yet; counts and times read through
     * getters are clamped to 0.
     */
    public long mCreatedTime = -1;
    public int mTotalUsersCount = -1;
    public String mBgImgPath;

    public int mUnReadMsgCnt = -1;
    public int mRemindStatus = -1;
    public int mInviteAuth = -1;
    public long mInfoLastSyncTime = -1;
    public long mUserLastSyncTime = -1;
    public int mIsTop = -1;
    public long mLastMsgId = -1;
    public long mLastMsgCreatedTime = -1;
    public RKCloudChatBaseMessage mLastMsgObj;

    /**
     * Set by matchName for search results; it is null when the last keyword did not match.
     */
    public SpannableStringBuilder highLightName;

    /**
     * Package-private so that only classes in this package, such as SingleChat and GroupChat built
     * by CREATOR, can subclass or create chats.
     */
    RKCloudChatBaseChat() {
    }

    public abstract String getChatType();


    public abstract String getChatShowName();

    public String getChatId() {
        return mChatId;
    }

    public int getUserCounts() {
        return mTotalUsersCount <= 0 ? 0 : mTotalUsersCount;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }

    public long getLastMsgCreatedTime() {
        return mLastMsgCreatedTime <= 0 ? 0 : mLastMsgCreatedTime;
    }

    /**
     * Flag fields hold 1 for true; both 0 and the -1 default read as false.
     */
    public boolean getRemindStatus() {
        return (mRemindStatus == 1) ? true : false;
    }

    public String getBackgroundImagePath() {
        return mBgImgPath;
    }

    public int getUnReadMsgCnt() {
        return mUnReadMsgCnt <= 0 ? 0 : mUnReadMsgCnt;
    }

    public boolean isTop() {
        return (mIsTop == 1) ? true : false;
    }

    public RKCloudChatBaseMessage getLastMsgObj() {
        return mLastMsgObj;
    }

    /**
     * The match ignores case on both sides. The span covers the keyword's length from the first
     * hit. For a show name of "Team Alpha" and the keyword "alp", it covers characters 5 to 8.
     * Without a match the highlight is cleared, and a null span still yields plain text.
     */
    public void matchName(String keyword, BackgroundColorSpan span) {
        int index = getChatShowName().toUpperCase().indexOf(keyword.toUpperCase());
        if (index != -1) {
            int start = index;
            int end = start + keyword.length();
            highLightName = new SpannableStringBuilder(getChatShowName());
            if (span != null) {
                highLightName.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            highLightName = null;
        }
    }

    /**
     * Copies only from a record with the same chat id, ignoring case. It returns false for null or
     * a different id and true otherwise, even if no value differs. The sync times and
     * highLightName are not copied, and mLastMsgObj is shared rather than copied.
     */
    public boolean copyData(RKCloudChatBaseChat other) {
        boolean hasChanged = false;

        if (other == null || !other.mChatId.equalsIgnoreCase(mChatId)) {
            return hasChanged;
        }

        mChatId = other.mChatId;
        mChatName = other.mChatName;
        mGroupDescription = other.mGroupDescription;
        mCreater = other.mCreater;
        mCreatedTime = other.mCreatedTime;
        mLastMsgId = other.mLastMsgId;
        mLastMsgCreatedTime = other.mLastMsgCreatedTime;
        mLastMsgObj = other.mLastMsgObj;
        mRemindStatus = other.mRemindStatus;
        mBgImgPath = other.mBgImgPath;
        mInviteAuth = other.mInviteAuth;
        mUnReadMsgCnt = other.mUnReadMsgCnt;
        mTotalUsersCount = other.mTotalUsersCount;
        mIsTop = other.mIsTop;
        hasChanged = true;
        return hasChanged;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type string goes first, and every field after it must stay in the same order as the
        // reads in CREATOR, or values end up in the wrong fields. mLastMsgObj and the two sync
        // times are not written, so they come back with their defaults.
        dest.writeString(getChatType());
        dest.writeString(mChatId);
        dest.writeString(mChatName);
        dest.writeString(mGroupDescription);
        dest.writeString(mCreater);
        dest.writeLong(mCreatedTime);
        dest.writeInt(mTotalUsersCount);
        dest.writeString(mBgImgPath);
        dest.writeInt(mUnReadMsgCnt);
        dest.writeInt(mRemindStatus);
        dest.writeInt(mInviteAuth);
        dest.writeInt(mIsTop);
        dest.writeLong(mLastMsgId);
        dest.writeLong(mLastMsgCreatedTime);
    }

    @Override
    public String toString() {
        return logTag + "[chatId=" + mChatId + ", chatType=" + getChatType() + ", chatName=" + mChatName + ", remark=" + mGroupDescription + ", creater=" + mCreater
                + ", createdTime=" + mCreatedTime + ", totalUsersCount=" + mTotalUsersCount + ", bgImgPath=" + mBgImgPath + ", unReadMsgCnt=" + mUnReadMsgCnt
                + ", remindStatus=" + (mRemindStatus == 1) + ", inviteAuth=" + (mInviteAuth == 1) + ", isTop=" + (mIsTop == 1) + ", lastMsgId=" + mLastMsgId
                + ", lastMsgCreatedTime=" + mLastMsgCreatedTime + ", lastMsgObj=" + mLastMsgObj + "]";
    }

    public static final Parcelable.Creator<RKCloudChatBaseChat> CREATOR = new Parcelable.Creator<RKCloudChatBaseChat>() {
        @Override
        public RKCloudChatBaseChat[] newArray(int size) {
            return new RKCloudChatBaseChat[size];
        }

        @Override
        public RKCloudChatBaseChat createFromParcel(Parcel source) {
            // Only "SINGLE" and the group type string are recognised. For any other type null is
            // returned and the rest of the parcel is left unread.
            String chatType = source.readString();
            RKCloudChatBaseChat chat = null;
            if ("SINGLE".equals(chatType)) {
                chat = new SingleChat();
            } else if (GroupChat.CHAT_TYPE.equals(chatType)) {
                chat = new GroupChat();
            }

            if (chat == null) {
                return null;
            } else {
                chat.mChatId = source.readString();
                chat.mChatName = source.readString();
                chat.mGroupDescription = source.readString();
                chat.mCreater = source.readString();
                chat.mCreatedTime = source.readLong();
                chat.mTotalUsersCount = source.readInt();
                chat.mBgImgPath = source.readString();
                chat.mUnReadMsgCnt = source.readInt();
                chat.mRemindStatus = source.readInt();
                chat.mInviteAuth = source.readInt();
                chat.mIsTop = source.readInt();
                chat.mLastMsgId = source.readLong();
                chat.mLastMsgCreatedTime = source.readLong();
            }

            return chat;
        }
    };
}
