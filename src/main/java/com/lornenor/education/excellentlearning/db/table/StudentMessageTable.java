/*
 * Defines the student message table, whose rows hold a user name, a title, a type and a count, and
 * the statement that creates it.
 */
package com.lornenor.education.excellentlearning.db.table;

public class StudentMessageTable {
    public static final String TABLE_NAME = "student_message_table";
    public static final String USER_NAME = "user_name";
    public static final String TITLE_NAME = "title_name";
    public static final String TYPE = "type";
    public static final String COUNT = "count";

    /**
     * There is no key column, so a row can only be picked out by matching its column values.
     */
    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + USER_NAME + " TEXT" + ","
            + TITLE_NAME + " TEXT" + ","
            + TYPE + " INTEGER" + ","
            + COUNT + " INTEGER" + ");";

}
