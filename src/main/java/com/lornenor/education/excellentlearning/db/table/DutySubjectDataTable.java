/*
 * Defines duty_subject_table, a list of codes and names with an integer level. Its TEXT id column
 * is not a key, so ids come from the caller and are never checked for uniqueness.
 */
package com.lornenor.education.excellentlearning.db.table;

public class DutySubjectDataTable {
    public static final String TABLE = "duty_subject_table";
    public static final String ID = "id";
    public static final String CODE = "code";
    public static final String NAME = "name";
    public static final String LEVEL = "level";
    public final static String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + "("
            + ID + " TEXT" + ","
            + CODE + " TEXT" + ","
            + NAME + " TEXT" + ","
            + LEVEL + " INTEGER"
            + ");";
}
