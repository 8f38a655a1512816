/*
 * Supplies BaseDao with the logged-in user's database: getDb looks up the YouXueDb instance for
 * that user id and returns its database, or null when there is no instance.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.db.BaseDao;
import com.lornenor.education.excellentlearning.db.YouXueDb;

public class YouXueBaseDao extends BaseDao {
    @Override
    protected SQLiteDatabase getDb() {
        YouXueDb db = YouXueDb.getInstance(BaseManager.getInstance().getLoginInfo().getUserId());
        if (db != null) {
            return db.getSqlDateBase();
        }
        return null;
    }
}
