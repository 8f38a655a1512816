/*
 * Keeps a local copy of duty and subject reference data in duty_subject_table, with id, code, name
 * and level columns. insertData replaces the whole table from a list, and the two query methods
 * read first-level entries and, by code prefix, second-level entries under a chosen first-level
 * code, both sorted by code. Queries return an empty list rather than null when nothing matches or
 * an error occurs.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lornenor.education.excellentlearning.entity.DutySubjectBaseDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 职务科目数据表
 */
public class DutySubjectDataDao extends CommBaseDao {

    /**
     * Clears the table and inserts the list inside one transaction. If any step throws,
     * setTransactionSuccessful is skipped, so endTransaction rolls back and the old rows stay. An
     * empty list leaves the table empty. Failed single inserts are not checked, because
     * SQLiteDatabase.insert returns -1 instead of throwing.
     */
    public void insertData(List<DutySubjectBaseDataBean> list) {
        SQLiteDatabase sqLiteDatabase = getDb();
        try {
            sqLiteDatabase.beginTransaction();
            sqLiteDatabase.delete("duty_subject_table", null, null);
            for (DutySubjectBaseDataBean bean : list) {
                sqLiteDatabase.insert("duty_subject_table", null, getContentValues(bean));
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /*
     * 获取一级科目（level=1）
     */
    public List<DutySubjectBaseDataBean> getFirstLevelData() {
        // Starts as an empty list, so callers get an empty list, not null, when the query throws.
        List<DutySubjectBaseDataBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getDb().query("duty_subject_table", null, " level = ?",
                    new String[]{String.valueOf("1")}, null, null, "code ASC");
            list = getDataListByCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    /*
     * 获取一级科目下的二级科目（level=2  and  like code开头）
     */
    public List<DutySubjectBaseDataBean> getSecondLevelDataByCode(String code) {
        List<DutySubjectBaseDataBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Second-level codes are found by prefix: code 01 matches 0101 and 0102 but not 0201.
            // Any % or _ inside code acts as a LIKE wildcard.
            cursor = getDb().query("duty_subject_table", null, " level = ? and code like ?",
                    new String[]{String.valueOf("2"), code + "%"}, null, null, "code ASC");
            list = getDataListByCursor(cursor);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Reads only id, code and name, so beans built here leave mLevel unset. Column indices are
     * cached on the first row. A null or empty cursor gives an empty list.
     */
    private List<DutySubjectBaseDataBean> getDataListByCursor(Cursor cursor) {
        List<DutySubjectBaseDataBean> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            boolean isFirst = true;
            Map<String, Integer> columnMap = new HashMap<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                if (isFirst) {
                    isFirst = false;
                    columnMap.put("id", cursor.getColumnIndex("id"));
                    columnMap.put("code", cursor.getColumnIndex("code"));
                    columnMap.put("name", cursor.getColumnIndex("name"));
                }
                DutySubjectBaseDataBean dutySubjectBaseDataBean = new DutySubjectBaseDataBean();
                dutySubjectBaseDataBean.mId = cursor.getString(columnMap.get("id"));
                dutySubjectBaseDataBean.mCode = cursor.getString(columnMap.get("code"));
                dutySubjectBaseDataBean.mName = cursor.getString(columnMap.get("name"));
                list.add(dutySubjectBaseDataBean);
            }

        }
        return list;
    }


    //////////////////////////////////////////////////////////////////
    //////////		private 方法
    //////////////////////////////////////////////////////////////////
    private ContentValues getContentValues(DutySubjectBaseDataBean bean) {
        // Level is stored so that the level filters in the two query methods can pick out first-
        // and second-level rows.
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", bean.mId);
        contentValues.put("code", bean.mCode);
        contentValues.put("name", bean.mName);
        contentValues.put("level", bean.mLevel);
        return contentValues;
    }
}
