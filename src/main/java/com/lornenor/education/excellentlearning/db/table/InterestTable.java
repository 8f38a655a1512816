/*
 * Defines interest_table, whose rows hold an id, grade code, version, topic, deletion marker,
 * name, default flag, creation time and phase. The five columns from is_del onward also have ALTER
 * statements, so a table created without them can gain them.
 */
package com.lornenor.education.excellentlearning.db.table;

public class InterestTable {
    public static final String INTEREST_TABLE = "interest_table";
    public static final String ID = "id";
    public static final String GRADECODE = "grade_code";
    public static final String VERSION = "version";
    public static final String TOPIC = "topic";
    /**
     * 1 also marks a row that is present, so a filter for live rows must be is_del != -1 rather
     * than is_del = 0.
     */
    public static final String IS_DEL = "is_del";    //-1被删除。0未删除。1新增
    public static final String NAME = "name";
    public static final String ISDEFAULT = "isdefault";  //0否,1是
    /**
     * create_time is TEXT here, unlike the INTEGER create_time of FileMappingTable and
     * IndexNewsTable, so it sorts as a string.
     */
    public static final String CREATE_TIME = "create_time";
    public static final String PHASE = "phase"; //	Int 小学 1，初中 2，高中 3'

    /**
     * id is TEXT and not a key, so the same interest can be stored twice if it is inserted again.
     */
    public final static String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + INTEREST_TABLE + "("
            + ID + " TEXT" + ","
            + GRADECODE + " TEXT" + ","
            + VERSION + " TEXT" + ","
            + TOPIC + " TEXT" + ","
            + IS_DEL + " INTEGER" + ","
            + NAME + " TEXT" + ","
            + ISDEFAULT + " INTEGER" + ","
            + CREATE_TIME + " TEXT" + ","
            + PHASE + " INTEGER"
            + ");";

    /**
     * On a table created without is_del, existing rows read NULL after this runs. NULL matches
     * none of -1, 0 or 1, so a filter is_del = 0 skips those rows until they are rewritten.
     */
    public static final String ADD_ISDEL_COLUMN = "ALTER TABLE " + INTEREST_TABLE + " ADD "
            + IS_DEL + " INTEGER";
    public static final String ADD_NAME_COLUMN = "ALTER TABLE " + INTEREST_TABLE + " ADD "
            + NAME + " TEXT";
    public static final String ADD_ISDEFAULT_COLUMN = "ALTER TABLE " + INTEREST_TABLE + " ADD "
            + ISDEFAULT + " INTEGER";
    public static final String ADD_CREATE_TIME_COLUMN = "ALTER TABLE " + INTEREST_TABLE + " ADD "
            + CREATE_TIME + " TEXT";
    /**
     * Adds phase last, after create_time, which matches the create statement's order only when the
     * five ALTERs run in the order they are declared.
     */
    public static final String ADD_PHASE_COLUMN = "ALTER TABLE " + INTEREST_TABLE + " ADD "
            + PHASE + " INTEGER";


}
