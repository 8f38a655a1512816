/*
 * Defines contact_table, which pairs a user id with a class id and adds a type, a creator flag, a
 * parent name and mobile, and an interest id. There is no key, so inserting the same user and
 * class twice stores two identical rows.
 */
package com.lornenor.education.excellentlearning.db.table;

public class ContactTable {

    public static final String CONTACT_TABLE = "contact_table";

    public static final String USER_ID = "user_id";
    public static final String CLASS_ID = "class_id";
    public static final String TYPE = "type";       //类型,teacher or parents or students
    public static final String IS_HEADMASTER = "is_headmaster";         //是否为创建人,'0'不是，'1'是
    public static final String PARENTS_NAME = "parents_name";
    public static final String PARENTS_MOBILE = "parents_mobile";   //当type值为parents时，该值有效
    public static final String INTEREST_ID = "interest_id";

    /**
     * interest_id is TEXT, the same type as InterestTable's id, so a join between the two compares
     * text with text.
     */
    public final static String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + CONTACT_TABLE + "("
            + USER_ID + " TEXT" + ","
            + CLASS_ID + " TEXT" + ","
            + TYPE + " INTEGER" + ","
            + IS_HEADMASTER + " INTEGER" + ","
            + PARENTS_NAME + " TEXT" + ","
            + PARENTS_MOBILE + " TEXT" + ","
            + INTEREST_ID + " TEXT"
            + ");";
}
