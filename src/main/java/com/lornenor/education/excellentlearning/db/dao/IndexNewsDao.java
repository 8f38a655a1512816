/*
 * Caches the home-page news: insertNewsData replaces all rows with a new list in one transaction,
 * and getNewsList rebuilds NewsBean objects sorted by create time, newest first, whatever order
 * they were inserted in.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornenor.education.excellentlearning.db.table.IndexNewsTable;
import com.lornenor.education.excellentlearning.entity.NewsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页新闻缓存
 */
public class IndexNewsDao extends CommBaseDao {

    /**
     * 换成新的新闻列表
     */
    public void insertNewsData(List<NewsBean> list) {
        // The delete and the inserts commit together only if setTransactionSuccessful is reached;
        // if any of them throws, endTransaction leaves the previous news in place. An empty list
        // clears the table.
        getDb().beginTransaction();
        try {
            getDb().delete(IndexNewsTable.NEWS_TABLE, null, null);
            for (NewsBean bean : list) {
                ContentValues values = new ContentValues();
                values.put(IndexNewsTable.NEWS_ID, bean.mNewId);
                values.put(IndexNewsTable.NEWS_TITLE, bean.mTitle);
                values.put(IndexNewsTable.NEWS_SUMMARY, bean.mSummary);
                values.put(IndexNewsTable.PIC_URL, bean.mThumbPic);
                values.put(IndexNewsTable.CREATE_TIME, bean.mCreateDate);
                getDb().insert(IndexNewsTable.NEWS_TABLE, null, values);
            }
            getDb().setTransactionSuccessful();
        } finally {
            getDb().endTransaction();
        }
    }

    /**
     * 新的在前
     */
    public List<NewsBean> getNewsList() {
        List<NewsBean> list = new ArrayList<>();
        // Sorting is by CREATE_TIME descending: items created at 300, 100 and 200 come back as
        // 300, 200, 100.
        Cursor cursor = getDb().query(IndexNewsTable.NEWS_TABLE, null, null, null, null, null, IndexNewsTable.CREATE_TIME + " DESC");
        try {
            while (cursor.moveToNext()) {
                NewsBean bean = new NewsBean();
                bean.mNewId = cursor.getString(cursor.getColumnIndex(IndexNewsTable.NEWS_ID));
                bean.mTitle = cursor.getString(cursor.getColumnIndex(IndexNewsTable.NEWS_TITLE));
                bean.mSummary = cursor.getString(cursor.getColumnIndex(IndexNewsTable.NEWS_SUMMARY));
                bean.mThumbPic = cursor.getString(cursor.getColumnIndex(IndexNewsTable.PIC_URL));
                // Create time is stored and read as a long, matching the column used for sorting.
                bean.mCreateDate = cursor.getLong(cursor.getColumnIndex(IndexNewsTable.CREATE_TIME));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
