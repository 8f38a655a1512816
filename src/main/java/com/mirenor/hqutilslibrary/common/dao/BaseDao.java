/*
 * Base for data-access classes: subclasses supply the database, and the shared delete returns 0
 * instead of failing when there is none.
 */
package com.mirenor.hqutilslibrary.common.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据访问基类：子类给出所用的数据库
 */
public abstract class BaseDao {

    protected abstract SQLiteDatabase getDb();

    /**
     * 删除记录，返回删除的行数；没有数据库时为 0
     */
    protected int delete(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getDb();
        if (db != null) {
            // Returns the number of deleted rows; for SQLiteDatabase a null whereClause deletes
            // all rows.
            return db.delete(table, whereClause, whereArgs);
        }
        return 0;
    }
}
