/*
 * Shared state for one chat session, held in public fields where -1 means not yet known. The
 * getters turn those markers into 0 or false, and matchName builds a highlighted display name for
 * search. copyData merges another instance with the same id. The Parcelable code writes a type tag
 * first, so the creator can rebuild the matching subclass. mLastMsgObj and the two sync times are
 * not parcelled, so after a round trip they hold null and -1.
 */
package com.calvodor.live.foundation.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;

import com.calvodor.live.foundation.chat.message.RKLiveCloudChatBaseMessage;

public abstract class RKLiveCloudChatBaseChat implements Parcelable {
    private static final String TAG = "RKLiveCloudChatBaseChat";
    
    public static final int CHANGE_TYPE_GROUP_NAME = 1; // 群组名称更改
    public static final int CHANGE_TYPE_GROUP_DESCRIPTION = 2; // 群组简介更改
    public static final int CHANGE_TYPE_GROUP_TRANSFER = 3; // 群主转给其他成员
    public static final int CHANGE_TYPE_GROUP_POPULATION = 4; // 群组人数变更
    public static final int CHANGE_TYPE_GROUP_JOIN_AUTHORITY = 5; // 成员邀请权限变更
    public static final int CHANGE_TYPE_GROUP_INFO = 6; // 群信息刷新成功
    
    public static final int LEAVE_ACTIVE_TYPE = 1;// 主动退出群组
    public static final int LEAVE_PASSIVE_TYPE = 2; // 被踢出群组
    public static final int LEAVE_DISSOLVE_TYPE = 3;// 群组被解散
    
    /**
     * Set by matchName: a copy of the display name with the matched range spanned, or null when
     * the last keyword did not match.
     */
    public SpannableStringBuilder highLightName;
    
    public String mChatId;
    public String mChatName;
    public String mGroupDescription;
    public String mCreater;
    /**
     * -1 is the starting value of every numeric field here and is read by the getters as unknown.
     */
    public long mCreatedTime = -1;
    public int mTotalUsersCount = -1;
    public String mBgImgPath;
    public int mUnReadMsgCnt = -1;
    /**
     * mRemindStatus, mInviteAuth and mIsTop count as on only when exactly 1; both -1 and 0 read as
     * off, as in getRemindStatus, isTop and toString.
     */
    public int mRemindStatus = -1;
    public int mInviteAuth = -1;

    public int mIsTop = -1;
    public long mLastMsgId = -1;
    public long mLastMsgCreatedTime = -1;
    public RKLiveCloudChatBaseMessage mLastMsgObj;
    
    public long mInfoLastSyncTime = -1;
    public long mUserLastSyncTime = -1;

    /**
     * Package-private, so concrete chats come from this package, such as the two subclasses
     * CREATOR builds.
     */
    RKLiveCloudChatBaseChat() {

    }
    
    public String getChatId() {
        return mChatId;
    }
    
    public abstract String getChatType() ;
    
    public abstract String getChatShowName() ;
    
    public int getUserCounts() {
        // Clamps the -1 marker, and any other non-positive count, to 0.
        if (mTotalUsersCount > 0) {
            return mTotalUsersCount;
        }
        return 0;
    }
    
    public long getCreatedTime() {
    	return mCreatedTime;
    }
    
    public long getLastMsgCreatedTime() {
        // Same clamping for the timestamp: -1 or 0 both give 0, so callers sorting by it never see
        // a negative value.
        if (mLastMsgCreatedTime > 0) {
            return mLastMsgCreatedTime;
        } else {
            return 0;
        }
    }
    
    public boolean getRemindStatus() {
        if (mRemindStatus == 1) {
            return true;
        }
        return false;
    }
    
    public String getBackgroundImagePath() {
        return mBgImgPath;
    }
    
    public int getUnReadMsgCnt() {
        if (mUnReadMsgCnt > 0) {
            return mUnReadMsgCnt;
        }
        return 0;
    }

