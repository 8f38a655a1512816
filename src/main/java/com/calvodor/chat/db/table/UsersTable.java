/*
 * Holds the SQL for chat membership, with one row per account per chat.
 */
package com.calvodor.chat.db.table;

public interface UsersTable
{
	/**
	 * Both key columns use NOCASE, so "Bob" and "bob" in one chat are the same member.
	 */
	public static final String createSql = new StringBuilder().append("CREATE TABLE IF NOT EXISTS rkcloud_chat_users(")
			.append("chat_id TEXT NOT NULL COLLATE NOCASE,user_account TEXT NOT NULL COLLATE NOCASE,user_nickname TEXT DEFAULT '',")
			.append("excol_1 TEXT DEFAULT '',excol_2 TEXT DEFAULT '',excol_3 TEXT DEFAULT '',")
			.append("PRIMARY KEY(chat_id,user_account));").toString();
    
	public static final String dropSql = String.format("DROP TABLE IF EXISTS %s;", "rkcloud_chat_users");
}
