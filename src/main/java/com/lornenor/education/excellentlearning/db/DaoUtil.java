/*
 * Wraps SQLiteDatabase insert, delete, update, query and raw query for two databases. User methods
 * resolve YouXueDb with the current user id on every call, while common methods use
 * CommonDb.getInstance(). Each public method only picks the database and hands off to one private
 * helper. That helper runs the call, prints any exception and returns a sentinel instead of
 * throwing: -1 for writes and null for cursors. Callers therefore have to check for those
 * sentinels and close any Cursor they get back.
 */
package com.lornenor.education.excellentlearning.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lornenor.education.base.utils.UserStateUtil;

public class DaoUtil {
    /**
     * 插入数据
     */
    public static long execuUserInsert(String tableName, ContentValues cv) {
        // The user id is read on each call, not cached in this class.
        return execuInsert(YouXueDb.getInstance(UserStateUtil.getCurrentUserId()).getSqlDateBase(), tableName, cv);
    }



    public static long execuCommonInsert(String tableName, ContentValues cv) {
        return execuInsert(CommonDb.getInstance().getSqlDateBase(), tableName, cv);
    }

    /**
     * nullColumnHack is null, so an empty ContentValues cannot be inserted and gives -1. Android's
     * insert also returns -1 on its own errors, so -1 covers both that case and a caught
     * exception; on success the result is the new row ID.
     */
    private static long execuInsert(SQLiteDatabase sqlDb, String tableName, ContentValues cv) {
        long res = -1;
        try {
            res = sqlDb.insert(tableName, null, cv);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;

    }
    //插入结束



    //删除开始
    public static int execuUserDelete(String tableName, String where, String[] whereValue) {
        return execuDelete(YouXueDb.getInstance(UserStateUtil.getCurrentUserId()).getSqlDateBase(), tableName, where, whereValue);
    }



    public static int execuCommonDelete(String tableName, String where, String[] whereValue) {
        return execuDelete(CommonDb.getInstance().getSqlDateBase(), tableName, where, whereValue);
    }

    /**
     * Returns the number of rows deleted, so 0 means nothing matched, while -1 comes only from a
     * caught exception; a null where deletes every row in the table.
     */
    private static int execuDelete(SQLiteDatabase db, String tableName, String where, String[] whereValue) {
        int res = -1;
        try {
            res = db.delete(tableName, where, whereValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }
    //删除结束

    //修改开始
    public static long execuUserUpdate(String tableName, ContentValues cv, String where, String[] whereValue) {
        return execuUpdate(YouXueDb.getInstance(UserStateUtil.getCurrentUserId()).getSqlDateBase(), tableName, cv, where, whereValue);
    }



    public static long execuCommonUpdate(String tableName, ContentValues cv, String where, String[] whereValue) {
        return execuUpdate(CommonDb.getInstance().getSqlDateBase(), tableName, cv, where, whereValue);
    }

    /**
     * Returns the number of updated rows, widened to long, or -1 after an exception; a null where
     * updates every row, and whereValue fills the ? placeholders in order.
     */
    private static long execuUpdate(SQLiteDatabase db, String tableName,
                                    ContentValues cv, String where, String[] whereValue) {
        long res = -1;
        try {
            res = db.update(tableName, cv, where, whereValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }
    //修改结束


    //查询
    public static Cursor execuUserQuery(String tableName, String[] columns, String where, String[] whereValue,
                                        String groupBy, String having, String orderBy) {

        return execuQuery(YouXueDb.getInstance(UserStateUtil.getCurrentUserId()).getSqlDateBase(), tableName, columns, where, whereValue,
                groupBy, having, orderBy, null);
    }

    /**
     * Same as the overload above but with a LIMIT clause string; the seven-argument form passes
     * null, which means no limit.
     */
    public static Cursor execuUserQuery(String tableName, String[] columns, String where, String[] whereValue,
                                        String groupBy, String having, String orderBy, String limit) {
        return execuQuery(YouXueDb.getInstance(UserStateUtil.getCurrentUserId()).getSqlDateBase(), tableName, columns, where, whereValue,
                groupBy, having, orderBy, limit);
    }



    public static Cursor execuCommonQuery(String tableName, String[] columns, String where, String[] whereValue,
                                          String groupBy, String having, String orderBy) {

        return execuQuery(CommonDb.getInstance().getSqlDateBase(), tableName, columns, where, whereValue, groupBy,
                having, orderBy, null);
    }

    public static Cursor execuCommonQuery(String tableName, String[] columns, String where, String[] whereValue,
                                          String groupBy, String having, String orderBy, String limit) {
        return execuQuery(CommonDb.getInstance().getSqlDateBase(), tableName, columns, where, whereValue, groupBy,
                having, orderBy, limit);
    }

    /**
     * Returns null when the query throws, so callers have to null-check; a returned Cursor belongs
     * to the caller, who must close it.
     */
    private static Cursor execuQuery(SQLiteDatabase db, String tableName, String[] columns, String where,
                                     String[] whereValue, String groupBy, String having, String orderBy, String limit) {
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, columns, where, whereValue, groupBy, having, orderBy, limit);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cursor;
    }
    //查询


    //原生默认查询
    public static Cursor execuUserRawQuery(String sql, String[] selectionArgs) {
        return execuRawQuery(YouXueDb.getInstance(UserStateUtil.getCurrentUserId()).getSqlDateBase(), sql,
                selectionArgs);
    }



    public static Cursor execuCommonRawQuery(String sql, String[] selectionArgs) {
        return execuRawQuery(CommonDb.getInstance().getSqlDateBase(), sql, selectionArgs);
    }

    /**
     * sql may contain ? placeholders bound from selectionArgs; on an exception the result is null,
     * as in execuQuery.
     */
    private static Cursor execuRawQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selectionArgs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cursor;
    }
    //原生默认查询



    /**
     * 执行单条SQL语句，params 为空时不带参数执行
     */
    private static void execuSql(SQLiteDatabase db, String sql, Object[] params) {
        try {
            // A null params picks the execSQL overload without bind arguments, otherwise params
            // bind to the ? placeholders; failures are only printed, and nothing is returned.
            if (params == null) {
                db.execSQL(sql);
            } else {
                db.execSQL(sql, params);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
