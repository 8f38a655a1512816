/*
 * Stores and reads contact-verification records in contact_verification_table through the query,
 * insert, update and delete helpers inherited from YouXueBaseDao. Records are matched on
 * friend_userid (compared without case) and type, plus group_no when a group number is given.
 * insertContactVerification uses searchExist to choose between updating and inserting. The list,
 * latest-item and delete methods all share one filter, so they act on the same set of rows. Status
 * and the un_read flag are changed afterwards through the updateStatus overloads and updateUnread,
 * and most failures are caught and turned into false, -1 or null.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lornenor.education.excellentlearning.entity.ContactVerificationBean;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactVerificationDao extends YouXueBaseDao {


    /**
     * 类型 1~5 按群号区分记录，其余类型只按好友和类型区分
     */
    public boolean insertContactVerification(ContactVerificationBean bean) {
        if (bean == null) {
            return false;
        }
        // Any exception, including one from searchExist or the database helpers, makes the method
        // return false rather than throw.
        try {
            boolean flag = true;
            // The 11 is only an initial capacity hint; the map still grows if more keys are added.
            ContentValues cv = new ContentValues(11);
            cv.put("friend_name",
                    bean.mFriendName);
            cv.put("type", bean.mType);
            cv.put("status",
                    bean.mStatus);
            // An empty content is left out of the values, so an update keeps the content already
            // stored in the row.
            if (!TextUtils.isEmpty(bean.mContent)) {
                cv.put("content",
                        bean.mContent);
            }
            cv.put("is_send",
                    bean.mIsSend);
            cv.put("group_no",
                    bean.mGroupNo);
            cv.put("group_name",
                    bean.mGroupName);
            cv.put("face",
                    bean.mFace);
            cv.put("friend_userid",
                    bean.mFriendUserID);
            cv.put("un_read",
                    bean.mUnRead);
            cv.put("creat_time",
                    bean.mCreatTime);
            // Group-related types 1 to 5 are keyed by friend, type and group_no, so one friend can
            // hold a separate record for each group.
            if (bean.mType == 2 || bean.mType == 1 || bean.mType == 3 || bean.mType == 4 || bean.mType == 5) {
                boolean exists = searchExist(bean.mFriendUserID, String.valueOf(bean.mType), bean.mGroupNo);
                if (exists) {
                    int updatedRows = update("contact_verification_table", cv, " friend_userid=? COLLATE NOCASE and type=? and group_no =?",
                            new String[]{bean.mFriendUserID, String.valueOf(bean.mType), bean.mGroupNo});
                    // Zero rows updated counts as failure, even though searchExist found a match
                    // just before.
                    if (updatedRows <= 0) {
                        flag = false;
                    }
                } else {
                    long rowId = insert("contact_verification_table", null, cv);
                    if (rowId <= 0) {
                        flag = false;
                    }
                }
            } else {
                // Passing null drops the group_no condition, so for types such as 6 the key is
                // only friend and type, and any existing row for that pair is overwritten.
                boolean exists = searchExist(bean.mFriendUserID, String.valueOf(bean.mType), null);
                if (exists) {
                    int updatedRows = update("contact_verification_table", cv, " friend_userid=? COLLATE NOCASE and type =?",
                            new String[]{bean.mFriendUserID, String.valueOf(bean.mType)});
                    if (updatedRows <= 0) {
                        flag = false;
                    }
                } else {
                    long rowId = insert("contact_verification_table", null, cv);
                    if (rowId <= 0) {
                        flag = false;
                    }
                }
            }

            return flag;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true when at least one row matches. A null or empty groupNo drops the group
     * condition, and a query exception leaves the counter at 0, so the result is false.
     */
    public boolean searchExist(String friendUserId, String type, String groupNo) {
        Cursor c = null;
        int counter = 0;
        try {
            if (TextUtils.isEmpty(groupNo)) {
                c = query("contact_verification_table", null, " friend_userid=? COLLATE NOCASE and type = ?",
                        new String[]{friendUserId, type}, null, null, null);
            } else {
                c = query("contact_verification_table", null, " friend_userid=? COLLATE NOCASE and type = ? and group_no =?",
                        new String[]{friendUserId, type, groupNo}, null, null, null);
            }

            while (c.moveToNext()) {
                counter++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return counter <= 0 ? false : true;
    }

    /**
     * Counts rows whose un_read is 0 and is_send is 1. It returns 0 when there are no such rows or
     * the query fails, because getCount is read only after moveToFirst succeeds.
     */
    public int getUnreadCount() {
        int unreadCount = 0;
        Cursor cursor = null;
        try {
            cursor = query("contact_verification_table", null, " un_read =? and is_send =?",
                    new String[]{String.valueOf(0), String.valueOf(1)}, null, null, null);
            if (cursor.moveToFirst()) {
                unreadCount = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return unreadCount;

    }

    /**
     * Sets un_read to 1 on every row, since a null where clause matches the whole table; errors
     * are only logged.
     */
    public void updateUnread() {
        try {
            ContentValues cv = new ContentValues();
            cv.put("un_read", 1);
            update("contact_verification_table", cv, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SQL AND binds tighter than OR, so the filter is (is_send 0 and status not 1) or is_send 1.
     * For example, a received row with status 1 is excluded, while any row with is_send 1 is
     * included. It returns the newest such row by creat_time, or null. _id and un_read are not
     * read into the bean.
     */
    public ContactVerificationBean getLastContactVerfication() {
        ContactVerificationBean bean = null;
        Cursor cursor = null;
        try {
            cursor = query("contact_verification_table", null, " is_send = ? and status <> ? or is_send = ?",
                    new String[]{String.valueOf(0), String.valueOf(1), String.valueOf(1)}, null, null, "creat_time desc");
            if (cursor.moveToFirst()) {
                bean = new ContactVerificationBean();
                bean.mFriendName = cursor.getString(cursor.getColumnIndex("friend_name"));
                bean.mType = cursor.getInt(cursor.getColumnIndex("type"));
                bean.mContent = cursor.getString(cursor.getColumnIndex("content"));
                bean.mStatus = cursor.getInt(cursor.getColumnIndex("status"));
                bean.mGroupNo = cursor.getString(cursor.getColumnIndex("group_no"));
                bean.mGroupName = cursor.getString(cursor.getColumnIndex("group_name"));
                bean.mIsSend = cursor.getInt(cursor.getColumnIndex("is_send"));
                bean.mFace = cursor.getString(cursor.getColumnIndex("face"));
                bean.mFriendUserID = cursor.getString(cursor.getColumnIndex("friend_userid"));
                bean.mCreatTime = cursor.getLong(cursor.getColumnIndex("creat_time"));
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

    /**
     * Updates the record for one group; an empty groupNo makes it match on friend and type only.
     */
    public boolean updateGroupStatus(String friendUserId, String type, int status,
                                     String groupNo, boolean isRead) {
        return updateStatus(friendUserId, type, status, groupNo, isRead);
    }

    /**
     * Passes a null group number, so every row for this friend and type is updated, across all
     * groups.
     */
    public boolean updateStatus(String friendUserId, String type, int status,
                                boolean isRead) {
        return updateStatus(friendUserId, type, status, null, isRead);
    }

    /**
     * Always writes status, and writes un_read 0 only when isRead is true; otherwise un_read keeps
     * its stored value. Returns true when at least one row changed, and false when no row matched
     * or an exception was swallowed.
     */
    private boolean updateStatus(String friendUserId, String type, int status,
                                 String groupNo, boolean isRead) {
        boolean flag = false;
        try {
            ContentValues cv = new ContentValues(1);
            cv.put("status", status);
            if (isRead) {
                cv.put("un_read", 0);
            }

            int count = 0;
            if (TextUtils.isEmpty(groupNo)) {
                count = update("contact_verification_table", cv, "friend_userid=? COLLATE NOCASE and type=?",
                        new String[]{friendUserId, type});
            } else {
                count = update("contact_verification_table", cv, "friend_userid=? COLLATE NOCASE and type=? and group_no =?",
                        new String[]{friendUserId, type, groupNo});
            }
            if (count > 0) {
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Deletes exactly the rows that getContactVerificationList and getLastContactVerfication show.
     * It returns false both when nothing matched and when deletion threw.
     */
    public boolean deleteContactVerification() {
        boolean flag = false;
        try {
            int count = delete("contact_verification_table", " is_send = ? and status <> ? or is_send = ?",
                    new String[]{String.valueOf(0), String.valueOf(1), String.valueOf(1)});
            if (count > 0) {
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Returns the filtered rows, newest first. It returns null when no row matches or on any
     * exception. The helper reads every row before the finally block closes the cursor.
     */
    public List<ContactVerificationBean> getContactVerificationList() {
        Cursor cursor = null;
        try {
            cursor = query("contact_verification_table", null, " is_send = ? and status <> ? or is_send = ?",
                    new String[]{String.valueOf(0), String.valueOf(1), String.valueOf(1)}, null, null, "creat_time desc");
            return getContactVerificationList(cursor);
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the status of the first matching row, or -1 when none matches or the query fails.
     * Only the status column is fetched, and an empty groupNo drops the group condition.
     */
    public int getVerificationBean(String friendUserId, String type, String groupNo) {
        Cursor cursor = null;
        int status = -1;
        try {
            if (TextUtils.isEmpty(groupNo)) {
                cursor = query("contact_verification_table", new String[]{"status"}, " friend_userid =? COLLATE NOCASE and type =? ", new String[]{friendUserId, type}, null, null, null);
            } else {
                cursor = query("contact_verification_table", new String[]{"status"}, " friend_userid =? COLLATE NOCASE and type =? and group_no =?", new String[]{friendUserId, type, groupNo}, null, null, null);

            }
            if (cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex("status"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    /**
     * Builds a bean per row from a cursor the caller owns and closes. It returns null rather than
     * an empty list when there are no rows, and creat_time is not copied into these beans.
     */
    private List<ContactVerificationBean> getContactVerificationList(Cursor cursor) {
        List<ContactVerificationBean> beans = null;
        // getCount is evaluated before the null test, so a null cursor throws here rather than
        // being skipped.
        if (cursor.getCount() > 0 && cursor != null) {
            beans = new ArrayList<ContactVerificationBean>(cursor.getCount());
            boolean createMap = true;
            Map<String, Integer> cMap = new HashMap<String, Integer>();
            ContactVerificationBean bean;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // Column indices are looked up once on the first row and reused for every later
                // row.
                if (createMap == true) {
                    cMap.put("_id", cursor.getColumnIndex("_id"));
                    cMap.put("friend_name", cursor.getColumnIndex("friend_name"));
                    cMap.put("type",
                            cursor.getColumnIndex("type"));
                    cMap.put("content", cursor
                            .getColumnIndex("content"));
                    cMap.put("status",
                            cursor.getColumnIndex("status"));
                    cMap.put("group_no",
                            cursor.getColumnIndex("group_no"));
                    cMap.put("group_name", cursor
                            .getColumnIndex("group_name"));
                    cMap.put("is_send",
                            cursor.getColumnIndex("is_send"));
                    cMap.put("face", cursor
                            .getColumnIndex("face"));
                    cMap.put("friend_userid",
                            cursor.getColumnIndex("friend_userid"));
                    cMap.put("un_read",
                            cursor.getColumnIndex("un_read"));
                    createMap = false;
                }
                bean = new ContactVerificationBean();
                bean.mId = cursor.getInt(cMap.get("_id"));
                bean.mFriendName = cursor.getString(cMap.get("friend_name"));
                bean.mType = cursor.getInt(cMap.get("type"));
                bean.mContent = cursor.getString(cMap.get("content"));
                bean.mStatus = cursor.getInt(cMap.get("status"));
                bean.mGroupNo = cursor.getString(cMap.get("group_no"));
                bean.mGroupName = cursor.getString(cMap.get("group_name"));
                bean.mIsSend = cursor.getInt(cMap.get("is_send"));
                String face = cursor.getString(cMap.get("face"));
                // An empty face leaves mFace unset on the bean.
                if (!TextUtils.isEmpty(face)) {
                    if (face.contains("file://")) {
                        bean.mFace = face;
                    } else {
                        // Other values are split into path parts. When that succeeds, mFace
                        // becomes the URL built by CommonUtil.getFaceUrl and the third part
                        // becomes mFaceName; otherwise the stored value is used as is.
                        String[] imgPath = StringUtil.splitPathForImgPath(face);
                        if (imgPath != null) {
                            bean.mFace = CommonUtil.getFaceUrl(imgPath);
                            bean.mFaceName = imgPath[2];
                        } else {
                            bean.mFace = cursor.getString(cursor.getColumnIndex("face"));
                        }
                    }
                }
                bean.mFriendUserID = cursor.getString(cMap.get("friend_userid"));
                bean.mUnRead = cursor.getInt(cMap.get("un_read"));
                beans.add(bean);
            }
        }
        return beans;
    }

}
