/*
 * Stores the local friend list in the SQLite table friend_table and reads it back, on top of the
 * query, insert, update, delete and transaction helpers this class inherits. Rows are keyed by
 * user_id (usually compared case-insensitively) together with friend_type, and most reads keep
 * only rows whose friend_type is 0. The readers build each ContactBean from the row's own columns
 * plus a UserInfoDao lookup for name and avatar fields. Visibility flags and friend_sp are
 * rewritten in bulk from comma-separated id strings.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lornenor.education.base.db.BaseDao;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendDao extends YouXueBaseDao {

    /**
     * The 0/1 pair serves both as friend_type values and as values of the is_to_see_him and
     * is_to_let_him_see flags. Because these fields are final and set from constants,
     * getBlackUserList can use them as switch case labels.
     */
    private final int mToSee = 0;
    private final int mNotToSee = 1;
    /**
     * Permission selectors 1, 2 and 3 pick which flag column a bulk update or a filtered list
     * works on.
     */
    private final int mPermissionTypeForNotToSee = 1;
    private final int mPermissionTypeForNotToLetSee = 2;
    private final int mPermissionTypeForToLetSee = 3;

    /**
     * 插入或者更新.
     */
    public boolean insetFriendList(final List<ContactBean> contactBeanList, boolean clearTable) {
        // A one-element array lets the anonymous callback write a result the enclosing method can
        // return. It is overwritten for every row, so it reports only the outcome of the last row.
        final boolean[] result = {false};
        // Clearing removes only rows with friend_type 0 and runs before, and outside, the
        // transaction that writes the new rows.
        if (clearTable) {
            delete("friend_table",
                    " friend_type = ?", new String[]{String.valueOf(mToSee)});
        }
        // A null or empty list writes nothing and returns false, even after the table was cleared.
        if (contactBeanList != null &&
                contactBeanList.size() > 0) {
            // If executeTransaction reports failure, false is returned whatever the rows reported.
            if (!executeTransaction(new BaseDao.SQLiteTransactionCallback() {
                @Override
                public void useTransaction(SQLiteDatabase db) {
                    insertOrUpdate(db, "friend_table", contactBeanList);
                }

                private void insertOrUpdate(SQLiteDatabase db, String tableName, List<ContactBean> friendList) {
                    for (ContactBean contactBean : friendList) {
                        final ContentValues values = getContentValues(contactBean);
                        // The existence test matches user_id and friend_type. The update below
                        // matches the same user_id, case-insensitively, and friend_type.
                        if (isExist(contactBean.mUserID, contactBean.mType)) {
                            result[0] = update(db, tableName, values, " user_id =? COLLATE NOCASE and friend_type =?", new String[]{contactBean.mUserID, String.valueOf(contactBean.mType)}) > 0;
                        } else {
                            result[0] = insert(db, tableName, null, values) > 0;
                        }
                    }
                }
            }))
                result[0] = false;
        }
        return result[0];
    }

    /**
     * 新增更新单个好友.
     */
    public void insertFriend(ContactBean contactBean) {
        // A null bean is ignored, and any database exception is printed and swallowed, so callers
        // get no signal of failure.
        if (contactBean != null) {
            try {
                ContentValues values = getContentValues(contactBean);
                if (isExist(contactBean.mUserID, contactBean.mType)) {
                    update("friend_table", values, " user_id =? COLLATE NOCASE and friend_type =?",
                            new String[]{contactBean.mUserID, String.valueOf(contactBean.mType)});
                } else {
                    insert("friend_table", null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passing a null where clause deletes every row, whatever its friend_type.
     */
    public void deleteAllFriend() {
        try {
            delete("friend_table", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This removes the user's rows for every friend_type, matching user_id case-insensitively.
     */
    public void deleteFriendByUserId(String userId) {
        try {
            delete("friend_table", " user_id =? COLLATE NOCASE", new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Existence is decided by counting the cursor's rows. If the query throws, the count stays 0
     * and false is returned, which sends insertFriend down the insert branch.
     */
    public boolean isExist(String userId, int friendType) {
        Cursor cursor = null;
        int resultCount = 0;
        try {
            cursor = query("friend_table", null, " user_id = ? COLLATE NOCASE and friend_type =?", new String[]{userId, String.valueOf(friendType)}, null, null, null);
            while (cursor.moveToNext()) {
                ++resultCount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if(cursor != null) {
        		cursor.close();
        	}
        }
        return resultCount > 0;
    }

    /**
     * The public lookup always restricts to friend_type 0. It returns null when no such row exists
     * or the query fails.
     */
    public ContactBean getFriendBeanByUserId(String userId) {
        return getFriendBeanByUserId(userId, true);
    }

    /**
     * Only the first matching row is read. The remark, type, flags and friend_sp come from
     * friend_table, while the name and face fields come from the user-info record.
     */
    private ContactBean getFriendBeanByUserId(String userId, boolean hasfriendtype) {
        Cursor cursor = null;
        ContactBean contactBean = null;
        try {
            if (hasfriendtype)
                cursor = query("friend_table", null, " user_id =? COLLATE NOCASE and friend_type = ?", new String[]{userId, String.valueOf(mToSee)}, null, null, null);
            else
                cursor = query("friend_table", null, " user_id =? COLLATE NOCASE", new String[]{userId}, null, null, null);
            if (cursor.moveToFirst()) {
                contactBean = new ContactBean();
                contactBean.mUserID = cursor.getString(cursor.getColumnIndex("user_id"));
                UserInfoDao userInfoDao = new UserInfoDao();
                UserInfoBean userContact = userInfoDao.getLocalUserInfoByUserId(contactBean.mUserID);
                contactBean.mRemark = cursor.getString(cursor.getColumnIndex("remark"));
                // If the user-info lookup returns null, reading mName throws. The exception is
                // caught, and the bean is returned with only the fields set before this point.
                contactBean.mName = userContact.mName;
                contactBean.mType = cursor.getInt(cursor.getColumnIndex("friend_type"));
                contactBean.mFaceVersion = userContact.mFaceVersion;
                contactBean.mIsToSeeHim = cursor.getInt(cursor.getColumnIndex("is_to_see_him"));
                contactBean.mIsToLetHimSee = cursor.getInt(cursor.getColumnIndex("is_to_let_him_see"));
                contactBean.mSp = cursor.getInt(cursor.getColumnIndex("friend_sp"));
                contactBean.mFaceUrl = userContact.mFaceUrl;
                contactBean.mFaceThumbPath = userContact.mFaceThumbPath;
                contactBean.mFaceName = userContact.mFaceName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return contactBean;
    }

    /**
     * This excludes friend_type 1 and groups by user_id, so a user stored under several types
     * yields one row. With no rows it returns null rather than an empty list.
     */
    public List<ContactBean> getAllFriendList() {
        List<ContactBean> contactBeanList = null;
        Cursor cursor = null;
        try {
            cursor = query("friend_table", null, " friend_type <> ?", new String[]{String.valueOf(mNotToSee)}, "user_id", null, null);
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
     * 获取不在给定用户集合中的好友列表.
     */
    public List<ContactBean> getInvitGroupList(Set<String> userlistSet) {
        List<ContactBean> contactBeanList = null;
        Cursor cursor = null;
        try {
            if (userlistSet != null && userlistSet.size() > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                for (String userId : userlistSet) {
                    // Each id is wrapped in single quotes with embedded quotes doubled, and a null
                    // element becomes the text null. For example {"u1", "o'k"} becomes
                    // 'u1','o''k', once the trailing comma is cut by the substring below.
                    stringBuffer.append("'").append(String.valueOf(userId).replace("'", "''")).append("'").append(",");
                }
                String inSelect = stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1);
                // The id list is spliced into the SQL text and compared without NOCASE, so ids
                // must match in exact case.
                cursor = query("friend_table", null, "user_id not in (" + inSelect
                        + ") and friend_type = ?", new String[]{String.valueOf(mToSee)}, null, null, null);
                contactBeanList = getContactBeanList(cursor);
            }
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
     * Selector 1 routes the update to the is_to_see_him column.
     */
    public void updateToSeeHim(String shareStuId) {
        updateUserPermission(shareStuId, mPermissionTypeForNotToSee);
    }

    /**
     * Selector 2 routes the update to the is_to_let_him_see column.
     */
    public void updateToLetHimSee(String shareStuId) {
        updateUserPermission(shareStuId, mPermissionTypeForNotToLetSee);
    }

    public List<ContactBean> getNotToSeeHimList() {
        return getBlackUserList(mPermissionTypeForNotToSee);
    }

    public List<ContactBean> getNotToLetHimSeeList() {
        return getBlackUserList(mPermissionTypeForNotToLetSee);
    }

    /**
     * Selector 3 lists type-0 friends whose is_to_let_him_see flag is anything other than 1.
     */
    public List<ContactBean> getToLetHimSeeList() {
        return getBlackUserList(mPermissionTypeForToLetSee);
    }

    /**
     * type=3 时额外按 friend_sp 过滤.
     */
    public List<ContactBean> getShareFriendList(String designatedUserId, int type) {
        Cursor cursor = null;
        try {
            if (type == 3) {
                cursor = query("friend_table", null, " friend_type<> ? and friend_sp in (0,2,4,6) and user_id <> ? COLLATE NOCASE", new String[]{String.valueOf(mNotToSee), designatedUserId}, null, null, null);
            } else {
                cursor = query("friend_table", null, " friend_type<> ? and user_id <> ? COLLATE NOCASE", new String[]{String.valueOf(mNotToSee), designatedUserId}, null, null, null);
            }
            return getContactBeanList(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Each selector filters type-0 rows on one flag column compared against 1. Selectors 1 and 2
     * keep rows where that flag equals 1, and selector 3 keeps rows where is_to_let_him_see is not
     * 1. Any other selector leaves the cursor null, so the result is null.
     */
    private List<ContactBean> getBlackUserList(int type) {
        Cursor cursor = null;
        List<ContactBean> contactBeanList = null;
        try {
            switch (type) {
                case mPermissionTypeForNotToSee:
                    cursor = query("friend_table", null, " is_to_see_him = ? and friend_type= ?", new String[]{String.valueOf(mPermissionTypeForNotToSee), String.valueOf(mToSee)}, null, null, null);
                    break;
                case mPermissionTypeForNotToLetSee:
                    cursor = query("friend_table", null, " is_to_let_him_see = ? and friend_type= ?", new String[]{String.valueOf(mPermissionTypeForNotToSee), String.valueOf(mToSee)}, null, null, null);
                    break;
                case mPermissionTypeForToLetSee:
                    cursor = query("friend_table", null, " is_to_let_him_see <> ? and friend_type= ?", new String[]{String.valueOf(mPermissionTypeForNotToSee), String.valueOf(mToSee)}, null, null, null);
                    break;
                default:
                    break;
            }
            contactBeanList = getContactBeanList(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return contactBeanList;
    }

    /**
     * type 为 1 时更新 is_to_see_him，否则更新 is_to_let_him_see.
     */
    private void updateUserPermission(String shareStuId, int type) {
        try {
            //全部重置为 0
            if (TextUtils.isEmpty(shareStuId)) {
                ContentValues values = new ContentValues();
                if (type == mPermissionTypeForNotToSee) {
                    values.put("is_to_see_him", mToSee);
                } else {
                    values.put("is_to_let_him_see", mToSee);
                }
                update("friend_table", values, null, null);
            } else {
                // The string is split on commas, and each piece is quoted with its single quotes
                // doubled. For example "a,b'c" builds user_id in ('a','b''c'). Matching here is
                // exact-case, unlike the NOCASE lookups.
                String[] userIds = shareStuId.split(",");
                int length = userIds.length;
                StringBuffer stringBuffer = new StringBuffer();
                for (int k = 0; k < length; k++) {
                    stringBuffer.append("'").append(userIds[k].replace("'", "''")).append("'");
                    if (k != length - 1) {
                        stringBuffer.append(",");
                    }
                }
                String whereCause = "user_id in (" + stringBuffer.toString() + ")";
                //先全部重置为 0，再把给定用户设为 1
                ContentValues values = new ContentValues();
                if (type == mPermissionTypeForNotToSee) {
                    values.put("is_to_see_him", mToSee);
                } else {
                    values.put("is_to_let_him_see", mToSee);
                }
                // The reset must come first, because the second update sets only the listed ids to
                // 1. Users dropped from the list therefore end up at 0.
                update("friend_table", values, null, null);
                ContentValues values1 = new ContentValues();

                if (type == mPermissionTypeForNotToSee) {
                    values1.put("is_to_see_him", mNotToSee);
                } else {
                    values1.put("is_to_let_him_see", mNotToSee);
                }
                update("friend_table", values1, whereCause, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes type into friend_sp for the listed ids, quoted the same way as in
     * updateUserPermission. An empty or null string changes nothing, and rows left out keep their
     * value.
     */
    public void updateCardPermission(String shareStuId, int type) {
        try {
            if (!TextUtils.isEmpty(shareStuId)) {
                String[] userIds = shareStuId.split(",");
                int length = userIds.length;
                StringBuffer whereCause_info = new StringBuffer();
                for (int k = 0; k < length; k++) {
                    whereCause_info.append("'").append(userIds[k].replace("'", "''")).append("'");
                    if (k != length - 1) {
                        whereCause_info.append(",");
                    }
                }
                String whereCause = "user_id in (" + whereCause_info.toString() + ")";
                ContentValues values = new ContentValues();
                values.put("friend_sp", type);
                update("friend_table", values, whereCause, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * remark is added only when it is non-empty. An update therefore keeps an existing remark
     * instead of blanking it, and an insert leaves the column at its default.
     */
    private ContentValues getContentValues(ContactBean bean) {
        final ContentValues values = new ContentValues();
        values.put("user_id", bean.mUserID);
        if (!TextUtils.isEmpty(bean.mRemark))
            values.put("remark", bean.mRemark);
        values.put("friend_type", bean.mType);
        values.put("is_to_see_him", bean.mIsToSeeHim);
        values.put("is_to_let_him_see", bean.mIsToLetHimSee);
        values.put("friend_sp", bean.mSp);
        return values;
    }

    /**
     * Returns null for a null or empty cursor, so callers must handle null rather than an empty
     * list. Column indexes are looked up once, on the first row, and reused for later rows.
     */
    private List<ContactBean> getContactBeanList(Cursor cursor) {
        List<ContactBean> contactBeanList = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                contactBeanList = new ArrayList<ContactBean>(cursor.getCount());
                boolean getIndex = true;
                Map<String, Integer> indexMap = new HashMap<String, Integer>();
                ContactBean contactBean = null;
                for (cursor.moveToFirst(); !cursor
                        .isAfterLast(); cursor.moveToNext()) {
                    if (getIndex) {
                        indexMap.put("user_id", cursor.getColumnIndex("user_id"));
                        indexMap.put("remark", cursor.getColumnIndex("remark"));
                        indexMap.put("is_to_see_him", cursor.getColumnIndex("is_to_see_him"));
                        indexMap.put("is_to_let_him_see", cursor.getColumnIndex("is_to_let_him_see"));
                        indexMap.put("friend_sp", cursor.getColumnIndex("friend_sp"));
                        getIndex = false;
                    }
                    contactBean = new ContactBean();
                    contactBean.mUserID = cursor.getString(indexMap.get("user_id"));
                    contactBean.mRemark = cursor.getString(indexMap.get("remark"));
                    // Each row triggers a separate UserInfoDao lookup. If that lookup returns
                    // null, the exception reaches the caller's catch, and the caller then returns
                    // null.
                    UserInfoDao userInfoDao = new UserInfoDao();
                    UserInfoBean userContact = userInfoDao.getLocalUserInfoByUserId(contactBean.mUserID);
                    // The bean's type here comes from the user-info record, not from the row's
                    // friend_type column as in getFriendBeanByUserId.
                    contactBean.mType = userContact.mType;
                    // For type 1, the name gets the suffix 老师 unless it already ends with it. For
                    // example, 王 becomes 王老师, while 王老师 stays unchanged.
                    if (1 == contactBean.mType) {
                        contactBean.mName = userContact.mName + (userContact.mName.endsWith("老师") ? "" : "老师");
                    } else {
                        contactBean.mName = userContact.mName;
                    }
                    contactBean.mFaceUrl = userContact.mFaceUrl;
                    contactBean.mFaceThumbPath = userContact.mFaceThumbPath;
                    contactBean.mFaceName = userContact.mFaceName;
                    contactBean.mIsAppUser = userContact.mIsAppUser;
                    contactBean.mIsToSeeHim = cursor.getInt(indexMap.get("is_to_see_him"));
                    contactBean.mIsToLetHimSee = cursor.getInt(indexMap.get("is_to_let_him_see"));
                    contactBean.mSp = cursor.getInt(indexMap.get("friend_sp"));
                    contactBeanList.add(contactBean);
                }
            }
        }
        return contactBeanList;
    }

    /**
     * 更新好友备注.
     */
    public void updateSessionName(String userId, String userName) {
        try {
            ContentValues values = new ContentValues();
            values.put("remark", userName);
            update("friend_table", values, " friend_type=? and user_id=? COLLATE NOCASE", new String[]{String.valueOf(mToSee), userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
