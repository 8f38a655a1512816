/*
 * Names the table and columns for app resource records and the SQL that creates that table.
 */
package com.lornenor.appres.db.table;

/**
 * Table
 */

public final class ResAppTable{
    private ResAppTable(){
    }

    public static final String TABLE_NAME = "res_app_table";
    public static final String APP_ID = "app_id";
    public static final String APP_NAME = "app_name";
    public static final String CREATE_TIME = "create_time";
    public static final String VERSION = "version";
    public static final String ICON_SERVER_PATH = "icon_server_path";

    /**
     * All five columns are TEXT; IF NOT EXISTS lets the statement run again without failing when
     * the table is already there.
     */
    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + APP_ID + " TEXT"
            + "," + APP_NAME + " TEXT"
            + "," + CREATE_TIME + " TEXT"
            + "," + VERSION + " TEXT"
            + "," + ICON_SERVER_PATH +" TEXT"
            + ");";
}
