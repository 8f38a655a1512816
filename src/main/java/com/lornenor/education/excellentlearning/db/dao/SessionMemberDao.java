/*
 * Keeps group membership as rows of session_id and userid in session_member_table, through the
 * inherited query, insert and delete helpers. Writes call isExist first, so a user is stored at
 * most once per session, with userid compared case-insensitively. Reads turn rows into
 * SessionMemberBean objects. They fill name and face data from the local user info lookup and
 * place the group owner first, using the session owner check. Most methods catch and print
 * exceptions and then return false, zero or null.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lornenor.education.base.db.BaseDao;
import com.lornenor.education.excellentlearning.entity.SessionMemberBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.whiteboard.entity.MemberBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionMemberDao extends YouXueBaseDao {
    /**
     * 插入群成员对象
     */

    public boolean insertMemberList(final List<SessionMemberBean> memberList, final String groupId, boolean isUpdate) {
        // A one-element array lets the anonymous callback write the result that this method
        // returns.
        final boolean[] result = {false};
        // With isUpdate, the group's existing rows are removed first, outside the transaction, so
        // the list replaces the membership instead of adding to it.
        if (isUpdate) {
            delete("session_member_table", " session_id =?", new String[]{groupId});
        }
        if (memberList != null && memberList.size() > 0) {
            if (!executeTransaction(new BaseDao.SQLiteTransactionCallback() {
                @Override
                public void useTransaction(SQLiteDatabase db) {
                    for (int i = 0; i < memberList.size(); i++) {
                        SessionMemberBean sessionMemberBean = memberList.get(i);
                        ContentValues values = getContentValues(sessionMemberBean);
                        // Existence is checked against groupId, while the stored session_id comes
                        // from each bean's own mSessionID.
                        if (!isExist(sessionMemberBean.mUserID, groupId)) {
                            long ret = insert(db, "session_member_table", null, values);
                            // Each insert overwrites the flag, so the result reflects the last row
                            // actually inserted. With three new members where only the third
                            // insert fails, false is returned. If every member already exists, the
                            // flag stays false.
                            if (ret > 0) {
                                result[0] = true;
                            } else {
                                result[0] = false;
                            }
                        }
                    }
                }
            })) {
                // A failed transaction forces false, whatever the callback recorded.
                result[0] = false;
            }
        }
        return result[0];
    }


    public void insertMemberBean(SessionMemberBean sessionMemberBean) {
        if (sessionMemberBean == null) {
            return;
        }
        try {
            ContentValues values = getContentValues(sessionMemberBean);
            // A matching row for this user and session is rewritten; otherwise a new row is added.
            if (isExist(sessionMemberBean.mUserID, sessionMemberBean.mSessionID)) {
                update("session_member_table", values, " userid =? COLLATE NOCASE and session_id =?",
                        new String[]{sessionMemberBean.mUserID, sessionMemberBean.mSessionID});
            } else {
                insert("session_member_table", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteMember(String groupId, String userId) {
        try {
            // userid is compared case-insensitively, and session_id exactly.
            delete("session_member_table", " session_id=? and userid=? COLLATE NOCASE", new String[]{groupId, userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean deleteAllMemberByGroupNo(String groupNo) {
        boolean result = false;
        try {
            int num = delete("session_member_table", " session_id=?", new String[]{groupNo});
            // True only when at least one row was removed. No match, or an error, gives false.
            if (num > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getSessionCount(String sessionID) {
        int sessionCount = 0;
        Cursor cursor = null;
        try {
            cursor = query("session_member_table", null, " session_id =?", new String[]{sessionID}, null, null, null);
            // The count is taken only after moveToFirst succeeds, so an empty result and a failed
            // query both give 0.
            if (cursor.moveToFirst()) {
                sessionCount = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sessionCount;
    }

    //查询群成员,排除传入的成员
    public List<SessionMemberBean> getMemberListByGroupId(String groupNo, List<MemberBean> contactBeans) {
        List<SessionMemberBean> memeberList = null;
        Cursor cursor = null;
        try {
            StringBuilder sbBuilder = null;
            String userIds = null;
            List<String> selectionArgs = new ArrayList<String>();
            selectionArgs.add(groupNo);
            // Each excluded member adds one placeholder, and its id is appended after groupNo so
            // that the argument order matches the placeholder order. For example, two contacts
            // give "?,?" with arguments [groupNo, id1, id2].
            if (contactBeans != null && contactBeans.size() > 0) {
                sbBuilder = new StringBuilder();
                for (MemberBean bean : contactBeans) {
                    sbBuilder.append("?");
                    sbBuilder.append(",");
                    selectionArgs.add(String.valueOf(bean.mUserID));
                }
                // Drops the trailing comma left by the loop.
                sbBuilder = sbBuilder.deleteCharAt(sbBuilder.length() - 1);
                userIds = sbBuilder.toString();
            }
            // With no excluded members, the query filters on session_id alone.
            if (TextUtils.isEmpty(userIds)) {
                cursor = getDb().query("session_member_table", null, " session_id=?", new String[]{groupNo}, null, null, null);
            } else {
                cursor = getDb().query("session_member_table", null, " session_id=? and userid not in (" + userIds + ")",
                        selectionArgs.toArray(new String[0]), null, null, null);
            }
            memeberList = getSessionMemeberList(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memeberList;
    }

    public void deleteAll() {
        try {
            delete("session_member_table", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteMemberByUserIds(String groupId, String delMember) {
        try {
            // For "a,b" this builds "userid in (?,?) and session_id= ?" with arguments [a, b,
            // groupId]; groupId goes last to match its placeholder at the end of the clause. A
            // null delMember throws inside the try, and nothing is deleted.
            String members[] = delMember.split(",");
            int length = members.length;
            StringBuffer stringBuffer = new StringBuffer();
            String[] whereArgs = new String[length + 1];
            for (int i = 0; i < length; i++) {
                stringBuffer.append("?");
                whereArgs[i] = members[i];
                if (i != (length - 1)) {
                    stringBuffer.append(",");
                }
            }
            whereArgs[length] = groupId;
            String where = "userid in (" + stringBuffer.toString() + ") and " + "session_id= ?";
            delete("session_member_table", where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isExist(String userId, String groupNo) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = query("session_member_table", null, " session_id=? and userid=? COLLATE NOCASE",
                    new String[]{groupNo, userId}, null, null, null);
            // Any matching row counts. On a query error false is returned, which leads the insert
            // methods to add the row.
            if (cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public boolean deleteAllMemberBySessionID(String sessionId) {
        boolean result = false;
        try {
            // Same removal as deleteAllMemberByGroupNo: true only when a row was deleted.
            int num = delete("session_member_table", " session_id=?", new String[]{sessionId});
            if (num > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<SessionMemberBean> getMemberBySessionID(String sessionId) {
        List<SessionMemberBean> memeberList = null;
        Cursor cursor = null;
        try {
            cursor = query("session_member_table", null, " session_id=?",
                    new String[]{sessionId}, null, null, null);
            // Null is returned when the session has no members or the query throws.
            memeberList = getSessionMemeberList(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memeberList;

    }

    private List<SessionMemberBean> getSessionMemeberList(Cursor cursor) {
        List<SessionMemberBean> memeberList = null;
        if (cursor != null && cursor.getCount() > 0) {
            memeberList = new ArrayList<SessionMemberBean>();
            cursor.moveToFirst();
            Map<String, Integer> map = new HashMap<String, Integer>();
            boolean needFillMap = true;
            while (!cursor.isAfterLast()) {
                if (needFillMap) {
                    needFillMap = false;
                    map.put("session_id", cursor.getColumnIndex("session_id"));
                    map.put("userid", cursor.getColumnIndex("userid"));
                }
                SessionMemberBean memberBean = new SessionMemberBean();
                memberBean.mSessionID = cursor.getString(map.get("session_id"));
                memberBean.mUserID = cursor.getString(map.get("userid"));
                // Each row triggers a user info lookup and an owner check, which are two further
                // queries per member. The returned user info is used without a null check, so an
                // exception here ends the read, and both calling methods then return null.
                UserInfoDao userInfoDao = new UserInfoDao();
                UserInfoBean userInfoBean = userInfoDao.getLocalUserInfoByUserId(memberBean.mUserID);
                memberBean.mUserName = userInfoBean.mName;
                memberBean.mFace = userInfoBean.mFaceUrl;
                memberBean.mServerFaceThumbPath = userInfoBean.mFaceThumbPath;
                memberBean.mFaceName = userInfoBean.mFaceName;
                // The owner is inserted at index 0, so it leads the list, and the other members
                // keep cursor order behind it.
                if (new SessionDao().isGroupOwner(memberBean.mSessionID, memberBean.mUserID)) {
                    memeberList.add(0, memberBean);
                } else {
                    memeberList.add(memberBean);
                }
                cursor.moveToNext();
            }
        }
        return memeberList;
    }

    private ContentValues getContentValues(SessionMemberBean sessionMemberBean) {
        // Only session_id and userid are stored; names and faces are filled from other lookups
        // when reading.
        ContentValues values = new ContentValues(2);
        values.put("session_id", sessionMemberBean.mSessionID);
        values.put("userid", sessionMemberBean.mUserID);
        return values;
    }
}
