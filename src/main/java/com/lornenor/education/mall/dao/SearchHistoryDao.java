/*
 * Keeps recent search keywords together with the time each was last used, through the insert,
 * query, update and delete helpers inherited from YouXueBaseDao. insert calls isExists and then
 * either adds a new row or refreshes the time on the existing one, so each key is stored once.
 * getSearchList returns the nine most recent keys, and clearSearchKey empties the history. Errors
 * are printed and swallowed.
 */
package com.lornenor.education.mall.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornenor.education.excellentlearning.db.dao.YouXueBaseDao;
import com.lornenor.education.mall.dao.table.SearchHistoryTable;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao extends YouXueBaseDao {
    /**
     * Searching an existing key again updates its time instead of adding a row, which moves that
     * key to the top of getSearchList.
     */
    public void insert(String searchKey) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(SearchHistoryTable.SEARCH_KEY, searchKey);
            cv.put(SearchHistoryTable.SEARCH_TIME, System.currentTimeMillis());
            if (!isExists(searchKey)) {
                insert(SearchHistoryTable.SQL_TABLE_NAME, null, cv);
            } else {
                String whereClause = " " + SearchHistoryTable.SEARCH_KEY + " = ?";
                String[] whereArgs = new String[]{searchKey};
                update(SearchHistoryTable.SQL_TABLE_NAME, cv, whereClause, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isExists(String searchKey) {
        boolean isExists = false;
        String selection = " " + SearchHistoryTable.SEARCH_KEY + " = ?";
        String[] selectionArgs = new String[]{searchKey};
        Cursor cursor = null;
        try {
            cursor = query(SearchHistoryTable.SQL_TABLE_NAME, null, selection, selectionArgs, null,
                    null, null);
            // moveToFirst returns true exactly when at least one row matches. If the query throws,
            // the result stays false and the key is then inserted.
            isExists = cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isExists;
    }

    public List<String> getSearchList() {
        Cursor cursor = null;
        List<String> searchList = new ArrayList<String>();
        try {
            // Limit "9" with newest first: with 12 stored keys, only the 9 most recently used are
            // returned. On failure the list is empty, not null.
            cursor = query(SearchHistoryTable.SQL_TABLE_NAME, null, null, null, null, null, SearchHistoryTable.SEARCH_TIME + " desc", "9");
            if (cursor != null && cursor.getCount() > 0) {
                boolean isFirst = true;
                int searchCol = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                        .moveToNext()) {
                    if (isFirst) {
                        // The column index is found once and reused for every row.
                        searchCol = cursor.getColumnIndex(SearchHistoryTable.SEARCH_KEY);
                        isFirst = false;
                    }
                    searchList.add(cursor.getString(searchCol));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return searchList;
    }

    /**
     * Null where arguments delete every row of the history table.
     */
    public void clearSearchKey() {
        try {
            delete(SearchHistoryTable.SQL_TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
