/*
 * Defines the SQLite table for comments. Each row carries a server comment id, a parent comment
 * id, the author and target user ids, text, an INTEGER publish time, a moment id, a type and a
 * status.
 */
package com.lornenor.education.excellentlearning.db.table;

public class CommentTable {

    public final static String COMMENT_TABLE = "comment_table";
    public final static String COMMENT_ID = "_id";
    /**
     * The local row key is _id (COMMENT_ID), while comment_id is held by COMMENT_MM_ID. The
     * constant names and column names cross over, so SQL has to be built from the constants.
     */
    public final static String COMMENT_MM_ID = "comment_id";
    public final static String COMMENT_PARENT_ID = "comment_parent_id";
    public static final String CREATE_ID = "creat_userid";
    public static final String TEXTCONTENT = "text_content";
    public static final String PUBLISHTIME = "publish_time";
    public static final String MOMENT_ID = "moment_id";
    public static final String TO_USER_ID = "to_userid";
    public static final String COMMENTTYPE = "comment_type";
    public static final String STATUS = "status";

    /**
     * publish_time is INTEGER, so the comments of one moment_id can be ordered numerically by it.
     */
    public final static String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + COMMENT_TABLE + "("
            + COMMENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + COMMENT_MM_ID + " TEXT" + ","
            + COMMENT_PARENT_ID + " TEXT" + ","
            + CREATE_ID + " TEXT" + ","
            + TEXTCONTENT + " TEXT" + ","
            + PUBLISHTIME + " INTEGER" + ","
            + MOMENT_ID + " TEXT" + ","
            + TO_USER_ID + " TEXT" + ","
            + COMMENTTYPE + " INTEGER" + ","
            + STATUS + " INTEGER"
            + ");";
}
