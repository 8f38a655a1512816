/*
 * Lists the columns of the prepare assistant table, which holds prepared and preparing counts per
 * class and subject, and builds its create statement.
 */
package com.lornenor.education.excellentlearning.db.table;

public class PrepareAssistantTable {

    public static final String TABLE_NAME = "prepareassistant_table";
    public static final String _ID = "_id";
    public static final String CLASS_ID = "nclass_id";
    public static final String SUBJECT_NAME = "subject_name";
    public static final String PREPARED_COUNT = "prepared_count";
    public static final String PREPARING_COUNT = "prepareing_count";
    public static final String CHID = "ch_id";

    /**
     * Both counts are INTEGER columns with no default, so a row inserted without them holds NULL
     * rather than zero.
     */
    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + CLASS_ID + " TEXT" + ","
            + SUBJECT_NAME + " TEXT" + ","
            + PREPARED_COUNT + " INTEGER" + ","
            + PREPARING_COUNT + " INTEGER" + ","
            + CHID + " TEXT" + ");";
}
