/*
 * Keeps one shared SQLite connection to the resource database, opened from the application context
 * on first use. getInstance builds the single ResDb, whose constructor asks the nested helper for
 * a writable handle and falls back to a readable one if that throws SQLiteException. The helper's
 * getWritableDatabase opens an existing file itself and runs onCreate or onUpgrade when the stored
 * version differs from 3; only a missing file goes through the base helper. Callers use
 * getSqlDateBase, and close releases both the handle and the helper.
 */
package com.lornenor.appres.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornenor.appres.AppRes;
import com.lornenor.appres.db.table.AppResTable;
import com.lornenor.appres.db.table.ResourceChapterTable;

import java.io.File;

/**
 * 单例模式
 */
public class ResDb {

    private static ResDb mResDb;
    private DatabaseHelper mDbHelper;

    private SQLiteDatabase mSqlLiteDb;

    public static String DATABASE_NAME = "ResDb";

    private ResDb(Context context) {
        if (mSqlLiteDb != null && mSqlLiteDb.isOpen()) {
            return;
        }
        try {
            if (mDbHelper == null) {
                mDbHelper = new DatabaseHelper(context);
            }
            mSqlLiteDb = mDbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            // Reached when opening for writing throws SQLiteException, so the instance may hold a
            // read-only handle.
            mSqlLiteDb = mDbHelper.getReadableDatabase();
        }
    }

    /**
     * Synchronized so concurrent first calls still build only one instance.
     */
    public synchronized static ResDb getInstance() {
        if (mResDb == null) {
            mResDb = new ResDb(AppRes.getInstance().getContext());
        }
        return mResDb;
    }

    public SQLiteDatabase getSqlDateBase() {
        return mSqlLiteDb;
    }

    public void close() {
        if (mSqlLiteDb != null)
            mSqlLiteDb.close();
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        private File mDbFile;

        private final static int DATABASE_VERSION = 3;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mDbFile = context.getDatabasePath(DATABASE_NAME);
        }

        /**
         * 兼容之前版本
         */
        @Override
        public synchronized SQLiteDatabase getWritableDatabase() {
            SQLiteDatabase sqLiteDatabase;
            if (mDbFile.exists()) {
                // Opening the file directly skips the base helper's own version handling, so the
                // check below has to run the create or upgrade callbacks itself.
                sqLiteDatabase = SQLiteDatabase.openDatabase(mDbFile.toString(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                int version = sqLiteDatabase.getVersion();
                if (version != DATABASE_VERSION) {
                    // A stored version of 0 means no schema version was ever set, so the file gets
                    // full creation; for example, a stored version 2 instead calls onUpgrade(db,
                    // 2, 3).
                    if (version == 0) {
                        onCreate(sqLiteDatabase);
                    } else {
                        onUpgrade(sqLiteDatabase, version, DATABASE_VERSION);
                    }
                }
            } else {
                sqLiteDatabase = super.getWritableDatabase();
            }
            return sqLiteDatabase;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.beginTransaction();
            try {
                db.execSQL(AppResTable.SQL_CREAT_TABLE);
                db.execSQL(ResourceChapterTable.SQL_CREAT_TABLE);
                // The version is set inside the transaction, so if a statement fails the rollback
                // also leaves the old version, and the error is only printed.
                db.setVersion(DATABASE_VERSION);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.beginTransaction();
            try {
                // Only appres_table is dropped before both create statements run; the chapter
                // table is created with IF NOT EXISTS, so an existing one is kept.
                db.execSQL("drop table appres_table");
                // If the drop fails, for example because the table does not exist, the exception
                // skips every later statement and the transaction rolls back.
                db.execSQL(AppResTable.SQL_CREAT_TABLE);
                db.execSQL(ResourceChapterTable.SQL_CREAT_TABLE);
                db.setVersion(DATABASE_VERSION);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }
}
