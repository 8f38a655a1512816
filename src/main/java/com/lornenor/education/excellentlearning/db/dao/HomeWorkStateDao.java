/*
 * Holds per-student completion rows for one homework and turns them into display lists.
 * insertStateList replaces the whole table. The two readers filter it, one by homework, class and
 * state, the other by a numbered category, and then look up each user id through ContactDao to get
 * the name and face. A missing contact does not drop its row: the reader still returns an entry
 * carrying just the user id.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lornenor.education.excellentlearning.db.table.HomeWorkStateTable;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.HomeWorkStateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前查看的作业中每个学生的完成情况（状态、用时）
 */
public class HomeWorkStateDao extends YouXueBaseDao {

    /**
     * 换成新取到的完成情况（表中只保留最近一次取到的作业的情况）
     */
    public void insertStateList(final List<ContentValues> valuesList) {
        executeTransaction(new SQLiteTransactionCallback() {
            @Override
            public void useTransaction(SQLiteDatabase db) {
                // All existing rows are deleted before the inserts, inside the same transaction
                // callback, so an empty list leaves the table empty and rows from an older
                // homework never mix with new ones.
                db.delete(HomeWorkStateTable.HOMEWORKTABLE, null, null);
                for (ContentValues values : valuesList) {
                    db.insert(HomeWorkStateTable.HOMEWORKTABLE, null, values);
                }
            }
        });
    }

    public void deleteHomeWorkState() {
        delete(HomeWorkStateTable.HOMEWORKTABLE, null, null);
    }

    /**
     * 作业中某状态的学生（头像、姓名取自班级通讯录）
     */
    public List<ContactBean> getContactList(String homeworkId, int state, String classId) {
        List<ContactBean> list = new ArrayList<>();
        // Only the user id column is projected, which is why the loop reads column 0; the ID
        // column is matched against the homework id.
        Cursor cursor = query(HomeWorkStateTable.HOMEWORKTABLE, new String[]{HomeWorkStateTable.USERID},
                HomeWorkStateTable.ID + " = ? and " + HomeWorkStateTable.CLASSID + " = ? and " + HomeWorkStateTable.STATE + " = ?",
                new String[]{homeworkId, classId, String.valueOf(state)}, null, null, null);
        if (cursor == null) {
            return list;
        }
        try {
            // One ContactDao is reused for every row of the loop.
            ContactDao contactDao = new ContactDao();
            while (cursor.moveToNext()) {
                String userId = cursor.getString(0);
                ContactBean bean = contactDao.getClassContactBeanByUserId(userId);
                // An unknown user still gets an entry holding only the id, so the result has one
                // item per matching row.
                if (bean == null) {
                    bean = new ContactBean();
                    bean.mUserID = userId;
                }
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * @param category 0 已完成，1 未完成，2 已检查，3 未检查，4-7 用时 0.5 小时、1 小时、1.5 小时、更多
     */
    public List<HomeWorkStateBean> getStateBeanList(int category) {
        String where;
        String arg;
        // Categories 0 to 3 filter on STATE; category 1 is the only negated test, so it matches
        // every state other than finished.
        switch (category) {
            case 0:
                where = HomeWorkStateTable.STATE + " = ?";
                arg = String.valueOf(HomeWorkStateBean.STATE_FINISH);
                break;
            case 1:
                where = HomeWorkStateTable.STATE + " != ?";
                arg = String.valueOf(HomeWorkStateBean.STATE_FINISH);
                break;
            case 2:
                where = HomeWorkStateTable.STATE + " = ?";
                arg = String.valueOf(HomeWorkStateBean.STATE_CHECK);
                break;
            case 3:
                where = HomeWorkStateTable.STATE + " = ?";
                arg = String.valueOf(HomeWorkStateBean.STATE_NO_CHECK);
                break;
            default:
                where = HomeWorkStateTable.USE_TIME_TYPE + " = ?";
                arg = String.valueOf(category - 3);
                break;
        }
        List<HomeWorkStateBean> list = new ArrayList<>();
        Cursor cursor = query(HomeWorkStateTable.HOMEWORKTABLE, null, where, new String[]{arg}, null, null, null);
        if (cursor == null) {
            return list;
        }
        try {
            ContactDao contactDao = new ContactDao();
            while (cursor.moveToNext()) {
                HomeWorkStateBean bean = new HomeWorkStateBean();
                bean.mUserId = cursor.getString(cursor.getColumnIndex(HomeWorkStateTable.USERID));
                bean.mState = cursor.getInt(cursor.getColumnIndex(HomeWorkStateTable.STATE));
                ContactBean contact = contactDao.getClassContactBeanByUserId(bean.mUserId);
                // Name and face stay unset when the user is not in the contacts.
                if (contact != null) {
                    bean.mUserName = contact.mName;
                    bean.mUserFace = contact.mFaceThumbPath;
                }
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
