/*
 * Defines the chat membership table, with one row per member per chat, its column names and its
 * CREATE statement. The helper runs the statement for new databases and adds the nickname and
 * three extension columns by ALTER TABLE when upgrading from version 1.
 */
package com.calvodor.live.foundation.chat.database.schema;

/**
 * 聊天用户结构
 * 
 */
public interface ChatUsersTable {
    // 表操作
    public static final String DROP_SQL = String.format("DROP TABLE IF EXISTS %s;", ChatUsersTable.TABLE_NAME);

    /**
     * The composite key on chat_id and user_account, both compared without letter case, lets an
     * account appear in many chats but only once in each.
     */
    public static final String CREATE_SQL = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(ChatUsersTable.TABLE_NAME).append("(")
    // 聊天ID
            .append(ChatUsersTable.COL_CHATID + " TEXT NOT NULL COLLATE NOCASE,")
            // 用户ID
            .append(ChatUsersTable.COL_USER_ACCOUNT + " TEXT NOT NULL COLLATE NOCASE,")
            // 用户昵称
            .append(ChatUsersTable.COL_NICKNAME + " TEXT DEFAULT '',")
            // 预留字段扩展一
            .append(ChatUsersTable.COL_EXCOL_1 + " TEXT DEFAULT '',")
            // 预留字段扩展二
            .append(ChatUsersTable.COL_EXCOL_2 + " TEXT DEFAULT '',")
            // 预留字段扩展三
            .append(ChatUsersTable.COL_EXCOL_3 + " TEXT DEFAULT '',")
            // 组合主键
            .append(String.format("PRIMARY KEY(%s,%s));", ChatUsersTable.COL_CHATID, ChatUsersTable.COL_USER_ACCOUNT)).toString();

    // 表名称
    public static final String TABLE_NAME = "rkcloud_chat_users";

    // 扩展字段名称
    public static final String COL_EXCOL_1 = "excol_1", COL_EXCOL_2 = "excol_2", COL_EXCOL_3 = "excol_3";

    // ----------------------------------------------------------------------------------------------------
    public static final String COL_CHATID = "chat_id";

    // 用户ID
    public static final String COL_USER_ACCOUNT = "user_account";
    
    // 用户昵称
    public static final String COL_NICKNAME = "user_nickname";
}
