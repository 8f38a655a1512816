/*
 * Base for data access objects: subclasses supply the database through getDb, and each helper
 * forwards to the SQLiteDatabase method of the same name. When the database is null no statement
 * runs and a fallback comes back instead: -1 from insert and update, 0 from delete, null from the
 * query methods, nothing from execSQL and false from executeTransaction.
 */
package com.lornenor.education.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDao {

    /**
     * The short forms fetch the database through getDb on every call; the forms taking a
     * SQLiteDatabase let a caller reuse one handle, such as the one given to a transaction
     * callback.
     */
    protected long insert(String table, String nullColumnHack, ContentValues values) {
        return insert(getDb(), table, nullColumnHack, values);
    }

    protected long insert(SQLiteDatabase database, String table, String nullColumnHack, ContentValues values) {
        if (database != null) {
            return database.insert(table, nullColumnHack, values);
        }
        return -1;
    }

    protected int delete(String table, String whereClause, String[] whereArgs) {
        return delete(getDb(), table, whereClause, whereArgs);
    }

    protected int delete(SQLiteDatabase database, String table, String whereClause, String[] whereArgs) {
        if (database != null) {
            return database.delete(table, whereClause, whereArgs);
        }
        return 0;
    }

    protected int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return update(getDb(), table, values, whereClause, whereArgs);
    }

    protected int update(SQLiteDatabase database, String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (database != null) {
            return database.update(table, values, whereClause, whereArgs);
        }

        return -1;
    }

    protected Cursor query(String table, String[] columns, String where, String[] whereArgs, String groupBy,
                           String having, String orderBy, String limit) {
        SQLiteDatabase db = getDb();
        if (db != null) {
            return db.query(table, columns, where, whereArgs, groupBy, having, orderBy, limit);
        }
        return null;
    }

    /**
     * Same as the query above but with no limit clause.
     */
    protected Cursor query(String table, String[] columns, String where, String[] whereArgs, String groupBy,
                           String having, String orderBy) {
        SQLiteDatabase db = getDb();
        if (db != null) {
            return db.query(table, columns, where, whereArgs, groupBy, having, orderBy, null);
        }
        return null;
    }

    /**
     * A SQLException thrown by SQLiteDatabase reaches the caller; with a null database the call
     * silently does nothing.
     */
    protected void execSQL(String sql) throws SQLException {
        SQLiteDatabase db = getDb();
        if (db != null) {
            db.execSQL(sql);
        }
    }

    protected void execSQL(String sql, Object[] bindArgs) throws SQLException {
        SQLiteDatabase db = getDb();
        if (db != null) {
            db.execSQL(sql, bindArgs);
        }
    }

    /**
     * Callers must check the Cursor for null and close it when done.
     */
    protected Cursor rawQuery(String sql, String[] selectionArgs) throws SQLException {
        SQLiteDatabase db = getDb();
        if (db != null) {
            return db.rawQuery(sql, selectionArgs);
        }
        return null;
    }

    protected abstract SQLiteDatabase getDb();

    /**
     * Runs the callback inside one transaction that commits only when useTransaction returns
     * without throwing. A null callback returns false before the database is touched.
     */
    protected boolean executeTransaction(SQLiteTransactionCallback callback) {
        if (callback == null) {
            return false;
        }

        SQLiteDatabase db = getDb();
        if (db == null) {
            return false;
        }

        try {
            db.beginTransaction();
            callback.useTransaction(db);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            // An exception, such as one thrown by the callback, is only printed and reported as
            // false; endTransaction in finally then rolls back because setTransactionSuccessful
            // was not reached.
            e.printStackTrace();
            return false;

        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Work done through the db passed to useTransaction, directly or through the overloads that
     * take a SQLiteDatabase, belongs to the open transaction.
     */
    public interface SQLiteTransactionCallback {
        public void useTransaction(SQLiteDatabase db);
    }
}
