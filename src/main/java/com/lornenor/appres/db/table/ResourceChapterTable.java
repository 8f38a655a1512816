/*
 * Holds the table name, the three column names and the CREATE statement for the chapter table,
 * which stores a parent id, a chapter id and a name as TEXT in each row.
 */
package com.lornenor.appres.db.table;

public class ResourceChapterTable {

    public static final String CHAPTER_TABLE = "chapter_table";

    public static final String CHAPTER_PID = "pid";
    public static final String CHAPTER_ID = "chid";
    public static final String CHAPTER_NAME = "name";

    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + CHAPTER_TABLE + "("
            + CHAPTER_PID + " TEXT" + ","
            + CHAPTER_ID + " TEXT" + ","
            + CHAPTER_NAME + " TEXT" + ");";
}
