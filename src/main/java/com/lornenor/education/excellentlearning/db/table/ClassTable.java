/*
 * Defines the class_table columns and the statements that create and extend the table. Each row
 * carries class codes, status flags, image and QR code references and a student count. The last
 * eight columns, is_quit_class through student_count, each have a matching ADD_*_COLUMN statement,
 * so a table created without them can gain them one at a time.
 */
package com.lornenor.education.excellentlearning.db.table;

public class ClassTable {
    public static final String CLASS_TABLE = "class_table";

    /**
     * No column is declared a key, so group_no and class_id are not enforced unique. Writing the
     * same class twice leaves two rows unless the caller updates or deletes first.
     */
    public static final String GROUPNO = "group_no";
    public static final String CLASSID = "class_id";
    public static final String GRADECODE = "grade_code";
    public static final String CLASSCODE = "class_code";
    public static final String ISVERTI = "is_verification"; //表明是否为该班级的老师，或者家长是否进入该班级验证过
    public static final String QSTATUS = "qstatus";
    public static final String DSTATUS = "dstatus";     //0表明该班级归属于自己，1表明该班级归属于老师/家长
    public static final String CLASSNICKNAME = "class_nickname";
    public static final String ISQUITCLASS = "is_quit_class";   //0表明不在该班级，1在班级
    public static final String SYLLABUS = "syllabus";     //课程表地址(Json:{"thumbPic" : "//localhost/1.jpg","picUrl" : "//localhost/1.jpg"}
    public static final String QRCODE = "qrcode";
    public static final String CLASS_FACE_URL = "class_face_url";
    public static final String CLASS_BG_URL = "class_bg_url";
    public static final String IS_CLASS_MEMBER = "is_class_member"; //是否为班级成员
    public static final String APPLY_TIME = "apply_time";
    public static final String STUDENT_COUNT = "student_count"; //班级学生总数

    /**
     * Codes and ids are TEXT, so comparing class_id with a numeric literal in SQL applies text
     * affinity to the literal and compares the two as text.
     */
    public final static String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + CLASS_TABLE + "("
            + GROUPNO + " TEXT" + ","
            + CLASSID + " TEXT" + ","
            + GRADECODE + " TEXT" + ","
            + CLASSCODE + " TEXT" + ","
            + ISVERTI + " INTEGER" + ","
            + QSTATUS + " INTEGER" + ","
            + DSTATUS + " INTEGER" + ","
            + CLASSNICKNAME + " TEXT" + ","
            + ISQUITCLASS + " INTEGER" + ","
            + SYLLABUS + " TEXT" + ","
            + QRCODE + " TEXT" + ","
            + CLASS_FACE_URL + " TEXT" + ","
            + CLASS_BG_URL + " TEXT" + ","
            + IS_CLASS_MEMBER + " INTEGER" + ","
            + APPLY_TIME + " INTEGER" + ","
            + STUDENT_COUNT + " INTEGER"
            + ");";

    /**
     * Appends is_quit_class. Rows that existed before get NULL, not 0, so a filter is_quit_class =
     * 0 does not match them.
     */
    public static final String ADD_ISQUITCLASS_COLUMN = "ALTER TABLE " + CLASS_TABLE + " ADD "
            + ISQUITCLASS + " INTEGER";

    /**
     * syllabus is kept as a plain TEXT string; any parsing of its JSON happens outside SQLite.
     */
    public static final String ADD_SYLLABUS_COLUMN = "ALTER TABLE " + CLASS_TABLE + " ADD "
            + SYLLABUS + " TEXT";
    public static final String ADD_QRCODE_COLUMN = "ALTER TABLE " + CLASS_TABLE + " ADD "
            + QRCODE + " TEXT";
    /**
     * The face and background URLs are added by two separate statements, and each must run exactly
     * once per database.
     */
    public static final String ADD_CLASS_FACE_URL_COLUMN = "ALTER TABLE " + CLASS_TABLE + " ADD "
            + CLASS_FACE_URL + " TEXT";
    public static final String ADD_CLASS_BG_URL_COLUMN = "ALTER TABLE " + CLASS_TABLE + " ADD "
            + CLASS_BG_URL + " TEXT";
    /**
     * is_class_member is added as INTEGER, the same as in the create statement. Rows that existed
     * before start as NULL.
     */
    public static final String ADD_IS_CLASS_MEMBER_COLUMN = "ALTER TABLE " + CLASS_TABLE + " ADD "
            + IS_CLASS_MEMBER + " INTEGER";
    /**
     * apply_time and then student_count are appended in create-statement order, so an upgraded
     * table ends with them in the same positions as a new one.
     */
    public static final String ADD_APPLY_TIME_COLUMN = "ALTER TABLE " + CLASS_TABLE + " ADD "
            + APPLY_TIME + " INTEGER";
    public static final String ADD_STUDENT_COUNT_COLUMN = "ALTER TABLE " + CLASS_TABLE + " ADD "
            + STUDENT_COUNT + " INTEGER";
}
