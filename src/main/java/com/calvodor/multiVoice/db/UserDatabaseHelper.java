/*
 * Opens the SQLite file rkcloud_mutlimeeting_users at schema version 1 and creates the users table
 * from UserTableSql on first use. Once the file exists, getWritableDatabase skips the base helper
 * and opens it directly for reading and writing. A file stamped with version 1 is returned at
 * once. At version 0 it runs onCreate, and then it turns on write-ahead logging on API level 11
 * and above.
 */
package com.calvodor.multiVoice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.calvodor.sdkbase.RKCloudLog;

import java.io.File;

class UserDatabaseHelper extends SQLiteOpenHelper
{
    private static final String TAG = "a";

    /**
     * Resolved from the same name passed to super, so the existence check looks at the file the
     * base helper would create.
     */
    private File databaseFile;

    UserDatabaseHelper(Context context)
    {
        super(context, "rkcloud_mutlimeeting_users", null, 1);

        databaseFile = context.getDatabasePath("rkcloud_mutlimeeting_users");
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.beginTransaction();
        try
        {
            db.execSQL(UserTableSql.CREATE_TABLE_SQL);
            // Stamping version 1 inside the transaction lets a later direct open return early; if
            // the create fails, the rollback leaves version 0 and the next open retries onCreate.
            db.setVersion(1);
            RKCloudLog.i(TAG, "onCreate()--create table success.");
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            RKCloudLog.w(TAG, "onCreate()--create table error, info=" + e.getMessage());
        }
        finally
        {
            db.endTransaction();
        }

    }

    /**
     * Empty: there are no migration steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    @Override
    public SQLiteDatabase getWritableDatabase()
    {
        if (!databaseFile.exists())
        {
            return super.getWritableDatabase();
        }

        SQLiteDatabase database = SQLiteDatabase.openDatabase(databaseFile.toString(), null, SQLiteDatabase.OPEN_READWRITE
                | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        int oldVersion = database.getVersion();
        if (oldVersion == 1)
            return database;

        RKCloudLog.i(TAG, String.format("getWritableDatabase() -- oldVersion: %d, newVersion: %d", oldVersion, 1));

        if (oldVersion == 0)
        {
            onCreate(database);
        }
        else
        {
            if (oldVersion <= 1)
            {
                onUpgrade(database, oldVersion, 1);
            }
        }

        // Reached only when the stored version was not 1, so a file already at version 1 leaves
        // through the early return without this call.
        if (android.os.Build.VERSION.SDK_INT >= 11)
        {
            database.enableWriteAheadLogging();
        }
        return database;
    }

}
