/*
 * Opens the chat SQLite database and keeps its schema at version 3. If the file is missing, the
 * platform helper creates it and calls onCreate, which builds all six tables in one transaction.
 * An existing file is opened directly by getWritableDatabase, its stored version is compared, and
 * onCreate or onUpgrade runs before that connection is cached and returned. close releases both
 * the cached connection and the helper's own.
 */
package com.calvodor.live.foundation.chat.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.calvodor.live.foundation.chat.database.schema.ChatDraftsTable;
import com.calvodor.live.foundation.chat.database.schema.ChatHttpTable;
import com.calvodor.live.foundation.chat.database.schema.ChatMsgsTable;
import com.calvodor.live.foundation.chat.database.schema.ChatPropertyTable;
import com.calvodor.live.foundation.chat.database.schema.ChatTable;
import com.calvodor.live.foundation.chat.database.schema.ChatUsersTable;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

import java.io.File;

/**
 * 1.通过SQLiteOpenHelper中的getReadableDatabase()和getWritableDatabase()获取数据库连接
 * 2.onCreate()只有在第一个getReadableDatabase()或getWritableDatabase()时数据库不存在时才会执行
 * 3.onUpgrade()只有在数据库版本发生更新时，即newVersion>oldVersion时才会执行
 * 
 */
public class ChatDatabaseHelper extends SQLiteOpenHelper {
    private final static String TAG = "a";
    
    // 数据库版本信息
    private static final int DATABASE_VERSION = 3;
    // 数据库文件
    private File databaseFile;
    // 已打开的数据库连接
    private SQLiteDatabase database;

    /**
     * The same name goes to the platform helper and through getDatabasePath, so the existence
     * check and the platform's own open refer to one file.
     */
    public ChatDatabaseHelper(Context context, String databasePath) {
        // 参数3: SQLiteDatabase.CursorFactory, 游标对象, null好像使用的是默认的游标对象
        super(context, databasePath, null, DATABASE_VERSION);

        databaseFile = context.getDatabasePath(databasePath);
    }

