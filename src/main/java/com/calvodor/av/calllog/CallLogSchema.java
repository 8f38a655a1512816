/*
 * Holds the SQL statements that drop and create the call_log table.
 */
package com.calvodor.av.calllog;

public interface CallLogSchema {

	String dropTableSql = String.format("DROP TABLE IF EXISTS %s;", "call_log");
	
	/**
	 * real_callid is required and unique, account matches case-insensitively, and the four numeric
	 * columns after call_type default to 0.
	 */
	String createTableSql = new StringBuilder("CREATE TABLE IF NOT EXISTS call_log(")
		.append("call_id INTEGER PRIMARY KEY AUTOINCREMENT,")
		.append("real_callid TEXT UNIQUE NOT NULL,")
		.append("account TEXT NOT NULL COLLATE NOCASE,")
		.append("call_type INTEGER NOT NULL,")
		.append("is_video_call INTEGER DEFAULT 0,")
		.append("start INTEGER DEFAULT 0,")
		.append("real_start INTEGER DEFAULT 0,")
		.append("duration INTEGER DEFAULT 0,")
		.append("excol_1 TEXT,excol_2")
		.append(" TEXT,excol_3 TEXT,excol_4 TEXT,excol_5 TEXT")
		.append(");")
		.toString();
}
