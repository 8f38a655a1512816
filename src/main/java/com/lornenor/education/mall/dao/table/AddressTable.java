/*
 * Names the columns of the local address table and holds the CREATE statement that builds it. IF
 * NOT EXISTS lets the statement run again without error and without dropping stored rows.
 */
package com.lornenor.education.mall.dao.table;

public class AddressTable {
    public static final String SQL_TABLE_NAME = "address_table";

    public static final String _ID = "_id";
    public static final String SERVER_ID = "server_id";
    public static final String NAME = "name";
    public static final String PHONE = "phone";
    /**
     * The province, city and district codes are stored as TEXT, not INTEGER.
     */
    public static final String PROVINCE_CODE = "procode";
    public static final String CITY_CODE = "citycode";
    public static final String DRICITY_CODE = "dricode";
    public static final String CONTENT = "content";
    public static final String POST_CODE = "postcode";
    /**
     * Declared INTEGER in the CREATE statement below.
     */
    public static final String IS_DEFAULT = "isdefault";

    /**
     * Declared TEXT in the CREATE statement below, so the add date is stored as a string.
     */
    public static final String ADDRESS_ADD_TIME = "add_date";


    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + SQL_TABLE_NAME + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + SERVER_ID + " TEXT" + ","
            + NAME + " TEXT" + ","
            + PHONE + " TEXT" + ","
            + PROVINCE_CODE + " TEXT" + ","
            + CITY_CODE + " TEXT" + ","
            + DRICITY_CODE + " TEXT" + ","
            + CONTENT + " TEXT" + ","
            + POST_CODE + " TEXT" + ","
            + IS_DEFAULT + " INTEGER" + ","
            + ADDRESS_ADD_TIME + " TEXT" + ");";
}