    /**
     * 数据库版本创建更新时的表操作<br />
     * 只有在第一个getReadableDatabase()或getWritableDatabase()时数据库不存在时才会执行
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // All create statements share one transaction. If any fails, the catch logs it and
        // endTransaction rolls back every table and the version write.
        db.beginTransaction();

        try {
            // 创建聊天信息表
            db.execSQL(ChatTable.CREATE_SQL);
            // 创建联系人表
            db.execSQL(ChatUsersTable.CREATE_SQL);
            // 创建聊天消息表
            db.execSQL(ChatMsgsTable.CREATE_SQL);
            // 创建草稿表
            db.execSQL(ChatDraftsTable.CREATE_SQL);
            // 创建http请求数据表
            db.execSQL(ChatHttpTable.CREATE_SQL);
            // 创建属性信息表
            db.execSQL(ChatPropertyTable.CREATE_SQL);

            // 1. 设置对应的数据库的版本
            db.setVersion(DATABASE_VERSION);

            // 2. 设置事务处理成功，不设置会自动回滚不提交
            db.setTransactionSuccessful();
            RKLiveCloudLog.i(TAG, "onCreate--create table success.");
        }catch (Exception e){
            RKLiveCloudLog.w(TAG, "onCreate--create table error, info=" + e.getMessage());
            e.getStackTrace();
        }
        finally {
            // 3. 结束事务
            db.endTransaction();
        }
    }

    /**
     * 自定义覆盖getWritableDatabase()方法，对已存在的数据库做版本更新操作
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        // When there is no file yet, the platform helper creates it, runs onCreate and keeps its
        // own connection, which is not stored in the database field.
        if (!databaseFile.exists()) {
            return super.getWritableDatabase();
        }

        // Reuses the connection opened by an earlier call until close clears it.
        if (database != null && database.isOpen()) {
            return database;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile.toString(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        database = db;

        int oldVersion = db.getVersion();
        int newVersion = DATABASE_VERSION;

        if (oldVersion == newVersion) {
            // 版本相同，直接返回连接
            return db;
        }

        // 版本不同，更新处理
        RKLiveCloudLog.i(TAG, String.format("getWritableDatabase() -- oldVersion: %d, newVersion: %d", oldVersion, newVersion));

        // Version 0 means the file exists but no schema version was recorded, as after a failed
        // onCreate. Equal versions have already returned, so the upgrade branch sees 1 or 2. A
        // stored version above 3 skips both branches and the connection is returned unchanged.
        if (oldVersion == 0) {
            // 版本号为0，表示数据库为空，需要创建表操作
            onCreate(db);
        } else if (oldVersion <= DATABASE_VERSION) {
            // 版本号不等于0，并且版本号小于等于当前最新版本号，需要更新数据库内容
            onUpgrade(db, oldVersion, newVersion);
        }

        // Write-ahead logging is switched on only after a create or upgrade on this path. API
        // level 11 is the first with enableWriteAheadLogging.
        if (Build.VERSION.SDK_INT >= 11) {
            db.enableWriteAheadLogging();
        }

        return db;
    }

    /**
     * 关闭时一并关闭直接打开的连接
     */
    @Override
    public synchronized void close() {
        // Closes the platform helper's connection and the one opened directly here. Clearing the
        // field makes the next getWritableDatabase reopen the file.
        super.close();
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * 数据库版本更新处理<br />
     * 当数据库版本发生更新时，会走方法内部逻辑，执行对应版本中的数据库更新处理逻辑
     * 
     * @param db
     *            数据库连接
     * @param oldVersion
     *            老版本
     * @param newVersion
     *            新版本
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        boolean isUpgradeChatUser = false;
        switch (oldVersion) {
            // There is no break here, so version 1 marks the users table for new columns and then
            // falls into the version 2 steps. For example, oldVersion 1 runs these ALTERs and the
            // users-table ALTERs below, while oldVersion 2 runs only these.
            case 1:
                isUpgradeChatUser = true;
            case 2:
                // These statements run before the transaction below opens, so each takes effect on
                // its own and a later rollback does not undo them.
                db.execSQL(ChatHttpTable.CREATE_SQL);
                db.execSQL(ChatPropertyTable.CREATE_SQL);
                db.execSQL(String.format("ALTER TABLE %s ADD %s TEXT;", ChatMsgsTable.TABLE_NAME, ChatMsgsTable.COL_CUSTOM_RECEIPT));
                // @的user信息
                db.execSQL(String.format("ALTER TABLE %s ADD %s TEXT;", ChatMsgsTable.TABLE_NAME, ChatMsgsTable.COL_ATUSERS_LIST));
                db.execSQL(String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0;", ChatMsgsTable.TABLE_NAME, ChatMsgsTable.COL_SYN_SL));
                // 本地删除消息标识，true 删除,false 未删除
                db.execSQL(String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0;", ChatMsgsTable.TABLE_NAME, ChatMsgsTable.COL_DELETE));
                //标识消息是否为通过拉取历史消息批量插入的消息 0:非 1:是
                db.execSQL(String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0;", ChatMsgsTable.TABLE_NAME, ChatMsgsTable.COL_IS_HISTORY));

            default:
                break;
        }

        db.beginTransaction();
        try {
            if (isUpgradeChatUser) {
                db.execSQL(String.format("ALTER TABLE %s ADD %s TEXT;", ChatUsersTable.TABLE_NAME, ChatUsersTable.COL_NICKNAME));
                db.execSQL(String.format("ALTER TABLE %s ADD %s TEXT;", ChatUsersTable.TABLE_NAME, ChatUsersTable.COL_EXCOL_1));
                db.execSQL(String.format("ALTER TABLE %s ADD %s TEXT;", ChatUsersTable.TABLE_NAME, ChatUsersTable.COL_EXCOL_2));
                db.execSQL(String.format("ALTER TABLE %s ADD %s TEXT;", ChatUsersTable.TABLE_NAME, ChatUsersTable.COL_EXCOL_3));
            }
            
            // The new version is written only if the users-table changes succeed. On failure the
            // rollback keeps the old number.
            db.setVersion(newVersion);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, String.format("onUpgrade--from %d to %d error, info=%s", oldVersion, newVersion, e.getMessage()));
            e.getStackTrace();
        } finally {
            db.endTransaction();
        }
    }
}
