/*
 * Caches album JSON strings in album_table as a full replacement set. A write clears the table and
 * reinserts every string inside a transaction, and a read returns all of them.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lornenor.education.base.db.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class AlbumDao extends YouXueBaseDao{

	public void insertAlbumJson(final List<String> albumJsonList) {
		if (albumJsonList != null && albumJsonList.size() > 0) {
			// The delete runs before the transaction and outside it, so a failed transaction
			// leaves the table empty. A null or empty list leaves the old rows untouched.
			delete("album_table", null, null);
			executeTransaction(new BaseDao.SQLiteTransactionCallback() {
				@Override
				public void useTransaction(SQLiteDatabase database) {
					ContentValues contentValues;
					for (String albumJson : albumJsonList) {
						contentValues = new ContentValues();
						contentValues.put("album_json", albumJson);
						AlbumDao.this.insert(database, "album_table", null, contentValues);
					}
				}
			});
		}
	}

	public List<String> getAlbumJsonList() {
		List<String> requestDetailJsonList = null;
		Cursor cursor = null;
		try {
			cursor = query("album_table", null, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				// Returns null rather than an empty list when the table has no rows or the query
				// throws, so callers have to check for null.
				requestDetailJsonList = new ArrayList<>();
				int requestJsonIndex = cursor.getColumnIndex("album_json");
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					requestDetailJsonList.add(cursor.getString(requestJsonIndex));
					cursor.moveToNext();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}

		return requestDetailJsonList;
	}

}
