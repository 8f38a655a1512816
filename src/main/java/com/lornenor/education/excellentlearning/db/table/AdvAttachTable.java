/*
 * Names the SQLite table adv_attach_table and its columns, and builds its create statement. Each
 * row carries a parent id (pid), a type, a remote URL, a local path, a link URL and an order
 * number.
 */
package com.lornenor.education.excellentlearning.db.table;

public class AdvAttachTable {

    public static final String ADV_ATTACH_TABLE = "adv_attach_table";
    public static final String ATTACH_ID = "_id";
    public static final String PARENT_ID = "pid";
    public static final String TYPE = "type";
    public static final String ATTACH_URL = "adv_attach_url";
    public static final String ATTACH_LOCAL_PATH = "adv_attach_localpath";
    public static final String LINK_URL = "link_url";
    public static final String ORDER_NO = "order_no";   //排序标识

    /**
     * An insert that leaves out type gets 0 from the column default. AUTOINCREMENT on _id means
     * ids of deleted rows are never handed out again.
     */
    public final static String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + ADV_ATTACH_TABLE + "("
            + ATTACH_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + PARENT_ID + " INTEGER" + ","
            + TYPE + " INTEGER DEFAULT 0" + ","
            + ATTACH_LOCAL_PATH + " TEXT" + ","
            + ATTACH_URL + " TEXT" + ","
            + LINK_URL + " TEXT" + ","
            + ORDER_NO + " INTEGER"
            + ");";

}
