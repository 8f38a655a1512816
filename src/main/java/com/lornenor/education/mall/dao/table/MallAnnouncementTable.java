/*
 * Names the columns of the announcement table used by MallAnnouncementDao and holds its CREATE IF
 * NOT EXISTS statement.
 */
package com.lornenor.education.mall.dao.table;

public class MallAnnouncementTable {

    public static final String SQL_TABLE_NAME = "mall_announcemnt_table";
    
    public static final String _ID = "_id";
    public static final String SERVER_ID = "server_id";
    public static final String TITLE = "title";
    /**
     * The two INTEGER columns is_top and release_time are the sort keys in
     * MallAnnouncementDao.getAnnList.
     */
    public static final String IS_TOP = "is_top";
    /**
     * Read back with getLong in MallAnnouncementDao.
     */
    public static final String RELEASE_TIME = "release_time";
    public static final String CLICK_COUNT = "click_count";
    public static final String LINK_URL = "link_url";
    public static final String CONTENT = "content";
    public static final String LINK_TYPE = "link_type";
    
    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + SQL_TABLE_NAME + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + SERVER_ID + " TEXT" + ","
            + TITLE + " TEXT" + ","
            + IS_TOP + " INTEGER" + ","
            + RELEASE_TIME + " INTEGER" + ","
            + CLICK_COUNT + " INTEGER" + ","
            + LINK_URL + " TEXT" + ","
            + CONTENT + " TEXT" + ","
            + LINK_TYPE + " INTEGER" + ");";
}
