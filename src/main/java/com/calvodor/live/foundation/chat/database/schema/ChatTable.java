/*
 * Defines the per-conversation table: its name, its column names and the CREATE statement the
 * helper runs for new databases. Each chat has one row, keyed by chat id, holding display data,
 * reminder and invite settings, sync times, member and unread counts, and pin state. No ALTER step
 * in the helper touches this table, so created and upgraded databases share these columns. The
 * name constants are compile-time values and are inlined into the statement even though they are
 * declared below it.
 */
package com.calvodor.live.foundation.chat.database.schema;

/**
 * 聊天信息结构
 * 
 */
public interface ChatTable {
    // 表操作
    public static final String DROP_SQL = String.format("DROP TABLE IF EXISTS %s;", ChatTable.TABLE_NAME);

    /**
     * chat_id is the primary key and compares without letter case, so "Abc" and "abc" address the
     * same row and a second insert with either spelling violates the key. type and creater are NOT
     * NULL and must be supplied on insert, and creater also ignores case. remind_status and
     * invite_authority default to 1, matching the 1 the chat factories set for reminders and the 1
     * that setInviteAuth(true) stores. Counters, times and the top flag default to 0, and text
     * columns default to ''.
     */
    public static final String CREATE_SQL = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(ChatTable.TABLE_NAME).append("(")
    // 聊天ID
            .append(ChatTable.COL_CHATID + " TEXT COLLATE NOCASE PRIMARY KEY,")
            // 名称
            .append(ChatTable.COL_NAME + " TEXT DEFAULT '',")
            // 本地备注
            .append(ChatTable.COL_REMARK + " TEXT DEFAULT '',")
            // 类型
            .append(ChatTable.COL_TYPE + " TEXT NOT NULL,")
            // 创建者ID
            .append(ChatTable.COL_CREATER + " TEXT NOT NULL COLLATE NOCASE,")
            // 创建时间
            .append(ChatTable.COL_CREATEDTIME + " INTEGER DEFAULT 0,")
            // 最新消息ID
            .append(ChatTable.COL_LastMsgID + " INTEGER DEFAULT 0,")
            // 最新消息时间
            .append(ChatTable.COL_LASTMSGCREATEDTIME + " INTEGER DEFAULT 0,")
            // 免打扰状态
            .append(ChatTable.COL_REMINDSTATUS + " INTEGER DEFAULT 1,")
            // 本地聊天背景
            .append(ChatTable.COL_BGIMG_PATH + " TEXT DEFAULT '',")
            // 群邀请权限
            .append(ChatTable.COL_INVITEAUTH + " INTEGER DEFAULT 1,")
            // 群聊基本信息最后同步时间
            .append(ChatTable.COL_INFOLASTSYNCTIME + " INTEGER DEFAULT 0,")
            // 群聊中好友信息状态最后同步时间
            .append(ChatTable.COL_USERSLASTSYNC_TIME + " INTEGER DEFAULT 0,")
            // 总的用户数
            .append(ChatTable.COL_TOTAL_USERS_COUNT + " INTEGER DEFAULT 0,")
            // 未读数
            .append(ChatTable.COL_UNREADCOUNT + " INTEGER DEFAULT 0,")
            // 是否置顶
            .append(ChatTable.COL_IS_TOP + " INTEGER DEFAULT 0,")
            // 置顶时间
            .append(ChatTable.COL_SET_TOP_TIME + " INTEGER DEFAULT 0,")
            // 预留字段扩展一
            .append(ChatTable.COL_EXCOL_1 + " TEXT DEFAULT '',")
            // 预留字段扩展二
            .append(ChatTable.COL_EXCOL_2 + " TEXT DEFAULT '',")
            // 预留字段扩展三
            .append(ChatTable.COL_EXCOL_3 + " TEXT DEFAULT '',")
            // 预留字段扩展四
            .append(ChatTable.COL_EXCOL_4 + " TEXT DEFAULT '',")
            // 预留字段扩展五
            .append(ChatTable.COL_EXCOL_5 + " TEXT DEFAULT '');").toString();

    // 表名称
    public static final String TABLE_NAME = "rkcloud_chat";

    // 扩展字段名称
    public static final String COL_EXCOL_1 = "excol_1", COL_EXCOL_2 = "excol_2", COL_EXCOL_3 = "excol_3", COL_EXCOL_4 = "excol_4", COL_EXCOL_5 = "excol_5";

    // ----------------------------------------------------------------------------------------------------
    public static final String COL_CHATID = "chat_id";

    // 名称
    public static final String COL_NAME = "name";

    // 本地备注
    public static final String COL_REMARK = "remark";

    // 类型
    public static final String COL_TYPE = "type";

    // 创建者
    public static final String COL_CREATER = "creater";

    // 创建时间
    public static final String COL_CREATEDTIME = "created_time";

    // 最新消息的ID
    public static final String COL_LastMsgID = "last_msg_id";

    // 最新消息的时间
    public static final String COL_LASTMSGCREATEDTIME = "last_msg_createdtime";

    // 本地聊天背景
    public static final String COL_BGIMG_PATH = "bgimg_path";

    // 免打扰状态,0：不提醒,1：提醒
    public static final String COL_REMINDSTATUS = "remind_status";

    // 群聊基本信息最后同步时间
    public static final String COL_INFOLASTSYNCTIME = "info_last_synctime";

    // 群聊中好友信息状态最后同步时间
    public static final String COL_USERSLASTSYNC_TIME = "users_last_synctime";

    // 群邀请权限，0：不可以，1：可以
    public static final String COL_INVITEAUTH = "invite_authority";

    // 总的用户数
    public static final String COL_TOTAL_USERS_COUNT = "total_users_count";
    
    // 未读数
    public static final String COL_UNREADCOUNT = "unread_count";

    //是否置顶
    public static final String COL_IS_TOP = "is_top";

    //设置置顶的时间
    public static final String COL_SET_TOP_TIME = "set_top_time";
}
