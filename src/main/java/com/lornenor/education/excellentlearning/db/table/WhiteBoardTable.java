/*
 * Defines the white board table and the statement that creates it. For each board the table keeps
 * its descriptive fields, the settings used to reach its message queue and the ids that tie it to
 * a creator, a group and a session. The class is final, so its constants cannot be reached through
 * a subclass.
 */
package com.lornenor.education.excellentlearning.db.table;

public final class WhiteBoardTable {
    public static final String TABLE_NAME = "white_board_table";
    public static final String WHITE_BOARD_ID = "white_board_id";
    public static final String WHITE_BOARD_NAME = "white_board_name";
    public static final String WHITE_BOARD_TYPE = "white_board_type";
    public static final String WHITE_BOARD_HEAD_IMG = "white_board_head_img";
    public static final String WHITE_BOARD_MQ_HOST = "white_board_mq_host";
    /**
     * The port is declared TEXT below, so it comes back as a string and must be parsed before it
     * is used as a number.
     */
    public static final String WHITE_BOARD_MQ_PORT = "white_board_mq_port";
    public static final String WHITE_BOARD_MQ_ACCOUNT = "white_board_mq_account";
    public static final String WHITE_BOARD_MQ_PWD = "white_board_mq_pwd";
    public static final String WHITE_BOARD_MQ_NAME = "white_board_mq_name";
    /**
     * server_time and the board creation time are INTEGER columns, while the creator, group and
     * session ids are TEXT.
     */
    public static final String SERVER_TIME = "server_time";
    public static final String WHITE_BOARD_CREATOR_ID = "white_board_creator_id";
    public static final String WHITE_BOARD_GROUP_ID ="white_board_group_id";
    public static final String WHITE_BOARD_SESSION_ID ="white_board_session_id";
    public static final String WHITE_BOARD_CREATE_TIME = "white_board_create_time";
    public static final String WHITE_BOARD_VHOST = "white_board_vhost";

    /**
     * white_board_id is TEXT without a key, so inserting a board that is already present adds a
     * second row instead of replacing the first. IF NOT EXISTS keeps an existing table as it is.
     */
    public static final String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + WHITE_BOARD_ID + " TEXT" + ","
            + WHITE_BOARD_NAME + " TEXT" + ","
            + WHITE_BOARD_TYPE + " INTEGER"+ ","
            + WHITE_BOARD_HEAD_IMG + " TEXT" + ","
            + WHITE_BOARD_MQ_HOST + " TEXT" + ","
            + WHITE_BOARD_MQ_PORT + " TEXT" + ","
            + WHITE_BOARD_MQ_ACCOUNT + " TEXT" + ","
            + WHITE_BOARD_MQ_PWD + " TEXT" + ","
            + WHITE_BOARD_MQ_NAME + " TEXT" + ","
            + SERVER_TIME + " INTEGER" + ","
            + WHITE_BOARD_CREATOR_ID + " TEXT" + ","
            + WHITE_BOARD_GROUP_ID + " TEXT" + ","
            + WHITE_BOARD_SESSION_ID + " TEXT" + ","
            + WHITE_BOARD_CREATE_TIME + " INTEGER" + ","
            + WHITE_BOARD_VHOST + " TEXT" + ");";
}
