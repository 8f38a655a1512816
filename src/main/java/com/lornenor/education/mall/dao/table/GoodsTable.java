/*
 * Names the columns of the local goods table and holds two statements: the full CREATE IF NOT
 * EXISTS statement and an ALTER that adds the goods_label column.
 */
package com.lornenor.education.mall.dao.table;

public class GoodsTable {
    public static final String SQL_TABLE_NAME = "goods_table";

    public static final String _ID = "_id";
    public static final String GOODS_ID = "goods_id";//商品服务器唯一Id
    /**
     * Declared TEXT below, as is goods_regular_price, so prices are stored as strings.
     */
    public static final String PRICE = "price";//商品价格
    public static final String GOODS_SORT = "goods_sort";//商品数据排序
    public static final String SALES = "sales";
    public static final String THUMB_IMAGE = "thumb_image";
    public static final String PAYMENT_TYPE = "payment_type";
    public static final String GOODS_NAME = "goods_name";
    public static final String SCORE = "score";
    public static final String GOODS_TYPE = "goods_type";
    public static final String DATA_TYPE = "data_type";
    public static final String GOODS_REGULAR_PRICE = "goods_regular_price";
    public static final String GOODS_LABEL = "goods_label";

    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + SQL_TABLE_NAME + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + GOODS_ID + " TEXT" + ","
            + PRICE + " TEXT" + ","
            + GOODS_SORT + " INTEGER" + ","
            + SALES + " INTEGER" + ","
            + THUMB_IMAGE + " TEXT" + ","
            + PAYMENT_TYPE + " INTEGER" + ","
            + GOODS_NAME + " TEXT" + ","
            + SCORE + " INTEGER" + ","
            + GOODS_TYPE + " INTEGER" + ","
            + DATA_TYPE + " INTEGER" + ","
            + GOODS_REGULAR_PRICE + " TEXT" + ","
            + GOODS_LABEL + " INTEGER" + ");";

    /**
     * Adds goods_label to a table built without it. SQL_CREAT_TABLE already includes the column,
     * so running this on a table built from it makes SQLite fail with a duplicate column error.
     */
    public static final String ADD_GOODS_LABEL_COLUMN = "ALTER TABLE " + SQL_TABLE_NAME + " ADD " + GOODS_LABEL + " INTEGER";
}
