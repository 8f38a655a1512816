/*
 * Stores interest records in the SQLite table interest_table and reads them back as InterestBean
 * objects. Every write removes any row with the same id before inserting, so each id maps to the
 * latest bean saved. Rows are usually hidden by setting is_del to 1 rather than removed: a batch
 * save flags every row whose id is absent from the batch. Reads fetch one row by id, the row
 * flagged isdefault = 1, or all rows not flagged deleted. updateDefault clears the default flag on
 * every row before setting it on one id.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lornenor.education.base.db.BaseDao;
import com.lornenor.education.excellentlearning.entity.InterestBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @descrieption interest_table的数据操作.
 */
public class InterestDao extends YouXueBaseDao {

    public InterestDao() {
    }

    /**
     * 批量插入兴趣集合
     */
    public void insertInterestList(final List<InterestBean> interestList) {
        // Returning here on an empty list also keeps updateInterestIsDel from running with no ids,
        // so an empty batch leaves existing rows untouched.
        if (null == interestList || interestList.size() <= 0) {
            return;
        }
        executeTransaction(new BaseDao.SQLiteTransactionCallback() {
            @Override
            public void useTransaction(SQLiteDatabase db) {
                List<String> stringList = new ArrayList<>();
                for (InterestBean interestBean : interestList) {
                    // Deleting before inserting makes the insert replace any row with this id; if
                    // the list repeats an id, the later bean is the one kept.
                    delete(db, "interest_table", " id = ?", new String[]{interestBean.mID});
                    stringList.add(interestBean.mID);
                    ContentValues values = getContentValues(interestBean);
                    insert(db, "interest_table", null, values);
                }
                // 不在本次集合中的兴趣标记为已删除
                updateInterestIsDel(stringList);
            }
        });
    }

