/*
 * Caches mall announcements in a local SQLite table, using the database handle from CommBaseDao's
 * getDb(). insertAnnList replaces the whole table in one transaction and turns each item into a
 * row through getContentValues. getAnnList reads every row back, pinned rows first and then newest
 * first, and rebuilds the objects through getListByCursor. deleteAnnouncementByServerId removes
 * rows for one server id. Exceptions are printed and swallowed, so callers get no error signal,
 * and getAnnList returns null when its query throws.
 */
package com.lornenor.education.mall.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornenor.education.excellentlearning.db.dao.CommBaseDao;
import com.lornenor.education.mall.dao.table.MallAnnouncementTable;
import com.lornenor.education.mall.entity.MallAnnouncementData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallAnnouncementDao extends CommBaseDao {

    /**
     * Replaces the table contents rather than merging. The delete runs even when the list is null
     * or empty, so passing either clears the table.
     */
    public void insertAnnList(List<MallAnnouncementData> announcementDatas) {
        try {
            getDb().beginTransaction();
            getDb().delete(MallAnnouncementTable.SQL_TABLE_NAME, null, null);
            if (announcementDatas != null && announcementDatas.size() > 0) {
                for (MallAnnouncementData item : announcementDatas) {
                    ContentValues cv = getContentValues(item);
                    getDb().insert(MallAnnouncementTable.SQL_TABLE_NAME, null, cv);
                }
            }
            // Reached only if nothing above threw. An exception before this line leaves the
            // transaction unmarked, so the delete is rolled back too and the old announcements
            // stay.
            getDb().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally so the transaction is always ended. It commits only when marked
            // successful and rolls back otherwise.
            getDb().endTransaction();
        }
    }

    /**
     * Returns a list, possibly empty, on success, and null if the query throws, because lst is
     * only assigned after the query returns.
     */
    public List<MallAnnouncementData> getAnnList() {
        List<MallAnnouncementData> lst = null;
        Cursor cursor = null;
        try {
            // Sorts by is_top descending, then release_time descending. For example, rows (top 0,
            // time 500), (top 1, time 100) and (top 1, time 300) come back as (1,300), (1,100),
            // (0,500).
            cursor = getDb().query(MallAnnouncementTable.SQL_TABLE_NAME, null, null, null, null, null, MallAnnouncementTable.IS_TOP + " desc , " + MallAnnouncementTable.RELEASE_TIME + " desc");
            lst = getListByCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed here, not in getListByCursor, so the cursor is released even when mapping
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return lst;
    }

    /**
     * The id is passed as a bound argument, not joined into the SQL. The column has no unique
     * constraint, so every row with that server id is deleted.
     */
    public void deleteAnnouncementByServerId(String serverId) {
        String whereClause = " " + MallAnnouncementTable.SERVER_ID + " = ?";
        String[] whereArgs = new String[]{serverId};

        try {
            getDb().delete(MallAnnouncementTable.SQL_TABLE_NAME, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null: a null or empty cursor gives an empty list. The caller keeps ownership
     * of the cursor and must close it.
     */
    private List<MallAnnouncementData> getListByCursor(Cursor cursor) {
        List<MallAnnouncementData> mAnnouncementDatas = new ArrayList<MallAnnouncementData>();
        Map<String, Integer> cacheIndex = new HashMap<String, Integer>();
        boolean isFirst = true;

        if (cursor != null && cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext()) {
                // Column indexes are looked up once, on the first row, and the same map is reused
                // for every later row.
                if (isFirst) {
                    cacheIndex.put(MallAnnouncementTable.SERVER_ID,
                            cursor.getColumnIndex(MallAnnouncementTable.SERVER_ID));
                    cacheIndex.put(MallAnnouncementTable.TITLE,
                            cursor.getColumnIndex(MallAnnouncementTable.TITLE));
                    cacheIndex.put(MallAnnouncementTable.IS_TOP,
                            cursor.getColumnIndex(MallAnnouncementTable.IS_TOP));
                    cacheIndex.put(MallAnnouncementTable.RELEASE_TIME,
                            cursor.getColumnIndex(MallAnnouncementTable.RELEASE_TIME));
                    cacheIndex.put(MallAnnouncementTable.CLICK_COUNT,
                            cursor.getColumnIndex(MallAnnouncementTable.CLICK_COUNT));
                    cacheIndex.put(MallAnnouncementTable.LINK_URL,
                            cursor.getColumnIndex(MallAnnouncementTable.LINK_URL));
                    cacheIndex.put(MallAnnouncementTable.CONTENT,
                            cursor.getColumnIndex(MallAnnouncementTable.CONTENT));
                    cacheIndex.put(MallAnnouncementTable.LINK_TYPE,
                            cursor.getColumnIndex(MallAnnouncementTable.LINK_TYPE));
                    isFirst = false;
                }

                // Each field is read with the getter that matches its column type: text as String,
                // is_top, click_count and link_type as int, and release_time as long.
                MallAnnouncementData mAData = new MallAnnouncementData();
                mAData.mId = cursor.getString(cacheIndex.get(MallAnnouncementTable.SERVER_ID));
                mAData.mTitle = cursor.getString(cacheIndex.get(MallAnnouncementTable.TITLE));
                mAData.mIsTop = cursor.getInt(cacheIndex.get(MallAnnouncementTable.IS_TOP));
                mAData.mReleaseTime = cursor.getLong(cacheIndex.get(MallAnnouncementTable.RELEASE_TIME));
                mAData.mClkCount = cursor.getInt(cacheIndex.get(MallAnnouncementTable.CLICK_COUNT));
                mAData.mLinkUrl = cursor.getString(cacheIndex.get(MallAnnouncementTable.LINK_URL));
                mAData.mContent = cursor.getString(cacheIndex.get(MallAnnouncementTable.CONTENT));
                mAData.mLinkType = cursor.getInt(cacheIndex.get(MallAnnouncementTable.LINK_TYPE));
                mAnnouncementDatas.add(mAData);
            }
        }
        return mAnnouncementDatas;
    }

    /**
     * Keys are the table's column names. _ID is left out so SQLite assigns it through
     * AUTOINCREMENT.
     */
    private ContentValues getContentValues(MallAnnouncementData item) {
        ContentValues cv = new ContentValues();
        cv.put(MallAnnouncementTable.SERVER_ID, item.mId);
        cv.put(MallAnnouncementTable.TITLE, item.mTitle);
        cv.put(MallAnnouncementTable.IS_TOP, item.mIsTop);
        cv.put(MallAnnouncementTable.RELEASE_TIME, item.mReleaseTime);
        cv.put(MallAnnouncementTable.CLICK_COUNT, item.mClkCount);
        cv.put(MallAnnouncementTable.LINK_URL, item.mLinkUrl);
        cv.put(MallAnnouncementTable.CONTENT, item.mContent);
        cv.put(MallAnnouncementTable.LINK_TYPE, item.mLinkType);
        return cv;
    }

}
