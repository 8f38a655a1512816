/*
 * Defines the prepare list table, whose rows carry a prepare id, a class id, a status and parent
 * and child chapter names, and the statement that creates it.
 */
package com.lornenor.education.excellentlearning.db.table;

public class PrepareListTable {

    public static final String TABLE_NAME = "preparelist_table";
    public static final String _ID = "_id";
    public static final String CLASS_ID = "nclass_id";
    public static final String PREPARE_ID = "prepare_id";
    public static final String STATUS = "status";
    public static final String PARENT_CHAPTER_NAME = "parent_chapter_name";
    public static final String CHILD_CHAPTER_NAME = "child_chapter_name";
    /**
     * create_time is declared TEXT below, so ordering by it compares strings: a stored 10 sorts
     * before 9.
     */
    public static final String TIME = "create_time";

    /**
     * create_time comes before child_chapter_name in this statement, though its constant is
     * declared after it; reads by column position follow the statement's order.
     */
    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + CLASS_ID + " TEXT" + ","
            + PREPARE_ID + " TEXT" + ","
            + STATUS + " INTEGER" + ","
            + PARENT_CHAPTER_NAME + " TEXT" + ","
            + TIME + " TEXT" + ","
            + CHILD_CHAPTER_NAME + " TEXT" + ");";
}
