/*
 * Defines the prepare schedule table, which links a prepare_id to a lesson date, section and week
 * id, and the statement that creates it.
 */
package com.lornenor.education.excellentlearning.db.table;

public class PrepareScheduleTable {

    public static final String TABLE_NAME = "prepareschedule_table";
    public static final String _ID = "_id";
    public static final String PREPARE_ID = "prepare_id";
    public static final String LESSON_DATE = "lesson_date";
    public static final String SECTION = "section";
    public static final String WEEKID = "weekid";

    /**
     * lesson_date, section and weekid have INTEGER affinity, so numeric text put into them is
     * stored as an integer. No uniqueness rule exists, so repeated inserts leave duplicate rows.
     */
    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + PREPARE_ID + " TEXT" + ","
            + LESSON_DATE + " INTEGER" + ","
            + SECTION + " INTEGER" + ","
            + WEEKID + " INTEGER" + ");";
}
