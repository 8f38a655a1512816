/*
 * Defines friend_table: a user id with a remark, a friend type, two visibility flags (one for each
 * direction), a friend_sp value and an is_app_user flag.
 */
package com.lornenor.education.excellentlearning.db.table;

public class FriendTable {


    public static final String FRIEND_TABLE = "friend_table";

    public static final String USER_ID = "user_id";
    public static final String REMARK = "remark";
    public static final String FRIENDTYPE = "friend_type";
    public static final String IS_TO_SEE_HIM = "is_to_see_him";
    public static final String IS_TO_LET_HIM_SEE = "is_to_let_him_see";
    public static final String FRIEND_SP = "friend_sp";
    public static final String IS_APP_USER = "is_app_user";

    /**
     * SQLite has no boolean type, so the visibility flags and is_app_user come back as whatever
     * integer was stored.
     */
    public final static String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + FRIEND_TABLE + "("
            + USER_ID + " TEXT PRYMARY KEY" + ","
            + REMARK + " TEXT" + ","
            + FRIENDTYPE + " INTEGER" + ","
            + IS_TO_SEE_HIM + " INTEGER" + ","
            + IS_TO_LET_HIM_SEE + " INTEGER" + ","
            + FRIEND_SP + " INTEGER" + ","
            + IS_APP_USER + " INTEGER"
            + ");";


}
