/*
 * Holds the column names of the moment notification table and the SQL that creates it, so queries
 * and the schema use one shared set of names.
 */
package com.lornenor.education.excellentlearning.db.table;

public class MomentNotifyTable {
    public static final String TABLE_NAME = "moment_notify_table";
    public static final String ID = "id";
    public static final String MOMENT_ID = "moment_id";
    public static final String COMMENT_ID = "comment_id";
    public static final String UP_ID = "creat_userid";
    public static final String CREAT_TIME = "creat_time";
    public static final String PUBLISH_TIME = "publish_time";
    public static final String IS_READ = "isread";
    public static final String NOTIFY_TYPE = "prompt_type";
    public static final String MOMENT_CONTENT = "moment_content";
    public static final String MOMENT_PIC = "moment_pic";
    public static final String COMMENT_CONTENT = "coment_content";
    public static final String FEED_BACK_TYPE = "notify_type";
    public static final String CLASS_ID = "classid";
    public static final String MOMENT_ISDEL = "dynisdel";// 动态是否被删除


    /**
     * Builds the create statement by joining each column constant with its declared type. IF NOT
     * EXISTS makes it harmless to run on every open, but an existing table is left unchanged, so a
     * column added here does not reach an older database. The id column uses AUTOINCREMENT, so
     * SQLite never reuses a row id, even after that row is deleted.
     */
    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + MOMENT_ID + " TEXT" + ","
            + COMMENT_ID + " TEXT" + ","
            + UP_ID + " TEXT" + ","
            + CREAT_TIME + " INTEGER" + ","
            + PUBLISH_TIME + " INTEGER" + ","
            + IS_READ + " INTEGER" + ","
            + NOTIFY_TYPE + " INTEGER" + ","
            + MOMENT_CONTENT + " TEXT" + ","
            + MOMENT_PIC + " TEXT" + ","
            + COMMENT_CONTENT + " TEXT" + ","
            + FEED_BACK_TYPE + " INTEGER" + ","
            + CLASS_ID + " TEXT" + ","
            + MOMENT_ISDEL + " INTEGER" + ");";

}
