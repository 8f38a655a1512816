/*
 * Builds the SQL statement that creates the app resource table. Every column is stored as TEXT,
 * including the default flag. The public column-name constants let other code name those columns
 * in queries and content values.
 */
package com.lornenor.appres.db.table;

public class AppResTable {

    private static final String APP_RES_TABLE_NAME = "appres_table";
    private static final String APP_RES_TYPE = "appres_type";
    private static final String APP_RES_NAME = "app_name";
    public static final String APP_RES_PID = "app_pid";
    public static final String APP_RES_ID = "app_id";
    public static final String APP_RES_TID = "app_tid";
    public static final String APP_RES_SID = "app_sid";
    private static final String APP_RES_STID = "app_stid";
    public static final String APP_RES_DEFAULT = "app_def";

    /**
     * CREATE TABLE IF NOT EXISTS means that running this statement against a database that already
     * has the table does nothing, rather than failing.
     */
    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + APP_RES_TABLE_NAME + "("
            + APP_RES_TYPE + " TEXT" + ","
            + APP_RES_NAME + " TEXT" + ","
            + APP_RES_PID + " TEXT" + ","
            + APP_RES_ID + " TEXT" + ","
            + APP_RES_TID + " TEXT" + ","
            + APP_RES_SID + " TEXT" + ","
            + APP_RES_STID + " TEXT" + ","
            + APP_RES_DEFAULT + " TEXT" + ");";
}
