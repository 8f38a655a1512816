/*
 * Creates the mall catalogue tables. onUpgrade reruns the same create statements and then adds the
 * label column to the goods table only when a column check finds it missing.
 */
package com.lornenor.education.mall.dao;

import android.database.sqlite.SQLiteDatabase;

import com.lornenor.education.base.db.IDataBaseHelper;
import com.lornenor.education.base.utils.DbUtils;
import com.lornenor.education.mall.dao.table.GoodsCategoryTable;
import com.lornenor.education.mall.dao.table.GoodsTable;
import com.lornenor.education.mall.dao.table.MallAdvertTable;
import com.lornenor.education.mall.dao.table.MallAnnouncementTable;

/**
 * 商城在公共数据库（CommonDb）中的表：商品分类、商品、广告、公告
 */
public class MallCommonDBHelper implements IDataBaseHelper {
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(GoodsCategoryTable.SQL_CREAT_TABLE);
        db.execSQL(GoodsTable.SQL_CREAT_TABLE);
        db.execSQL(MallAdvertTable.SQL_CREAT_TABLE);
        db.execSQL(MallAnnouncementTable.SQL_CREAT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version numbers are not consulted; the creates run first so tables added since the old
        // version exist before the column check.
        onCreate(db);
        // Checking the column instead of the version makes the step repeatable, because a database
        // that already has the column skips it.
        if (!DbUtils.checkColumnExist(db, GoodsTable.SQL_TABLE_NAME, GoodsTable.GOODS_LABEL)) {
            db.execSQL(GoodsTable.ADD_GOODS_LABEL_COLUMN);
        }
    }
}
