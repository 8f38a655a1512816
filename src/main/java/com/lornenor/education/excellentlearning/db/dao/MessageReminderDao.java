package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.MessageReminderBean;
import com.lornenor.education.excellentlearning.manager.ClassManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @descrieption message_reminder的数据操作.
 */
public class MessageReminderDao extends YouXueBaseDao {

    /**
     * Returns false in every case, also when a new row is inserted; callers cannot use it to tell
     * whether a row was added.
     */
    public boolean insertMessageReminder(String classId) {
        boolean flag = false;
        if (isExist(classId)) {
            return flag;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("classid", classId);
            values.put("homework", 0);
            values.put("notice", 0);
            values.put("announcement", 0);
            values.put("class_essay", 0);
            values.put("count", 0);
            insert("message_reminder", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public void deleteOtherClass() {
        try {
            List<ClassBean> classBeanList = ClassManager.getmInstance().getActiveClassList();
            StringBuilder sb = new StringBuilder();
            if (classBeanList != null && classBeanList.size() > 0) {
                List<String> classIds = new ArrayList<>();
                for (ClassBean bean : classBeanList) {
                    sb.append("?").append(",");
                    classIds.add(String.valueOf(bean.mClassId));
                }
                // The loop appends "?," per class, so the trailing comma is cut off: two classes
                // give "?,?".
                String placeholders = sb.toString().substring(0, sb.toString().lastIndexOf(","));
                delete("message_reminder", "classid not in (" + placeholders + ")",
                        classIds.toArray(new String[0]));
            } else {
                // With no active classes every reminder row is removed.
                delete("message_reminder", null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isExist(String classId) {
        Cursor cursor = null;
        try {
            int result = 0;
            cursor = query("message_reminder", null, " classid =?", new String[]{classId}, null, null, null);
            while (cursor.moveToNext()) {
                result++;
            }
            return result > 0 ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public boolean deleteMessageReminder(String classId) {
        boolean flag = false;
        try {
            if (delete("message_reminder", " classid =?", new String[]{classId}) > 0) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public void clearCount(String classId, int type) {
        updateCountByClassId(classId, type, true, 0);
    }

    public void updateCountByClassId(String classId, int type) {
        updateCountByClassId(classId, type, false, 1);
    }

    /**
     * The current counts are read first and the new values are computed from them, so the read and
     * the update are two separate statements rather than one atomic increment.
     */
    private void updateCountByClassId(String classId, int type, boolean isClear, int num) {
        MessageReminderBean bean = getMessageReminderBean(classId);
        try {
            ContentValues values = getContentValues(type, isClear, bean, num);
            // An empty classId applies the same computed values to every row, although they were
            // computed from the counts of no row or a single row.
            if (TextUtils.isEmpty(classId)) {
                update("message_reminder", values, null, null);
            } else {
                update("message_reminder", values, " classid=?", new String[]{classId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // type: 2 作业, 3 通知, 4 公告, 5 班级随笔
    private ContentValues getContentValues(int type, boolean isClear, MessageReminderBean bean, int num) {
        ContentValues values = new ContentValues();
        if (isClear) {
            switch (type) {
                case 3:
                    values.put("notice", 0);
                    // Example: count 7 and notice 3 become count 4 and notice 0.
                    values.put("count", bean.mCount - bean.mNotice);
                    break;
                case 2:
                    values.put("homework", 0);
                    values.put("count", bean.mCount - bean.mHomework);
                    break;
                case 5:
                    values.put("class_essay", 0);
                    values.put("count", bean.mCount - bean.mClassEssay);
                    break;
                case 4:
                    values.put("announcement", 0);
                    break;
            }
        } else {
            switch (type) {
                case 3:
                    values.put("notice", bean.mNotice + num);
                    values.put("count", bean.mCount + num);
                    break;
                case 2:
                    values.put("homework", bean.mHomework + num);
                    values.put("count", bean.mCount + num);
                    break;
                case 5:
                    values.put("class_essay", bean.mClassEssay + num);
                    values.put("count", bean.mCount + num);
                    break;
                case 4:
                    values.put("announcement", bean.mAnnouncement + num);
                    break;
            }
        }
        return values;
    }

    public MessageReminderBean getMessageReminderBean(String classId) {
        // When no row matches, a fresh bean is returned with its counts at their defaults rather
        // than null.
        MessageReminderBean bean = new MessageReminderBean();
        Cursor cursor = null;
        try {
            cursor = query("message_reminder", null, " classid=?", new String[]{classId}, null, null, null, null);
            // mAnnouncement is not read here, so adding an announcement starts from the bean's
            // default value, not from the stored one.
            if (cursor.moveToFirst()) {
                bean.mHomework = cursor.getInt(cursor.getColumnIndex("homework"));
                bean.mNotice = cursor.getInt(cursor.getColumnIndex("notice"));
                bean.mClassEssay = cursor.getInt(cursor.getColumnIndex("class_essay"));
                bean.mCount = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }
}
