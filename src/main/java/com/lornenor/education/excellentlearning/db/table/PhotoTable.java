/*
 * Defines the photo table, which keeps photo JSON text against an album id beside an auto-assigned
 * _id, and the statement that creates it.
 */
package com.lornenor.education.excellentlearning.db.table;

public class PhotoTable {

    public static final String TABLE_NAME = "photo_table";
    public static final String _ID = "_id";
    public static final String ALBUM_ID= "album_id";
    public static final String PHOTO_JSON = "photo_json";

    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + ALBUM_ID + " TEXT" + ","
            + PHOTO_JSON + " TEXT" + ");";
}
