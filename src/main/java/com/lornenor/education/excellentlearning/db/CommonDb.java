/*
 * Lazily builds one shared SQLite handle for the database named by DATABASE_NAME, using
 * YouXue.context. It tries to open the database writable and falls back to read-only on
 * SQLiteException. The nested helper checks schema version 9 itself when the file already exists.
 * Creation and upgrade both hand the table work to BaseManager inside a transaction. destory
 * closes the handle and helper and drops the singleton, so the next getInstance opens the database
 * afresh.
 */
package com.lornenor.education.excellentlearning.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.system.YouXue;

import java.io.File;

public class CommonDb {
    private static CommonDb mRkCloudDb = null;
    private SQLiteDatabase mSqlLiteDb = null;
    private DatabaseHelper mDbHelper = null;
    public static String DATABASE_NAME = "CommonDb";

    private CommonDb(Context context) {
        if (mSqlLiteDb == null || !mSqlLiteDb.isOpen()) {
            try {
                if (mDbHelper == null) {
                    mDbHelper = new DatabaseHelper(context);
                }
                mSqlLiteDb = mDbHelper.getWritableDatabase();
            } catch (SQLiteException ex) {
                // Reached when opening writable throws; the same helper is reused for a read-only
                // open, so callers may then hold a handle that rejects writes.
                mSqlLiteDb = mDbHelper.getReadableDatabase();
            }
        }
    }

    /**
     * Synchronized, so concurrent first calls build only one instance and open only one handle.
     */
    public static synchronized CommonDb getInstance() {
        if (null == mRkCloudDb) {
            mRkCloudDb = new CommonDb(YouXue.context);
        }
        return mRkCloudDb;
    }

    public SQLiteDatabase getSqlDateBase() {
        return mSqlLiteDb;
    }

    public void close() {
        if (mSqlLiteDb != null) {
            mSqlLiteDb.close();
        }
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    /**
     * 销毁db对象
     */
    private void destoryDb() {
        mSqlLiteDb = null;
        mDbHelper = null;
    }

    /**
     * 销毁CommonDb对象
     */
    public static void destory() {
        if (mRkCloudDb != null) {
            // Closing comes before clearing the references, otherwise the open handle and helper
            // could no longer be reached and closed.
            mRkCloudDb.close();
            mRkCloudDb.destoryDb();
            mRkCloudDb = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        private File mDbFile;

        DatabaseHelper(Context context) {
            // Version 9 given to the base class has to match the 9 checked in getWritableDatabase
            // and written by setVersion below.
            super(context, DATABASE_NAME, null, 9);

            mDbFile = context.getDatabasePath(DATABASE_NAME);
        }

        @Override
        public synchronized SQLiteDatabase getWritableDatabase() {
            final SQLiteDatabase db;
            if (!mDbFile.exists()) {
                // When no file exists yet, the base class creates the file and runs onCreate
                // itself.
                db = super.getWritableDatabase();
            } else {
                // An existing file is opened directly, without localized collators, and its stored
                // version is checked by hand. For example, a file at version 0 runs onCreate, a
                // file at version 7 runs onUpgrade(db, 7, 9), and a file at version 9 is returned
                // as is.
                db = SQLiteDatabase.openDatabase(mDbFile.toString(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                int firstVersion = db.getVersion();
                if (firstVersion != 9) {
                    if (0 == firstVersion) {
                        onCreate(db);
                    } else {
                        onUpgrade(db, firstVersion, 9);
                    }
                }
            }
            return db;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.beginTransaction();
            try {
                BaseManager.getInstance().DataBaseCreate("CommonDb", db);
                db.setVersion(9);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // A failure is only printed. endTransaction then rolls back without success, so
                // the version stays unchanged and the next open tries again.
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.beginTransaction();
            try {
                BaseManager.getInstance().DataBaseUpgrade("CommonDb", db, oldVersion, newVersion);
                db.setVersion(9);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }
}
