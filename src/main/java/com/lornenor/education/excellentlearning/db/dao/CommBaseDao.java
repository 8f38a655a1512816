/*
 * Hands subclasses the shared SQLiteDatabase held by the CommonDb singleton through one protected
 * getter.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.lornenor.education.excellentlearning.db.CommonDb;

public class CommBaseDao {
    protected SQLiteDatabase getDb() {
        return CommonDb.getInstance().getSqlDateBase();
    }
}
