/*
 * Stores the attachments of a parent record (pid) in a local table and tracks each one's paths,
 * progress and operation_type. insertMomentAttach writes the rows and fills each bean's mId from
 * insert's return value. The update methods then change single rows by that _id. Reads select by
 * pid and operation_type, or by the special pid values -1 and 0. Each public method catches
 * exceptions and returns an empty list or 0 in place of an error.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornenor.education.excellentlearning.entity.MomentAttachBean;

import java.util.ArrayList;
import java.util.List;

public class MomentAttachDao extends YouXueBaseDao {

    /**
     * Mutates the given beans: each gets mPid set to pid and mId set to the inserted row id. No
     * transaction is used, so if one insert throws, the earlier rows stay and the rest are
     * skipped.
     */
    public void insertMomentAttach(List<MomentAttachBean> list, int pid) {
        try {
            for (MomentAttachBean bean : list) {
                bean.mPid = pid;
                bean.mId = (int) insert("moment_attach_table", null, getContentValues(bean));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateOperateType(int attachId, int operType) {
        ContentValues values = new ContentValues();
        values.put("operation_type", operType);
        try {
            // attachId -1 retypes every row whose operation_type is 3, 4 or 6, and -2 retypes only
            // the type-3 rows. Any other value retypes the single row with that _id; for example
            // updateOperateType(-2, 5) sets all type-3 rows to 5.
            if (attachId == -1) {
                update("moment_attach_table", values, " operation_type =? or operation_type =? or operation_type=?", new String[]{String.valueOf(3), String.valueOf(4), String.valueOf(6)});
            } else if (attachId == -2) {
                update("moment_attach_table", values, " operation_type=?", new String[]{String.valueOf(3)});
            } else {
                update("moment_attach_table", values, " _id =?", new String[]{String.valueOf(attachId)});
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number of rows updated: 1 for an existing _id, 0 when none matches or the update
     * throws.
     */
    public int updateAttachLocalPath(int attachId, String localPath) {
        try {
            ContentValues values = new ContentValues();
            values.put("local_path", localPath);
            return update("moment_attach_table", values, "_id=?", new String[]{String.valueOf(attachId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    public int updateAttachSourceLocalPath(int attachId, String sourceLocalPath) {
        try {
            ContentValues values = new ContentValues();
            values.put("source_local_path", sourceLocalPath);
            return update("moment_attach_table", values, "_id=?", new String[]{String.valueOf(attachId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The three server columns are written together, so a null argument overwrites its column with
     * null.
     */
    public int updateAttachServerPaths(int attachId, String serverUrl, String serverThumbUrl, String serverPath) {
        try {
            ContentValues values = new ContentValues();
            values.put("server_url", serverUrl);
            values.put("server_thumb_url", serverThumbUrl);
            values.put("server_path", serverPath);
            return update("moment_attach_table", values, "_id=?", new String[]{String.valueOf(attachId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * _id is left out; insertMomentAttach reads it back from insert's return value instead.
     */
    private ContentValues getContentValues(MomentAttachBean bean) {
        ContentValues values = new ContentValues();
        values.put("pid", bean.mPid);
        values.put("local_path", bean.mLocalPath);
        values.put("source_local_path", bean.mSourceLocalPath);
        values.put("server_url", bean.mServerFileUrl);
        values.put("server_thumb_url", bean.mServerFileThumbUrl);
        values.put("server_path", bean.mServerPath);
        values.put("type", bean.mType);
        values.put("operation_type", bean.mOperType);
        values.put("progress", bean.mProgress);
        values.put("order_no", bean.mOrderNo);
        return values;
    }


    public List<MomentAttachBean> queryAttaches(int pid, int type) {
        List<MomentAttachBean> list = new ArrayList<MomentAttachBean>();
        Cursor cursor = null;
        try {
            // pid -1 ignores type and matches operation_type 3, 4, 6 or 7 across all parents. pid
            // 0 matches the given type across all parents. Any other pid needs both the pid and
            // the type to match. All three are ordered by _id from low to high.
            if (pid == -1) {
                cursor = query("moment_attach_table", null, "operation_type = ? or operation_type = ? or operation_type = ? or operation_type = ?", new String[]{"3", "4", "6", "7"}, null, null, "_id ASC");
            } else if (pid == 0) {
                cursor = query("moment_attach_table", null, "operation_type = ? ", new String[]{String.valueOf(type)}, null, null, "_id ASC");
            } else {
                cursor = query("moment_attach_table", null, "pid=? and operation_type = ? ", new String[]{String.valueOf(pid), String.valueOf(type)}, null, null, "_id ASC");
            }
            list = getAttachList(cursor);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;

    }

    public int getMaxOrderNo() {
        Cursor cursor = null;
        int orderNo = 0;
        try {
            // orderNo starts at 0 and keeps that value if the query throws or returns no row.
            cursor = rawQuery("select MAX(order_no) from moment_attach_table", null);
            if (cursor.moveToFirst()) {
                orderNo = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderNo;
    }

    public List<MomentAttachBean> getAttachListByOrderNo(int order) {
        List<MomentAttachBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only rows with operation_type 5 and the given order_no match, and no sort order is
            // requested.
            cursor = query("moment_attach_table", null, " operation_type =? and order_no = ?", new String[]{String.valueOf(5), String.valueOf(order)}, null, null, null);
            list = getAttachList(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }


    private List<MomentAttachBean> getAttachList(Cursor cursor) {
        List<MomentAttachBean> list = new ArrayList<MomentAttachBean>();
        // Expects a non-null cursor; the callers run this inside their try blocks, so a failure
        // there gives them an empty list. Column positions are resolved once, before the loop, and
        // reused for each row.
        if (cursor.moveToFirst()) {
            int _id = cursor.getColumnIndex("_id");
            int pid = cursor.getColumnIndex("pid");
            int local_path = cursor.getColumnIndex("local_path");
            int source_local_path = cursor.getColumnIndex("source_local_path");
            int server_url = cursor.getColumnIndex("server_url");
            int server_thumb_url = cursor.getColumnIndex("server_thumb_url");
            int type = cursor.getColumnIndex("type");
            int operation_type = cursor.getColumnIndex("operation_type");
            int progress = cursor.getColumnIndex("progress");
            int order_no = cursor.getColumnIndex("order_no");
            MomentAttachBean bean;
            do {
                bean = new MomentAttachBean();
                bean.mId = cursor.getInt(_id);
                bean.mPid = cursor.getInt(pid);
                bean.mLocalPath = cursor.getString(local_path);
                bean.mSourceLocalPath = cursor.getString(source_local_path);
                bean.mServerFileUrl = cursor.getString(server_url);
                bean.mServerFileThumbUrl = cursor.getString(server_thumb_url);
                bean.mType = cursor.getInt(type);
                bean.mOperType = cursor.getInt(operation_type);
                bean.mProgress = cursor.getInt(progress);
                bean.mOrderNo = cursor.getInt(order_no);
                list.add(bean);
            } while (cursor.moveToNext());
        }

        return list;
    }


    /**
     * Uses the same three selections as queryAttaches, so the count matches the size of that list
     * for the same arguments. getCount is evaluated before the finally block closes the cursor.
     */
    public int queryAttachesCount(int pid, int type) {
        Cursor cursor = null;
        try {
            if (pid == -1) {
                cursor = query("moment_attach_table", null, "operation_type = ? or operation_type = ? or operation_type = ? or operation_type = ?", new String[]{"3", "4", "6", "7"}, null, null, "_id ASC");
            } else if (pid == 0) {
                cursor = query("moment_attach_table", null, "operation_type = ? ", new String[]{String.valueOf(type)}, null, null, "_id ASC");
            } else {
                cursor = query("moment_attach_table", null, "pid=? and operation_type = ? ", new String[]{String.valueOf(pid), String.valueOf(type)}, null, null, "_id ASC");
            }
            return cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return 0;
    }


    /**
     * Returns how many attachment rows of this parent were removed, or 0 if the delete throws.
     */
    public int deleteByPid(int pid) {
        try {
            return delete("moment_attach_table", "pid=?", new String[]{String.valueOf(pid)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    //删除根据id
    public void deleteByIds(String ids) {
        // ids goes straight into the IN list with no selection arguments, so it must already be
        // comma-separated ids such as "3,7,9".
        try {
            delete("moment_attach_table", " _id in (" + ids + ")", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void deleteAllPhoto() {
        try {
            // Removes the same set of rows that queryAttaches(-1, …) returns, whatever their pid.
            delete("moment_attach_table", " operation_type = ? or operation_type =? or operation_type =? or operation_type =?", new String[]{"3", "4", "6", "7"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
