/*
 * Names the columns of the search history table used by SearchHistoryDao and holds its CREATE IF
 * NOT EXISTS statement.
 */
package com.lornenor.education.mall.dao.table;

public class SearchHistoryTable {
    public static final String SQL_TABLE_NAME = "search_history_table";

    public static final String _ID = "_id";
    /**
     * The table has no unique constraint. SearchHistoryDao.insert keeps one row per key by
     * checking first.
     */
    public static final String SEARCH_KEY = "search_key";
    /**
     * Holds System.currentTimeMillis() from the last time the key was searched.
     */
    public static final String SEARCH_TIME = "search_time";

    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + SQL_TABLE_NAME + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + SEARCH_KEY + " TEXT" + ","
            + SEARCH_TIME + " INTEGER" + ");";
}
