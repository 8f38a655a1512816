/*
 * Names the columns of the local mall advert table and holds its CREATE IF NOT EXISTS statement.
 */
package com.lornenor.education.mall.dao.table;

public class MallAdvertTable {
    public static final String SQL_TABLE_NAME = "mall_adv_table";

    /**
     * Unlike the other tables here, the autoincrement key column is named "id", not "_id".
     */
    public static final String ID = "id";
    public static final String SERVER_ID = "server_id";
    public static final String TITLE = "title";
    public static final String CODE = "code";
    public static final String PIC_PATH = "pic_path";
    public static final String LINK_URL = "link_url";
    public static final String LINK_TYPE = "link_type";

    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + SQL_TABLE_NAME + "("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + SERVER_ID + " TEXT" + ","
            + TITLE + " TEXT" + ","
            + CODE + " TEXT" + ","
            + PIC_PATH + " TEXT" + ","
            + LINK_URL + " TEXT" + ","
            + LINK_TYPE + " INTEGER" + ");";
}
