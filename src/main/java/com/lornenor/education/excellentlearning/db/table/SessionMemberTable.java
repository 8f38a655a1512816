/*
 * Maps users to chat sessions and builds the create statement for that link table.
 */
package com.lornenor.education.excellentlearning.db.table;

public class SessionMemberTable {

    public static final String TABLE_NAME = "session_member_table";
    public static final String USER_ID = "userid";
    public static final String SESSION_ID = "session_id";

    /**
     * Neither column is a key, so the same user and session pair can be stored twice.
     */
    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + USER_ID + " TEXT" + ","
            + SESSION_ID + " TEXT" + ");";
}
