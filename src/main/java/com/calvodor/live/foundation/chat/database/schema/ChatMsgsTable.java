/*
 * Defines the chat messages table: its name, its column names and the CREATE statement the helper
 * runs from onCreate for new databases. When upgrading from version 1 or 2, the helper adds
 * custom_receipt, at_user, syn_sl, _delete and is_history with ALTER TABLE. A column added here
 * for new databases therefore also needs a matching step in onUpgrade. Extending BaseColumns
 * supplies the _ID column name used as the key. The name constants are compile-time values, so the
 * statement can use them above their declarations.
 */
package com.calvodor.live.foundation.chat.database.schema;

import android.provider.BaseColumns;

/**
 * 聊天消息
 * 
 */
public interface ChatMsgsTable extends BaseColumns {
    // 表操作
    public static final String DROP_SQL = String.format("DROP TABLE IF EXISTS %s;", ChatMsgsTable.TABLE_NAME);

    /**
     * _ID autoincrements from 1. msg_serialnum is UNIQUE and NOT NULL, so inserting a second
     * message with the same serial number fails. chat_id and sender compare without letter case.
     * direction, type, status, msg_time and created_time have no default and must be given on
     * insert. The flag columns syn_sl, _delete and is_history are integers defaulting to 0, and
     * the text columns default to ''. Rows that existed before an upgrade hold NULL in
     * custom_receipt and at_user, because those ALTER statements give no default.
     */
    public static final String CREATE_SQL = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(ChatMsgsTable.TABLE_NAME).append("(")
            // 主键ID，自增长，1开始
            .append(ChatMsgsTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
            // 消息编号
            .append(ChatMsgsTable.COL_MSG_SERIALNUM + " TEXT UNIQUE NOT NULL,")
            // 消息服务器编号
            .append(ChatMsgsTable.COL_MSG_ID_INSERVER + " TEXT DEFAULT '',")
            // 聊天ID
            .append(ChatMsgsTable.COL_CHATID + " TEXT NOT NULL COLLATE NOCASE,")
            // 方向
            .append(ChatMsgsTable.COL_DIRECTION + " TEXT NOT NULL,")
            // 发送者
            .append(ChatMsgsTable.COL_SENDER + " TEXT NOT NULL COLLATE NOCASE,")
            // 类型
            .append(ChatMsgsTable.COL_TYPE + " TEXT NOT NULL,")
            // 状态
            .append(ChatMsgsTable.COL_STATUS + " TEXT NOT NULL,")
            // 时间戳
            .append(ChatMsgsTable.COL_MSG_TIME + " INTEGER NOT NULL,")
            // 创建时间
            .append(ChatMsgsTable.COL_CREATEDTIME + " INTEGER NOT NULL,")
            // 大扩展字段
            .append(ChatMsgsTable.COL_EXTERSION + " TEXT DEFAULT '',")
            // 消息内容
            .append(ChatMsgsTable.COL_CONTENT + " TEXT DEFAULT '',")
            // 文件ID
            .append(ChatMsgsTable.COL_FILE_ID + " INTEGER DEFAULT 0,")
            // 路径
            .append(ChatMsgsTable.COL_FILE_PATH + " TEXT DEFAULT '',")
            // 文件名称
            .append(ChatMsgsTable.COL_FILE_NAME + " TEXT DEFAULT '',")
            // 文件大小
            .append(ChatMsgsTable.COL_FILE_SIZE + " INTEGER DEFAULT 0,")
            // 缩略图
            .append(ChatMsgsTable.COL_THUMB_PATH + " TEXT DEFAULT '',")
            // 时长
            .append(ChatMsgsTable.COL_DURATION + " INTEGER DEFAULT 0,")
            // 扩展字段一
            .append(ChatMsgsTable.COL_EXCOL_1 + " TEXT DEFAULT '',")
            // 自定义回执内容
            .append(ChatMsgsTable.COL_CUSTOM_RECEIPT + " TEXT DEFAULT '',")
            // @的user信息
            .append(ChatMsgsTable.COL_ATUSERS_LIST + " TEXT DEFAULT '',")
            // 是否同步SL
            .append(ChatMsgsTable.COL_SYN_SL + " INTEGER DEFAULT 0,")
            // 本地删除消息标识，true 删除,false 未删除
            .append(ChatMsgsTable.COL_DELETE + " INTEGER DEFAULT 0,")
            //标识消息是否为通过拉取历史消息批量插入的消息 0:非 1:是
            .append(ChatMsgsTable.COL_IS_HISTORY + " INTEGER DEFAULT 0,")
            // 扩展字段
            .append(ChatMsgsTable.COL_EXCOL_2 + " TEXT DEFAULT '',").append(ChatMsgsTable.COL_EXCOL_3 + " TEXT DEFAULT '',")
            .append(ChatMsgsTable.COL_EXCOL_4 + " TEXT DEFAULT '',").append(ChatMsgsTable.COL_EXCOL_5 + " TEXT DEFAULT '');").toString();

    // 表名称
    public static final String TABLE_NAME = "rkcloud_chat_msgs";

    // 扩展字段名称
    public static final String COL_EXCOL_1 = "excol_1", COL_EXCOL_2 = "excol_2", COL_EXCOL_3 = "excol_3", COL_EXCOL_4 = "excol_4", COL_EXCOL_5 = "excol_5";

    // ----------------------------------------------------------------------------------------------------
    public static final String COL_MSG_SERIALNUM = "msg_serialnum";

    // 服务器端消息的ID
    public static final String COL_MSG_ID_INSERVER = "msg_id_inserver";

    // 聊天ID
    public static final String COL_CHATID = "chat_id";

    // 发送还是接收
    public static final String COL_DIRECTION = "direction";

    // 发送人
    public static final String COL_SENDER = "sender";

    // 消息类型
    public static final String COL_TYPE = "type";

    // 状态
    public static final String COL_STATUS = "status";

    // 消息的时间戳
    public static final String COL_MSG_TIME = "msg_time";

    // 入库时间
    public static final String COL_CREATEDTIME = "created_time";

    // 大扩展字段
    public static final String COL_EXTERSION = "extension";

    // 消息内容
    public static final String COL_CONTENT = "content";

    // 文件存储服务器端ID
    public static final String COL_FILE_ID = "file_id";

    // 文件路径
    public static final String COL_FILE_PATH = "file_path";

    // 文件名称
    public static final String COL_FILE_NAME = "file_name";

    // 文件大小
    public static final String COL_FILE_SIZE = "file_size";

    // 文件缩略图
    public static final String COL_THUMB_PATH = "thumb_path";

    // 时长
    public static final String COL_DURATION = "duration";

    // 自定义消息回执
    public static final String COL_CUSTOM_RECEIPT = "custom_receipt";

    // 发消息@的user list
    public static final String COL_ATUSERS_LIST = "at_user";

    //是否同步SL
    public static final String COL_SYN_SL = "syn_sl";

    //本地删除消息标识，true 删除,false 未删除
    public static final String COL_DELETE = "_delete";

    //标识消息是否为通过拉取历史消息批量插入的消息 0:非 1:是
    public static final String COL_IS_HISTORY = "is_history";
}
