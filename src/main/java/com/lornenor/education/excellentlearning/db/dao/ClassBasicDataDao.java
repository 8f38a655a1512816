/*
 * Keeps a local table of class reference rows (key, name, type, pid) and answers lookups on it.
 * insertData replaces the whole table. The readers then look up a name by key, build a key-to-name
 * map for a type, list names under a pid, or fetch a key's pid. Every statement goes through
 * getDb(). On failure the error is printed and the readers return an empty map or list, an empty
 * string, or 0.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.v4.util.ArrayMap;

import com.lornenor.education.excellentlearning.entity.ClassBasicDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级基础数据 Dao层
 */

public class ClassBasicDataDao extends CommBaseDao {

    /**
     * 插入 数据
     */
    public void insertData(List<ClassBasicDataBean> list) {
        try {
            // The table is cleared first, even when list is null or empty, so such a call leaves
            // the table with no rows.
            getDb().delete("class_basic_data_table", null, null);
            if (list != null && list.size() > 0) {
                // The delete and all the inserts share one try, so an exception stops the
                // remaining inserts and leaves the table partly filled.
                for (ClassBasicDataBean basicBean : list) {
                    getDb().insert("class_basic_data_table", null, getContentValues(basicBean));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayMap<String, String> getDataMapByType(int type) {
        Cursor cursor = null;
        ArrayMap<String, String> dataMap = new ArrayMap<>();
        try {
            cursor = getDb().query("class_basic_data_table", null,
                    " type = ?", new String[]{String.valueOf(type)},
                    null, null, null);
            // The returned map is never null; with no matching rows it is simply empty.
            if (cursor != null && cursor.getCount() > 0) {
                boolean first = true;
                Map<String, Integer> cursorMap = new HashMap<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    if (first) {
                        // Column indexes are looked up once, on the first row, and reused from
                        // cursorMap for every later row.
                        cursorMap.put("key", cursor.getColumnIndex("key"));
                        cursorMap.put("name", cursor.getColumnIndex("name"));
                        first = false;
                    }
                    // If two rows share a key, the later row's name replaces the earlier one in
                    // the map.
                    dataMap.put(cursor.getString(cursorMap.get("key")), cursor.getString(cursorMap.get("name")));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return dataMap;
    }

    /**
     * 单个相应条件的数据
     * @param code 条件（年级）
     */
    public String getNameByKey(String code) {
        Cursor cursor = null;
        // Starts as the empty string, which is what the caller gets when no row has this key or
        // the query fails.
        String name = "";
        try {
            cursor = getDb().query("class_basic_data_table",
                    new String[]{"name"},
                    " key =?",
                    new String[]{code},
                    null,
                    null,
                    null);
            // Only the name column is selected. If several rows share the key, the first row's
            // name is returned.
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return name;
    }

    /**
     * 根据年级码查出所有的班级名称
     * @param pid 年级
     */
    public List<String> getGradeListByPid(int pid) {
        List<String> grade = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only the name column is read, and rows come back ordered by their key column rather
            // than by name.
            cursor = getDb().query("class_basic_data_table",
                    new String[]{"name"},
                    " pid = ?",
                    new String[]{String.valueOf(pid)},
                    null,
                    null,
                    "key ASC");

            if (cursor != null && cursor.getCount() > 0) {
                boolean first = true;
                Map<String, Integer> cursorMap = new HashMap<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    if (first) {
                        cursorMap.put("name", cursor.getColumnIndex("name"));
                        first = false;
                    }
                    grade.add(cursor.getString(cursorMap.get("name")));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return grade;
    }

    /**
     * 基础数据是否已存在
     */
    public boolean isBaseDataValiable() {
        // Reference data counts as present when at least one row of type 0 exists. Rows of other
        // types are not checked.
        ArrayMap<String, String> map = getDataMapByType(0);
        return map.size() > 0;
    }

    /**
     * 根据班级 获取改班级的学段（小学/初中/高中）
     * @param classCode
     */
    public int getPhaseByClassCode(String classCode) {
        Cursor cursor = null;
        // Returns 0 when the class code has no row or the query fails, so a caller cannot tell
        // that case apart from a stored pid of 0.
        int phaseCode = 0;
        try {
            cursor = getDb().query("class_basic_data_table",
                    new String[]{"pid"}, " key = ?", new String[]{classCode}, null, null, null);
            if (cursor.moveToFirst()) {
                phaseCode = cursor.getInt(cursor.getColumnIndex("pid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return phaseCode;
    }


    /**
     * Maps the four columns that the readers use. No row id is set here.
     */
    private ContentValues getContentValues(ClassBasicDataBean basicBean) {
        ContentValues values = new ContentValues();
        values.put("key", basicBean.mKey);
        values.put("name", basicBean.mName);
        values.put("type", basicBean.mType);
        values.put("pid", basicBean.mPid);
        return values;
    }

}
