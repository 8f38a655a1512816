/*
 * Holds the SQL for the message table, whose _id column name comes from BaseColumns.
 */
package com.calvodor.chat.db.table;

import android.provider.BaseColumns;

public interface MessagesTable extends BaseColumns 
{
	/**
	 * AUTOINCREMENT keeps _id values from being reused after deletes, and UNIQUE on msg_serialnum
	 * rejects a second row with the same serial number. The custom_receipt through is_history
	 * columns are the ones DatabaseHelper.onUpgrade adds to older databases.
	 */
	public static final String createSql = new StringBuilder().append("CREATE TABLE IF NOT EXISTS rkcloud_chat_msgs(")

			.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,msg_serialnum TEXT UNIQUE NOT NULL,msg_id_inserver TEXT DEFAULT '',chat_id TEXT NOT NULL COLLATE NOCASE,direction TEXT NOT NULL,sender TEXT NOT NULL COLLATE NOCASE,type TEXT NOT NULL,status TEXT NOT NULL,msg_time INTEGER NOT NULL,")
		    .append("created_time INTEGER NOT NULL,extension TEXT DEFAULT '',content TEXT DEFAULT '',")

			.append("file_id INTEGER DEFAULT 0,file_path TEXT DEFAULT '',file_name TEXT DEFAULT '',file_size INTEGER DEFAULT 0,thumb_path TEXT DEFAULT '',duration INTEGER DEFAULT 0,")

			.append("excol_1 TEXT DEFAULT '',custom_receipt TEXT DEFAULT '',at_user TEXT DEFAULT '',")

			.append("syn_sl INTEGER DEFAULT 0,_delete INTEGER DEFAULT 0,is_history INTEGER DEFAULT 0,")

			.append("excol_2 TEXT DEFAULT '',excol_3 TEXT DEFAULT '',excol_4 TEXT DEFAULT '',excol_5 TEXT DEFAULT ''").append(");").toString();
	
    public static final String dropSql = String.format("DROP TABLE IF EXISTS %s;", "rkcloud_chat_msgs");

}
