package com.calvodor.live.foundation.chat.database.schema;

import android.provider.BaseColumns;

/**
 * 聊天HTTP数据结构
 * 
 */
public interface ChatHttpTable {
    // 表操作
    public static final String DROP_SQL = String.format("DROP TABLE IF EXISTS %s;", ChatHttpTable.TABLE_NAME);

    // ChatHttp表操作 - 创建表
    public static final String CREATE_SQL = new StringBuilder()
    // 表名称
            .append("CREATE TABLE IF NOT EXISTS ").append(ChatHttpTable.TABLE_NAME).append("(")
            // 主键ID
            .append(ChatHttpTable.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
            // 请求方法
            .append(ChatHttpTable.COL_METHOD + " TEXT DEFAULT 'POST',")
            // 参数
            .append(ChatHttpTable.COL_PARAMETER + " TEXT DEFAULT '',")
            // 创建时间
            .append(ChatHttpTable.COL_CREATE_TIME + " INTEGER DEFAULT 0,")
            // URL
            .append(ChatHttpTable.COL_URL + " TEXT DEFAULT '',")
            // 请求头域
            .append(ChatHttpTable.COL_HEADER + " TEXT DEFAULT '',")
            // 请求次数
            .append(ChatHttpTable.COL_REQUEST_COUNT + " INTEGER DEFAULT 0,")
            // 请求参数类型
            .append(ChatHttpTable.COL_PARAMETER_TYPE + " INTEGER DEFAULT 0,")
            // 类型,文件还是普通请求
            .append(ChatHttpTable.COL_TYPE + " INTEGER DEFAULT 0,")
            // 请求id
            .append(ChatHttpTable.COL_REQUEST_ID + " TEXT DEFAULT '',")
            // 请求返回的数据类型
            .append(ChatHttpTable.COL_REQUEST_TYPE + " TEXT DEFAULT '',")
            // 扩展字段1
            .append(ChatHttpTable.COL_EXCOL_1 + " TEXT DEFAULT '',")
            // 扩展字段2
            .append(ChatHttpTable.COL_EXCOL_2 + " TEXT DEFAULT '',")
            // 扩展字段3
            .append(ChatHttpTable.COL_EXCOL_3 + " TEXT DEFAULT '',")
            // 扩展字段4
            .append(ChatHttpTable.COL_EXCOL_4 + " TEXT DEFAULT '',")
            // 扩展字段5
            .append(ChatHttpTable.COL_EXCOL_5 + " TEXT DEFAULT '');").toString();

    // 表名称
    public static final String TABLE_NAME = "rkcloud_chat_http";

    // 扩展字段名称
    public static final String COL_EXCOL_1 = "excol_1", COL_EXCOL_2 = "excol_2", COL_EXCOL_3 = "excol_3", COL_EXCOL_4 = "excol_4", COL_EXCOL_5 = "excol_5";

    // ----------------------------------------------------------------------------------------------------
    public static final String COL_ID = BaseColumns._ID;

    // 请求方法选项
    public static final String COL_METHOD = "method";

    // URL
    public static final String COL_URL = "url";

    // 参数
    public static final String COL_PARAMETER = "parameter";

    // 创建时间
    public static final String COL_CREATE_TIME = "create_time";

    // 参数类型
    public static final String COL_PARAMETER_TYPE = "parameter_type";

    // 类型 - 普通请求或文件
    public static final String COL_TYPE = "type";

    // 请求id
    public static final String COL_REQUEST_ID = "request_id";

    // 头域
    public static final String COL_HEADER = "header";

    //请求次数
    public static final String COL_REQUEST_COUNT = "request_count";

	//请求返回的数据类型
	public static final String COL_REQUEST_TYPE = "request_type";
}
