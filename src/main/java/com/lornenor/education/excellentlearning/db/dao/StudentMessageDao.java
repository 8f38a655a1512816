/*
 * Stores one row per integer type in student_message_table, each holding a user name, a title name
 * and a count. initData seeds types 0 to 2 through insertData, which uses isExists to choose
 * between inserting a fresh row with count 0 and updating an existing row, optionally bumping its
 * count. updateNotice and resetCount rewrite a row or zero its count, deleteData clears the table,
 * and getMessageBeanByType reads every row back as beans.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornenor.education.excellentlearning.entity.StudentMessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentMessageDao extends YouXueBaseDao {

    public StudentMessageDao() {
    }

    public void insertData(StudentMessageBean bean) {
        ContentValues contentValues = new ContentValues();
        if (null != bean) {
            // An existing row is updated in place rather than duplicated, so the type column
            // behaves as the key of the table.
            if (isExists(bean.mType)) {
                // A non-zero bean count only means "increment": the stored count rises by exactly
                // one whatever the bean holds, e.g. mCount 5 on a stored count of 2 gives 3.
                if (0 != bean.mCount) {
                    execSQL("update student_message_table set count =  count + 1 where type = " + bean.mType);
                } else {
                    // A zero bean count instead resets the stored count to 0 in the update below.
                    contentValues.put("count", 0);
                }
                contentValues.put("title_name", bean.mTitleName);
                contentValues.put("user_name", bean.mUserName);
                // The names are always written, so a bean with null names writes nulls over the
                // stored ones.
                update("student_message_table", contentValues, " type =?", new String[]{String.valueOf(bean.mType)});
            } else {
                // New rows always start at count 0, whatever bean.mCount holds.
                contentValues.put("user_name", bean.mUserName);
                contentValues.put("title_name", bean.mTitleName);
                contentValues.put("type", bean.mType);
                contentValues.put("count", 0);
                insert("student_message_table", null, contentValues);
            }
        }
    }

    public void initData() {
        // Seeds types 0, 1 and 2; types that already exist are skipped, so repeated calls add
        // nothing.
        for (int i = 0; i < 3; i++) {
            StudentMessageBean bean = new StudentMessageBean();
            bean.mType = i;
            if (!isExists(bean.mType)) {
                insertData(bean);
            }
        }
    }

    public void updateNotice(StudentMessageBean bean) {
        ContentValues values = new ContentValues();
        values.put("user_name", bean.mUserName);
        values.put("title_name", bean.mTitleName);
        // The row for type 1 is rewritten whatever bean.mType holds, and its count goes back to 0.
        values.put("type", 1);
        values.put("count", 0);
        update("student_message_table", values, " type = ?", new String[]{String.valueOf(1)});
    }

    public void deleteData() {
        try {
            delete("student_message_table", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No type filter is applied: every row is returned, and an empty list comes back when the
     * table is empty or the read fails.
     */
    public List<StudentMessageBean> getMessageBeanByType() {
        List<StudentMessageBean> messageBeanList = new ArrayList<StudentMessageBean>();
        Cursor cursor = null;
        Map map = new HashMap();
        try {
            cursor = query("student_message_table", null, null, null, null, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                // Column indexes are looked up once, on the first row, and reused for every later
                // row.
                boolean init = true;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    if (init) {
                        map.put("user_name", cursor.getColumnIndex("user_name"));
                        map.put("title_name", cursor.getColumnIndex("title_name"));
                        map.put("count", cursor.getColumnIndex("count"));
                        map.put("type", cursor.getColumnIndex("type"));
                        init = false;
                    }
                    StudentMessageBean messageBean = new StudentMessageBean();
                    messageBean.mUserName = cursor.getString((Integer) map.get("user_name"));
                    messageBean.mTitleName = cursor.getString((Integer) map.get("title_name"));
                    messageBean.mCount = cursor.getInt((Integer) map.get("count"));
                    messageBean.mType = cursor.getInt((Integer) map.get("type"));
                    messageBeanList.add(messageBean);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageBeanList;
    }

    public void resetCount(int type) {
        try {
            ContentValues values = new ContentValues();
            // Only the count is touched and the names stay; exceptions are printed and swallowed.
            values.put("count", 0);
            update("student_message_table", values, " type = ?", new String[]{String.valueOf(type)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isExists(int type) {
        Cursor cursor = null;
        try {
            cursor = query("student_message_table", null, " type = ?", new String[]{String.valueOf(type)}, null, null, null);
            // moveToFirst is true when at least one row matches; a query failure falls through to
            // false after printing the error.
            return cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
