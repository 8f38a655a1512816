/*
 * Keeps subject base data in subject_table and answers lookups against it. insertBaseDataList
 * replaces the whole table with a list, converting each bean through getContentValue, and
 * isBaseDataValiable reports whether enough rows are present. The readers find rows by a code in
 * the subject_sid, subject_gid or subjcet_vid column paired with a subject_nstar level, or by
 * subjcet_pid; getSubjectName chains three such lookups into one slash-joined label. Read failures
 * are printed and turned into empty results rather than thrown.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lornenor.education.excellentlearning.entity.SubjectBaseDataBean;

import java.util.ArrayList;
import java.util.List;

public class SubjectDao extends CommBaseDao {

    public void insertBaseDataList(List<SubjectBaseDataBean> dataBeanList) {
        // A null or empty list leaves the table untouched, so existing rows are not wiped by an
        // empty load.
        if (null != dataBeanList && dataBeanList.size() > 0) {
            // The delete runs before the transaction begins, so it is not rolled back if an insert
            // throws.
            getDb().delete("subject_table", null, null);
            try {
                getDb().beginTransaction();
                for (SubjectBaseDataBean dataBean : dataBeanList) {
                    getDb().insert("subject_table", null, getContentValue(dataBean));
                }
                // Marked successful only after every insert; an exception skips this line, and
                // endTransaction then rolls the inserts back.
                getDb().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                getDb().endTransaction();
            }
        }
    }

    public SubjectBaseDataBean getSubjectBaseDataBeanById(String code, int subjecttype) {
        SubjectBaseDataBean dataBean = new SubjectBaseDataBean();
        Cursor cursor = null;
        try {
            String wherecolm = null;
            // subjecttype picks both the code column and the subject_nstar value: 1 searches
            // subject_sid, 2 subject_gid, 3 subjcet_vid. For example code "7" with type 2 matches
            // subject_gid = 7 and subject_nstar = 2.
            switch (subjecttype) {
                case 1:
                    wherecolm = "subject_sid";
                    break;
                case 2:
                    wherecolm = "subject_gid";
                    break;
                case 3:
                    wherecolm = "subjcet_vid";
                    break;
            }
            // Rows are grouped by subject_name, and only the first resulting row is read.
            cursor = getDb().query("subject_table", null, " " + wherecolm + " =? and subject_nstar =?", new String[]{code, String.valueOf(subjecttype)}, "subject_name", null, null);
            if (null != cursor && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    dataBean = new SubjectBaseDataBean();
                    dataBean.mSubjectBaseCode = cursor.getInt(cursor.getColumnIndex("subject_id"));
                    dataBean.mSubjectBaseName = cursor.getString(cursor.getColumnIndex("subject_name"));
                    dataBean.mSubjectBaseSid = cursor.getInt(cursor.getColumnIndex("subject_sid"));
                    dataBean.mSubjectBaseGid = cursor.getInt(cursor.getColumnIndex("subject_gid"));
                    dataBean.mSubjectBaseVid = cursor.getInt(cursor.getColumnIndex("subjcet_vid"));
                    dataBean.mSubjectBaseOrderno = cursor.getInt(cursor.getColumnIndex("subject_orderno"));
                    dataBean.mSubjectBasePid = cursor.getInt(cursor.getColumnIndex("subjcet_pid"));
                    dataBean.mSubjectBaseNstar = cursor.getInt(cursor.getColumnIndex("subject_nstar"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // Never null: with no match or on error the caller gets the empty bean made at the start,
        // so callers must check its fields rather than the reference.
        return dataBean;
    }

    public boolean isBaseDataValiable() {
        Cursor cursor = null;
        try {
            cursor = getDb().query("subject_table", new String[]{"subject_id"}, null, null, null, null, null);
            int size = cursor.getCount();
            // True only for more than 1200 rows; exactly 1200 reports false, as does a query
            // failure.
            if (size > 1200) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 根据PID来获取对应的数据
     */
    public List<SubjectBaseDataBean> getCloumData(String pid) {
        // Starts empty so an unknown pid or a failed query still returns a non-null list.
        List<SubjectBaseDataBean> dataBeanList = new ArrayList<SubjectBaseDataBean>();
        SubjectBaseDataBean dataBean;
        Cursor cursor = null;
        try {
            // Only five columns are fetched, so the returned beans leave orderno, pid and nstar
            // unset.
            cursor = getDb().query("subject_table", new String[]{"subject_id", "subject_name", "subject_sid", "subject_gid", "subjcet_vid"}, " subjcet_pid =? ", new String[]{pid}, null, null, null); // 返回一个游标
            if (null != cursor && cursor.getCount() > 0) {
                // Replaced by a list sized to the row count once the rows are known.
                dataBeanList = new ArrayList<SubjectBaseDataBean>(cursor.getCount());
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    dataBean = new SubjectBaseDataBean();
                    dataBean.mSubjectBaseCode = cursor.getInt(cursor.getColumnIndex("subject_id"));
                    dataBean.mSubjectBaseName = cursor.getString(cursor.getColumnIndex("subject_name"));
                    dataBean.mSubjectBaseSid = cursor.getInt(cursor.getColumnIndex("subject_sid"));
                    dataBean.mSubjectBaseGid = cursor.getInt(cursor.getColumnIndex("subject_gid"));
                    dataBean.mSubjectBaseVid = cursor.getInt(cursor.getColumnIndex("subjcet_vid"));
                    dataBeanList.add(dataBean);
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
        return dataBeanList;
    }

    private ContentValues getContentValue(SubjectBaseDataBean dataBean) {
        // Maps all eight bean fields to their columns, including the subjcet_ spellings that the
        // readers query by; the initial capacity matches those eight entries.
        ContentValues values = new ContentValues(8);
        values.put("subject_id", dataBean.mSubjectBaseCode);
        values.put("subject_name", dataBean.mSubjectBaseName);
        values.put("subject_sid", dataBean.mSubjectBaseSid);
        values.put("subject_gid", dataBean.mSubjectBaseGid);
        values.put("subjcet_vid", dataBean.mSubjectBaseVid);
        values.put("subject_orderno", dataBean.mSubjectBaseOrderno);
        values.put("subjcet_pid", dataBean.mSubjectBasePid);
        values.put("subject_nstar", dataBean.mSubjectBaseNstar);
        return values;
    }

    public String getSubjectName(String sid, String gid, String vid) {
        String sName = null;
        String gName = null;
        String vName = null;
        Cursor cursor = null;
        // Returned as is unless all three names are found, and also when any query throws.
        String subjectName = "";
        try {
            // Level 1 name: the row whose subject_sid equals sid and whose subject_nstar is 1.
            cursor = getDb().query("subject_table", null, " subject_sid =? and subject_nstar =?", new String[]{sid, String.valueOf(1)}, "subject_name", null, null);
            if (null != cursor && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    sName = cursor.getString(cursor.getColumnIndex("subject_name"));
                }
            }
            // Closed before the variable is reused, since the finally block only closes the last
            // cursor.
            if (null != cursor) {
                cursor.close();
            }
            // Level 2 name also requires subjcet_vid to be "0", so rows with a non-zero
            // subjcet_vid are ignored for gid.
            cursor = getDb().query("subject_table", null, " subject_gid =? and subject_nstar =? and subjcet_vid =?", new String[]{gid, String.valueOf(2), "0"}, "subject_name", null, null);
            if (null != cursor && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    gName = cursor.getString(cursor.getColumnIndex("subject_name"));
                }
            }
            if (null != cursor) {
                cursor.close();
            }
            // Level 3 name: the row whose subjcet_vid equals vid and whose subject_nstar is 3.
            cursor = getDb().query("subject_table", null, " subjcet_vid =? and subject_nstar =?", new String[]{vid, String.valueOf(3)}, "subject_name", null, null);
            if (null != cursor) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        vName = cursor.getString(cursor.getColumnIndex("subject_name"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return subjectName;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // All three names must be non-empty; e.g. names A, B and C give "A/B/C", while a missing C
        // leaves the result "".
        if (!TextUtils.isEmpty(sName)) {
            if (!TextUtils.isEmpty(gName)) {
                if (!TextUtils.isEmpty(vName)) {
                    subjectName = sName + "/" + gName + "/" + vName;
                }
            }
        }
        return subjectName;
    }
}
