/*
 * Stores and reads back the preparation resources of one lesson in prepareresource_table, keyed by
 * lesson_id. Writing replaces the lesson's rows: its existing rows are deleted first, then
 * getContentValues maps each bean to column values and each is inserted through the base class's
 * executeTransaction. Reading queries the lesson's rows ordered by type_id ascending and turns
 * each row back into a bean with getResourceListByCursor, which reads the same seven columns that
 * getContentValues writes.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lornenor.education.base.db.BaseDao;
import com.lornenor.education.excellentlearning.entity.PrepareResourceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrepareResourceDao extends YouXueBaseDao {

    /**
     * The delete is issued before executeTransaction is entered, so a null or empty list still
     * clears the lesson and leaves it with no rows. Any exception, from the delete or from the
     * inserts, is printed and swallowed, so the caller gets no sign that the write failed.
     */
    public void insertResourceList(final List<PrepareResourceBean> resourceList, final String lessonId) {
        try{
            //delete existing data of the lesson
            delete("prepareresource_table", " lesson_id = ?",new String[]{lessonId});
            if(resourceList != null && resourceList.size() > 0){
                executeTransaction(new BaseDao.SQLiteTransactionCallback(){
                    @Override
                    public void useTransaction(SQLiteDatabase db) {
                        for(PrepareResourceBean bean : resourceList){
                            // Each insert uses the db handle passed into the callback rather than
                            // opening its own.
                            ContentValues values = getContentValues(bean);
                            insert(db, "prepareresource_table", null, values);
                        }
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the lesson's beans sorted by type_id ascending, or null when the lesson has no rows
     * or the query throws, so callers must check for null rather than for an empty list. The
     * cursor is closed in finally whether mapping succeeds or not.
     */
    public List<PrepareResourceBean> getResourceList(String lessonId) {
        Cursor cursor = null;
        List<PrepareResourceBean> resList = null;
        try{
            cursor = query("prepareresource_table", null, " lesson_id =?",new String[]{lessonId}, null, null, "type_id asc");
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

    //Composited cursor to target data list
    private List<PrepareResourceBean> getResourceListByCursor(Cursor cursor){
        // Column indexes are looked up once, on the first row, and kept in indexMap; every later
        // row reuses them, which works because all rows of one cursor share the same columns.
        if(cursor != null && cursor.getCount() > 0){
            List<PrepareResourceBean> resList = new ArrayList<PrepareResourceBean>();
            boolean first = true;
            Map<String, Integer> indexMap = new HashMap<String, Integer>();
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                if(first){
                    indexMap.put("lesson_id", cursor.getColumnIndex("lesson_id"));
                    indexMap.put("resource_name", cursor.getColumnIndex("resource_name"));
                    indexMap.put("type_name", cursor.getColumnIndex("type_name"));
                    indexMap.put("size", cursor.getColumnIndex("size"));
                    indexMap.put("download_server_path", cursor.getColumnIndex("download_server_path"));
                    indexMap.put("preview_server_path", cursor.getColumnIndex("preview_server_path"));
                    indexMap.put("type_id", cursor.getColumnIndex("type_id"));
                    first = false;
                }
                PrepareResourceBean bean = new PrepareResourceBean();
                bean.lessonId = cursor.getString(indexMap.get("lesson_id"));
                bean.resourceName = cursor.getString(indexMap.get("resource_name"));
                bean.typeName = cursor.getString(indexMap.get("type_name"));
                // The bean's resourceSize is stored under the column name size, matching
                // getContentValues.
                bean.resourceSize = cursor.getString(indexMap.get("size"));
                bean.downloadServerPath = cursor.getString(indexMap.get("download_server_path"));
                bean.previewServerPath = cursor.getString(indexMap.get("preview_server_path"));
                // type_id is read as an int, and it is also the column the query sorts on.
                bean.typeId = cursor.getInt(indexMap.get("type_id"));
                resList.add(bean);
            }
            return resList;
        }
        return null;
    }

    /**
     * Builds one row; the column names here must stay in step with those read in
     * getResourceListByCursor, or saved values will not come back.
     */
    private ContentValues getContentValues(PrepareResourceBean prepareResourceBean){
        ContentValues values = new ContentValues();
        values.put("lesson_id", prepareResourceBean.lessonId);
        values.put("resource_name", prepareResourceBean.resourceName);
        values.put("type_name", prepareResourceBean.typeName);
        values.put("size", prepareResourceBean.resourceSize);
        values.put("download_server_path", prepareResourceBean.downloadServerPath);
        values.put("preview_server_path", prepareResourceBean.previewServerPath);
        values.put("type_id", prepareResourceBean.typeId);
        return values;
    }
}
