/*
 * Records a board's drawing messages, one row each. The raw drawing data and an optional thumbnail
 * are stored as BLOBs, next to the file id, the name, and the local and server paths.
 */
package com.lornenor.education.excellentlearning.db.table;

public class BoardDrawMsgTable {
    public static final String TABLE_NAME = "board_draw_msg_table";
    public static final String ID = "_id";
    public static final String BOARD_ID = "board_id";
    public static final String DRAW_MSG = "draw_msg";
    public static final String TYPE = "type";
    public static final String FILE_ID = "file_id";
    public static final String THUMB = "thumb";
    public static final String SERVER_PATH = "server_path";
    public static final String MSG_NAME = "msg_name";
    public static final String THUMB_LOCAL_PATH = "thumb_local_path";
    public static final String THUMB_SERVER_PATH = "thumb_server_path";

    /**
     * AUTOINCREMENT gives each new _id a larger value than any used before, so ordering by _id
     * returns a board's messages in the order they were inserted.
     */
    public final static String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + BOARD_ID + " TEXT" + ","
            + DRAW_MSG + " BLOB" + ","
            + TYPE + " INTEGER" + ","
            + FILE_ID + " INTEGER" + ","
            + THUMB + " BLOB" + ","
            + SERVER_PATH + " TEXT" + ","
            + MSG_NAME + " TEXT" + ","
            + THUMB_LOCAL_PATH + " TEXT" + ","
            + THUMB_SERVER_PATH + " TEXT"
            + ");";

}
