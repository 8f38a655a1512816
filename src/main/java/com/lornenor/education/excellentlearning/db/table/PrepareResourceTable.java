/*
 * Holds the column names for resources tied to a lesson, such as name, type, size and server
 * download and preview paths, and the statement that creates the table.
 */
package com.lornenor.education.excellentlearning.db.table;

public class PrepareResourceTable {

    public static final String TABLE_NAME = "prepareresource_table";
    public static final String _ID = "_id";
    public static final String LESSON_ID= "lesson_id";
    public static final String RESOURCE_NAME = "resource_name";
    public static final String TYPE_NAME = "type_name";
    public static final String TYPE_ID = "type_id";
    /**
     * The constant RESOURCE_SIZE maps to the column named size, so hand-written SQL must use size.
     */
    public static final String RESOURCE_SIZE = "size";
    public static final String DOWNLOAD_SERVER_PATH= "download_server_path";
    public static final String PREVIEW_SERVER_PATH= "preview_server_path";

    /**
     * No column is unique apart from _id, so storing the same resource for a lesson twice yields
     * two rows.
     */
    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + LESSON_ID + " TEXT" + ","
            + RESOURCE_NAME + " TEXT" + ","
            + TYPE_NAME + " TEXT" + ","
            + TYPE_ID + " INTEGER" + ","
            + RESOURCE_SIZE + " INTEGER" + ","
            + DOWNLOAD_SERVER_PATH + " TEXT" + ","
            + PREVIEW_SERVER_PATH + " TEXT" + ");";
}
