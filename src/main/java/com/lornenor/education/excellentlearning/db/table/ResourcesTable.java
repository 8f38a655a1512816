/*
 * Defines the resources table of app entries keyed by a text app id, with per-app state, ordering,
 * type, top and install data. It also holds the statement that creates the table and an upgrade
 * that adds is_local.
 */
package com.lornenor.education.excellentlearning.db.table;

public class ResourcesTable {

    public static final String TABLE_NAME = "resources_table";
    public static final String ID = "id";//应用ID
    public static final String APPNAME = "app_name";//应用的名称
    public static final String APPICON = "app_icon";//应用的图标地址
    public static final String WEB_URL = "web_url";//应用的URL地址
    public static final String PACKAGE = "app_package";//应用的Package名称
    public static final String STATE = "state";//应用状态
    public static final String ORDERS = "orders";//应用排序编号
    public static final String TYPE = "type";//资源的类型
    public static final String IS_ADD = "is_add";//当前用户是否添加
    public static final String MAINTAIN = "maintain";//维护状态
    public static final String IS_TOP = "is_top";//是否置顶
    public static final String INSTALL_NUM = "install_num";//下载次数
    /**
     * score is declared TEXT, so the app score comes back as a string and must be converted before
     * any numeric comparison.
     */
    public static final String SCORE = "score";//应用评分
    public static final String IS_LOCAL = "is_local";//是否是本地应用

    /**
     * The app id is the key, so at most one row exists per id. is_local is already part of this
     * statement, so a table created with it needs no upgrade.
     */
    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + ID + " TEXT PRIMARY KEY" + ","
            + APPNAME + " TEXT" + ","
            + APPICON + " TEXT" + ","
            + WEB_URL + " TEXT" + ","
            + PACKAGE + " TEXT" + ","
            + STATE + " INTEGER" + ","
            + ORDERS + " INTEGER" + ","
            + TYPE + " INTEGER" + ","
            + IS_ADD + " INTEGER" + ","
            + MAINTAIN + " INTEGER" + ","
            + IS_TOP + " INTEGER" + ","
            + INSTALL_NUM + " INTEGER" + ","
            + SCORE + " TEXT" + ","
            + IS_LOCAL + " INTEGER" + ");";

    /**
     * Only for a table created without is_local: existing rows read NULL there until written, and
     * running it a second time fails with a duplicate column error.
     */
    public static final String ADD_IS_LOCAL_COLUMN = "ALTER TABLE "
            + TABLE_NAME + " ADD "
            + IS_LOCAL + " INTEGER";

}
