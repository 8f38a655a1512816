/*
 * Names the drafts table and its columns and builds its CREATE statement. The table is keyed by
 * chat id, so each chat holds at most one draft.
 */
package com.calvodor.live.foundation.chat.database.schema;

/**
 * 
 * 草稿数据结构
 * 
 */
public interface ChatDraftsTable {
    // 表操作
    public static final String DROP_SQL = String.format("DROP TABLE IF EXISTS %s;", ChatDraftsTable.TABLE_NAME);

    /**
     * TABLE_NAME and the column names are compile-time constants. They are inlined, so they
     * already hold their values here even though they are declared further down.
     */
    public static final String CREATE_SQL = buildCreateSql();

    // 表名称
    public static final String TABLE_NAME = "rkcloud_chat_drafts";

    // ----------------------------------------------------------------------------------------------------
    public static final String COL_CHATID = "chat_id";

    // 草稿内容字段
    public static final String COL_CONTENT = "content";

    // 扩展数据字段
    public static final String COL_EXTENSION = "extension";

    // 创建时间
    public static final String COL_CREATEDTIME = "created_time";

    /**
     * 拼接草稿表的建表语句
     */
    static String buildCreateSql() {
        StringBuilder sql = new StringBuilder();
        // 创建表
        sql.append("CREATE TABLE IF NOT EXISTS ").append(ChatDraftsTable.TABLE_NAME).append("(")
        // 聊天ID
                .append(ChatDraftsTable.COL_CHATID + " TEXT COLLATE NOCASE PRIMARY KEY,")
                // 草稿内容
                .append(ChatDraftsTable.COL_CONTENT + " TEXT DEFAULT '',")
                // 扩展字段
                .append(ChatDraftsTable.COL_EXTENSION + " TEXT DEFAULT '',")
                // 创建时间
                .append(ChatDraftsTable.COL_CREATEDTIME + " INTEGER DEFAULT 0);");

        return sql.toString();
    }
}
