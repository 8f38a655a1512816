/*
 * Creates and upgrades the chat SQLite schema at version 3, built from the createSql strings of
 * the table interfaces. getWritableDatabase sends a missing file through the standard
 * SQLiteOpenHelper path, which ends in onCreate. For an existing file it opens the database
 * itself, reads the stored version, and calls onCreate for version 0 or onUpgrade for versions 1
 * and 2. Both onCreate and onUpgrade write the new version inside their transaction, so a failed
 * step leaves the old version and is retried on a later open.
 */
package com.calvodor.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.calvodor.chat.db.table.ChatDraftsTable;
import com.calvodor.chat.db.table.ChatPropertyTable;
import com.calvodor.chat.db.table.ChatTable;
import com.calvodor.chat.db.table.HttpTable;
import com.calvodor.chat.db.table.MessagesTable;
import com.calvodor.chat.db.table.UsersTable;
import com.calvodor.sdkbase.RKCloudLog;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper
{
    private static final String logTag = "a";

    /**
     * Path from Context.getDatabasePath; getWritableDatabase uses its existence to tell a first
     * install from an existing database.
     */
    private File databaseFile;

    public DatabaseHelper(Context context, String databaseName)
    {
        // Version 3 is also written by hand in onCreate and getWritableDatabase, so all three
        // places must change together when the schema changes.
        super(context, databaseName, null, 3);
        // 获取数据库文件
        databaseFile = context.getDatabasePath(databaseName);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.beginTransaction();
        try
        {
            // 创建数据库表
            db.execSQL(ChatTable.createSql);
            db.execSQL(UsersTable.createSql);
            db.execSQL(MessagesTable.createSql);
            db.execSQL(ChatDraftsTable.createSql);
            db.execSQL(HttpTable.createSql);
            db.execSQL(ChatPropertyTable.createSql);
            // 设置数据库版本号
            db.setVersion(3);

            // The setVersion(3) call above takes effect only if this line is reached; otherwise
            // endTransaction rolls it back along with the tables.
            db.setTransactionSuccessful();

            RKCloudLog.i(logTag, "onCreate--create table success.");
        }
        catch (Exception e)
        {
            // The exception is not rethrown, so the caller gets the database back still at version
            // 0, and the next getWritableDatabase on the existing file runs onCreate again.
            RKCloudLog.w(logTag, "onCreate--create table error, info=" + e.getMessage());
            e.getStackTrace();
        }
        finally
        {
            db.endTransaction();
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase()
    {
        // A missing file goes through SQLiteOpenHelper, which creates the file and calls onCreate.
        if (!databaseFile.exists())
        {
            return super.getWritableDatabase();
        }
        else
        {
            // 获取数据库版本
            SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile.toString(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            // The handle above comes from SQLiteDatabase.openDatabase, not from the helper. Each
            // call on an existing file therefore opens a new read-write connection, and this
            // method, rather than SQLiteOpenHelper, chooses between create and upgrade.
            final int oldVersion = db.getVersion();
            final int newVersion = 3;

            if (oldVersion == newVersion)
            {
                // When the stored version matches, the database is returned as is, and write-ahead
                // logging is not requested on this path.
                return db;
            }
            else
            {
                RKCloudLog.i(logTag, String.format("getWritableDatabase() -- oldVersion: %d, newVersion: %d", oldVersion, newVersion));

                // Version 0 means the file exists but no onCreate has committed, so the tables are
                // built from scratch.
                if (oldVersion == 0)
                {
                    onCreate(db);
                }
                else if (oldVersion <= newVersion)
                {
                    // Reached for versions 1 and 2. A stored version above 3 matches neither
                    // branch, and the database is returned with no schema change.
                    onUpgrade(db, oldVersion, newVersion);
                }

                // Write-ahead logging is requested only when the stored version differed from 3,
                // and only on API 11 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                {
                    db.enableWriteAheadLogging();
                }

                return db;
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // The switch falls through: version 1 passes case 1 into case 2 and sets both flags,
        // version 2 sets only upToThree, and any other value sets neither, so only the version
        // number is rewritten.
        boolean upToTwo = false;
        boolean upToThree = false;

        switch (oldVersion)
        {
            case 1:
                upToTwo = true;
            case 2:
            	upToThree = true;
                break;
        }

        // 所有语句与版本号在同一事务中执行，出错时整体回滚，下次打开重新升级
        db.beginTransaction();

        try
        {
            // These are the version 2 to 3 steps. They create two tables (IF NOT EXISTS makes a
            // repeat of the ChatPropertyTable statement harmless) and add to rkcloud_chat_msgs the
            // columns that MessagesTable.createSql already declares for new databases.
            if (upToThree)
            {
                db.execSQL(HttpTable.createSql);
                db.execSQL(ChatPropertyTable.createSql);
            	db.execSQL(String.format("ALTER TABLE %s ADD %s TEXT;", "rkcloud_chat_msgs", "custom_receipt"));
            	db.execSQL(String.format("ALTER TABLE %s ADD %s TEXT;", "rkcloud_chat_msgs", "at_user"));
            	db.execSQL(String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0;", "rkcloud_chat_msgs", "syn_sl"));
            	db.execSQL(String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0;", "rkcloud_chat_msgs", "_delete"));
            	db.execSQL(String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0;", "rkcloud_chat_msgs", "is_history"));
            }

            // These are the version 1 to 2 steps, adding the rkcloud_chat_users columns that
            // UsersTable.createSql declares. Running them after the 2-to-3 block is harmless
            // because the two blocks touch different tables.
            if (upToTwo)
            {
            	db.execSQL(String.format("ALTER TABLE %s ADD %s TEXT;", "rkcloud_chat_users", "user_nickname"));
            	db.execSQL(String.format("ALTER TABLE %s ADD %s TEXT;", "rkcloud_chat_users", "excol_1"));
            	db.execSQL(String.format("ALTER TABLE %s ADD %s TEXT;", "rkcloud_chat_users", "excol_2"));
            	db.execSQL(String.format("ALTER TABLE %s ADD %s TEXT;", "rkcloud_chat_users", "excol_3"));
            }

            // The version is written only after every step above, in the same transaction, so a
            // failed step leaves no column behind and the next open runs the whole upgrade again.
            db.setVersion(newVersion);

            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            // The failure is only logged; the caller still receives the database at its old
            // version.
            RKCloudLog.w(logTag, String.format("onUpgrade--from %d to %d error, info=%s", oldVersion, newVersion, e.getMessage()));
            e.getStackTrace();
        }
        finally
        {
            db.endTransaction();
        }
    }
}
