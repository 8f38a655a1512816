/*
 * Defines the res table of app entries keyed by a text id, with the statement that creates it and
 * an upgrade that adds order_num to a table lacking it.
 */
package com.lornenor.education.excellentlearning.db.table;

public class ResTable {

    public static final String TABLE_NAME = "res_table";
    public static final String ID = "id";
    public static final String APPNAME = "app_name";//应用的名称
    public static final String APPICON = "app_icon";//应用的图标地址
    public static final String WEB_URL = "web_url";//应用的URL地址
    public static final String TYPE = "type";//资源标签的类型
    public static final String IS_LOCAL = "is_local";//是否是本地应用
    public static final String IS_TOP = "istop";//该资源是否被设置为顶部导航栏
    public static final String SET_TOP_TIME = "set_top_time";//该资源被设置为顶部导航栏的时间
    public static final String PHASE = "phase";//应用是针对哪个学阶
    public static final String ORDER_NUM = "order_num";//排序标识

    /**
     * Because id is the TEXT PRIMARY KEY, a plain insert of an id that is already present fails
     * with a constraint error, while a replace-style insert swaps out the whole row.
     */
    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + ID + " TEXT PRIMARY KEY" + ","
            + APPNAME + " TEXT" + ","
            + APPICON + " TEXT" + ","
            + WEB_URL + " TEXT" + ","
            + TYPE + " INTEGER" + ","
            + IS_LOCAL + " INTEGER" + ","
            + IS_TOP + " INTEGER" + ","
            + SET_TOP_TIME + " INTEGER" + ","
            + PHASE + " TEXT" + ","
            + ORDER_NUM + " INTEGER" + ");";

    /**
     * Needed because CREATE TABLE IF NOT EXISTS leaves an existing table untouched. Running it
     * when order_num already exists makes SQLite report a duplicate column, and rows that existed
     * before it ran read NULL for the order.
     */
    public static final String ADD_ORDER_NUM_COLUMN = "ALTER TABLE "
            + TABLE_NAME + " ADD "
            + ORDER_NUM + " INTEGER";

}
