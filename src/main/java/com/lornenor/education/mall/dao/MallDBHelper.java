/*
 * Creates the user-side mall tables for shipping addresses and search history; upgrade runs the
 * same two create statements and changes no existing columns.
 */
package com.lornenor.education.mall.dao;

import android.database.sqlite.SQLiteDatabase;

import com.lornenor.education.base.db.IDataBaseHelper;
import com.lornenor.education.mall.dao.table.AddressTable;
import com.lornenor.education.mall.dao.table.SearchHistoryTable;

/**
 * 商城在用户数据库（YouXueDb）中的表：收货地址、搜索记录
 */
public class MallDBHelper implements IDataBaseHelper {
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AddressTable.SQL_CREAT_TABLE);
        db.execSQL(SearchHistoryTable.SQL_CREAT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both version numbers are ignored; upgrade repeats the same steps as onCreate.
        db.execSQL(AddressTable.SQL_CREAT_TABLE);
        db.execSQL(SearchHistoryTable.SQL_CREAT_TABLE);
    }
}
