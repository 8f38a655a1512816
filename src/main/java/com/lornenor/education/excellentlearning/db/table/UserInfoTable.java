/*
 * Defines the user info table, which holds one user's profile, school, contact, score and level
 * data per row under a text user id. Besides the create statement it carries sixteen ALTER
 * statements, each adding a single column to a table that lacks it. The create statement already
 * includes each of those columns, so on a freshly created table none of them is needed and each
 * one would fail.
 */
package com.lornenor.education.excellentlearning.db.table;

public class UserInfoTable {

    public static final String TABLE_NAME = "user_info_table";
    /**
     * user_id is the TEXT primary key, so a second insert for the same id fails unless a conflict
     * clause replaces or ignores the row.
     */
    public static final String USER_ID = "user_id";
    public static final String ACCOUNT = "account";
    public static final String NAME = "name";
    public static final String CARD = "card";
    public static final String SEX = "sex";
    public static final String MOBILE = "mobile";
    public static final String EMAIL = "email";
    public static final String EMAIL_STATUE = "email_status";
    public static final String SCHOOL_CODE = "school_code";
    public static final String SCHOOL_NAME = "school_name";
    public static final String INFO_BGIMG_PATH = "info_bgimg_path";
    public static final String FACE = "face";
    public static final String IDENTITY_TYPE = "type";//身份类型
    public static final String INFO_SYNC_LASTTIME = "info_sync_lasttime";
    public static final String INFO_CLIENT_VERSION = "info_client_version";
    public static final String FACE_VERSION = "face_version";
    public static final String DISTRICTID = "districtid";
    public static final String PHASE = "phase";
    public static final String IN_YEAR = "in_year";
    public static final String ISPROFILE = "isprofile";
    public static final String PARENTS_NAME = "parents_name";
    public static final String PARENTS_MOBILE = "parents_mobile";
    public static final String SC_PHASE = "sc_phase";
    public static final String IS_DYN = "is_dyn";
    public static final String IS_APP_USER = "is_app_user";
    public static final String USER_SP = "user_sp";
    public static final String USER_CODE_PATH = "user_code_path";
    public static final String SCORE = "score";
    public static final String EXP = "exp";
    public static final String LEVEL = "level";
    public static final String RANK = "rank";
    public static final String BANLANCE = "banlance";
    public static final String BIRTHDAY = "birthday";
    public static final String NATION = "nation";
    public static final String FIXED_TEL = "fixed_tel";
    public static final String QQ_NUMBER = "qq_number";
    public static final String POSTCODE = "postcode";
    public static final String ADDRESS = "address";
    public static final String PERSONAL_ELUCIDATION = "personal_elucidation";

    /**
     * school_name is placed after face_version here, unlike in the constants, which matters only
     * for reads by position. Because of IF NOT EXISTS, an existing table keeps its old set of
     * columns, and the ALTER statements below are the way to extend it.
     */
    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + USER_ID + " TEXT PRIMARY KEY" + ","
            + ACCOUNT + " TEXT" + ","
            + NAME + " TEXT" + ","
            + CARD + " TEXT" + ","
            + SEX + " INTEGER" + ","
            + MOBILE + " TEXT" + ","
            + EMAIL + " TEXT" + ","
            + EMAIL_STATUE + " INTEGER" + ","
            + SCHOOL_CODE + " TEXT" + ","
            + INFO_BGIMG_PATH + " TEXT" + ","
            + FACE + " TEXT" + ","
            + IDENTITY_TYPE + " INTEGER" + ","
            + INFO_SYNC_LASTTIME + " INTEGER" + ","
            + INFO_CLIENT_VERSION + " INTEGER" + ","
            + FACE_VERSION + " INTEGER" + ","
            + SCHOOL_NAME + " TEXT" + ","
            + DISTRICTID + " TEXT" + ","
            + PHASE + " TEXT" + ","
            + IN_YEAR + " INTEGER" + ","
            + ISPROFILE + " INTEGER" + ","
            + PARENTS_NAME + " TEXT" + ","
            + PARENTS_MOBILE + " TEXT" + ","
            + SC_PHASE + " TEXT" + ","
            + IS_DYN + " INTEGER" + ","
            + IS_APP_USER + " INTEGER" + ","
            + USER_SP + " INTEGER" + ","
            + USER_CODE_PATH + " TEXT" + ","
            + SCORE + " INTEGER" + ","
            + EXP + " INTEGER" + ","
            + LEVEL + " TEXT" + ","
            + RANK + " TEXT" + ","
            + BANLANCE + " TEXT" + ","
            + BIRTHDAY + " TEXT" + ","
            + NATION + " TEXT" + ","
            + FIXED_TEL + " TEXT" + ","
            + QQ_NUMBER + " TEXT" + ","
            + POSTCODE + " TEXT" + ","
            + ADDRESS + " TEXT" + ","
            + PERSONAL_ELUCIDATION + " TEXT" + ");";

