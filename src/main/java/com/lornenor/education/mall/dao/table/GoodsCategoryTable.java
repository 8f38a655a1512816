/*
 * Names the columns of the local goods category table and holds its CREATE IF NOT EXISTS
 * statement.
 */
package com.lornenor.education.mall.dao.table;

public class GoodsCategoryTable {
    public static final String SQL_TABLE_NAME = "category_table";

    public static final String _ID = "_id";
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_NAME = "category_name";
    public static final String CATEGORY_ICON = "category_icon";
    /**
     * Declared INTEGER, while the id, name and icon columns are TEXT.
     */
    public static final String CATE_SORT = "category_sort";

    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + SQL_TABLE_NAME + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + CATEGORY_ID + " TEXT" + ","
            + CATEGORY_NAME + " TEXT" + ","
            + CATEGORY_ICON + " TEXT" + ","
            + CATE_SORT + " INTEGER" + ");";
}
