/*
 * Defines attendance_base_table, a lookup from state code to state name plus an integer state
 * type. Nothing is declared a key, so inserting the same state_code twice stores two rows.
 */
package com.lornenor.education.excellentlearning.db.table;

public class AttendanceBaseTable {

    public static final String ATTENDANCE_BASE_TABLE = "attendance_base_table";

    public static final String STATE_CODE = "state_code";
    public static final String STATE_NAME = "state_name";
    public static final String STATE_TYPE = "state_type";

    public final static String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + ATTENDANCE_BASE_TABLE + "("
            + STATE_CODE + " TEXT" + ","
            + STATE_NAME + " TEXT" + ","
            + STATE_TYPE + " INTEGER"
            + ");";

}
