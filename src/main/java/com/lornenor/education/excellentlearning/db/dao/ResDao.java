/*
 * Holds list entries in res_table, where a row can be pinned (istop = 1) together with the time it
 * was pinned. insertResourceList syncs a fresh list in one transaction: it drops every unpinned
 * row, then updates the rows whose id is still present and inserts the rest. getContentValues
 * writes istop only for pinned beans, so a pin set locally survives a refresh. getResourceList
 * returns every row with pinned rows first, and updateResourceState pins or unpins a single row.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lornenor.education.excellentlearning.entity.ResBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResDao extends YouXueBaseDao {

    public void insertResourceList(final List<ResBean> resList) {
        // A null or empty list leaves the table completely unchanged; nothing is deleted.
        if(resList != null && resList.size() > 0){
            executeTransaction(new SQLiteTransactionCallback(){
                @Override
                public void useTransaction(SQLiteDatabase db) {
                    //delete non top data
                    execSQL("delete from res_table where istop <> 1");
                    for(ResBean res : resList){
                        //update exists data
                        if(getInfoByAppId(res.mID) != null){
                            ContentValues values = getContentValues(res);
                            update("res_table", values, " id = ?", new String[]{res.mID});
                        }else{ //insert new data
                            ContentValues values = getContentValues(res);
                            insert("res_table", null, values);
                        }
                    }
                }
            });

        }
    }

    public List<ResBean> getResourceList(String phaseCode, int nTermTag) {
        Cursor cursor = null;
        List<ResBean> resList = null;
        try{
            // Sort order: istop desc puts pinned rows first, set_top_time desc puts the most
            // recently pinned of them on top, and order_num asc orders the rest. Returns null when
            // the table is empty or the query throws.
            cursor = query("res_table", null, null, null, null, null, "istop desc , set_top_time desc , order_num asc");
            resList = getResourceListByCursor(cursor);
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return resList;
    }

    public void updateResourceState(String appId, int isTop){
        try{
            String tableName = "res_table";
            ContentValues values = new ContentValues();
            values.put("istop", isTop);
            // set_top_time is stamped in milliseconds whether the row is pinned or unpinned. The
            // value 1 marks a pinned row, as both the delete and the sort in this class treat it.
            // Errors are printed and swallowed.
            values.put("set_top_time", System.currentTimeMillis());
            update(tableName, values, " id = ?", new String[]{appId});
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public ResBean getInfoByAppId(String appId) {
        Cursor cursor = null;
        ResBean res = null;
        try{
            // COLLATE NOCASE makes the id comparison ignore ASCII letter case.
            String sql = "select * from res_table where id=?COLLATE NOCASE";
            cursor = rawQuery(sql, new String[]{appId});
            // Returns null when no row matches; otherwise only the first matching row is read.
            if (cursor.moveToFirst()) {
                res = new ResBean();
                res.mID = cursor.getString(cursor.getColumnIndex("id"));
                res.mAppname = cursor.getString(cursor.getColumnIndex("app_name"));
                res.mType = cursor.getInt(cursor.getColumnIndex("type"));
                res.mIcon = cursor.getString(cursor.getColumnIndex("app_icon"));
                res.mWeburl = cursor.getString(cursor.getColumnIndex("web_url"));
                res.mIsLocal = cursor.getInt(cursor.getColumnIndex("is_local"));
                res.mIsTop = cursor.getInt(cursor.getColumnIndex("istop"));
                res.mSetTopTime = cursor.getLong(cursor.getColumnIndex("set_top_time"));
                res.mPhase = cursor.getString(cursor.getColumnIndex("phase"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(null != cursor){
                cursor.close();
            }
        }
        return res;
    }

    //合成cursor到数据列表List
    private List<ResBean> getResourceListByCursor(Cursor cursor){
        if(cursor != null && cursor.getCount() > 0){
            // The list is sized from the row count, and column indexes are cached from the first
            // row as in the other readers.
            List<ResBean> resList = new ArrayList<ResBean>(cursor.getCount());
            boolean first = true;
            Map<String, Integer> indexMap = new HashMap<String, Integer>();
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                if(first){
                    indexMap.put("id", cursor.getColumnIndex("id"));
                    indexMap.put("app_name", cursor.getColumnIndex("app_name"));
                    indexMap.put("app_icon", cursor.getColumnIndex("app_icon"));
                    indexMap.put("web_url", cursor.getColumnIndex("web_url"));
                    indexMap.put("type", cursor.getColumnIndex("type"));
                    indexMap.put("is_local", cursor.getColumnIndex("is_local"));
                    indexMap.put("istop", cursor.getColumnIndex("istop"));
                    indexMap.put("set_top_time", cursor.getColumnIndex("set_top_time"));
                    indexMap.put("phase", cursor.getColumnIndex("phase"));
                    first = false;
                }
                ResBean res = new ResBean();
                res.mID = cursor.getString(indexMap.get("id"));
                res.mAppname = cursor.getString(indexMap.get("app_name"));
                res.mIcon = cursor.getString(indexMap.get("app_icon"));
                res.mWeburl = cursor.getString(indexMap.get("web_url"));
                res.mType = cursor.getInt(indexMap.get("type"));
                res.mIsLocal = cursor.getInt(indexMap.get("is_local"));
                res.mIsTop = cursor.getInt(indexMap.get("istop"));
                res.mSetTopTime = cursor.getLong(indexMap.get("set_top_time"));
                res.mPhase = cursor.getString(indexMap.get("phase"));
                resList.add(res);
            }
            return resList;
        }
        return null;
    }

    private ContentValues getContentValues(ResBean resBean){
        ContentValues values = new ContentValues();
        values.put("id", resBean.mID);
        values.put("app_name", resBean.mAppname);
        values.put("app_icon", resBean.mIcon);
        values.put("web_url", resBean.mWeburl);
        values.put("type", resBean.mType);
        // On update, leaving istop out keeps the stored pin; on insert, the column takes its value
        // from the table definition. set_top_time is never written here, so the time of an
        // existing pin is kept as well.
        if(resBean.mIsTop == 1) {
            values.put("istop", resBean.mIsTop);
        }
        values.put("is_local", resBean.mIsLocal);
        values.put("phase", resBean.mPhase);
        values.put("order_num", resBean.mOrderNum);
        return values;
    }
}
