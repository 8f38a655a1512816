/*
 * Holds the CREATE and DROP statements for the per-chat drafts table, with one draft row per chat
 * id.
 */
package com.calvodor.chat.db.table;

public interface ChatDraftsTable
{
    public static final String createSql = buildCreateSql();
    
    static String buildCreateSql() 
    {
        final StringBuilder buf = new StringBuilder();
        buf.append("CREATE TABLE IF NOT EXISTS rkcloud_chat_drafts(");
        // NOCASE on the key makes "ABC" and "abc" the same chat, so a second insert for either one
        // conflicts.
        buf.append("chat_id TEXT COLLATE NOCASE PRIMARY KEY,");
        buf.append("content TEXT DEFAULT '',");
        buf.append("extension TEXT DEFAULT '',");
        buf.append("created_time INTEGER DEFAULT 0");
        buf.append(");");
        return buf.toString();
    }
    
    public static final String dropSql = String.format("DROP TABLE IF EXISTS %s;", "rkcloud_chat_drafts");
}
