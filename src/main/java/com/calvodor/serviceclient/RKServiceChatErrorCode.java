/*
 * Chat-specific error codes, numbered 2001 to 2015, on top of those inherited from
 * RKServiceErrorCode. Some are not failures but status reports, such as waiting in the agent
 * queue, a full queue, or a successful restore.
 */
package com.calvodor.serviceclient;

import com.calvodor.multimediaservice.sdkbase.RKServiceErrorCode;

/**
 * Extending the base class lets callers read base and chat codes through this one type.
 */
public class RKServiceChatErrorCode extends RKServiceErrorCode {
    // 多媒体消息发送失败
    public static final int CHAT_MMS_SEND_FAILED = 2001;
    // 多媒体消息大小超过最大限制
    public static final int CHAT_MMS_SIZE_EXCEED_LIMIT = 2002;
    // 多媒体消息不存在
    public static final int CHAT_MMS_NOTEXIST = 2003;
    // 企业的key不存在
    public static final int ENTERPRISE_KEY_NOTEXIST = 2004;
    // 语音消息时长超出限制
    public static final int CHAT_MMS_DURATION_EXCEED_LIMIT = 2005;
    // 该关联消息不支持此操作
    public static final int CHAT_MMS_NONSUPPORT = 2006;
    // 多媒体消息获取失败
    public static final int MMS_GET_FAILED = 2007;
    // 排队等待客服
    public static final int AGENT_WAIT = 2008;
    // 排队等待队列已满
    public static final int AGENT_FULL = 2009;
    // 调用人工坐席转接时，坐席拒绝
    public static final int CHAT_AGENT_REFUSED = 2010;
    // 坐席下线
    public static final int AGENT_OFFLINE = 2011;
    // 无效的enterprise key
    public static final int ILLEGAL_ENTERPRISE_KEY = 2012;
    // 访客传递的username已被占用
    public static final int AGENT_USER_EXIST = 2013;
    // 恢复加载成功
    public static final int CHAT_RESTORE_SUCCESS = 2014;
    // 访客已被加入黑名单
    public static final int AGENT_BLACK = 2015;
}
