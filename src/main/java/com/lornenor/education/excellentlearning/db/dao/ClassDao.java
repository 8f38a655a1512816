/*
 * Keeps the rows of class_table in step with ClassBean objects, using class_id as the key that
 * ties each row to one class. Full writes go through getContentValues and an existence check, so a
 * known class_id is updated and an unknown one inserted, and each such write sets is_quit_class
 * back to 0. Leaving a class normally sets is_quit_class to 1 and keeps the row; only
 * deleteClassByClassNumber removes rows. The list and lookup reads filter on is_quit_class,
 * is_class_member and is_verification, while the one-column setters change a single field by
 * class_id. Most methods catch exceptions and print them, so a failure shows up as no change,
 * false or null.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lornenor.education.excellentlearning.entity.ClassBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassDao extends YouXueBaseDao {

    /**
     * Upserts one class: a null bean is ignored, and classIsExist decides between update and
     * insert. Because getContentValues writes is_quit_class 0, saving a class that was marked quit
     * makes it active again.
     */
    public void insertClass(ClassBean classBean) {

        if (classBean == null) {
            return;
        }
        try {
            ContentValues classVaules = getContentValues(classBean);
            if (classIsExist(classBean.mClassId)) {
                update("class_table", classVaules, " class_id=?", new String[]{classBean.mClassId});
            } else {
                insert("class_table", null, classVaules);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bulk upsert inside one transaction, optionally after clearing the active rows. The returned
     * flag holds only the result of the last row written, and it becomes false if
     * executeTransaction reports failure; a null or empty list returns false even when the delete
     * ran.
     */
    public boolean insertClassList(List<ClassBean> classBeanList, final boolean isDeleteData) {
        // A one-element array so the lambda passed to executeTransaction can set the result, since
        // a plain local used in a lambda must be effectively final.
        final boolean[] isSuccess = {false};
        // Removes only rows with is_quit_class 0, so classes already marked quit stay in the
        // table.
        if (isDeleteData) {
            delete("class_table", " is_quit_class =?", new String[]{String.valueOf(0)});
        }
        if (classBeanList != null && classBeanList.size() > 0) {
            if (!executeTransaction(db -> {
                for (ClassBean classBean1 : classBeanList) {
                    ContentValues classVaules = getContentValues(classBean1);
                    if (classIsExist(classBean1.mClassId)) {
                        // Each pass overwrites isSuccess, so with three beans where the first
                        // fails and the last succeeds the method still returns true.
                        isSuccess[0] = update(db, "class_table", classVaules, " class_id =?",
                                new String[]{classBean1.mClassId}) > 0;
                    } else {
                        isSuccess[0] = insert(db, "class_table", null, classVaules) > 0;
                    }
                }
            })) {
                isSuccess[0] = false;
            }
        }
        return isSuccess[0];
    }

    // Marks every class as quit instead of deleting the rows.
    public void deleteClassList() {
        try {
            ContentValues classVaules = new ContentValues();
            classVaules.put("is_quit_class", 1);
            update("class_table", classVaules, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hard-deletes rows whose class_id is in a comma-separated list; a null or empty string
     * deletes nothing.
     */
    public void deleteClassByClassNumber(String classNumber) {
        deleteClassByClassNumber(classNumber, false);
    }

    /**
     * Despite calling the delete helper, this path only marks the one class as quit and keeps its
     * row.
     */
    public void updateClassQuitByClassId(String classId) {
        deleteClassByClassNumber(classId, true);
    }

    /**
     * The flag picks between a soft quit of one class_id and a hard delete of a comma-separated
     * list.
     */
    private void deleteClassByClassNumber(String classNumber, boolean isChangeVersion) {
        try {
            if (isChangeVersion) {
                ContentValues values = new ContentValues();
                values.put("is_quit_class", 1);
                // The whole string is one class_id here and is not split on commas.
                update("class_table", values, "class_id = ?", new String[]{classNumber});
            } else if (!TextUtils.isEmpty(classNumber)) {
                StringBuffer sb = new StringBuffer();
                // The input "a,b,c" gives three ids and the placeholder list "?,?,?", so the ids
                // are bound as arguments and never pasted into the SQL.
                String[] numberArray = classNumber.split(",");
                int numberArrayLenght = numberArray.length;
                for (int i = 0; i < numberArrayLenght; i++) {
                    sb.append("?");
                    if (i != numberArrayLenght - 1) {
                        sb.append(",");
                    }
                }
                delete("class_table", " class_id in (" + sb.toString() + ")", numberArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateClassNameByClassNumber(String classNumber, String newName) {
        try {
            ContentValues values = new ContentValues(1);
            values.put("class_nickname", newName);
            update("class_table", values, "class_id = ?", new String[]{classNumber});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateClassGroup(String classId, String classGroupNo) {
        try {
            ContentValues values = new ContentValues();
            values.put("group_no", classGroupNo);
            update("class_table", values, " class_id =?", new String[]{classId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when at least one row, quit or not, has this group_no; an exception also gives
     * false.
     */
    public boolean isClassSession(String groupNo) {
        boolean isClassSession = false;
        Cursor cursor = null;
        try {
            cursor = query("class_table", null, " group_no =?", new String[]{groupNo}, null,
                    null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    isClassSession = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isClassSession;
    }

    /**
     * Returns the class_id of the first row with this group_no, or null when there is no match or
     * the query throws.
     */
    public String getClassID(String groupNo) {
        Cursor classCursor = null;
        String classID = null;
        try {
            classCursor = query("class_table", null, " group_no =?", new String[]{groupNo}, null,
                    null, null);
            if (classCursor.moveToFirst()) {
                classID = classCursor.getString(classCursor.getColumnIndex("class_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (classCursor != null) {
                classCursor.close();
            }
        }
        return classID;
    }

    /**
     * The three status setters share one helper, and the int passed on selects the column.
     */
    public void updateClassQstatus(String classId, int qstatus) {
        updateClassStatusByClassId(classId, 0, qstatus);
    }

    public void updateClassDstatus(String classId, int dstatus) {
        updateClassStatusByClassId(classId, 1, dstatus);
    }

    public void updateClassIsAudit(String classId, int isAudit) {
        updateClassStatusByClassId(classId, 2, isAudit);
    }

    //是否是班级成员
    public void updateIsMember(String classId, int received) {
        try {
            ContentValues classVaules = new ContentValues();
            classVaules.put("is_class_member", received);
            update("class_table", classVaules, " class_id = ?", new String[]{classId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 writes qstatus, 1 writes dstatus and 2 writes is_verification, always for the row
     * with the given class_id.
     */
    private void updateClassStatusByClassId(String classId, int type, int value) {
        try {
            ContentValues values = new ContentValues(1);
            switch (type) {
                case 0:
                    values.put("qstatus", value);
                    break;
                case 1:
                    values.put("dstatus", value);
                    break;
                case 2:
                    values.put("is_verification", value);
                    break;
            }
            update("class_table", values, " class_id = ?", new String[]{classId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the class has a row that is not quit (is_quit_class 0) and is marked as a
     * member (is_class_member 1). An unknown id or an exception gives false.
     */
    public boolean isExist(String id) {
        boolean isClassJoin = false;
        Cursor cursor = null;
        try {
            cursor = query("class_table", null," class_id=? and is_quit_class =? and is_class_member =? ",
                    new String[]{id, String.valueOf(0), String.valueOf(1)},null,null,null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    isClassJoin = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isClassJoin;
    }

    /**
     * Unlike isExist, this ignores the quit and member flags, so the upsert paths update any row
     * that already holds the class_id instead of inserting a second one.
     */
    private boolean classIsExist(String id) {
        boolean isExist = false;
        Cursor cursor = null;
        try {
            cursor = query("class_table", null, " class_id=?", new String[]{id}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    isExist = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    public void updateApplyTime(String classId) {
        try {
            ContentValues classValues = new ContentValues();
            // Stored in whole seconds: 12345 ms since the epoch becomes 12, and the fraction is
            // dropped by integer division.
            classValues.put("apply_time", System.currentTimeMillis() / 1000);
            update("class_table", classValues, " class_id = ?", new String[]{classId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the first row for this class_id whatever its quit or member flags, and returns null
     * when none matches or the query throws.
     */
    public ClassBean getClassInfoByClassID(String classID) {
        Cursor cursor = null;
        ClassBean classBean = null;
        try {
            cursor = query("class_table", null, " class_id=?", new String[]{classID}, null, null, null);
            classBean = getClassBeanByCursor(classBean, cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return classBean;
    }

    /**
     * Maps only the first row of the cursor. When the cursor is empty, the bean passed in is
     * returned unchanged, which is null from its one caller.
     */
    private ClassBean getClassBeanByCursor(ClassBean classBean, Cursor cursor) {
        if (cursor.moveToFirst()) {
            classBean = new ClassBean();
            classBean.mClassGroupNo = cursor.getString(cursor.getColumnIndex("group_no"));
            classBean.mClassId = cursor.getString(cursor.getColumnIndex("class_id"));
            classBean.mGradeCode = cursor.getString(cursor.getColumnIndex("grade_code"));
            classBean.mClassCode = cursor.getString(cursor.getColumnIndex("class_code"));
            classBean.mIsVerification = cursor.getInt(cursor.getColumnIndex("is_verification"));
            classBean.mQstatus = cursor.getInt(cursor.getColumnIndex("qstatus"));
            classBean.mDstatus = cursor.getInt(cursor.getColumnIndex("dstatus"));
            classBean.mClassNickName = cursor.getString(cursor.getColumnIndex("class_nickname"));
            classBean.mQrCodePath = cursor.getString(cursor.getColumnIndex("qrcode"));
            classBean.mSyllabusPath = cursor.getString(cursor.getColumnIndex("syllabus"));
            classBean.mClassFaceUrl = cursor.getString(cursor.getColumnIndex("class_face_url"));
            classBean.mClassBgUrl = cursor.getString(cursor.getColumnIndex("class_bg_url"));
            classBean.mIsClassMember = cursor.getInt(cursor.getColumnIndex("is_class_member"));
            classBean.mApplyTime = cursor.getLong(cursor.getColumnIndex("apply_time"));
            classBean.mIsQuitClass = cursor.getInt(cursor.getColumnIndex("is_quit_class"));
            classBean.mStudentCount = cursor.getInt(cursor.getColumnIndex("student_count"));
        }
        return classBean;
    }

    /**
     * Type 1: verified, not quit and member classes, ordered by grade_code and then class_code.
     */
    public List<ClassBean> getActiveClassList() {
        return getClassList(1);
    }

    /**
     * Type 2: every class not marked quit. Verified rows sort first, then members, then by
     * grade_code and class_code.
     */
    public List<ClassBean> getClassList() {
        return getClassList(2);
    }

    /**
     * Reads only the syllabus column of the first matching row; null when nothing matches or the
     * query fails.
     */
    public String getSyllabusPathByClassId(String classId) {
        Cursor syllabusCursor = null;
        String syllabusPath = null;
        try {
            syllabusCursor = query("class_table", new String[]{"syllabus"}, " class_id=?", new String[]{classId}, null, null, null);

            if (syllabusCursor.moveToFirst()) {
                syllabusPath = syllabusCursor.getString(syllabusCursor.getColumnIndex("syllabus"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (syllabusCursor != null) {
                syllabusCursor.close();
            }
        }
        return syllabusPath;
    }

    /**
     * The column written is whatever name sits in values[0], so this can set any column of the
     * row, not only syllabus.
     */
    public void updateSyllabusPath(String classId, String[] values, String value) {
        try {
            ContentValues values1 = new ContentValues();
            values1.put(values[0], value);
            update("class_table", values1, " class_id=?", new String[]{classId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when no rows match and when the query throws, never an empty list. Any
     * type other than 1 runs the second query.
     */
    private List<ClassBean> getClassList(int type) {
        List<ClassBean> tempList = null;
        Cursor classCursor = null;
        try {
            if (type == 1) {
                classCursor = query("class_table", null, " is_verification = ? and is_quit_class =? and is_class_member =?", new String[]{String.valueOf(1), String.valueOf(0), String.valueOf(1)}, null, null, " grade_code, class_code");
            } else {
                classCursor = query("class_table", null, " is_quit_class =? ", new String[]{String.valueOf(0)}, null, null, " is_verification desc ,is_class_member desc ,grade_code, class_code");
            }
            if (classCursor != null && classCursor.getCount() > 0) {
                tempList = new ArrayList<ClassBean>(classCursor.getCount());
                boolean moveFirst = true;
                // Column positions are looked up once, on the first row, and reused for the rows
                // after it, since every row of one cursor has the same columns.
                Map<String, Integer> columnIndexMap = new HashMap<>();
                classCursor.moveToFirst();
                while (!classCursor.isAfterLast()) {
                    if (moveFirst) {
                        columnIndexMap.put("group_no", classCursor.getColumnIndex("group_no"));
                        columnIndexMap.put("class_id", classCursor.getColumnIndex("class_id"));
                        columnIndexMap.put("grade_code", classCursor.getColumnIndex("grade_code"));
                        columnIndexMap.put("class_code", classCursor.getColumnIndex("class_code"));
                        columnIndexMap.put("is_verification", classCursor.getColumnIndex("is_verification"));
                        columnIndexMap.put("qstatus", classCursor.getColumnIndex("qstatus"));
                        columnIndexMap.put("dstatus", classCursor.getColumnIndex("dstatus"));
                        columnIndexMap.put("class_nickname", classCursor.getColumnIndex("class_nickname"));
                        columnIndexMap.put("qrcode", classCursor.getColumnIndex("qrcode"));
                        columnIndexMap.put("syllabus", classCursor.getColumnIndex("syllabus"));
                        columnIndexMap.put("class_face_url", classCursor.getColumnIndex("class_face_url"));
                        columnIndexMap.put("class_bg_url", classCursor.getColumnIndex("class_bg_url"));
                        columnIndexMap.put("is_class_member", classCursor.getColumnIndex("is_class_member"));
                        columnIndexMap.put("apply_time", classCursor.getColumnIndex("apply_time"));
                        columnIndexMap.put("is_quit_class", classCursor.getColumnIndex("is_quit_class"));
                        columnIndexMap.put("student_count", classCursor.getColumnIndex("student_count"));
                        moveFirst = false;
                    }

                    ClassBean classBean = new ClassBean();
                    classBean.mClassGroupNo = classCursor.getString(columnIndexMap.get("group_no"));
                    classBean.mClassId = classCursor.getString(columnIndexMap.get("class_id"));
                    classBean.mGradeCode = classCursor.getString(columnIndexMap.get("grade_code"));
                    classBean.mClassCode = classCursor.getString(columnIndexMap.get("class_code"));
                    classBean.mIsVerification = classCursor.getInt(columnIndexMap.get("is_verification"));
                    classBean.mQstatus = classCursor.getInt(columnIndexMap.get("qstatus"));
                    classBean.mDstatus = classCursor.getInt(columnIndexMap.get("dstatus"));
                    classBean.mClassNickName = classCursor.getString(columnIndexMap.get("class_nickname"));
                    classBean.mQrCodePath = classCursor.getString(columnIndexMap.get("qrcode"));
                    classBean.mSyllabusPath = classCursor.getString(columnIndexMap.get("syllabus"));
                    classBean.mClassFaceUrl = classCursor.getString(columnIndexMap.get("class_face_url"));
                    classBean.mClassBgUrl = classCursor.getString(columnIndexMap.get("class_bg_url"));
                    classBean.mIsClassMember = classCursor.getInt(columnIndexMap.get("is_class_member"));
                    classBean.mApplyTime = classCursor.getLong(columnIndexMap.get("apply_time"));
                    classBean.mIsQuitClass = classCursor.getInt(columnIndexMap.get("is_quit_class"));
                    classBean.mStudentCount = classCursor.getInt(columnIndexMap.get("student_count"));
                    tempList.add(classBean);
                    classCursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // The finally block still closes the cursor after this early return.
            return null;
        } finally {
            if (classCursor != null) {
                classCursor.close();
            }
        }
        return tempList;
    }

    /**
     * The same single-column update pattern is used for the QR code, background and face URL
     * setters, each keyed by class_id.
     */
    public void updateClassQrcode(String classId, String qrcodePath) {
        ContentValues classValues = new ContentValues();
        try {
            classValues.put("qrcode", qrcodePath);
            update("class_table", classValues, " class_id =?", new String[]{classId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateClassBgUrl(String classId, String bgUrl) {
        ContentValues classValues = new ContentValues();
        try {
            classValues.put("class_bg_url", bgUrl);
            update("class_table", classValues, " class_id = ? ", new String[]{classId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateClassFace(String classId, String classface) {
        ContentValues classVaules = null;
        try {
            classVaules = new ContentValues();
            classVaules.put("class_face_url", classface);
            update("class_table", classVaules, " class_id = ? ", new String[]{classId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the full row for the upsert paths. is_quit_class is fixed at 0 instead of being
     * copied from the bean, so mIsQuitClass never reaches the table by this path.
     */
    private ContentValues getContentValues(ClassBean classBean) {
        ContentValues classVaules = new ContentValues(8);
        classVaules.put("group_no", classBean.mClassGroupNo);
        classVaules.put("class_id", classBean.mClassId);
        classVaules.put("grade_code", classBean.mGradeCode);
        classVaules.put("class_code", classBean.mClassCode);
        classVaules.put("is_verification", classBean.mIsVerification);
        classVaules.put("qstatus", classBean.mQstatus);
        classVaules.put("dstatus", classBean.mDstatus);
        classVaules.put("class_nickname", classBean.mClassNickName);
        classVaules.put("is_quit_class", 0);
        classVaules.put("syllabus", classBean.mSyllabusPath);
        classVaules.put("qrcode", classBean.mQrCodePath);
        classVaules.put("class_face_url", classBean.mClassFaceUrl);
        classVaules.put("class_bg_url", classBean.mClassBgUrl);
        classVaules.put("is_class_member", classBean.mIsClassMember);
        classVaules.put("apply_time", classBean.mApplyTime);
        classVaules.put("student_count", classBean.mStudentCount);
        return classVaules;
    }
}
