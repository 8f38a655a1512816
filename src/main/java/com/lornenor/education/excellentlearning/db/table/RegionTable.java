/*
 * Defines the region table, in which each row has an id, a name, a type and the id of a parent
 * region, and the statement that creates it.
 */
package com.lornenor.education.excellentlearning.db.table;

public class RegionTable {

    public static final String TABLE_NAME = "region_table";
    public static final String REGION_ID = "region_id";
    public static final String REGION_NAME = "region_name";
    public static final String REGION_TYPE = "region_type";
    public static final String REGION_PARENT_ID = "region_parent_id";

    /**
     * region_id is plain TEXT with no primary key, so nothing stops the same region from being
     * inserted twice.
     */
    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + REGION_ID + " TEXT" + ","
            + REGION_NAME + " TEXT" + ","
            + REGION_TYPE + " INTEGER" + ","
            + REGION_PARENT_ID + " TEXT" + ");";
}
