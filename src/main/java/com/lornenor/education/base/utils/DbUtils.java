/*
 * Checks whether a SQLite table has a given column by running a query that returns no rows and
 * looking the name up among the cursor's column names. Any exception, such as a missing table, is
 * printed and yields false.
 */
package com.lornenor.education.base.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbUtils {

    /** 判断表中字段是否存在 */
    public static boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;

        try {
            //不取数据，只读取列信息
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            result = null != cursor && -1 != cursor.getColumnIndex(columnName);

        } catch (Exception e) {
           e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }
}
