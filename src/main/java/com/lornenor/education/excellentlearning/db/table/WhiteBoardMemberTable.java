/*
 * Defines the white board member table, which ties each member's name, head image, auth value and
 * read flag to a white board id, and the statement that creates it.
 */
package com.lornenor.education.excellentlearning.db.table;

public final class WhiteBoardMemberTable {
    public static final String TABLE_NAME = "white_board_member_table";
    public static final String WHITE_BOARD_ID = "white_board_id";
    public static final String MEMBER_ID = "member_id";
    public static final String MEMBER_NAME = "member_name";
    public static final String MEMBER_HEAD_IMG = "member_head_img";
    public static final String MEMBER_AUTH = "member_auth";
    public static final String IS_READ = "is_read";

    /**
     * No key is declared, so the same member can be stored twice for one board, and a board's rows
     * are found by matching white_board_id.
     */
    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + WHITE_BOARD_ID + " TEXT" + ","
            + MEMBER_ID + " TEXT" + ","
            + MEMBER_NAME + " TEXT" + ","
            + MEMBER_HEAD_IMG + " TEXT" + ","
            + MEMBER_AUTH + " INTEGER"+ ","
            + IS_READ + " INTEGER" + ");";
}
