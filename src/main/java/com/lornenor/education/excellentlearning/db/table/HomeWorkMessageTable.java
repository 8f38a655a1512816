/*
 * Keeps homework message rows. The homework id, subject, content and creator are text; the state,
 * likes and comment counts, last time and type are integers. An auto-increment local id is kept
 * separate from homework_id.
 */
package com.lornenor.education.excellentlearning.db.table;

public class HomeWorkMessageTable {
    public static final String HOMEWORKMESSAGETABLE = "homework_message_table";

    public static final String ID = "id";
    public static final String HOMEWORKID = "homework_id";
    public static final String HOMEWORKSUB = "homework_sub";
    public static final String HOMEWORKCONTENT = "homework_content";
    public static final String HOMEWORKCREATOR = "homework_creator";
    /**
     * HOMEWORKSTATUS names the column homework_state, so the constant and column names differ and
     * SQL must be built from the constant.
     */
    public static final String HOMEWORKSTATUS = "homework_state";
    public static final String HOMEWORKLIKES = "homework_likes";
    public static final String HOMEWORKCOMMENT = "homework_comment";
    public static final String LASTTIME = "last_time";
    public static final String TYPE = "type";
    /**
     * URIVERSAL1 names the column "universal", a TEXT column whose content the schema does not
     * constrain.
     */
    public static final String URIVERSAL1 = "universal";

    /**
     * homework_id has no unique constraint, so inserting a message again keeps the old row as
     * well; only id is guaranteed unique.
     */
    public final static String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + HOMEWORKMESSAGETABLE + "("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + HOMEWORKID + " TEXT" + ","
            + HOMEWORKSUB + " TEXT" + ","
            + HOMEWORKCONTENT + " TEXT" + ","
            + HOMEWORKCREATOR + " TEXT" + ","
            + HOMEWORKSTATUS + " INTEGER" + ","
            + HOMEWORKLIKES + " INTEGER" + ","
            + HOMEWORKCOMMENT + " INTEGER" + ","
            + LASTTIME + " INTEGER" + ","
            + TYPE + " INTEGER" + ","
            + URIVERSAL1 + " TEXT"
            + ");";

}
