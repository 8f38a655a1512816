/*
 * Keeps a single snapshot of lesson-preparation summaries in prepareassistant_table:
 * insertPrepareList wipes the table and writes the given beans, and getPrepareBeanList reads every
 * row back. getListByCursor and getContentValues are the two directions of the same column
 * mapping, including the prepareing_count column that backs preparingCount. Exceptions are printed
 * and swallowed, so a failed read shows up as null.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornenor.education.excellentlearning.entity.PrepareAssistantBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *备课助手的数据库类
 */
public class PrepareAssistantDao extends YouXueBaseDao {

    public void insertPrepareList(List<PrepareAssistantBean> prepareAssistantBeanList) {
        try {
            // The whole table is cleared, not just one class, so a null or empty list leaves it
            // empty; if an insert throws, the loop stops there and the later beans are not
            // written.
            delete("prepareassistant_table", null, null);
            if (null != prepareAssistantBeanList && prepareAssistantBeanList.size() > 0) {
                for (PrepareAssistantBean prepareAssistantBean : prepareAssistantBeanList) {
                    insert("prepareassistant_table", null, getContentValues(prepareAssistantBean));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
        *获取班级列表
     */
    public List<PrepareAssistantBean> getPrepareBeanList() {
        // Reads every row with no sort order; the cursor is closed only after getListByCursor has
        // copied it into beans.
        Cursor cursor = null;
        List<PrepareAssistantBean> prepareAssistantBeanList=null;
        try {
            cursor = query("prepareassistant_table", null, null, null, null, null, null);
            prepareAssistantBeanList =getListByCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return prepareAssistantBeanList;
    }

    /**
     * Returns null rather than an empty list for a null or empty cursor. Column indexes are
     * resolved on the first row only and reused for the following rows.
     */
    private List<PrepareAssistantBean> getListByCursor(Cursor cursor){
        List<PrepareAssistantBean> prepareAssistantBeanList=null;
        if (null != cursor && cursor.getCount() > 0) {
            prepareAssistantBeanList = new ArrayList<PrepareAssistantBean>();
            PrepareAssistantBean prepareAssistantBean ;
            boolean isInit = true;
            Map columnAndIndexMap = new HashMap();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (isInit) {
                    columnAndIndexMap.put("nclass_id", cursor.getColumnIndex("nclass_id"));
                    columnAndIndexMap.put("subject_name", cursor.getColumnIndex("subject_name"));
                    columnAndIndexMap.put("prepared_count", cursor.getColumnIndex("prepared_count"));
                    columnAndIndexMap.put("prepareing_count", cursor.getColumnIndex("prepareing_count"));
                    columnAndIndexMap.put("ch_id", cursor.getColumnIndex("ch_id"));
                    isInit = false;
                }
                prepareAssistantBean=new PrepareAssistantBean();
                prepareAssistantBean.nClassId = cursor.getString((Integer) columnAndIndexMap.get("nclass_id"));
                prepareAssistantBean.subjectName = cursor.getString((Integer) columnAndIndexMap.get("subject_name"));
                prepareAssistantBean.preparedCount = cursor.getInt((Integer) columnAndIndexMap.get("prepared_count"));
                prepareAssistantBean.preparingCount = cursor.getInt((Integer) columnAndIndexMap.get("prepareing_count"));
                prepareAssistantBean.chId = cursor.getString((Integer) columnAndIndexMap.get("ch_id"));
                prepareAssistantBeanList.add(prepareAssistantBean);
                cursor.moveToNext();
            }
        }
        return prepareAssistantBeanList;
    }

    /**
     * Writes the five columns that getListByCursor reads back; preparingCount goes to the
     * prepareing_count column, so both methods must keep that column name in step.
     */
    private ContentValues getContentValues(PrepareAssistantBean prepareAssistantBean){
        ContentValues cv = new ContentValues();
        cv.put("nclass_id", prepareAssistantBean.nClassId);
        cv.put("subject_name", prepareAssistantBean.subjectName);
        cv.put("prepared_count", prepareAssistantBean.preparedCount);
        cv.put("prepareing_count", prepareAssistantBean.preparingCount);
        cv.put("ch_id", prepareAssistantBean.chId);
        return cv;
    }

}
