/*
 * Describes the SQLite table for class notices. Text, audio, picture, file and thumbnail content
 * each get a client path and a server path, alongside the sender, class, status and counters.
 * SQL_CREAT_TABLE builds a new table with every column, while the ADD_*_COLUMN statements give a
 * table created without some of them the same shape. An upgrade must run only the ALTER statements
 * whose column the table lacks, because SQLite rejects adding a column that already exists.
 */
package com.lornenor.education.excellentlearning.db.table;

public class ClassNoticeTable {
    public static final String CLASS_NOTICE_TABLE = "class_notice_table";

    /**
     * This key column is named "id", not "_id". It is the auto-increment primary key in the create
     * statement below.
     */
    public static final String ID = "id";
    public static final String SERVER_ID = "server_id";
    public static final String USER_ID = "user_id";
    public static final String TITLE = "title";
    public static final String TXTCONTENT = "txt_content";
    public static final String AUDIOCLIENTPATH = "audio_client_path";
    public static final String AUDIOSERVERPATH = "audio_server_path";
    public static final String PICCLIENTPATH = "pic_client_path";
    public static final String PICSERVERPATH = "pic_server_path";
    public static final String AUDIOLENGTH = "audio_length";
    public static final String INTERESTID = "interest_id";
    public static final String FILECLIENTPATH = "file_client_path";
    public static final String FILESERVERPATH = "file_server_path";
    /**
     * creat_time is INTEGER here, unlike the TEXT creat_time of AdvertTable, so notices sort by it
     * numerically.
     */
    public static final String CREATETIME = "creat_time";
    public static final String CLASSNAME = "class_name";
    public static final String CLASS_ID = "class_id";
    public static final String SENDSTATUS = "status";
    public static final String TYPE = "type";
    public static final String THUMSERVERPATH = "thum_serverpath";
    public static final String THUMCLIENTPATH = "thum_clientpath";
    public static final String CREATOR = "creator";
    /**
     * SQLite has no boolean type, so is_draft comes back as whatever integer was written.
     */
    public static final String ISDRAFT = "is_draft";
    public static final String ATTR_NAME = "attr_name";
    public static final String CHECK_COUNT = "check_count";
    public static final String FINISH_COUNT = "finish_count";
    public static final String DATE_TIME = "date_time";
    public static final String SUB_NAME = "sub_name";
    public static final String TASK_WAY = "task_way";
    public static final String STUDENT_PUBLIC = "student_public";

    /**
     * The last six columns, check_count through student_public, also have ALTER statements below.
     * ADD appends at the end, so an upgraded table gets the same column positions as a new one
     * only if those statements run in the order they are declared.
     */
    public final static String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + CLASS_NOTICE_TABLE + "("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + SERVER_ID + " TEXT" + ","
            + USER_ID + " TEXT" + ","
            + TITLE + " TEXT" + ","
            + TXTCONTENT + " TEXT" + ","
            + AUDIOCLIENTPATH + " TEXT" + ","
            + AUDIOSERVERPATH + " TEXT" + ","
            + PICCLIENTPATH + " TEXT" + ","
            + PICSERVERPATH + " TEXT" + ","
            + AUDIOLENGTH + " INTEGER" + ","
            + INTERESTID + " TEXT" + ","
            + FILECLIENTPATH + " TEXT" + ","
            + FILESERVERPATH + " TEXT" + ","
            + CREATETIME + " INTEGER" + ","
            + CLASSNAME + " TEXT" + ","
            + CLASS_ID + " TEXT" + ","
            + SENDSTATUS + " INTEGER" + ","
            + TYPE + " INTEGER" + ","
            + THUMSERVERPATH + " TEXT" + ","
            + THUMCLIENTPATH + " TEXT" + ","
            + CREATOR + " TEXT" + ","
            + ISDRAFT + " INTEGER" + ","
            + ATTR_NAME + " TEXT" + ","
            + CHECK_COUNT + " INTEGER" + ","
            + FINISH_COUNT + " INTEGER" + ","
            + DATE_TIME + " TEXT" + ","
            + SUB_NAME + " TEXT" + ","
                + TASK_WAY + " TEXT" + ","
                + STUDENT_PUBLIC + " TEXT"
            + ");";

    /**
     * Appends check_count to an existing table. No default is given, so old rows, and new rows
     * that omit it, read NULL until a value is written.
     */
    public static final String ADD_CHEKC_COUNT_COLUMN = "ALTER TABLE " + CLASS_NOTICE_TABLE + " ADD "
            + CHECK_COUNT + " INTEGER";
    /**
     * finish_count is added the same way and also reads NULL on rows that existed before.
     */
    public static final String ADD_FINISH_COUNT_COLUMN = "ALTER TABLE " + CLASS_NOTICE_TABLE + " ADD "
            + FINISH_COUNT + " INTEGER";
    /**
     * date_time is added as TEXT, the same type as in the create statement, so upgraded and new
     * tables give this column the same affinity.
     */
    public static final String ADD_DATA_TIME_COLUMN = "ALTER TABLE " + CLASS_NOTICE_TABLE + " ADD "
            + DATE_TIME + " TEXT";
    /**
     * Each of these three appends one TEXT column. Running any of them a second time on the same
     * database fails with a duplicate-column error.
     */
    public static final String ADD_SUB_NAME_COLUMN = "ALTER TABLE "+CLASS_NOTICE_TABLE+" ADD "+SUB_NAME+" TEXT";
    public static final String ADD_TASK_WAY_COLUMN = "ALTER TABLE "+CLASS_NOTICE_TABLE+" ADD "+TASK_WAY+" TEXT";
    public static final String ADD_STUDENT_PUBLIC_COLUMN = "ALTER TABLE "+CLASS_NOTICE_TABLE+" ADD "+STUDENT_PUBLIC+" TEXT";
}
