/*
 * Defines the notice message table: its column names, the statement that creates it and an upgrade
 * statement that adds server_id to a table lacking it.
 */
package com.lornenor.education.excellentlearning.db.table;

public class NoticeMessageTable {
    public static final String TABLE_NAME = "notice_message_table";
    public static final String ID = "id";
    public static final String CONTENT = "content";
    public static final String CREAT_TIME = "creat_time";
    public static final String UN_READ = "un_read";
    public static final String CLASS_ID = "class_id";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String USER_ID = "user_id";
    public static final String SERVER_ID = "server_id";

    /**
     * Columns are declared in a different order from the constants above; only code that reads
     * cursor values by position depends on this order.
     */
    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + CONTENT + " TEXT" + ","
            + CLASS_ID + " TEXT" + ","
            + USER_ID + " TEXT" + ","
            + TITLE + " TEXT" + ","
            + TYPE + " INTEGER" + ","
            + CREAT_TIME + " INTEGER" + ","
            + UN_READ + " INTEGER" + ","
            + SERVER_ID + " TEXT" + ");";

    /**
     * SQLite rejects adding a column that already exists, so this may run only on a table without
     * server_id. Existing rows get NULL in the new column.
     */
    public static final String ADD_SERVER_ID_COLUMN = "ALTER TABLE "
            + TABLE_NAME + " ADD "
            + SERVER_ID + " TEXT";
}
