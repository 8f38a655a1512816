/*
 * Holds the SQL text for the mutlimeeting_users table. The account key uses NOCASE collation, so
 * accounts differing only by letter case are the same row for the primary key and for lookups.
 * is_mute and role default to 0, and the columns excol_1 to excol_5 are never read or written by
 * UserDao.
 */
package com.calvodor.multiVoice.db;

public interface UserTableSql
{
    final static String DROP_TABLE_SQL = String.format("DROP TABLE IF EXISTS %s;", "mutlimeeting_users");

    final static String CREATE_TABLE_SQL = new StringBuilder().append(
            "CREATE TABLE IF NOT EXISTS ").append("mutlimeeting_users")
            .append("(").append("account").append(" TEXT COLLATE NOCASE PRIMARY KEY,")// 帐号（作为主键）
            .append("is_mute").append(" INTEGER DEFAULT 0,") // 是否禁言

            .append("role").append(" INTEGER DEFAULT 0,") // 角色

            .append("excol_1").append(" TEXT,")// 扩展字段1
            .append("excol_2").append(" TEXT,")// 扩展字段2
            .append("excol_3").append(" TEXT,")// 扩展字段3
            .append("excol_4").append(" TEXT,")// 扩展字段4
            .append("excol_5").append(" TEXT")// 扩展字段5
            .append(");").toString();
}
