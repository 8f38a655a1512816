/*
 * Caches mall advertisements in mall_adv_table. insertAdvList replaces all rows inside one
 * SQLiteDatabase transaction from getDb(), and getAdvList reads them back ordered by code.
 * Conversion between MallAdvertBean and a row goes through getContentValues and
 * getDataListByCursor, which use the same column names.
 */
package com.lornenor.education.mall.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornenor.education.excellentlearning.db.dao.CommBaseDao;
import com.lornenor.education.mall.entity.MallAdvertBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallAdvertDao extends CommBaseDao {

    /**
     * Each bean is inserted in list order after the table is cleared. A null or empty list leaves
     * the table empty. Any exception skips setTransactionSuccessful, so endTransaction restores
     * the previous advertisements.
     */
    public void insertAdvList(List<MallAdvertBean> advList) {
        try {
            getDb().beginTransaction();
            getDb().delete("mall_adv_table", null,null);
            if (advList != null && advList.size() > 0) {
                for (MallAdvertBean bean : advList) {
                    getDb().insert("mall_adv_table", null, getContentValues(bean));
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
     * Rows come back in ascending code order. An empty table gives an empty list, but a failed
     * query returns null because listData starts as null.
     */
    public List<MallAdvertBean> getAdvList() {
        List<MallAdvertBean> listData = null;
        Cursor cursor = null;
        try {
            cursor = getDb().query("mall_adv_table",null,null, null, null,
                    null, "code asc");
            listData = getDataListByCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listData;
    }
    
    /**
     * Column indexes are resolved once on the first row and reused for the rest. link_type is the
     * only column read as an int; the others are read as strings. A null or empty cursor gives an
     * empty list.
     */
    private List<MallAdvertBean> getDataListByCursor(Cursor cursor) {
        List<MallAdvertBean> listData = new ArrayList<MallAdvertBean>();
        if (cursor != null && cursor.getCount() > 0) {
            Map<String, Integer> columnIndexMap = new HashMap<String, Integer>();
            boolean isInit = true;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                if (isInit) {
                    columnIndexMap.put("server_id", cursor.getColumnIndex("server_id"));
                    columnIndexMap.put("title", cursor.getColumnIndex("title"));
                    columnIndexMap.put("code", cursor.getColumnIndex("code"));
                    columnIndexMap.put("pic_path", cursor.getColumnIndex("pic_path"));
                    columnIndexMap.put("link_url", cursor.getColumnIndex("link_url"));
                    columnIndexMap.put("link_type", cursor.getColumnIndex("link_type"));
                    isInit = false;
                }
                MallAdvertBean bean = new MallAdvertBean();
                bean.mId = cursor.getString(columnIndexMap.get("server_id"));
                bean.mTitle = cursor.getString(columnIndexMap.get("title"));
                bean.mCode = cursor.getString(columnIndexMap.get("code"));
                bean.mPic = cursor.getString(columnIndexMap.get("pic_path"));
                bean.mUrl = cursor.getString(columnIndexMap.get("link_url"));
                bean.mType = cursor.getInt(columnIndexMap.get("link_type"));
                listData.add(bean);
            }
        }
        return listData;
    }
    
    /**
     * mCode is written to the code column that getAdvList sorts on, so its stored text decides the
     * order in which advertisements are returned.
     */
    private ContentValues getContentValues(MallAdvertBean advObj) {
        ContentValues values = new ContentValues();
        values.put("server_id", advObj.mId);
        values.put("title", advObj.mTitle);
        values.put("code", advObj.mCode);
        values.put("pic_path", advObj.mPic);
        values.put("link_url", advObj.mUrl);
        values.put("link_type", advObj.mType);
        return values;
    }

}
