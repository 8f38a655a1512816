/*
 * Models a group conversation on top of the shared chat fields: the factory seeds the id and the
 * reminder state, the accessors read and write the name, announcement and invite permission, and
 * the overrides supply the display name and the GROUP type string.
 */
package com.calvodor.live.foundation.chat;

import android.text.TextUtils;

/**
 * 群聊
 */
public class RKLiveGroupChatLive extends RKLiveCloudChatBaseChat {
    public static final String CHAT_TYPE = "GROUP";

    /** 创建聊天对象
     * @param groupId 群聊id */
    public static RKLiveGroupChatLive buildGroupChat(String groupId) {
        // A null or empty id yields null instead of an object, so callers must check the result
        // before using it.
        if(TextUtils.isEmpty(groupId)){
            return null;
        }
        
        RKLiveGroupChatLive result = new RKLiveGroupChatLive();
        result.mChatId = groupId;
        // 1 means reminders on, the same value the remind_status column of the chat table defaults
        // to.
        result.mRemindStatus = 1;
        return result;
    }

    /** 获取群聊的创建者ID */
    public String getGroupCreater() {
        return mCreater;
    }

    /** 设置群聊的名称
     * @param groupName */
    public void setGroupName(String groupName) {
        mChatName = groupName;
    }

    /** 获取群聊的名称 */
    public String getGroupName() {
        return mChatName;
    }

    /** 设置群聊的公告
     * @param groupDescription */
    public void setGroupDescription(String groupDescription) {
        mGroupDescription = groupDescription;
    }

    /** 获取群聊的公告 */
    public String getGroupDescription() {
        return mGroupDescription;
    }

    /** 获取群聊是否可以邀请好友进群
     * @return 是否可以邀请进群  false：不可以 true：可以 */
    public boolean getInviteAuth() {
        // Only the stored value 1 reads as true; 0 or any other number reads as false.
        return mInviteAuth == 1;
    }

    /**
     * 设置群聊是否可以邀请好友进群
     * @param invite true：可以邀请进群
     */
    public void setInviteAuth(boolean invite) {
        mInviteAuth = invite ? 1 : 0;
    }

    @Override
    public String getChatShowName() {
        // 取群聊名称作为要显示的名称
        return !TextUtils.isEmpty(mChatName) ? mChatName : mChatId;
    }

    @Override
    public String getChatType() {
        return CHAT_TYPE;
    }
}
