/*
 * Caches attendance state definitions in attendance_base_table, where each row holds a code, a
 * display name and a numeric state type. Insert replaces the whole list, which is then read back
 * either filtered by type or looked up by code. getListByCursor turns any cursor over the table
 * into beans, and bean.mNormalCode carries the state_type column in both directions.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornenor.education.excellentlearning.entity.AttendanceBaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendanceDao extends CommBaseDao {

    /**
     * Clears the table before inserting, so a successful call leaves exactly the given beans. A
     * null list throws after the delete; the exception is caught and the table ends up empty.
     */
    public void insertMomentAttach(List<AttendanceBaseBean> list){
        try {
            getDb().delete("attendance_base_table",null,null);
            for(AttendanceBaseBean bean : list){
                ContentValues values;
                values = getContentValues(bean);
                getDb().insert("attendance_base_table", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<AttendanceBaseBean> getAttendanceListByState(int state){
        List<AttendanceBaseBean> list = new ArrayList<>();
        Cursor cursor =null;
        try {
            // State 0 means all states
            if(state == 0){
                cursor = getDb().query("attendance_base_table", null, null, null, null, null, null);
            }else{
                cursor = getDb().query("attendance_base_table", null, " state_type =?", new String[]{state+""}, null, null, null);
            }
            // getListByCursor returns an empty list for a null or empty cursor, and a query
            // failure also yields the empty list created above.
            list = getListByCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the state_type of the first row whose state_code equals code, or 0 when no row
     * matches or the query fails. 0 is also the value getAttendanceListByState treats as "all
     * states".
     */
    public int getStateByCode(String code) {
        int state = 0;
        Cursor cursor = null;
        try {
            cursor = getDb().query("attendance_base_table", new String[]{"state_type"}, " state_code = ?", new String[]{code}, null, null, null);
            if (cursor.moveToFirst()) {
                state = cursor.getInt(cursor.getColumnIndex("state_type"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return state;
    }

    private List<AttendanceBaseBean> getListByCursor(Cursor cursor){
        List<AttendanceBaseBean> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<>();
            // Column indexes are resolved once, on the first row, and reused for the rest.
            boolean is_first = true;
            Map<String, Integer> columIndexMap = new HashMap<String, Integer>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (is_first) {
                    is_first = false;
                    columIndexMap.put("state_code", cursor.getColumnIndex("state_code"));
                    columIndexMap.put("state_name", cursor.getColumnIndex("state_name"));
                    columIndexMap.put("state_type", cursor.getColumnIndex("state_type"));
                }
                AttendanceBaseBean bean = new AttendanceBaseBean();
                bean.mStateCode = cursor.getString(columIndexMap.get("state_code"));
                bean.mStateName = cursor.getString(columIndexMap.get("state_name"));
                bean.mNormalCode = cursor.getInt(columIndexMap.get("state_type"));
                list.add(bean);
                cursor.moveToNext();
            }
        }
        return list;
    }

    private ContentValues getContentValues(AttendanceBaseBean bean){
        ContentValues values = new ContentValues();
        values.put("state_code",bean.mStateCode);
        values.put("state_name",bean.mStateName);
        values.put("state_type",bean.mNormalCode);
        return values;
    }
}
