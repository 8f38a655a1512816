/*
 * Caches the home-page banners: insertBannerData swaps the table's contents for a new list, and
 * getBannerList returns the banners in the order they were inserted.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornenor.education.excellentlearning.db.table.IndexBannerTable;
import com.lornenor.education.excellentlearning.entity.IndexBannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图缓存
 */
public class IndexBannerDao extends CommBaseDao {

    /**
     * 换成新的轮播图
     */
    public void insertBannerData(List<IndexBannerBean> list) {
        // The delete and the inserts share one transaction. setTransactionSuccessful is reached
        // only when none of them threw, so endTransaction in finally either commits everything or
        // rolls back to the old banners. An empty list clears the cache.
        getDb().beginTransaction();
        try {
            getDb().delete(IndexBannerTable.BANNER_TABLE, null, null);
            for (IndexBannerBean bean : list) {
                ContentValues values = new ContentValues();
                values.put(IndexBannerTable.PIC_PATH, bean.mBannerPicPath);
                values.put(IndexBannerTable.LINK_URL, bean.mLinkUrl);
                getDb().insert(IndexBannerTable.BANNER_TABLE, null, values);
            }
            getDb().setTransactionSuccessful();
        } finally {
            getDb().endTransaction();
        }
    }

    public List<IndexBannerBean> getBannerList() {
        List<IndexBannerBean> list = new ArrayList<>();
        // Ordering by rowid returns the banners in insertion order, which is the order of the list
        // last passed to insertBannerData.
        Cursor cursor = getDb().query(IndexBannerTable.BANNER_TABLE, null, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                IndexBannerBean bean = new IndexBannerBean();
                bean.mBannerPicPath = cursor.getString(cursor.getColumnIndex(IndexBannerTable.PIC_PATH));
                bean.mLinkUrl = cursor.getString(cursor.getColumnIndex(IndexBannerTable.LINK_URL));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
