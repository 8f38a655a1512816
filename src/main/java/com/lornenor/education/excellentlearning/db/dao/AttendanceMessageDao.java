/*
 * Stores attendance notifications in attendacne_message_table, with a read flag in message_state:
 * 0 for unread and 1 for read. Messages enter as unread through insert, and isHaveNewMessage
 * reports whether any unread row remains. updateStateForRead flips every row to read, so the
 * unread signal clears only after that call. getDataList returns messages newest first, and
 * deleteById empties the table.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornenor.education.excellentlearning.entity.AttendanceMessageBaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendanceMessageDao extends YouXueBaseDao {
    /**
     * Failures are caught and printed, so a caller cannot tell whether the row was written.
     */
    public void insert(AttendanceMessageBaseBean bean) {
        try {
            ContentValues values = new ContentValues();
            values.put("message_uid", bean.mUid);
            values.put("message_content", bean.mMessageContent);
            values.put("message_time", bean.mMessageTime);
            // New messages start as unread (0)
            values.put("message_state", 0);
            insert("attendacne_message_table", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<AttendanceMessageBaseBean> getDataList() {
        List<AttendanceMessageBaseBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Sorting on message_time desc puts the most recent first; for example, times 300, 100
            // and 200 come back as 300, 200, 100.
            cursor = query("attendacne_message_table", null, null, null, null, null, "message_time desc");
            list = getListByCursor(cursor);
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
     * Passes no where clause, so every message is removed regardless of id.
     */
    public void deleteById() {
        try {
            delete("attendacne_message_table", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateStateForRead() {
        try {
            ContentValues values = new ContentValues();
            values.put("message_state", 1);
            // A null where clause updates every row, including rows already read.
            update("attendacne_message_table", values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isHaveNewMessage() {
        boolean isHave = false;
        Cursor cursor = null;
        try {
            // A single unread row is enough to make this true; a query failure leaves it false.
            cursor = query("attendacne_message_table", null, " message_state =? ", new String[]{0 + ""}, null, null, null);
            if (cursor.getCount() > 0) {
                isHave = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isHave;
    }

    /**
     * message_state is not read, so the returned beans carry no read flag; message_time is read as
     * an int.
     */
    private List<AttendanceMessageBaseBean> getListByCursor(Cursor cursor) {
        List<AttendanceMessageBaseBean> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<>();
            // Column indexes are looked up once, on the first row, and reused for every later row.
            boolean is_first = true;
            Map<String, Integer> columIndexMap = new HashMap<String, Integer>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (is_first) {
                    is_first = false;
                    columIndexMap.put("message_uid", cursor.getColumnIndex("message_uid"));
                    columIndexMap.put("message_content", cursor.getColumnIndex("message_content"));
                    columIndexMap.put("message_time", cursor.getColumnIndex("message_time"));
                }
                AttendanceMessageBaseBean bean = new AttendanceMessageBaseBean();
                bean.mUid = cursor.getString(columIndexMap.get("message_uid"));
                bean.mMessageContent = cursor.getString(columIndexMap.get("message_content"));
                bean.mMessageTime = cursor.getInt(columIndexMap.get("message_time"));
                list.add(bean);
                cursor.moveToNext();
            }
        }
        return list;
    }

}
