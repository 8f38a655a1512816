/*
 * Keeps album data as one JSON string per row, keyed by an auto-increment _id. The create
 * statement does nothing once the table exists.
 */
package com.lornenor.education.excellentlearning.db.table;

/**
 * 手机端相册缓存
 */

public class AlbumTable {
    public static final  String ALBUM_TABLE = "album_table";

    public static final String ID = "_id";
    public static final String ALBUM = "album_json";

    public final static String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + ALBUM_TABLE + "("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + ALBUM + " TEXT"
            + ");";
}
