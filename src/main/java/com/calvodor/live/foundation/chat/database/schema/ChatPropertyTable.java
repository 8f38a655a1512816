package com.calvodor.live.foundation.chat.database.schema;

/**
 * 
 * 聊天属性数据结构记录
 * 
 */
public interface ChatPropertyTable {
    // 表操作
    public static final String DROP_SQL = String.format("DROP TABLE IF EXISTS %s;", ChatPropertyTable.TABLE_NAME);

    // ChatProperty表操作 - 创建表
    public static final String CREATE_SQL = new StringBuilder()
    // 表名称
            .append("CREATE TABLE IF NOT EXISTS ").append(ChatPropertyTable.TABLE_NAME).append("(")
            // 聊天ID
            .append(ChatPropertyTable.COL_CHATID + " TEXT NOT NULL,")
            // key
            .append(ChatPropertyTable.COL_KEY + " TEXT NOT NULL,")
            // value
            .append(ChatPropertyTable.COL_VALUE + " TEXT DEFAULT '',")
            // 类型
            .append(ChatPropertyTable.COL_TYPE + " INTEGER DEFAULT 0,")
            // 扩展字段1
            .append(ChatPropertyTable.COL_EXCOL_1 + " TEXT DEFAULT '',")
            // 扩展字段2
            .append(ChatPropertyTable.COL_EXCOL_2 + " TEXT DEFAULT '',")
            // 扩展字段3
            .append(ChatPropertyTable.COL_EXCOL_3 + " TEXT DEFAULT '',")
            // 扩展字段4
            .append(ChatPropertyTable.COL_EXCOL_4 + " TEXT DEFAULT '',")
            // 扩展字段5
            .append(ChatPropertyTable.COL_EXCOL_5 + " TEXT DEFAULT '',")
            //组合主键
            .append("PRIMARY KEY(" + ChatPropertyTable.COL_CHATID + "," + ChatPropertyTable.COL_KEY +"));").toString();

    // 表名称
    public static final String TABLE_NAME = "rkcloud_chat_property";

    // 扩展字段名称
    public static final String COL_EXCOL_1 = "excol_1", COL_EXCOL_2 = "excol_2", COL_EXCOL_3 = "excol_3", COL_EXCOL_4 = "excol_4", COL_EXCOL_5 = "excol_5";

    // ----------------------------------------------------------------------------------------------------
    public static final String COL_CHATID = "chatid";

    // key
    public static final String COL_KEY = "key";

    // value
    public static final String COL_VALUE = "value";

    // 类型
    public static final String COL_TYPE = "type";

}
