/*
 * Defines the SQLite table for attendance messages, each with a uid, content, an INTEGER time and
 * an INTEGER state. message_uid has no primary key or unique constraint, so replacing a message
 * takes an update or delete matched on that column; a second insert just adds a row.
 */
package com.lornenor.education.excellentlearning.db.table;

public class AttendanceMessageTable {

    public static final String ATTENDANCE_MESSAGE_TABLE = "attendacne_message_table";

    public static final String MESSAGE_UID = "message_uid";
    public static final String MESSAGE_CONTENT = "message_content";
    public static final String MESSAGE_TIME = "message_time";
    public static final String MESSAGE_STATE = "message_state";

    public final static String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + ATTENDANCE_MESSAGE_TABLE + "("
            + MESSAGE_UID + " TEXT"  + ","
            + MESSAGE_CONTENT + " TEXT"  + ","
            + MESSAGE_TIME + " INTEGER"  + ","
            + MESSAGE_STATE + " INTEGER"
            + ");";
}
