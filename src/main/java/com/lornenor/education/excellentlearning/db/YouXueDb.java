/*
 * Holds one open SQLiteDatabase for the logged-in account, as a lazily created singleton.
 * getInstance appends the account id to a shared static name before building the inner
 * open-helper, which reads that name for its file. destroy closes everything and restores the base
 * name, so a later getInstance can open another account's file. The inner helper opens existing
 * files itself and runs create or upgrade on a version mismatch. It posts status codes to a
 * Handler that callers attach with bindHandler.
 */
package com.lornenor.education.excellentlearning.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.system.YouXue;

import java.io.File;

public class YouXueDb {

    /**
     * Marked volatile so the unsynchronized null check in getInstance sees a fully built instance.
     */
    private static volatile YouXueDb mYouXueDb;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mSqlLiteDb;
    //返回一个登录者唯一标识的数据库
    public static String DATABASE_NAME = "YouXueDb";

    private YouXueDb(Context context) {
        creatDbHelper(context);
    }

    /**
     * Returns early when a handle is already open. If opening for writing throws SQLiteException,
     * it falls back to a read-only handle from the same helper.
     */
    private void creatDbHelper(Context context) {
        if (mSqlLiteDb != null && mSqlLiteDb.isOpen()) {
            return;
        }
        try {
            if (null == mDbHelper) {
                mDbHelper = new DatabaseHelper(context);
            }
            mSqlLiteDb = mDbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            mSqlLiteDb = mDbHelper.getReadableDatabase();
        }
    }

    /**
     * The account id is used only on the first successful call. Once an instance exists, any id,
     * including an empty or different one, returns that same instance. An empty id returns null
     * only when no instance exists yet. A null id passes the empty check and yields
     * "YouXueDb_null".
     */
    public static YouXueDb getInstance(String accountId) {
        if (mYouXueDb == null) {
            synchronized (YouXueDb.class) {
                if ("".equals(accountId)) {
                    return null;
                } else {
                    if (mYouXueDb == null) {
                        DATABASE_NAME += "_" + accountId;
                        mYouXueDb = new YouXueDb(YouXue.context);
                    }
                }
            }
        }

        return mYouXueDb;
    }

    private static Handler mHandler;

    public static void bindHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Removing every pending callback and message before dropping the reference stops status codes
     * queued during an upgrade from reaching a detached handler.
     */
    public static void unBindHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private static void sendMsg(int msgId) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(msgId);
        }
    }

    public SQLiteDatabase getSqlDateBase() {
        return mSqlLiteDb;
    }

    /**
     * 关闭数据库
     */
    public void close() {
        if (null != mSqlLiteDb) {
            mSqlLiteDb.close();
        }
        if (null != mDbHelper) {
            mDbHelper.close();
        }
    }

    private void destroyDb() {
        mSqlLiteDb = null;
        mDbHelper = null;
    }

    /**
     * Resetting DATABASE_NAME after closing means the next getInstance appends the new account id
     * to the base name again, rather than stacking suffixes.
     */
    public static void destroy() {
        if (null != mYouXueDb) {
            mYouXueDb.close();
            mYouXueDb.destroyDb();
            mYouXueDb = null;
            DATABASE_NAME = "YouXueDb";
        }
    }

    /*完成对象的回收操作*/
    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    /**
     * 数据库帮助类
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        private File mDbFile;
        /**
         * 数据库版本号
         */
        private static final int DB_VERSION = 14;

        /**
         * DB_VERSION is 14. Files stamped with any other version go through create or upgrade when
         * opened.
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DB_VERSION);
            mDbFile = context.getDatabasePath(DATABASE_NAME);
        }

        /**
         * An existing file is opened directly, which bypasses the base class's own version
         * handling. Version 0 leads to onCreate. Any other mismatch, lower or higher, leads to
         * onUpgrade; a file at version 13, for instance, gets onUpgrade(db, 13, 14). A missing
         * file goes through super, which creates it.
         */
        @Override
        public synchronized SQLiteDatabase getWritableDatabase() {
            SQLiteDatabase dataBase;
            if (mDbFile.exists()) {
                dataBase = SQLiteDatabase.openDatabase(mDbFile.toString(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);//打开一个存在的数据库
                int dbVersion = dataBase.getVersion();
                if (dbVersion != DB_VERSION) {
                    if (dbVersion == 0) {//如果是第一次创建数据库执行此方法
                        onCreate(dataBase);
                    } else {//如果不是第一次创建数据库执行此方法
                        onUpgrade(dataBase, dbVersion, DB_VERSION);
                    }
                } else {
                    // 数据库已是当前版本
                    sendMsg(10040005);
                }
            } else {
                dataBase = super.getWritableDatabase();
            }
            return dataBase;
        }

        /**
         * setVersion runs inside the transaction, so if creation throws, the file keeps version 0
         * and the next open tries onCreate again. The exception is swallowed, and the caller still
         * receives the database.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.beginTransaction();
            try {
                BaseManager.getInstance().DataBaseCreate("YouXueDb",db);
                db.setVersion(DB_VERSION);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }

        /**
         * If the upgrade throws, the transaction rolls back with the old version intact and code
         * 10040004 is sent. Code 10040003 is sent after every attempt, whether it succeeded or
         * failed, once the transaction has ended.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.beginTransaction();
            try {
                BaseManager.getInstance().DataBaseUpgrade("YouXueDb",db,oldVersion,newVersion);
                db.setVersion(DB_VERSION);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // 升级失败
                sendMsg(10040004);
            } finally {
                db.endTransaction();
                // 升级流程结束
                sendMsg(10040003);
            }
        }
    }
}
