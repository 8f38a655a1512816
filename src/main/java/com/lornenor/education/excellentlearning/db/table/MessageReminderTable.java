/*
 * Holds reminder counts per class: one row per classid with integer columns for homework, notice,
 * announcement, class essay, count and class chat.
 */
package com.lornenor.education.excellentlearning.db.table;

public class MessageReminderTable {
    public static final String MSG_TABLE = "message_reminder";
    public static final String CLASS_ID = "classid";
    public static final String HOMEWORK = "homework";
    public static final String NOTICE = "notice";
    public static final String DOC = "announcement";
    public static final String CLASS_ESSAY = "class_essay";
    public static final String COUNT = "count";
    public static final String CHAT = "class_chat";
    /**
     * classid is not a key, so counts must be updated in place. Inserting again for the same class
     * leaves two rows, and a lookup by classid returns both.
     */
    public final static String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + MSG_TABLE + "("
            + CLASS_ID + " TEXT" + ","
            + HOMEWORK + " INTEGER" + ","
            + NOTICE + " INTEGER" + ","
            + DOC + " INTEGER" + ","
            + CLASS_ESSAY + " INTEGER" + ","
            + COUNT + " INTEGER" + ","
            + CHAT + " INTEGER"
            + ");";

}
