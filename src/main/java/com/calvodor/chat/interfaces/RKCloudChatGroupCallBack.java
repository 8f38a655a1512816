package com.calvodor.chat.interfaces;

/**
 * 群信息变化的通知
 */
public interface RKCloudChatGroupCallBack {
    /** 所有群信息同步完成 */
    void onAllGroupInfoSynComplete();

    /** 新建（或新加入）了一个群 */
    void onGroupCreated(String groupId);

    /** 群信息有变化 */
    void onGroupInfoChanged(String groupId);

    /**
     * 群信息有变化
     *
     * @param changeType 见 RKCloudChatBaseChat.CHANGE_TYPE_*
     */
    void onGroupInfoChanged(String groupId, int changeType);

    /** 群成员有变化 */
    void onGroupUsersChanged(String groupId);

    /**
     * 群被移除
     *
     * @param leaveType 0 群不存在, 1 主动退出, 2 被踢出, 3 群解散
     */
    void onGroupRemoved(String groupId, int leaveType);
}
