/*
 * Chat-specific result codes layered on the base error codes: 2001 to 2007 cover message and
 * attachment failures, 2021 to 2029 cover group operations.
 */
package com.calvodor.live.foundation.chat;

import com.calvodor.live.foundation.sdkbase.RKLiveCloudErrorCode;

/**
 * 结果码, 聊天错误码配置
 */
public class RKLiveCloudChatErrorCode extends RKLiveCloudErrorCode {
    /**
     * Message and attachment codes run from 2001 to 2007.
     */
    public static final int CHAT_MMS_NOTEXIST = 2001;// 消息或附件不存在
    public static final int CHAT_MMS_DURATION_EXCEED_LIMIT = 2002;// 当前时长超出限制
    public static final int CHAT_MMS_SIZE_EXCEED_LIMIT = 2003;// 当前文件大小超出限制
    public static final int CHAT_MMS_NONSUPPORT = 2004; // 当前消息不支持
    public static final int CHAT_MMS_CANNOT_SEND_OWN = 2005; // 禁止自己给自己发消息
    public static final int CHAT_MMS_CANNOT_INVITE_OWN = 2006; // 不能邀请自己加入群组
    public static final int CHAT_MMS_REVOKE_TIMEOUT = 2007; // 消息撤回超时

    /**
     * Group codes restart at 2021, so 2008 to 2020 are unassigned in this class.
     */
    public static final int CHAT_GROUP_NOT_EXIST = 2021; // 群组不存在
    public static final int CHAT_GROUP_USER_NOT_EXIST = 2022; // 群成员不存在
    public static final int CHAT_GROUP_COUNT_EXCEED_LIMIT = 2023; // 群总数超出限制
    public static final int CHAT_GROUP_USER_NUMBER_EXCEED_LIMIT = 2024; // 群成员数量超出限制
    public static final int CHAT_GROUP_UNAUTH_MODIFYINVITE = 2025; // 没有更改群邀请的权限
    public static final int CHAT_GROUP_UNAUTH_INVITE = 2026; // 没有邀请新成员加入群的权限
    public static final int CHAT_GROUP_UNAUTH_KICKUSER = 2027; // 没有踢出群成员的权限
    public static final int CHAT_GROUP_UNMASTER = 2028; // 你不是群主，没有权限操作
    public static final int CHAT_GROUP_USER_HAS_EXIST = 2029; // 群成员已存在
}
