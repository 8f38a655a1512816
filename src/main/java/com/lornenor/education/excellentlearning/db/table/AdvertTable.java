/*
 * Gives the column names of advert_table and the SQLite statement that creates it, so queries can
 * take every column name from one place.
 */
package com.lornenor.education.excellentlearning.db.table;

public class AdvertTable {

    public final static String ADVERT_TABLE = "advert_table";
    public final static String ID = "_id";
    public final static String SERVICE_ID = "service_id";
    public final static String TYPE = "type";
    public final static String STATUS = "status";
    public final static String LEVEL = "level";
    public final static String USER_ID = "user_id";
    public final static String CREAT_TIME = "creat_time";
    public final static String BEGIN_TIME = "begin_time";
    public final static String END_TIME = "end_time";


    /**
     * creat_time, begin_time and end_time are TEXT, so range filters on them compare strings, not
     * numbers. Such filters order correctly only if every stored value uses the same fixed-width
     * format.
     */
    public final static String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + ADVERT_TABLE + "("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + SERVICE_ID + " TEXT" + ","
            + TYPE + " INTEGER" + ","
            + STATUS + " INTEGER" + ","
            + LEVEL + " INTEGER" + ","
            + USER_ID + " TEXT" + ","
            + CREAT_TIME + " TEXT" + ","
            + BEGIN_TIME + " TEXT" + ","
            + END_TIME + " TEXT"
            + ");";

}
