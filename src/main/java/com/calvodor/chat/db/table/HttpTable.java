package com.calvodor.chat.db.table;

/**
 * Requests waiting to be sent again (receipts and other pushes): their path, method, type and parameters
 * (a JSON array of {key, value}), and how often they were tried.
 */
public interface HttpTable
{
	/**
	 * IF NOT EXISTS lets this run on every database open. request_count starts at 0 and counts
	 * resends.
	 */
	public static final String createSql = new StringBuilder().append("CREATE TABLE IF NOT EXISTS rkcloud_chat_http(")
			.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL,method TEXT,create_time INTEGER DEFAULT 0,")
			.append("type INTEGER DEFAULT 0,request_type TEXT,request_id TEXT DEFAULT '',parameter TEXT DEFAULT '',")
			.append("request_count INTEGER DEFAULT 0").append(");").toString();
}
