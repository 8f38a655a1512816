/*
 * Caches goods categories in category_table and reads them back sorted by category_sort. Each
 * write replaces the whole table in one transaction on the SQLiteDatabase from getDb(). It calls
 * begin, setTransactionSuccessful and end directly, so a failure partway through leaves the
 * earlier contents in place.
 */
package com.lornenor.education.mall.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornenor.education.excellentlearning.db.dao.CommBaseDao;
import com.lornenor.education.mall.entity.GoodsCategoryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryDao extends CommBaseDao {
    
    /**
     * A null or empty list still clears the table. Any exception skips setTransactionSuccessful,
     * so endTransaction in finally rolls back both the delete and any inserts already made.
     */
    public void insertCategoryList(List<GoodsCategoryBean> categorys) {
        try {
            getDb().beginTransaction();
            getDb().delete("category_table", null, null);
            if (categorys != null && categorys.size() > 0) {
                for (GoodsCategoryBean category : categorys) {
                    ContentValues categorieValues = getContentValues(category);
                    getDb().insert("category_table", null, categorieValues);
                }
            }
            getDb().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getDb().endTransaction();
        }
    }
    
    /**
     * Returns categories in ascending category_sort order. If the query throws, the empty list
     * created here is returned, so the result is not null.
     */
    public List<GoodsCategoryBean> getCategoryList() {
        List<GoodsCategoryBean> categoryList = new ArrayList<GoodsCategoryBean>();
        Cursor cursor = null;
        try {
            cursor = getDb().query("category_table",null,null, null, null,
                            null, "category_sort asc");
            categoryList = getCategoryListByCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return categoryList;
    }
    
    /**
     * Column indexes are looked up once on the first row and reused for the rest. category_sort is
     * read back as a string, the same way it was written. A null or empty cursor gives an empty
     * list.
     */
    private List<GoodsCategoryBean> getCategoryListByCursor(Cursor cursor) {
        List<GoodsCategoryBean> categorys = new ArrayList<GoodsCategoryBean>();
        if (cursor != null && cursor.getCount() > 0) {
            Map<String, Integer> columnIndexMap = new HashMap<String, Integer>();
            boolean isInit = true;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                if (isInit) {
                    columnIndexMap.put("category_id", cursor.getColumnIndex("category_id"));
                    columnIndexMap.put("category_name", cursor.getColumnIndex("category_name"));
                    columnIndexMap.put("category_icon", cursor.getColumnIndex("category_icon"));
                    columnIndexMap.put("category_sort", cursor.getColumnIndex("category_sort"));
                    isInit = false;
                }
                GoodsCategoryBean category = new GoodsCategoryBean();
                category.mId = cursor.getString(columnIndexMap.get("category_id"));
                category.mName = cursor.getString(columnIndexMap.get("category_name"));
                category.mIcon = cursor.getString(columnIndexMap.get("category_icon"));
                category.mSort = cursor.getString(columnIndexMap.get("category_sort"));
                categorys.add(category);
            }
        }
        return categorys;
    }
    
    /**
     * These column keys must match those read in getCategoryListByCursor so that a bean comes back
     * with the same fields after a write and a read.
     */
    private ContentValues getContentValues(GoodsCategoryBean category) {
        ContentValues values = new ContentValues();
        values.put("category_id", category.mId);
        values.put("category_name", category.mName);
        values.put("category_icon", category.mIcon);
        values.put("category_sort", category.mSort);
        return values;
    }

}
