/*
 * Callback pair a module registers with BaseManagerConfig under a key, so that BaseManager can
 * pass database creation and upgrade on to it.
 */
package com.lornenor.education.base.db;

import android.database.sqlite.SQLiteDatabase;

public interface IDataBaseHelper {
    //===================================================================
    // 数据库
    //===================================================================
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
