/*
 * Holds the SQL for a key/value property table scoped to a chat.
 */
package com.calvodor.chat.db.table;

public interface ChatPropertyTable
{
	/**
	 * The (chatid,key) primary key allows one value per key per chat; unlike the other tables,
	 * chatid has no NOCASE, so case matters.
	 */
	public static final String createSql = new StringBuilder().append("CREATE TABLE IF NOT EXISTS rkcloud_chat_property(")
			.append("chatid TEXT NOT NULL,key TEXT NOT NULL,value TEXT DEFAULT '',type INTEGER DEFAULT 0,")
			.append("excol_1 TEXT DEFAULT '',excol_2 TEXT DEFAULT '',excol_3 TEXT DEFAULT '',excol_4 TEXT DEFAULT '',excol_5 TEXT DEFAULT '',")
			.append("PRIMARY KEY(chatid,key)").append(");").toString();
	
	public static final String dropSql = String.format("DROP TABLE IF EXISTS %s;", "rkcloud_chat_property");
}
