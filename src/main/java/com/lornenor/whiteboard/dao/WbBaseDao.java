/*
 * Points the inherited DAO at whichever database SystemConfig reports as currently in use.
 */
package com.lornenor.whiteboard.dao;

import android.database.sqlite.SQLiteDatabase;

import com.lornenor.whiteboard.system.SystemConfig;
import com.mirenor.hqutilslibrary.common.dao.BaseDao;

/**
 * 切换数据库
 */
public class WbBaseDao extends BaseDao {
    @Override
    protected SQLiteDatabase getDb() {
        return SystemConfig.getInstance().getUsedDB();
    }
}
