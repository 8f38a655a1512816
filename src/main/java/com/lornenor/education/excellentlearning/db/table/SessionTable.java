/*
 * Defines the session table, which keeps for each session its names, type, unread count, several
 * timestamps, flag columns and group details. It also holds the statement that creates the table
 * and an upgrade that adds group_code_path. The create statement already contains group_code_path,
 * so the ALTER statement is only for a table that lacks that column.
 */
package com.lornenor.education.excellentlearning.db.table;

public class SessionTable {
    public static final String TABLE_NAME = "session_table";
    public static final String SESSION_ID = "session_id";
    public static final String SESSION_NAME = "session_name";
    public static final String CREAT_USERID = "creat_user_id";
    public static final String SESSION_REMARK_NAME = "remark_name";
    public static final String CUSTOM_BG_IMAGE_NAME = "custom_bg_image_name";
    public static final String SESSION_TYPE = "session_type";
    /**
     * An INTEGER counter with no default, so it is NULL rather than zero when an insert omits it.
     */
    public static final String UNREAD_MESSAGE_TOTAL = "un_read_message_total";

    public static final String CREAT_TIME = "creat_time";
    public static final String LAST_INFO_SYNC_TIME = "last_info_sync_time";
    public static final String LAST_MEMBER_SYNC_TIME = "last_member_sync_time";
    public static final String SET_TOP_TIME = "set_top_time";

    public static final String ISREMIND = "is_remind";//是否提醒
    public static final String IS_ENABLE_INVITE = "is_enable_invite";//是否允许邀请人
    public static final String IS_TOP = "is_top";//是否置顶
    public static final String IS_DEL_SESSION = "is_del_session";//是否删除
    /**
     * The constant CREATE_USERNAME maps to the column creat_usrename, and hand-written SQL has to
     * use that exact spelling.
     */
    public static final String CREATE_USERNAME = "creat_usrename";
    public static final String GROUP_NO = "group_no";
    public static final String LAST_MSGID ="last_msgid";
    public static final String IS_CLASS_SESSION ="is_class_session";//是否是班级会话
    public static final String GROUP_FACE = "group_face";
    public static final String GROUP_FACE_URL = "group_face_url";
    public static final String GROUP_CODE_PATH = "group_code_path";


    /**
     * session_id is a plain INTEGER, not a primary key, so SQLite does not make it a rowid alias
     * and allows the same session id in two rows; a lookup by it may return more than one row.
     */
    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + SESSION_ID + " INTEGER" + ","
            + SESSION_NAME + " TEXT" + ","
            + CREAT_USERID + " TEXT" + ","
            + SESSION_REMARK_NAME + " TEXT" + ","
            + CUSTOM_BG_IMAGE_NAME + " TEXT" + ","
            + SESSION_TYPE + " INTEGER" + ","
            + UNREAD_MESSAGE_TOTAL + " INTEGER" + ","
            + CREAT_TIME + " INTEGER" + ","
            + LAST_INFO_SYNC_TIME + " INTEGER" + ","
            + LAST_MEMBER_SYNC_TIME + " INTEGER" + ","
            + SET_TOP_TIME + " INTEGER" + ","
            + ISREMIND + " INTEGER" + ","
            + IS_ENABLE_INVITE + " INTEGER" + ","
            + IS_TOP + " INTEGER" + ","
            + IS_DEL_SESSION + " INTEGER" + ","
            + CREATE_USERNAME + " TEXT" + ","
            + GROUP_NO + " TEXT" + ","
            + LAST_MSGID + " TEXT" + ","
            + IS_CLASS_SESSION + " INTEGER" + ","
            + GROUP_FACE + " TEXT" + ","
            + GROUP_FACE_URL + " TEXT" + ","
            + GROUP_CODE_PATH + " TEXT" + ");";

    /**
     * SQLite adds the column with NULL in every existing row; running it on a table that already
     * has group_code_path fails with a duplicate column error.
     */
    public static final String ADD_GROUP_CODE_PATH_COLUMN = "ALTER TABLE "
            + TABLE_NAME + " ADD "
            + GROUP_CODE_PATH + " TEXT";
}
