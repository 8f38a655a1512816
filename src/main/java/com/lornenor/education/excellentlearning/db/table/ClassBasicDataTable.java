/*
 * Defines class_basic_data_table, rows of key and name text with an integer type and an integer
 * pid. No column is a key, so loading the same data twice adds duplicate rows unless the table is
 * cleared first.
 */
package com.lornenor.education.excellentlearning.db.table;

public class ClassBasicDataTable {

    public static final String CLASS_BASICDATA_TABLE = "class_basic_data_table";
    public static final String KEY = "key";
    public static final String NAME = "name";
    public static final String TYPE = "type";
    public static final String PID = "pid";
    public final static String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + CLASS_BASICDATA_TABLE + "("
            + KEY + " TEXT" + ","
            + NAME + " TEXT" + ","
            + TYPE + " INTEGER" + ","
            + PID + " INTEGER"
            + ");";

}
