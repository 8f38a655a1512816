/*
 * Stores one user's call records in a SQLite table named call_log. open must run before any other
 * method, because all of them use the database it opens. insertCallLog maps RKCloudAVCallLog
 * fields to columns and queryAllCallLogs maps them back. The delete methods remove all rows, one
 * row by id, or every row of one account.
 */
package com.calvodor.av.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvodor.av.RKCloudAVCallLog;
import com.calvodor.av.calllog.CallLogSchema;
import com.calvodor.sdkbase.RKCloudLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录数据库（每个用户一个，表 call_log）
 */
public final class CallLogDatabase {
	private static final String TAG = "CallLogDatabase";

	private final Context context;
	private SQLiteDatabase database;

	public CallLogDatabase(Context context) {
		this.context = context;
	}

	public void open(String name) {
		// Schema version 1. Because onUpgrade drops and recreates the table, raising the version
		// erases every stored log.
		database = new SQLiteOpenHelper(context, name, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(CallLogSchema.createTableSql);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL(CallLogSchema.dropTableSql);
				db.execSQL(CallLogSchema.createTableSql);
			}
		}.getWritableDatabase();
	}

	public boolean insertCallLog(RKCloudAVCallLog callLog) {
		ContentValues values = new ContentValues();
		values.put("real_callid", callLog.realCallId);
		values.put("account", callLog.number);
		values.put("call_type", callLog.callType);
		// Booleans are stored as 1 or 0; queryAllCallLogs reads 1 back as true and any other value
		// as false.
		values.put("is_video_call", callLog.isVideoCall ? 1 : 0);
		values.put("start", callLog.start);
		values.put("real_start", callLog.realStart);
		values.put("duration", callLog.duration);
		try {
			// insertOrThrow returns the new row id. Any exception is logged and turned into false
			// rather than rethrown.
			return database.insertOrThrow("call_log", null, values) > 0;
		} catch (Exception e) {
			RKCloudLog.w(TAG, "insertCallLog--" + e.getMessage());
			return false;
		}
	}

	/** 按开始时间倒序 */
	public List<RKCloudAVCallLog> queryAllCallLogs() {
		List<RKCloudAVCallLog> logs = new ArrayList<RKCloudAVCallLog>();
		// "start DESC" puts the most recent call first; an empty table gives an empty list.
		Cursor cursor = database.query("call_log", null, null, null, null, null, "start DESC");
		try {
			while (cursor.moveToNext()) {
				RKCloudAVCallLog log = new RKCloudAVCallLog();
				log.callLogId = cursor.getLong(cursor.getColumnIndex("call_id"));
				log.realCallId = cursor.getString(cursor.getColumnIndex("real_callid"));
				log.number = cursor.getString(cursor.getColumnIndex("account"));
				log.callType = cursor.getInt(cursor.getColumnIndex("call_type"));
				log.isVideoCall = cursor.getInt(cursor.getColumnIndex("is_video_call")) == 1;
				log.start = cursor.getLong(cursor.getColumnIndex("start"));
				log.realStart = cursor.getLong(cursor.getColumnIndex("real_start"));
				log.duration = cursor.getInt(cursor.getColumnIndex("duration"));
				logs.add(log);
			}
		} finally {
			cursor.close();
		}
		return logs;
	}

	public boolean deleteAllCallLogs() {
		// delete returns the count of removed rows, so this is true even when the table was
		// already empty.
		return database.delete("call_log", null, null) >= 0;
	}

	public boolean deleteCallLogById(long callLogId) {
		// True only when a row with this call_id existed and was removed.
		return database.delete("call_log", "call_id=?", new String[] { String.valueOf(callLogId) }) > 0;
	}

	public boolean deleteCallLogsByAccount(String account) {
		// Matches the account column exactly; false when that account had no logs.
		return database.delete("call_log", "account=?", new String[] { account }) > 0;
	}
}
