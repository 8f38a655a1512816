/*
 * Defines the subject table with its id columns, name, order number and star value, plus the
 * statement that creates it and one that drops it.
 */
package com.lornenor.education.excellentlearning.db.table;

public class SubjectTable {

    public static final String TABLE_NAME = "subject_table";
    public static final String SUBJECT_ID = "subject_id";
    public static final String SUBJECT_NAME = "subject_name";
    public static final String SUBJECT_SID = "subject_sid";
    public static final String SUBJCET_GID = "subject_gid";
    public static final String SUBJCET_VID = "subjcet_vid";
    public static final String SUBJCET_ORDERNO = "subject_orderno";
    public static final String SUBJCET_PID = "subjcet_pid";
    public static final String SUBJCET_NSTAR = "subject_nstar";

    /**
     * Every id column is INTEGER and none is a key, so the same subject can be stored twice.
     */
    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + SUBJECT_ID + " INTEGER" + ","
            + SUBJECT_NAME + " TEXT" + ","
            + SUBJECT_SID + " INTEGER" + ","
            + SUBJCET_GID + " INTEGER" + ","
            + SUBJCET_VID + " INTEGER" + ","
            + SUBJCET_ORDERNO + " INTEGER" + ","
            + SUBJCET_PID + " INTEGER" + ","
            + SUBJCET_NSTAR + " INTEGER" + ");";

    /**
     * Without IF EXISTS, SQLite raises an error when the table is absent. After it runs, all rows
     * are gone, and SQL_CREAT_TABLE has to be executed again before the table can be used.
     */
    public static final String DROP_TABLE= "DROP TABLE "+ TABLE_NAME;

}