    /**
     * Each ALTER adds one column and leaves NULL in it for every existing row. SQLite rejects an
     * ALTER for a column that is already present with a duplicate column error, so each statement
     * may run only on a table missing that column.
     */
    public static final String ADD_ISDYN_COLUMN = "ALTER TABLE "
            + TABLE_NAME + " ADD "
            + IS_DYN + " INTEGER";

    /**
     * is_app_user and user_sp, like is_dyn, are INTEGER columns added with no default, so reads on
     * an upgraded table must handle NULL.
     */
    public static final String ADD_IS_APP_USER_COLUMN = "ALTER TABLE "
            + TABLE_NAME + " ADD "
            + IS_APP_USER + " INTEGER";

    public static final String ADD_USER_SP_COLUMN = "ALTER TABLE "
            + TABLE_NAME + " ADD "
            + USER_SP + " INTEGER";

    public static final String ADD_USER_CODE_PATH_COLUMN = "ALTER TABLE "
            + TABLE_NAME + " ADD "
            + USER_CODE_PATH + " TEXT";

    public static final String ADD_SCORE_COLUMN = "ALTER TABLE "
            + TABLE_NAME + " ADD "
            + SCORE + " TEXT";

    /**
     * exp is added as INTEGER, the same type the create statement gives it.
     */
    public static final String ADD_EXP_COLUMN = "ALTER TABLE "
            + TABLE_NAME + " ADD "
            + EXP + " INTEGER";

    public static final String ADD_LEVEL_COLUMN = "ALTER TABLE "
            + TABLE_NAME + " ADD "
            + LEVEL + " TEXT";

    public static final String ADD_RANK_COLUMN = "ALTER TABLE "
            + TABLE_NAME + " ADD "
            + RANK + " TEXT";

    public static final String ADD_BANLANCE_COLUMN = "ALTER TABLE "
            + TABLE_NAME + " ADD "
            + BANLANCE + " TEXT";

    /**
     * The rest add personal detail columns as TEXT, matching the create statement; they are
     * separate statements because SQLite's ADD takes one column at a time.
     */
    public static final String ADD_BIRTHDAY_COLUMN = "ALTER TABLE "
            + TABLE_NAME + " ADD "
            + BIRTHDAY + " TEXT";

    public static final String ADD_NATION_COLUMN = "ALTER TABLE "
            + TABLE_NAME + " ADD "
            + NATION + " TEXT";

    public static final String ADD_FIXED_TEL_COLUMN = "ALTER TABLE "
            + TABLE_NAME + " ADD "
            + FIXED_TEL + " TEXT";

    public static final String ADD_QQ_NUMBER_COLUMN = "ALTER TABLE "
            + TABLE_NAME + " ADD "
            + QQ_NUMBER + " TEXT";

    public static final String ADD_POSTCODE_COLUMN = "ALTER TABLE "
            + TABLE_NAME + " ADD "
            + POSTCODE + " TEXT";

    public static final String ADD_ADDRESS_COLUMN = "ALTER TABLE "
            + TABLE_NAME + " ADD "
            + ADDRESS + " TEXT";

    public static final String ADD_PERSONAL_ELUCIDATION_COLUMN = "ALTER TABLE "
            + TABLE_NAME + " ADD "
            + PERSONAL_ELUCIDATION + " TEXT";

}