    /**
     * Flags every row as deleted by passing no where clause; the rows stay in the table.
     */
    public void updateAllToDel() {
        try {
            ContentValues values = new ContentValues();
            values.put("is_del", 1);
            update("interest_table", values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one placeholder per id, for example three ids give " id not in (?,?,?)", and flags
     * every other row as deleted; a null or empty list changes nothing.
     */
    private void updateInterestIsDel(List<String> stringList) {
        try {
            if (stringList != null && stringList.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                int size = stringList.size();
                for (int i = 0; i < size; i++) {
                    buffer.append("?");
                    // A comma follows every placeholder except the last, so the list stays valid
                    // SQL.
                    if (i != size - 1) {
                        buffer.append(",");
                    }
                }
                ContentValues values = new ContentValues();
                values.put("is_del", 1);
                update("interest_table", values, " id not in (" + buffer.toString() + ")",
                        stringList.toArray(new String[0]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the insert reports a positive row id; a null bean or any exception
     * gives false without logging.
     */
    public boolean insertInterestBean(InterestBean bean) {
        boolean flag = false;
        if (null == bean) {
            return flag;
        }
        try {
            // The delete and insert run as two separate calls, outside any transaction from
            // executeTransaction.
            delete("interest_table", " id = ?", new String[]{bean.mID});
            ContentValues values = getContentValues(bean);
            long isSaved = insert("interest_table", null, values);
            if (isSaved > 0) {
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Returns the first row with this id, or null if none matches or the query throws; the finally
     * block closes the cursor even after the early return.
     */
    public InterestBean getInterestByID(String id) {
        Cursor cursor = null;
        try {
            cursor = query("interest_table", null, " id =?",
                    new String[]{id}, null, null, null);
            return getInterestBeanByCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Takes the first row whose isdefault column is 1, or null when no row has it.
     */
    public InterestBean getDefaultBean() {
        Cursor cursor = null;
        InterestBean interestBean = null;
        try {
            cursor = query("interest_table", null, " isdefault =?",
                    new String[]{String.valueOf(1)}, null, null, null);
            interestBean = getInterestBeanByCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return interestBean;
    }

    /**
     * Lists only rows with is_del = 0, newest create_time first; returns null, not an empty list,
     * when no row matches or a read fails.
     */
    public List<InterestBean> getInterestList() {
        List<InterestBean> interestBeans = null;
        InterestBean interestBean = null;
        Cursor cursor = null;
        try {
            cursor = query("interest_table", null, " is_del =? ", new String[]{String.valueOf(0)}, null, null, "create_time desc");
            if (cursor != null && cursor.getCount() > 0) {
                interestBeans = new ArrayList<>(cursor.getCount());
                boolean first = true;
                Map<String, Integer> index_Map_char = new HashMap<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Column indexes are looked up once on the first row and reused for the
                    // remaining rows.
                    if (first) {
                        first = false;
                        index_Map_char.put("id", cursor.getColumnIndex("id"));
                        index_Map_char.put("grade_code", cursor.getColumnIndex("grade_code"));
                        index_Map_char.put("version", cursor.getColumnIndex("version"));
                        index_Map_char.put("topic", cursor.getColumnIndex("topic"));
                        index_Map_char.put("name", cursor.getColumnIndex("name"));
                        index_Map_char.put("isdefault", cursor.getColumnIndex("isdefault"));
                        index_Map_char.put("phase", cursor.getColumnIndex("phase"));
                    }
                    // Unlike getInterestBeanByCursor, this loop does not read is_del or
                    // create_time, so those bean fields keep their defaults.
                    interestBean = new InterestBean();
                    interestBean.mID = cursor.getString(index_Map_char.get("id"));
                    interestBean.mGradeCode = cursor.getString(index_Map_char.get("grade_code"));
                    interestBean.mVersion = cursor.getString(index_Map_char.get("version"));
                    interestBean.mTopic = cursor.getString(index_Map_char.get("topic"));
                    interestBean.mName = cursor.getString(index_Map_char.get("name"));
                    interestBean.mIsDefault = cursor.getInt(index_Map_char.get("isdefault"));
                    interestBean.mPhase = cursor.getInt(index_Map_char.get("phase"));
                    interestBeans.add(interestBean);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return interestBeans;
    }

    /**
     * Removes the row outright, unlike the is_del flag used elsewhere in this class.
     */
    public void delInterestById(String id) {
        try {
            delete("interest_table", " id =?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inside one transaction, clears isdefault on all rows, then sets it on the given id only when
     * isDefault is 1; for example, updateDefault(id, 0) leaves no default row.
     */
    public void updateDefault(final String id, final int isDefault) {
        executeTransaction(new BaseDao.SQLiteTransactionCallback() {
            @Override
            public void useTransaction(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.put("isdefault", 0);
                update(db, "interest_table", values, null, null);
                if (isDefault == 1) {
                    ContentValues values1 = new ContentValues();
                    values1.put("isdefault", 1);
                    update(db, "interest_table", values1, " id =?", new String[]{id});
                }
            }

        });
    }

    /**
     * Reads only the first row and returns null if the cursor is empty; the caller remains
     * responsible for closing the cursor.
     */
    private InterestBean getInterestBeanByCursor(Cursor cursor) {
        InterestBean interestBean = null;
        if (cursor.moveToFirst()) {
            interestBean = new InterestBean();
            interestBean.mID = cursor.getString(cursor.getColumnIndex("id"));
            interestBean.mTopic = cursor.getString(cursor.getColumnIndex("topic"));
            interestBean.mGradeCode = cursor.getString(cursor.getColumnIndex("grade_code"));
            interestBean.mVersion = cursor.getString(cursor.getColumnIndex("version"));
            interestBean.mIsDel = cursor.getInt(cursor.getColumnIndex("is_del"));
            interestBean.mName = cursor.getString(cursor.getColumnIndex("name"));
            interestBean.mIsDefault = cursor.getInt(cursor.getColumnIndex("isdefault"));
            interestBean.mPhase = cursor.getInt(cursor.getColumnIndex("phase"));
        }
        return interestBean;
    }

    /**
     * Maps a bean to column values for insert.
     */
    private ContentValues getContentValues(InterestBean bean) {
        ContentValues values = new ContentValues();
        values.put("id", bean.mID);
        values.put("grade_code", bean.mGradeCode);
        values.put("version", bean.mVersion);
        values.put("topic", bean.mTopic);
        // is_del is always written as 0, so saving a bean again brings back a row that was flagged
        // deleted.
        values.put("is_del", 0);
        values.put("name", bean.mName);
        values.put("isdefault", bean.mIsDefault);
        values.put("create_time", bean.mCreateTime);
        values.put("phase", bean.mPhase);
        return values;
    }
}
