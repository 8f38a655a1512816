/*
 * Holds the SQL for the chat list table, with one row per chat keyed by chat_id.
 */
package com.calvodor.chat.db.table;

public interface ChatTable
{
	/**
	 * The appended pieces are joined with no separator, so every piece except the last must end
	 * with a comma. type and creater are NOT NULL with no default and must be given on insert,
	 * while remind_status and invite_authority default to 1.
	 */
	public static final String createSql = new StringBuilder().append("CREATE TABLE IF NOT EXISTS rkcloud_chat(")

			.append("chat_id TEXT COLLATE NOCASE PRIMARY KEY,name TEXT DEFAULT '',remark TEXT DEFAULT '',type TEXT NOT NULL,creater TEXT NOT NULL COLLATE NOCASE,created_time INTEGER DEFAULT 0,last_msg_id INTEGER DEFAULT 0,")

			.append("last_msg_createdtime INTEGER DEFAULT 0,remind_status INTEGER DEFAULT 1,bgimg_path TEXT DEFAULT '',invite_authority INTEGER DEFAULT 1,info_last_synctime INTEGER DEFAULT 0,users_last_synctime INTEGER DEFAULT 0,total_users_count INTEGER DEFAULT 0,unread_count INTEGER DEFAULT 0,")

			.append("is_top INTEGER DEFAULT 0,set_top_time INTEGER DEFAULT 0,excol_1 TEXT DEFAULT '',excol_2 TEXT DEFAULT '',excol_3 TEXT DEFAULT '',excol_4 TEXT DEFAULT '',excol_5 TEXT DEFAULT ''").append(");").toString();
    
	public static final String dropSql = String.format("DROP TABLE IF EXISTS %s;", "rkcloud_chat");
}
