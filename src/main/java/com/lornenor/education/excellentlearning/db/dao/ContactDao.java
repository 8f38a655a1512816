/*
 * Stores and reads class membership rows in "contact_table", keyed by user_id and class_id, with
 * user_id matched case-insensitively in most queries. Writes go through insertContactList, which
 * upserts inside a transaction, and through updateParent, which rewrites the parent fields. Reads
 * turn cursor rows into ContactBean objects, mostly through getContactBeanList. They take names,
 * faces and versions from UserInfoDao by user id, and turn interest_id into text through the
 * shared mSubModel. Most public methods catch every exception, print it and return a default such
 * as false, 0, null or an empty list.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.db.BaseDao;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.model.common.SubjectBaseDataModelImpl;
import com.lornenor.whiteboard.entity.MemberBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDao extends YouXueBaseDao {
    /**
     * Shared by every row mapper here to turn an interest_id code into display text with the
     * "subjects_txt" key.
     */
    private SubjectBaseDataModelImpl mSubModel = new SubjectBaseDataModelImpl();


    /**
     * When isClear is set, the class's rows are deleted before the transaction and outside it, so
     * a failed transaction still leaves that class emptied. The result is that of the last bean's
     * write only, and it is false for a null or empty list even when the delete succeeded.
     */
    public boolean insertContactList(final List<ContactBean> contactList, final String classId, boolean isClear) {
        // A one-element array because the anonymous callback can only capture effectively final
        // locals, yet must report its outcome.
        final boolean[] rel = {false};
        if (isClear) {
            //先只删除同班级的数据
            delete("contact_table", " class_id =?", new String[]{classId});
        }
        if (contactList != null && contactList.size() > 0) {
            boolean executeTransactionOK = executeTransaction(new BaseDao.SQLiteTransactionCallback() {
                @Override
                public void useTransaction(SQLiteDatabase db) {
                    for (ContactBean contactBean : contactList) {
                        ContentValues values = getContentValues(contactBean);
                        // Upsert per bean: an existing row with the same user (any case) and class
                        // is updated, otherwise a new row is inserted.
                        if (isExist(contactBean.mUserID, contactBean.mClassId)) {
                            // Each iteration overwrites rel[0], so for three beans where the first
                            // two writes fail and the last succeeds the method returns true.
                            rel[0] = update(db, "contact_table", values, " user_id = ? COLLATE NOCASE and class_id =?", new String[]{contactBean.mUserID, contactBean.mClassId}) > 0;
                        } else {
                            rel[0] = insert(db, "contact_table", null, values) > 0;
                        }
                    }
                }
            });
            // A failed transaction forces false whatever the callback recorded.
            if (!executeTransactionOK) {
                rel[0] = false;
            }
        }
        return rel[0];
    }

    /**
     * Runs one UPDATE per bean, and it fires only when the new name or mobile differs from the
     * stored one, or when either stored value is null. For example, stored "A"/"1" and bean
     * "A"/"2" updates, but "A"/"1" twice does not. The WHERE and the subqueries filter by user_id
     * only, so every class row of that user is rewritten. The try wraps the whole loop, so one
     * failing bean skips the beans after it.
     */
    public void updateParent (List<ContactBean> contactBeen) {
        try {
            for (ContactBean contactBean : contactBeen) {
                String sql = "update contact_table"
                        + " set parents_name = ?,parents_mobile = ? where "
                        + "user_id = ? COLLATE NOCASE and ("
                        + "? <> (select parents_name from contact_table where "
                        + "user_id = ? COLLATE NOCASE) or "
                        + "? <> (select parents_mobile from contact_table where "
                        + "user_id = ? COLLATE NOCASE) or parents_name is null or parents_mobile is null )";
                // The seven arguments follow the placeholders in order: name, mobile, user id,
                // then name and user id for the first subquery, then mobile and user id for the
                // second.
                getDb().execSQL(sql, new Object[]{contactBean.mParentsName, contactBean.mParentsMobile,
                        contactBean.mUserID, contactBean.mParentsName, contactBean.mUserID,
                        contactBean.mParentsMobile, contactBean.mUserID});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除成员根据班级ID
     */
    public boolean deleteClassMember(String classId) {
        try {
            // Only a deletion of at least one row counts as success, so a class that has no rows
            // yields false.
            if (delete("contact_table", "class_id=?", new String[]{classId}) > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void deleteContact() {
        try {
            // A null where clause removes every row of the table, for all classes.
            delete("contact_table", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ids come from a comma-separated string. One "?" placeholder is made per id, and classId
     * is appended as the last argument. For example, "a,b" becomes "user_id in (?,?) and class_id
     * = ?" with {"a","b",classId}. Unlike the other deletes here, user_id is compared without
     * NOCASE.
     */
    public boolean deleteUsers(String users, String classId) {
        int relt = 0;
        try {
            String[] ids = users.split(",");
            int len = ids.length;
            StringBuffer idBuffer = new StringBuffer();
            String[] args = new String[len + 1];
            for (int i = 0; i < len; i++) {
                idBuffer.append("?");
                args[i] = ids[i];
                if (i != (len - 1)) {
                    idBuffer.append(",");
                }
            }
            args[len] = classId;
            relt = delete("contact_table", "user_id in (" + idBuffer.toString() + ") and class_id = ?", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // relt stays 0 when the delete removes nothing or when an exception is caught, and both
        // cases return true.
        return relt >= 0;
    }

    /**
     * Counts the class's rows through the cursor size. An empty result or an exception gives 0.
     */
    public int getClassContactCount(String classId) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = query("contact_table", null, " class_id =?", new String[]{classId}, null, null, null);
            if (cursor.moveToFirst()) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public void deleteClassContact(String userId, String classId) {
        try {
            delete("contact_table", " user_id=? COLLATE NOCASE and class_id = ?", new String[]{userId, classId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when at least one row matches the user (any case) and the class. On an exception the
     * catch falls through to false, and finally still closes the cursor.
     */
    public boolean isExist(String userId, String classId) {
        Cursor cursor = null;
        try {
            cursor = query("contact_table", null, " user_id=? COLLATE NOCASE and class_id = ?", new String[]{userId, classId}, null, null, null);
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

    /**
     * 获取班级下的学生数量
     */
    public int getCountForStudentByClassId(String classId) {
        // Counts the class's rows whose type is 7, passed as the string "7".
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = query("contact_table", null, " class_id = ? and type = ?", new String[]{classId, String.valueOf(7)}, null, null, null);
            if (cursor.moveToFirst()) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Counts the rows where the logged-in user has is_headmaster 1, one per class row held for
     * that user. A failure to read the login info lands in the catch and gives 0.
     */
    public int getClassCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            String userId = BaseManager.getInstance().getLoginInfo().getUserId();
            cursor = query("contact_table", null, " user_id =? COLLATE NOCASE and is_headmaster =?", new String[]{userId, String.valueOf(1)}, null, null, null);
            count = cursor.getCount();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Uses only the first row with is_headmaster 1. The name, face and version fields come from
     * UserInfoDao rather than from this table. If anything throws after the bean is created, the
     * bean is returned with only the fields set so far.
     */
    public ContactBean getHeadMasterInfo(String classId) {
        Cursor cursor = null;
        ContactBean contactBean = null;
        try {
            cursor = query("contact_table", null, " class_id=? and is_headmaster=?", new String[]{classId, String.valueOf(1)}, null, null, null);
            if (cursor.moveToFirst()) {
                contactBean = new ContactBean();
                contactBean.mUserID = cursor.getString(cursor.getColumnIndex("user_id"));
                UserInfoDao userInfodao = new UserInfoDao();
                UserInfoBean userInfoBean = userInfodao.getLocalUserInfoByUserId(contactBean.mUserID);
                contactBean.mName = userInfoBean.mName;
                contactBean.mClassId = cursor.getString(cursor.getColumnIndex("class_id"));
                contactBean.mType = cursor.getInt(cursor.getColumnIndex("type"));
                contactBean.mFaceUrl = userInfoBean.mFaceUrl;
                contactBean.mFaceThumbPath = userInfoBean.mFaceThumbPath;
                contactBean.mFaceName = userInfoBean.mFaceName;
                contactBean.mIsAppUser = userInfoBean.mIsAppUser;
                contactBean.mIsHeadMaster = cursor.getInt(cursor.getColumnIndex("is_headmaster"));
                contactBean.mParentsName = cursor.getString(cursor.getColumnIndex("parents_name"));
                contactBean.mParentsMobile = cursor.getString(cursor.getColumnIndex("parents_mobile"));
                contactBean.mInterestId = cursor.getString(cursor.getColumnIndex("interest_id"));
                if (!TextUtils.isEmpty(contactBean.mInterestId)) {
                    contactBean.mInterest = mSubModel.getValueByCode(contactBean.mInterestId, "subjects_txt");
                }
                contactBean.mInfoVersion = userInfoBean.mInfoVersion;
                contactBean.mFaceVersion = userInfoBean.mFaceVersion;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactBean;
    }

    /**
     * 查找班级成员
     */
    public List<ContactBean> getClassContactList(String userType, String classId, boolean isHeadMasterOnTop) {
        // With isHeadMasterOnTop, userType is ignored and every row of the class is returned
        // sorted by is_headmaster desc, then type asc. Without it, rows are filtered by type and
        // left unordered. The result is never null: getContactBeanList runs only after moveToFirst
        // succeeds, so the cursor is not empty, and the empty and error paths create empty lists.
        List<ContactBean> contactBeen = null;
        Cursor cursor = null;
        try {
            if (isHeadMasterOnTop) {
                cursor = query("contact_table", null, " class_id=?", new String[]{classId}, null, null, "is_headmaster desc , type asc");
            } else {
                cursor = query("contact_table", null, " type=? and class_id=?", new String[]{userType, classId}, null, null, null);
            }
            if (cursor.moveToFirst()) {
                contactBeen = getContactBeanList(cursor);
            } else {
                contactBeen = new ArrayList<>();
            }

        } catch (Exception e) {
            contactBeen = new ArrayList<>();
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactBeen;
    }

    public List<ContactBean> getClassTeacher() {
        Cursor cursor = null;
        List<ContactBean> contactBean = null;
        try {
            // The class id is read from the stored selection rather than passed in. The filter
            // picks non-headmaster rows of type 1. An exception leaves the result null, unlike
            // getClassContactList.
            String classId = UserStateUtil.getSelectedClassIdBySp();
            cursor = query("contact_table", null, " class_id =? and is_headmaster =? and type =?",
                    new String[]{classId, String.valueOf(0), String.valueOf(1)}, null, null, null);
            if (cursor.moveToFirst()) {
                contactBean = getContactBeanList(cursor);
            } else {
                contactBean = new ArrayList<>();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactBean;
    }

    /**
     * 获取班级成员，根据班级ID
     */
    public List<ContactBean> getMemberListByClassId(String classId, List<MemberBean> members) {
        // Returns the class's rows whose user_id is not among the members, or all class rows when
        // there are no members. The result is null when nothing matches, because
        // getContactBeanList returns null for an empty cursor, and also null on an exception.
        List<ContactBean> contactBeanList = null;
        Cursor cursor = null;
        try {
            String userIdsRel = null;
            List<String> args = new ArrayList<>();
            // classId goes first so the argument order matches the SQL, where class_id=? precedes
            // the NOT IN placeholders.
            args.add(classId);
            if (members != null && members.size() > 0) {
                StringBuilder userIds = new StringBuilder();
                for (MemberBean member : members) {
                    userIds.append("?").append(",");
                    args.add(String.valueOf(member.mUserID));
                }
                // Drops the trailing comma, so two members give "?,?".
                userIds.deleteCharAt(userIds.length() - 1);
                userIdsRel = userIds.toString();
            }
            if (TextUtils.isEmpty(userIdsRel)) {
                cursor = getDb().query("contact_table", null, " class_id=?", new String[]{classId}, null, null, null);
            } else {
                //查询班级ID = classId且不在用户列表中的用户
                cursor = getDb().query("contact_table", null, " class_id=? and user_id not in (" + userIdsRel + ")", args.toArray(new String[args.size()]), null, null, null);
            }
            contactBeanList = getContactBeanList(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactBeanList;
    }

    /**
     * The class's pupils (type 7) that are not in the given list (the homework's finished and unfinished pupils):
     * those who have not looked at it. Never null.
     */
    public List<ContactBean> getUnFinishHomeworkUserList(List<ContactBean> seen, String classId) {
        List<ContactBean> result = new ArrayList<>();
        // Relies on getClassContactList never returning null. The false flag selects the type
        // filter, here pupils of type 7.
        List<ContactBean> pupils = getClassContactList(String.valueOf(7), classId, false);
        for (ContactBean pupil : pupils) {
            boolean found = false;
            if (seen != null) {
                for (ContactBean bean : seen) {
                    // Ids are compared with case-sensitive equals, unlike the NOCASE SQL matches.
                    // A pupil with a null id never matches, so it is always kept.
                    if (bean != null && pupil.mUserID != null && pupil.mUserID.equals(bean.mUserID)) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                result.add(pupil);
            }
        }
        return result;
    }

    /**
     * Looks the user up across all classes and keeps the first row found. It returns null when
     * there is no row or when an exception occurs before the bean is created.
     */
    public ContactBean getClassContactBeanByUserId(String userId) {
        Cursor cursor = null;
        ContactBean contactBean = null;
        try {
            cursor = query("contact_table", null, " user_id =? COLLATE NOCASE", new String[]{userId}, null, null, null);
            if (cursor.moveToFirst()) {
                contactBean = new ContactBean();
                contactBean.mUserID = cursor.getString(cursor.getColumnIndex("user_id"));
                contactBean.mType = cursor.getInt(cursor.getColumnIndex("type"));
                contactBean.mClassId = cursor.getString(cursor.getColumnIndex("class_id"));
                contactBean.mParentsName = cursor.getString(cursor.getColumnIndex("parents_name"));
                contactBean.mParentsMobile = cursor.getString(cursor.getColumnIndex("parents_mobile"));
                contactBean.mInterestId = cursor.getString(cursor.getColumnIndex("interest_id"));
                if (!TextUtils.isEmpty(contactBean.mInterestId)) {
                    contactBean.mInterest = mSubModel.getValueByCode(contactBean.mInterestId, "subjects_txt");
                }
                UserInfoDao userInfodao = new UserInfoDao();
                UserInfoBean userInfoBean = userInfodao.getLocalUserInfoByUserId(contactBean.mUserID);
                contactBean.mName = userInfoBean.mName;
                contactBean.mFaceVersion = userInfoBean.mFaceVersion;
                contactBean.mFaceUrl = userInfoBean.mFaceUrl;
                contactBean.mFaceThumbPath = userInfoBean.mFaceThumbPath;
                contactBean.mFaceName = userInfoBean.mFaceName;
                contactBean.mIsAppUser = userInfoBean.mIsAppUser;
                // Checked only after the bean is fully filled. The return inside try still runs
                // finally, so the cursor is closed.
                if (TextUtils.isEmpty(contactBean.mClassId)) {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactBean;
    }

    /**
     * True when at least one type-7 row of the class has both parents_name and parents_mobile
     * null. A row with only one of them null does not count.
     */
    public boolean isHaveParent(String classId) {
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = query("contact_table", null, " type=? and class_id=? and parents_name is null " +
                    "and parents_mobile is null ", new String[]{String.valueOf(7), classId}, null, null, null);
            result = cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Only the table's own columns are written. mInterest and the user-info fields are rebuilt on
     * every read, so setting them on a bean has no effect here.
     */
    private ContentValues getContentValues(ContactBean bean) {
        ContentValues values = new ContentValues();
        values.put("user_id", bean.mUserID);
        values.put("class_id", bean.mClassId);
        values.put("type", bean.mType);
        values.put("is_headmaster", bean.mIsHeadMaster);
        values.put("parents_name", bean.mParentsName);
        values.put("parents_mobile", bean.mParentsMobile);
        values.put("interest_id", bean.mInterestId);

        return values;
    }

    /**
     * Returns null, not an empty list, for a null or empty cursor. Exceptions are not caught here,
     * so they reach the calling method's catch.
     */
    private List<ContactBean> getContactBeanList(Cursor cursor) {
        List<ContactBean> contactBeen = null;
        if (cursor != null && cursor.getCount() > 0) {
            contactBeen = new ArrayList<ContactBean>(cursor.getCount());
            Map<String, Integer> indexMap = new HashMap<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // Column indexes are looked up once, on the first row, and reused for the rest.
                if (indexMap.isEmpty()) {
                    indexMap.put("user_id", cursor.getColumnIndex("user_id"));
                    indexMap.put("class_id", cursor.getColumnIndex("class_id"));
                    indexMap.put("type", cursor.getColumnIndex("type"));
                    indexMap.put("is_headmaster", cursor.getColumnIndex("is_headmaster"));
                    indexMap.put("parents_name", cursor.getColumnIndex("parents_name"));
                    indexMap.put("parents_mobile", cursor.getColumnIndex("parents_mobile"));
                    indexMap.put("interest_id", cursor.getColumnIndex("interest_id"));
                }

                ContactBean bean = new ContactBean();
                bean.mUserID = cursor.getString(indexMap.get("user_id"));
                bean.mClassId = cursor.getString(indexMap.get("class_id"));
                bean.mType = cursor.getInt(indexMap.get("type"));
                bean.mIsHeadMaster = cursor.getInt(indexMap.get("is_headmaster"));
                bean.mParentsName = cursor.getString(indexMap.get("parents_name"));
                bean.mParentsMobile = cursor.getString(indexMap.get("parents_mobile"));
                bean.mInterestId = cursor.getString(indexMap.get("interest_id"));
                if (!TextUtils.isEmpty(bean.mInterestId)) {
                    bean.mInterest = mSubModel.getValueByCode(bean.mInterestId, "subjects_txt");
                }

                // One UserInfoDao lookup per row fills both the mClassMember fields and the
                // general name, face and version fields from the same record.
                UserInfoDao userInfodao = new UserInfoDao();
                UserInfoBean userInfoBean = userInfodao.getLocalUserInfoByUserId(bean.mUserID);
                bean.mClassMemberId = userInfoBean.mUserID;
                bean.mClassMemberName = userInfoBean.mName;
                bean.mClassMemberFaceThumbPath = userInfoBean.mFaceThumbPath;

                bean.mName = userInfoBean.mName;
                bean.mFaceUrl = userInfoBean.mFaceUrl;
                bean.mFaceThumbPath = userInfoBean.mFaceThumbPath;
                bean.mFaceName = userInfoBean.mFaceName;
                bean.mInfoVersion = userInfoBean.mInfoVersion;
                bean.mFaceVersion = userInfoBean.mFaceVersion;
                bean.mIsAppUser = userInfoBean.mIsAppUser;
                //班主任放置第一位
                if (bean.mIsHeadMaster == 1) {
                    // Each headmaster row is inserted at index 0, so several headmasters end up in
                    // reverse cursor order. For example, rows A(0), B(1), C(1) give [C, B, A].
                    contactBeen.add(0, bean);
                } else {
                    contactBeen.add(bean);
                }
            }
        }
        return contactBeen;
    }
}
