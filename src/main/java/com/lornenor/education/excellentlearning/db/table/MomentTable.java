/*
 * Names each column of the local moment table and composes the statement that creates it; changing
 * a constant's value renames that column only in databases created afterwards.
 */
package com.lornenor.education.excellentlearning.db.table;

public class MomentTable {
    public static final String TABLE_NAME = "moment_table";
    public static final String ID = "id";
    /**
     * server_id is a separate column from the local id, which SQLite assigns itself on insert
     * through AUTOINCREMENT.
     */
    public static final String SERVER_ID = "server_id";
    public static final String USER_ID = "create_userid";
    public static final String FORWARD_ID = "forward_id";
    public static final String TEXT_CONTENT = "text_content";
    public static final String PUBLISH_TIME = "publish_time";
    public static final String MOMENT_STATUS = "moment_status";
    public static final String ISHAS_ATTACH = "ishas_attach";
    public static final String IS_LIKE = "is_like";
    public static final String FRIEND_PRIVACY = "friend_privacy";
    public static final String CLASS_ID = "class_id";
    public static final String MOMENT_TYPE = "moment_type";
    public static final String SYN_CLASS = "syn_class";
    public static final String SHOW_ID ="show";
    public static final String COMMENT_COUNT ="comment_count";
    public static final String LIKES_COUNT = "likes_count";

    /**
     * TEXT and INTEGER here are SQLite type affinities, not strict types, so a value of another
     * kind can still be stored in a column. Because of IF NOT EXISTS, running this on a database
     * that already has the table neither fails nor adds any column listed here.
     */
    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + SERVER_ID + " TEXT" + ","
            + USER_ID + " TEXT" + ","
            + FORWARD_ID + " TEXT" + ","
            + TEXT_CONTENT + " TEXT" + ","
            + PUBLISH_TIME + " INTEGER" + ","
            + MOMENT_STATUS + " INTEGER" + ","
            + ISHAS_ATTACH + " INTEGER" + ","
            + IS_LIKE + " INTEGER" + ","
            + FRIEND_PRIVACY + " TEXT" + ","
            + CLASS_ID + " TEXT" + ","
            + MOMENT_TYPE + " INTEGER" + ","
            + SYN_CLASS + " INTEGER" + ","
            + SHOW_ID + " INTEGER" + ","
            + COMMENT_COUNT + " INTEGER" + ","
            + LIKES_COUNT + " INTEGER" + ");";

}
