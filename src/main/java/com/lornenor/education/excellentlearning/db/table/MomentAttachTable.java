/*
 * Tracks attachments as rows with a parent id (pid), a type, a local path and a source local path,
 * server URL, thumbnail URL and path, an operation type, a progress value and an order number. The
 * three ALTER statements add operation_type, progress and order_no, the last three columns of the
 * create statement, to a table created without them.
 */
package com.lornenor.education.excellentlearning.db.table;

public class MomentAttachTable {

    public static final String MOMENT_ATTACH_TABLE = "moment_attach_table";
    public static final String ATTACH_ID = "_id";
    public static final String PARENT_ID = "pid";
    public static final String TYPE = "type";

    public static final String LOCAL_PATH = "local_path";

    public static final String SOURCE_LOCAL_PATH = "source_local_path";
    public static final String SERVER_URL = "server_url";
    public static final String SERVER_THUMB_URL = "server_thumb_url";
    public static final String SERVER_PATH = "server_path";

    public static final String OPERATION_TYPE = "operation_type";
    public static final String PROGRESS = "progress";
    public static final String ORDER_NO = "order_no";   //排序标识

    /**
     * type is 0 when an insert leaves it out, and AUTOINCREMENT never reuses an _id, so rows can
     * be ordered by insertion through _id or by display order through order_no.
     */
    public final static String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + MOMENT_ATTACH_TABLE + "("
            + ATTACH_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + PARENT_ID + " INTEGER" + ","
            + TYPE + " INTEGER DEFAULT 0" + ","
            + LOCAL_PATH + " TEXT" + ","
            + SOURCE_LOCAL_PATH + " TEXT" + ","
            + SERVER_URL + " TEXT" + ","
            + SERVER_THUMB_URL + " TEXT" + ","
            + SERVER_PATH + " TEXT" + ","
            + OPERATION_TYPE + " INTEGER" + ","
            + PROGRESS + " INTEGER" + ","
            + ORDER_NO + " INTEGER"
            + ");";

    /**
     * No default is given, so existing rows read NULL for operation_type after this runs.
     */
    public static final String ADD_OPERATION_TYPE_COLUMN = "ALTER TABLE " + MOMENT_ATTACH_TABLE + " ADD "
            + OPERATION_TYPE + " INTEGER";

    /**
     * Under SQLite's INTEGER affinity, a progress value such as 0.5 is kept as REAL, because it
     * cannot be converted to an integer without loss.
     */
    public static final String ADD_PROGRESS_COLUMN = "ALTER TABLE " + MOMENT_ATTACH_TABLE + " ADD "
            + PROGRESS + " INTEGER";

    /**
     * order_no is appended last. Upgraded rows hold NULL until it is written, and SQLite sorts
     * NULL before every number in ascending ORDER BY order_no.
     */
    public static final String ADD_ORDERNO_COLUMN = "ALTER TABLE " + MOMENT_ATTACH_TABLE + " ADD "
            + ORDER_NO + " INTEGER";

}
