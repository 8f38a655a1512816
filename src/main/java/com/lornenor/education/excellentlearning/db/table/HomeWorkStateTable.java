/*
 * Tracks homework state per row of homework id, user id and class id, with an integer state and an
 * integer use_time_type.
 */
package com.lornenor.education.excellentlearning.db.table;

public class HomeWorkStateTable {
    public static final String HOMEWORKTABLE = "homework_state_table";

    /**
     * The column for ID is named "homeword_id"; SQL must take the name from this constant rather
     * than typing it.
     */
    public static final String ID = "homeword_id";
    public static final String USERID = "user_id";
    public static final String CLASSID = "class_id";
    public static final String STATE = "state";
    public static final String USE_TIME_TYPE = "use_time_type";
    public final static String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + HOMEWORKTABLE + "("
            + ID + " TEXT" + ","
            + USERID + " TEXT" + ","
            + CLASSID + " TEXT" + ","
            + STATE + " INTEGER" + ","
            + USE_TIME_TYPE + " INTEGER"
            + ");";
    /**
     * Adds use_time_type to a table created without it. Old rows read NULL there, and the
     * statement fails if the column already exists.
     */
    public static final String ADD_TIME_TYPE_COLUMN = "ALTER TABLE " + HOMEWORKTABLE + " ADD "
            + USE_TIME_TYPE + " INTEGER";

}