    /**
     * <p>Description: 会话是否置顶到聊天列表顶端<p>
     * @return 聊天列表置顶状态
     */
    public boolean isTop() {
        if (mIsTop == 1) {
            return true;
        }
        return false;
    }

    public RKLiveCloudChatBaseMessage getLastMsgObj() {
        return mLastMsgObj;
    }
    
    public void matchName(String keyWord, BackgroundColorSpan span) {
        // Case-insensitive: both strings are upper-cased and the first hit gives start. For
        // example, name "Team Alpha" with keyword "al" gives start 5 and end 7. keyWord must not
        // be null.
        int start = getChatShowName().toUpperCase().indexOf(keyWord.toUpperCase());
        if (start != -1) { // 匹配
            int end = start + keyWord.length();
            highLightName = new SpannableStringBuilder(getChatShowName());
            // With a null span the builder is still created, so highLightName becomes an unstyled
            // copy of the name.
            if (span != null) {
                highLightName.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            highLightName = null;
        }
    }

    public boolean copyData(RKLiveCloudChatBaseChat chat) {
        // Merges only when the ids match ignoring case, and returns false for null or a different
        // chat. The argument's mChatId must be non-null. The two sync-time fields are left as they
        // were.
        if (chat != null && chat.mChatId.equalsIgnoreCase(mChatId)) {
            mChatId = chat.mChatId;
            mChatName = chat.mChatName;
            mGroupDescription = chat.mGroupDescription;
            mCreater = chat.mCreater;
            mCreatedTime = chat.mCreatedTime;
            mLastMsgId = chat.mLastMsgId;
            mLastMsgCreatedTime = chat.mLastMsgCreatedTime;
            mLastMsgObj = chat.mLastMsgObj;
            mRemindStatus = chat.mRemindStatus;
            mBgImgPath = chat.mBgImgPath;
            mInviteAuth = chat.mInviteAuth;

            mUnReadMsgCnt = chat.mUnReadMsgCnt;
            mTotalUsersCount = chat.mTotalUsersCount;
            mIsTop = chat.mIsTop;

            return true;
        }
        return false;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
	public void writeToParcel(Parcel dest, int flags) {
        // The type tag goes first because createFromParcel reads it to pick the subclass. Every
        // field after it must be written in exactly the order it is read back below.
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
    
    public static final Parcelable.Creator<RKLiveCloudChatBaseChat> CREATOR = new Parcelable.Creator<RKLiveCloudChatBaseChat>() {
		@Override
		public RKLiveCloudChatBaseChat createFromParcel(Parcel source) {
		    RKLiveCloudChatBaseChat chat = null;
			String chatType = source.readString();
			// A null or unknown tag returns null and leaves the rest of the parcel unread.
			if ("SINGLE".equals(chatType)) {
				chat = new RKLiveSingleChatLive();
			} else if ("GROUP".equals(chatType)) {
                chat = new RKLiveGroupChatLive();
            }
			if(chat == null) {
			    return null;
			}
			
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
			return chat;
		}

		@Override
		public RKLiveCloudChatBaseChat[] newArray(int size) {
			return new RKLiveCloudChatBaseChat[size];
		}
	};
    
	@Override
	public String toString() {
		return TAG + "[chatId=" + mChatId + ", chatType=" + getChatType() + ", chatName=" + mChatName + ", remark=" + mGroupDescription + ", creater=" + mCreater + ", createdTime=" + mCreatedTime
		        + ", totalUsersCount=" + mTotalUsersCount + ", bgImgPath=" + mBgImgPath + ", unReadMsgCnt=" + mUnReadMsgCnt + ", remindStatus=" + (mRemindStatus == 1) + ", inviteAuth="
		        + (mInviteAuth == 1) + ", isTop=" + (mIsTop == 1) + ", lastMsgId=" + mLastMsgId + ", lastMsgCreatedTime=" + mLastMsgCreatedTime + ", lastMsgObj="
		        + mLastMsgObj + "]";
	}
}
