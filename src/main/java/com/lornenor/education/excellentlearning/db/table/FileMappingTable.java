/*
 * Maps files to the message they belong to. Each row holds a server path, a local path, a name, cg
 * id and name, a file id, a size, a type, a count, a download flag and a creation time. The create
 * statement already has is_download and create_time, and the two ALTER statements add exactly
 * those columns to a table created without them.
 */
package com.lornenor.education.excellentlearning.db.table;

public class FileMappingTable {

    public static final String FILE_MAPPING_TABLE = "file_mapping_table";
    public static final String ID = "_id";
    /**
     * MM_ID names the msg_id column, which is not unique, so several file rows may share one
     * message id.
     */
    public static final String MM_ID = "msg_id";
    public static final String SERVERPATH = "file_serverpath";
    public static final String CLIENTPATH = "file_clientpath";
    public static final String FILENAME = "file_name";
    public static final String CG_ID = "cg_id";
    public static final String CG_NAME = "cg_name";
    public static final String FILEID = "file_id";
    /**
     * file_size is TEXT, so ORDER BY file_size puts "1000" before "900", because '1' sorts before
     * '9'. Sizes must be converted before a numeric comparison.
     */
    public static final String FILE_SIZE = "file_size";
    public static final String FILE_TYPE = "file_type";
    public static final String COUNT = "count";
    public static final String IS_DOWNLOAD = "is_download";
    public static final String CREATE_TIME = "create_time";

    /**
     * _id is the only key, so the same file_id or server path can appear in more than one row.
     */
    public final static String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + FILE_MAPPING_TABLE + "("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + MM_ID + " TEXT" + ","
            + SERVERPATH + " TEXT" + ","
            + CLIENTPATH + " TEXT" + ","
            + FILENAME + " TEXT" + ","
            + CG_ID + " TEXT" + ","
            + CG_NAME + " TEXT" + ","
            + FILEID + " TEXT" + ","
            + FILE_SIZE + " TEXT" + ","
            + FILE_TYPE + " TEXT" + ","
            + COUNT + " INTEGER" + ","
            + IS_DOWNLOAD + " INTEGER" + ","
            + CREATE_TIME + " INTEGER"
            + ");";

    /**
     * After this runs, existing rows hold NULL in is_download, which a filter is_download = 0 does
     * not match.
     */
    public static final String ADD_ISDOWNLOAD_COLUMN = "ALTER TABLE " + FILE_MAPPING_TABLE + " ADD "
            + IS_DOWNLOAD + " INTEGER";
    /**
     * create_time comes after is_download in the create statement, so both ALTERs must run in this
     * order for column positions to match a new table.
     */
    public static final String ADD_CREATE_TIME_COLUMN = "ALTER TABLE " + FILE_MAPPING_TABLE + " ADD "
            + CREATE_TIME + " INTEGER";
}
