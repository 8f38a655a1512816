/*
 * Stores verification entries with the other party's name, user id and face, an optional group
 * number and name, content, a status, an unread flag and a creation time. Its create statement is
 * named SQL_TABLE_CREATE, not the SQL_CREAT_TABLE that most sibling classes use.
 */
package com.lornenor.education.excellentlearning.db.table;

public class ContactVerificationTable {
    public static final String CONTACT_VERIFI_TABLE = "contact_verification_table";
    public static final String ID = "_id";
    public static final String FRIENDNAME = "friend_name";
    public static final String TYPE = "type";   //'1'是系统消息、'2'是普通消息、'3'是群消息
    public static final String STATUS = "status";
    public static final String CONTENT = "content";
    public static final String IS_SEND = "is_send"; //'0'是发出去的验证,'1'是收到的验证
    public static final String GROUP_NO = "group_no";
    public static final String GROUP_NAME = "group_name";
    public static final String FACE = "face";
    public static final String FRIEND_USERID = "friend_userid";
    /**
     * un_read and creat_time are INTEGER, so unread rows can be counted and entries ordered by
     * time with numeric comparisons.
     */
    public static final String UN_READ = "un_read";
    public static final String CREAT_TIME = "creat_time";

    /**
     * _id is AUTOINCREMENT and is the only unique column, so every insert makes a new row. Nothing
     * stops two rows for the same friend_userid.
     */
    public final static String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + CONTACT_VERIFI_TABLE + "("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + FRIENDNAME + " TEXT" + ","
            + TYPE + " INTEGER" + ","
            + STATUS + " INTEGER" + ","
            + CONTENT + " TEXT" + ","
            + IS_SEND + " INTEGER" + ","
            + GROUP_NO + " TEXT" + ","
            + GROUP_NAME + " TEXT" + ","
            + FACE + " TEXT" + ","
            + FRIEND_USERID + " TEXT" + ","
            + UN_READ + " INTEGER" + ","
            + CREAT_TIME + " INTEGER"
            + ");";
}
