/*
 * Describes the SQLite table of app modules. Each row holds an id, name, icon path, web URL, code
 * and tag, integer is_index, is_use and is_open flags, a type, and two integer orderings. Only
 * is_open has an ALTER statement, so it is the one column this class can add to an existing table.
 */
package com.lornenor.education.excellentlearning.db.table;

public class ModuleTable {

    public static final String MOUDLE_TABLE = "module_table";

    public static final String MODOULE_ID = "id";
    public static final String MODOULE_NAME = "name";
    public static final String MODOULE_ICON_PATH = "icon_path";
    public static final String MODOULE_IS_INDEX = "is_index";
    public static final String MODOULE_ORDER_NUM = "order_num";
    public static final String MODOULE_INDEXORDER = "index_order";  //首页排序的顺序
    /**
     * module_type is INTEGER, so module kinds are compared numerically.
     */
    public static final String MOUDLE_TYPE = "module_type";
    public static final String MODOULE_WEB_URL = "web_url";
    public static final String CODE = "code";
    public static final String TAG = "tag";
    public static final String IS_USE = "is_use";
    public static final String IS_OPEN = "is_open";

    /**
     * order_num and index_order are separate columns, so sorting the full list and sorting the
     * index page use different ORDER BY columns.
     */
    public final static String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + MOUDLE_TABLE + "("
            + MODOULE_ID + " TEXT" + ","
            + MODOULE_NAME + " TEXT" + ","
            + MODOULE_ICON_PATH + " TEXT" + ","
            + MODOULE_IS_INDEX + " INTEGER" + ","
            + MODOULE_ORDER_NUM + " INTEGER" + ","
            + MODOULE_INDEXORDER + " INTEGER" + ","
            + MOUDLE_TYPE + " INTEGER" + ","
            + MODOULE_WEB_URL + " TEXT" + ","
            + CODE + " TEXT" + ","
            + TAG + " TEXT" + ","
            + IS_USE + " INTEGER" + ","
            + IS_OPEN + " INTEGER"
            + ");";
    /**
     * Running this on a table that already has is_open, such as one made by the create statement
     * above, fails with a duplicate-column error. It may only run on tables that lack the column.
     */
    public static final String ADD_IS_OPEN_COLUMN = "ALTER TABLE " + MOUDLE_TABLE + " ADD "
            + IS_OPEN + " INTEGER";
}
