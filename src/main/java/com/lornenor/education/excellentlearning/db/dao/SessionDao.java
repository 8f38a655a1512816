package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import chat.demo.manager.RKCloudChatMmsManager;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.db.BaseDao;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.whiteboard.entity.WhiteBoardBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionDao extends YouXueBaseDao {

    /**
     * 批量插入session
     *
     * @param isAll        是否要删除当前不存在的
     */
    public boolean insertSessionList(final List<SessionBean> mSessionList, final boolean isAll) {
        // A one-element array lets the anonymous transaction callback add to the counter. It sums
        // the rows changed by each update and the row id returned by each insert, so any positive
        // total means something was written.
        final int[] result = {0};
        final List<String> sessionIdsList = new ArrayList<>();// 对此作删除
        if (mSessionList != null && mSessionList.size() > 0) {
            // The class-session flag is taken from the first bean only. The cleanup below applies
            // it to the whole list, so a list should not mix class and non-class sessions.
            final int mIsclassSession = mSessionList.get(0).mIsClassSession;
            boolean success = executeTransaction(new BaseDao.SQLiteTransactionCallback() {
                @Override
                public void useTransaction(SQLiteDatabase db) {
                    for (SessionBean bean : mSessionList) {
                        sessionIdsList.add(bean.mSessionID);
                        // Existing rows get only the fields listed below. Unread count, pin,
                        // remind, deleted flag and sync times keep their stored values.
                        if (isExist(bean.mSessionID)) {
                            ContentValues values = new ContentValues();
                            values.put("session_name", bean.mSessionName);
                            values.put("creat_user_id", bean.mCreatUserID);
                            values.put("creat_usrename", bean.mCreatUserName);
                            values.put("group_face_url", bean.mGroupFaceUrl);
                            values.put("is_enable_invite", bean.mIsEnableInvit);
                            if (!TextUtils.isEmpty(bean.mGroupId)) {
                                values.put("group_no", bean.mGroupId);
                            }
                            // A session type of -1 means the type is unknown, so the stored type
                            // is kept.
                            if (bean.mSessionType != -1) {
                                values.put("session_type", bean.mSessionType);
                            }
                            // IDs are compared without case, matching isExist, so a stored ID that
                            // differs only in case is updated instead of duplicated.
                            result[0] += update(db, "session_table", values, " session_id =? COLLATE NOCASE", new String[]{bean.mSessionID});
                        } else {
                            ContentValues values = getContentValues(bean);
                            // insert returns the new row id, or -1 on failure, and that value is
                            // added to the total.
                            result[0] = (int) (result[0] + insert(db, "session_table", null, values));
                        }

                    }
                    if (isAll) {
                        // This cleanup runs inside the same transaction as the upserts, and it is
                        // always called with session type 1. Stored type-1 rows with this class
                        // flag whose IDs are not in the incoming list are removed, together with
                        // their chat messages.
                        deleteOldData(sessionIdsList, mIsclassSession, 1);

                    }

                }
            });

            // A failed transaction reports false even when rows were counted before the failure.
            if (!success) {
                result[0] = 0;
            }
        }
        return result[0] > 0;
    }

    //根据群号删除群组
    public void deleteGroupByGroupId(String mgroupId) {
        try {
            delete("session_table", " group_no = ?", new String[]{mgroupId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除不存在的
     *
     * @param sessionIdsList 当前的IDs
     * @param isClassSession 0--群  1--班级
     */
    public void deleteOldData(List<String> sessionIdsList, int isClassSession, int sessionType) {
        if (sessionIdsList != null && sessionIdsList.size() > 0) {
            // This builds the same quoted list as deleteClassMemberSession.
            StringBuffer allSessionIDs = new StringBuffer();
            int length = sessionIdsList.size();
            for (int i = 0; i < length; i++) {
                allSessionIDs.append("'");
                // 转义单引号,防止拼接出错误的SQL
                allSessionIDs.append(String.valueOf(sessionIdsList.get(i)).replace("'", "''"));
                allSessionIDs.append("'");
                if (i != length - 1) {
                    allSessionIDs.append(",");
                }
            }

            // Session IDs are inlined as quoted literals with embedded single quotes doubled. For
            // example, ["a", "b'c"] becomes 'a','b''c'. The two remaining placeholders are bound
            // in the order session type, then class flag, and every caller must keep that order.
            String where = " session_id not in (" + allSessionIDs.toString() + ")  and session_type =? and is_class_session = ?";

            // Rows are read before they are deleted so their chat messages can be removed first.
            // getDeleteSessionInfo passes rows through the visibility filter in getSessionList. A
            // row that fails that filter still matches the delete below, but its messages are not
            // removed.
            List<SessionBean> deleteSessions = getDeleteSessionInfo(where, isClassSession, sessionType);
            if (deleteSessions != null && deleteSessions.size() > 0) {
                for (SessionBean sessionBean : deleteSessions) {
                    // 删除对应的聊天记录
                    RKCloudChatMmsManager.getInstance(YouXue.context).delMsgsByChatId(sessionBean.mSessionID);
                }
            }
            delete("session_table", where, new String[]{String.valueOf(sessionType), String.valueOf(isClassSession)});
        } else {
            // With no current IDs, every session of type 1 with this class flag is deleted. This
            // branch always uses type 1, whatever sessionType is passed, and chat messages are not
            // removed here.
            delete("session_table", " session_type =? and is_class_session =?", new String[]{String.valueOf(1), String.valueOf(isClassSession)});
        }
    }

    /**
     * Returns null when the query fails or matches nothing. The bind arguments must follow the
     * placeholder order of the where clause: type first, then class flag.
     */
    private List<SessionBean> getDeleteSessionInfo(String where, int is_class_session, int session_type) {
        Cursor cursor = null;
        List<SessionBean> deleteSessionList = null;
        try {
            cursor = query("session_table", null, where, new String[]{String.valueOf(session_type), String.valueOf(is_class_session)}, null, null, null);
            deleteSessionList = getSessionList(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return deleteSessionList;
    }

    /**
     * 添加一个sessionbean 1 如果不存在情况下 insert 2 如果存在 update 有值的字段
     */
    public boolean insertSessionBean(SessionBean bean) {
        boolean success = false;
        if (bean == null) {
            return success;
        }
        try {
            if (isExist(bean.mSessionID)) {
                ContentValues values = new ContentValues();
                values.put("is_class_session", bean.mIsClassSession);
                if (bean.mSessionType != -1) {
                    values.put("session_type", bean.mSessionType);
                }
                if (bean.mIsEnableInvit != 0) {
                    values.put("is_enable_invite", bean.mIsEnableInvit);
                }
                if (bean.mIsDelSession != 1) {
                    values.put("is_del_session", bean.mIsDelSession);
                }
                if (bean.mLastInfoSyncTime != 0) {
                    values.put("last_info_sync_time", bean.mLastInfoSyncTime);
                }
                if (!TextUtils.isEmpty(bean.mLastMsgId)) {
                    values.put("last_msgid", bean.mLastMsgId);
                }
                if (!TextUtils.isEmpty(bean.mCreatUserID)) {
                    values.put("creat_user_id", bean.mCreatUserID);
                }

                if (!TextUtils.isEmpty(bean.mSessionName)) {
                    values.put("session_name", bean.mSessionName);
                }
                if (!TextUtils.isEmpty(bean.mCreatUserName)) {
                    values.put("creat_usrename", bean.mCreatUserName);
                }
                if (!TextUtils.isEmpty(bean.mGroupFaceUrl)) {
                    values.put("group_face_url", bean.mGroupFaceUrl);
                }
                if (!TextUtils.isEmpty(bean.mGroupCodePath)) {
                    values.put("group_code_path", bean.mGroupCodePath);
                }
                if (!TextUtils.isEmpty(bean.mGroupId)) {
                    values.put("group_no", bean.mGroupId);
                }
                // The update counts as success only when at least one row matched.
                int count = update("session_table", values, " session_id=? COLLATE NOCASE", new String[]{bean.mSessionID});

                if (count > 0) {
                    success = true;
                }
            } else {

                ContentValues values = getContentValues(bean);
                long insertCount = insert("session_table", null, values);
                if (insertCount > 0) {
                    success = true;
                }
            }
            // Runs after every insert or update, even when it wrote nothing, so that at most one
            // row per session_id remains.
            deleteRepeat();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 删除会话表中的重复数据,取最新的那条
     */
    private void deleteRepeat() {
        // Keeps the row with the highest rowid for each session_id. GROUP BY compares IDs
        // case-sensitively, while the lookups in this class use NOCASE. IDs that differ only in
        // case are therefore not merged.
        try {
            execSQL("delete from session_table where rowid not in(select max(rowid) from session_table group by session_id)");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新群主信息
     *
     * @param uid
     * @param username
     */
    public void updateGroupOwner(String uid, String username, String mgroupid) {
        ContentValues values = new ContentValues();
        values.put("creat_user_id", uid);
        values.put("creat_usrename", username);
        try {
            update("session_table", values, " group_no = ?", new String[]{mgroupid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 未读消息清空
     */
    public void clearCount(String groupid) {
        // Mode 1 clears the count, and the count argument is ignored.
        updateCount(groupid, 1, 0);
    }

    /**
     * 未读消息+1
     */
    public void addCount(String sessionid) {
        // Mode 2 adds 1 to the stored count.
        updateCount(sessionid, 2, 1);
    }

    /**
     * 未读消息+count
     */
    public void addUnreadCount(String sessionId, int count) {
        // Mode 2 adds count. A negative value lowers the stored total.
        updateCount(sessionId, 2, count);
    }

    /**
     * 置顶该session
     */
    public void setSessionTop(String sessionID) {
        setSessionTop(sessionID, 1);
    }

    /**
     * 取消置顶
     */
    public void setCacletop(String sessionID) {
        setSessionTop(sessionID, 0);
    }

    /**
     * 关闭消息免打扰
     */
    public void setRemind(String sessionID) {
        // Writes is_remind = 1.
        setSessionRemind(sessionID, 1);
    }

    /**
     * 打开消息免打扰
     */
    public void setCloseRemind(String sessionID) {
        // Writes is_remind = 0.
        setSessionRemind(sessionID, 0);
    }

    /**
     * 更新最后一条消息的id
     */
    public void updateLastmsg(String sessionID, String msgid) {
        try {
            ContentValues values = new ContentValues();
            values.put("last_msgid", msgid);
            update("session_table", values, " session_id =? COLLATE NOCASE", new String[]{sessionID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateGroupFace(String mgroupid, String name) {
        try {
            ContentValues values = new ContentValues();
            values.put("group_face", name);
            update("session_table", values, " group_no =?", new String[]{mgroupid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateGroupFaceUrl(String mgroupid, String mGroupFaceUrl) {
        try {
            ContentValues values = new ContentValues();
            values.put("group_face_url", mGroupFaceUrl);
            update("session_table", values, " group_no =?", new String[]{mgroupid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateClassFaceUrl(String mClassId, String mGroupFaceUrl) {
        try {
            ContentValues values = new ContentValues();
            values.put("group_face_url", mGroupFaceUrl);
            // Class faces are matched by session_id with exact case, not by group number.
            update("session_table", values, " session_id =?", new String[]{mClassId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first matching row's group_face, or null.
     */
    public String getGroupFace(String mgroupid) {
        String result = null;
        Cursor cursor = null;
        try {
            cursor = query("session_table", new String[]{"group_face"}, " group_no = ?", new String[]{mgroupid}, null, null, null);
            if (cursor.moveToFirst()) {
                int groupfacename = cursor.getColumnIndex("group_face");
                result = cursor.getString(groupfacename);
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

    /**
     * Returns 0 when the session is missing or the query fails.
     */
    public int getRemindBySessionID(String sessionID) {
        int result = 0;
        Cursor cursor = null;
        try {
            cursor = query("session_table", null, " session_id = ? COLLATE NOCASE", new String[]{sessionID}, null, null, null);
            if (cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("is_remind"));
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

    /**
     * Adds up unread counts over every row, including deleted sessions and sessions the filter
     * would hide. The column index is looked up on the first row only.
     */
    public int getTotalUnreadCount() {
        int messageCount = 0;
        Cursor cursor = null;
        try {
            cursor = query("session_table", null, null, null, null, null, null);
            Map<String, Integer> columnIndexMap = new HashMap<String, Integer>();
            boolean first = true;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                if (first) {
                    columnIndexMap.put("un_read_message_total", cursor.getColumnIndex("un_read_message_total"));
                    first = false;
                }
                int entityCount = cursor.getInt(columnIndexMap.get("un_read_message_total"));
                messageCount = messageCount + entityCount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return messageCount;
    }

    public void updateSessionIsDel(String sessionID) {
        try {
            ContentValues values = new ContentValues();
            values.put("is_del_session", 1);
            // Marking a session deleted also unpins it, so it cannot remain in the pinned part of
            // the list.
            values.put("is_top", 0);
            update("session_table", values, " session_id =? COLLATE NOCASE", new String[]{sessionID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteSession() {
        try {
            // Removes every session row. Chat messages are not touched.
            delete("session_table", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteSessionByIsClassSession() {
        try {
            // Removes every class session regardless of type. Chat messages are not touched.
            delete("session_table", " is_class_session =?", new String[]{String.valueOf(1)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLastMessageId(String sessionID) {
        try {
            ContentValues values = new ContentValues();
            // The last message id is set to an empty string rather than null.
            values.put("last_msgid", "");
            update("session_table", values, " session_id =? COLLATE NOCASE", new String[]{sessionID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike getTotalUnreadCount, this counts only single-chat sessions that pass the friend or
     * class-member filter.
     */
    public int getTotalCount() {
        List<SessionBean> sessionList = getSingleSessionList();
        int count = 0;
        if (sessionList != null && sessionList.size() > 0) {
            for (SessionBean bean : sessionList) {
                count = count + bean.mUnReadTotal;
            }
        }
        return count;
    }

    /**
     * Returns null when no single-chat rows exist, because getSessionList returns null for an
     * empty cursor. If an exception occurs, the empty list created here is returned instead.
     */
    public List<SessionBean> getSingleSessionList() {
        List<SessionBean> sessionBeanList = new ArrayList<SessionBean>();
        Cursor cursor = null;
        try {
            cursor = query("session_table", null, " session_type =? ", new String[]{String.valueOf(0)}, null, null, null);
            sessionBeanList = getSessionList(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sessionBeanList;
    }

    /**
     * 根据会话id批量删除会话
     */
    public void deleteClassMemberSession(List<String> sessionList) {
        if (sessionList != null && sessionList.size() > 0) {
            StringBuffer allSessionIDs = new StringBuffer();
            int length = sessionList.size();
            for (int i = 0; i < length; i++) {
                allSessionIDs.append("'");
                // 转义单引号,防止拼接出错误的SQL
                allSessionIDs.append(String.valueOf(sessionList.get(i)).replace("'", "''"));
                allSessionIDs.append("'");

                if (i != length - 1) {
                    allSessionIDs.append(",");
                }
            }
            // Matching here uses exact case, unlike the single-row delete, and no chat messages
            // are removed. Quotes are doubled as in deleteOldData.
            delete("session_table", " session_id in (" + allSessionIDs.toString() + ")", null);
        }
    }

    /**
     * 删除一条session
     */
    public void deleteSession(String sessionID) {
        try {
            delete("session_table", " session_id =? COLLATE NOCASE", new String[]{sessionID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否存在该条session
     */
    public boolean isExist(String sessionID) {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            cursor = query("session_table", null, " session_id=? COLLATE NOCASE", new String[]{sessionID}, null, null, null);
            isExist = cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * 获取未读消息数量
     */
    public int getUnreadTotal(String sessionID) {
        // Returns 0 for a missing session or on error, so callers cannot tell that apart from a
        // real zero.
        int result = 0;
        Cursor cursor = null;
        try {
            cursor = query("session_table", new String[]{"un_read_message_total"}, " session_id =? COLLATE NOCASE ", new String[]{sessionID}, null, null, null);
            if (cursor.moveToFirst()) {
                int unreadtotal = cursor.getColumnIndex("un_read_message_total");
                result = cursor.getInt(unreadtotal);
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

    /**
     * 判断是不是群主
     */
    public boolean isGroupOwner(String groupId) {
        return isGroupOwner(groupId, null);
    }

    /**
     * 用户是否是群主
     *
     * @param groupId 群id
     * @param userId  用户id,为空时取当前登录用户
     */
    public boolean isGroupOwner(String groupId, String userId) {
        Cursor cursor = null;
        try {
            if (!TextUtils.isEmpty(userId)) {
                cursor = query("session_table", null, " group_no = ? and creat_user_id =? COLLATE NOCASE", new String[]{groupId, userId}, null, null, null);
            } else {
                // A missing user ID falls back to the logged-in user. Only creat_user_id is
                // compared without case.
                cursor = query("session_table", null, " group_no = ? and creat_user_id =? COLLATE NOCASE", new String[]{groupId, BaseManager.getInstance().getLoginInfo().getUserId()}, null, null, null);
            }
            // The cursor is still closed by the finally block even though this returns from inside
            // the try.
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

    //删除群组
    public void deleteGroupBySessionID(String mgroupid) {
        try {
            delete("session_table", " group_no = ?", new String[]{mgroupid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsInvit(String sessionId, int isInvit) {
        try {
            ContentValues values = new ContentValues();
            values.put("is_enable_invite", isInvit);
            update("session_table", values, " session_id =? COLLATE NOCASE", new String[]{sessionId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSessionBgImageUrl(String sessionId, String bgImageName) {
        try {
            ContentValues values = new ContentValues();
            values.put("custom_bg_image_name", bgImageName);
            update("session_table", values, " session_id =? COLLATE NOCASE", new String[]{sessionId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateInvit(String mgroupid, int isInvit) {
        try {
            ContentValues values = new ContentValues();
            values.put("is_enable_invite", isInvit);
            update("session_table", values, " group_no = ?", new String[]{mgroupid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据ID获取对象
     */

    public SessionBean getSessionBeanByID(String sessionID) {
        // Returns null when no row matches or on error.
        SessionBean sessionBean = null;
        Cursor cursor = null;
        try {
            cursor = query("session_table", null, " session_id =? COLLATE NOCASE", new String[]{sessionID}, null, null, null);
            if (cursor.moveToFirst()) {
                sessionBean = new SessionBean();
                sessionBean.mSessionID = cursor.getString(cursor.getColumnIndex("session_id"));

                sessionBean.mSessionName = cursor.getString(cursor.getColumnIndex("session_name"));
                sessionBean.mCreatUserID = cursor.getString(cursor.getColumnIndex("creat_user_id"));
                sessionBean.mRemarkName = cursor.getString(cursor.getColumnIndex("remark_name"));
                sessionBean.mBgImageName = cursor.getString(cursor.getColumnIndex("custom_bg_image_name"));
                sessionBean.mSessionType = cursor.getInt(cursor.getColumnIndex("session_type"));
                sessionBean.mUnReadTotal = cursor.getInt(cursor.getColumnIndex("un_read_message_total"));
                sessionBean.mCreatTime = cursor.getLong(cursor.getColumnIndex("creat_time"));
                sessionBean.mLastInfoSyncTime = cursor.getLong(cursor.getColumnIndex("last_info_sync_time"));
                sessionBean.mLastMemberSyncTime = cursor.getLong(cursor.getColumnIndex("last_member_sync_time"));
                sessionBean.mSetTopTime = cursor.getLong(cursor.getColumnIndex("set_top_time"));
                sessionBean.mIsRemind = cursor.getInt(cursor.getColumnIndex("is_remind"));
                sessionBean.mIsEnableInvit = cursor.getInt(cursor.getColumnIndex("is_enable_invite"));
                sessionBean.mIsTop = cursor.getInt(cursor.getColumnIndex("is_top"));
                sessionBean.mIsDelSession = cursor.getInt(cursor.getColumnIndex("is_del_session"));
                sessionBean.mCreatUserName = cursor.getString(cursor.getColumnIndex("creat_usrename"));
                sessionBean.mGroupId = cursor.getString(cursor.getColumnIndex("group_no"));
                sessionBean.mLastMsgId = cursor.getString(cursor.getColumnIndex("last_msgid"));
                sessionBean.mIsClassSession = cursor.getInt(cursor.getColumnIndex("is_class_session"));
                // Same face resolution as in getSessionList. This method does not apply the
                // visibility filter, and it does not read group_face.
                String[] imgPath = StringUtil.splitPathForImgPath(cursor.getString(cursor.getColumnIndex("group_face_url")));
                if (imgPath != null) {
                    sessionBean.mGroupFaceUrl = CommonUtil.getFaceUrl(imgPath);
                    sessionBean.mGroupFaceName = imgPath[2];
                } else if (sessionBean.mSessionType ==1 ){
                    if (sessionBean.mIsClassSession == 1) {
                        sessionBean.mGroupFaceUrl = "res://com.lornenor.education.excellentlearning/2131559082";
                    } else {
                        sessionBean.mGroupFaceUrl = "res://com.lornenor.education.excellentlearning/2131559084";
                    }
                }else if(sessionBean.mSessionType == 0) {//单聊会话默认头像
                    sessionBean.mGroupFaceUrl="res://com.lornenor.education.excellentlearning/2131559271";
                }else if(sessionBean.mSessionType == 2) {
                    sessionBean.mGroupFaceUrl=WhiteBoardBean.BOARD_HEAD_IMG;
                }
                sessionBean.mGroupCodePath = cursor.getString(cursor.getColumnIndex("group_code_path"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sessionBean;
    }

    public SessionBean getSessionBeanByGid(String mgroupid) {
        SessionBean sessionBean = null;
        Cursor cursor = null;
        try {
            cursor = query("session_table", null, " group_no =?", new String[]{mgroupid}, null, null, null);
            if (cursor.moveToFirst()) {
                sessionBean = new SessionBean();
                sessionBean.mSessionID = cursor.getString(cursor.getColumnIndex("session_id"));

                sessionBean.mSessionName = cursor.getString(cursor.getColumnIndex("session_name"));
                sessionBean.mCreatUserID = cursor.getString(cursor.getColumnIndex("creat_user_id"));
                sessionBean.mRemarkName = cursor.getString(cursor.getColumnIndex("remark_name"));
                sessionBean.mBgImageName = cursor.getString(cursor.getColumnIndex("custom_bg_image_name"));
                sessionBean.mSessionType = cursor.getInt(cursor.getColumnIndex("session_type"));
                sessionBean.mUnReadTotal = cursor.getInt(cursor.getColumnIndex("un_read_message_total"));
                sessionBean.mCreatTime = cursor.getLong(cursor.getColumnIndex("creat_time"));
                sessionBean.mLastInfoSyncTime = cursor.getLong(cursor.getColumnIndex("last_info_sync_time"));
                sessionBean.mLastMemberSyncTime = cursor.getLong(cursor.getColumnIndex("last_member_sync_time"));
                sessionBean.mSetTopTime = cursor.getLong(cursor.getColumnIndex("set_top_time"));
                sessionBean.mIsRemind = cursor.getInt(cursor.getColumnIndex("is_remind"));
                sessionBean.mIsEnableInvit = cursor.getInt(cursor.getColumnIndex("is_enable_invite"));
                sessionBean.mGroupFace = cursor.getString(cursor.getColumnIndex("group_face"));
                sessionBean.mIsTop = cursor.getInt(cursor.getColumnIndex("is_top"));
                sessionBean.mIsDelSession = cursor.getInt(cursor.getColumnIndex("is_del_session"));
                sessionBean.mCreatUserName = cursor.getString(cursor.getColumnIndex("creat_usrename"));
                sessionBean.mGroupId = cursor.getString(cursor.getColumnIndex("group_no"));
                sessionBean.mLastMsgId = cursor.getString(cursor.getColumnIndex("last_msgid"));
                sessionBean.mIsClassSession = cursor.getInt(cursor.getColumnIndex("is_class_session"));
                // Same face resolution as in getSessionList. Only the first row with this group
                // number is returned, and the visibility filter is not applied.
                String[] imgPath = StringUtil.splitPathForImgPath(cursor.getString(cursor.getColumnIndex("group_face_url")));
                if (imgPath != null) {
                    sessionBean.mGroupFaceUrl = CommonUtil.getFaceUrl(imgPath);
                    sessionBean.mGroupFaceName = imgPath[2];
                } else if (sessionBean.mSessionType ==1 ) {
                    if (sessionBean.mIsClassSession == 1) {
                        sessionBean.mGroupFaceUrl = "res://com.lornenor.education.excellentlearning/2131559082";
                    } else {
                        sessionBean.mGroupFaceUrl = "res://com.lornenor.education.excellentlearning/2131559084";
                    }
                }else if(sessionBean.mSessionType == 0) {//单聊会话默认头像
                    sessionBean.mGroupFaceUrl="res://com.lornenor.education.excellentlearning/2131559271";
                }else if(sessionBean.mSessionType == 2) {
                    sessionBean.mGroupFaceUrl=WhiteBoardBean.BOARD_HEAD_IMG;
                }
                sessionBean.mGroupCodePath = cursor.getString(cursor.getColumnIndex("group_code_path"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sessionBean;
    }

    /**
     * 会话列表获取
     * 置顶会话按置顶时间倒序排在前面,其余会话按最后同步时间倒序
     */
    public List<SessionBean> getSessionList() {
        // Pinned sessions come first, newest pin first, followed by unpinned sessions ordered by
        // last info sync time, newest first. Rows marked deleted are excluded. Both parts pass
        // through the visibility filter.
        List<SessionBean> sessionBeanList = new ArrayList<SessionBean>();
        Cursor topcursor = null;
        Cursor cursor = null;
        try {
            //查询置顶会话
            topcursor = query("session_table", null, " is_del_session=? and is_top =?", new String[]{String.valueOf(0), String.valueOf(1)}, null, null, "set_top_time desc");
            if (topcursor.moveToFirst()) {
                sessionBeanList.addAll(getSessionList(topcursor));
            }
            //查询未置顶对话
            cursor = query("session_table", null, " is_del_session=? and is_top =?", new String[]{String.valueOf(0), String.valueOf(0)}, null, null, "last_info_sync_time desc");
            if (cursor.moveToFirst()) {
                sessionBeanList.addAll(getSessionList(cursor));
            }

        } catch (Exception e) {
            // On any error the caller gets null rather than a partial list. The finally block
            // still closes both cursors.
            return null;
        } finally {
            if (topcursor != null) {
                topcursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return sessionBeanList;
    }

    public List<SessionBean> getGroupList() {
        // Group sessions only (type 1, non-class), ordered by group number descending. Returns
        // null when there are no rows or on error.
        List<SessionBean> groupBeanList = null;
        Cursor cursor = null;
        try {
            cursor = query("session_table", null, " session_type=? and is_class_session=?", new String[]{String.valueOf(1), String.valueOf(0)}, null, null, "group_no desc");
            if (cursor.moveToFirst()) {
                groupBeanList = getSessionList(cursor);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return groupBeanList;
    }

    /**
     * Only type-1 rows with this group number are renamed.
     */
    public void updateSessionName(String groupId, String name) {
        try {
            ContentValues values = new ContentValues();
            values.put("session_name", name);
            update("session_table", values, " session_type=? and group_no=?", new String[]{String.valueOf(1), groupId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches group sessions (type 1) only. Returns null when no row matches.
     */
    public String getSessionName(String groupId) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = query("session_table", null, " session_type=? and group_no=?", new String[]{String.valueOf(1), groupId}, null, null, null);
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("session_name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }


    public List<String> getClassUserIdNotFriend() {
        Cursor cursor = null;
        List<String> userIdList = null;
        try {
            // IDs of single-chat sessions whose session_id is not a user_id in friend_table with
            // friend_type 0. Returns null when nothing matches.
            cursor = rawQuery("select session_id from session_table where session_type = ? and session_id not in ( select user_id from friend_table where friend_type =? )", new String[]{String.valueOf(0), String.valueOf(0)});
            if (cursor != null && cursor.getCount() > 0) {
                userIdList = new ArrayList<>();
                Map<String, Integer> columnIndexMap = new HashMap<String, Integer>();
                boolean first = true;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    if (first) {
                        columnIndexMap.put("session_id", cursor.getColumnIndex("session_id"));
                        first = false;
                    }
                    String userid = cursor.getString(columnIndexMap.get("session_id"));
                    userIdList.add(userid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userIdList;
    }

    /**
     * Column indices are looked up once on the first row and then reused. Returns null for a null
     * or empty cursor. The list can also come back empty when every row is filtered out.
     */
    private List<SessionBean> getSessionList(Cursor cursor) {
        List<SessionBean> sessionBeanList = null;
        if (cursor != null && cursor.getCount() > 0) {
            sessionBeanList = new ArrayList<SessionBean>(cursor.getCount());
            Map<String, Integer> columnIndexMap = new HashMap<String, Integer>();
            boolean first = true;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                if (first) {
                    columnIndexMap.put("session_id", cursor.getColumnIndex("session_id"));
                    columnIndexMap.put("session_name", cursor.getColumnIndex("session_name"));
                    columnIndexMap.put("creat_user_id", cursor.getColumnIndex("creat_user_id"));
                    columnIndexMap.put("remark_name", cursor.getColumnIndex("remark_name"));
                    columnIndexMap.put("custom_bg_image_name", cursor.getColumnIndex("custom_bg_image_name"));
                    columnIndexMap.put("session_type", cursor.getColumnIndex("session_type"));
                    columnIndexMap.put("un_read_message_total", cursor.getColumnIndex("un_read_message_total"));
                    columnIndexMap.put("creat_time", cursor.getColumnIndex("creat_time"));
                    columnIndexMap.put("last_info_sync_time", cursor.getColumnIndex("last_info_sync_time"));
                    columnIndexMap.put("last_member_sync_time", cursor.getColumnIndex("last_member_sync_time"));
                    columnIndexMap.put("set_top_time", cursor.getColumnIndex("set_top_time"));
                    columnIndexMap.put("is_remind", cursor.getColumnIndex("is_remind"));
                    columnIndexMap.put("is_enable_invite", cursor.getColumnIndex("is_enable_invite"));
                    columnIndexMap.put("is_top", cursor.getColumnIndex("is_top"));
                    columnIndexMap.put("is_del_session", cursor.getColumnIndex("is_del_session"));
                    columnIndexMap.put("group_face", cursor.getColumnIndex("group_face"));
                    columnIndexMap.put("creat_usrename", cursor.getColumnIndex("creat_usrename"));
                    columnIndexMap.put("group_no", cursor.getColumnIndex("group_no"));
                    columnIndexMap.put("last_msgid", cursor.getColumnIndex("last_msgid"));
                    columnIndexMap.put("is_class_session", cursor.getColumnIndex("is_class_session"));
                    columnIndexMap.put("group_face_url", cursor.getColumnIndex("group_face_url"));
                    columnIndexMap.put("group_code_path", cursor.getColumnIndex("group_code_path"));
                    first = false;
                }
                SessionBean bean = new SessionBean();
                bean.mSessionID = cursor.getString(columnIndexMap.get("session_id"));
                bean.mSessionName = cursor.getString(columnIndexMap.get("session_name"));
                bean.mCreatUserID = cursor.getString(columnIndexMap.get("creat_user_id"));
                bean.mRemarkName = cursor.getString(columnIndexMap.get("remark_name"));
                bean.mBgImageName = cursor.getString(columnIndexMap.get("custom_bg_image_name"));
                bean.mSessionType = cursor.getInt(columnIndexMap.get("session_type"));
                bean.mUnReadTotal = cursor.getInt(columnIndexMap.get("un_read_message_total"));
                bean.mCreatTime = cursor.getLong(columnIndexMap.get("creat_time"));
                bean.mLastInfoSyncTime = cursor.getLong(columnIndexMap.get("last_info_sync_time"));
                bean.mLastMemberSyncTime = cursor.getLong(columnIndexMap.get("last_member_sync_time"));
                bean.mSetTopTime = cursor.getLong(columnIndexMap.get("set_top_time"));
                bean.mIsRemind = cursor.getInt(columnIndexMap.get("is_remind"));
                bean.mIsEnableInvit = cursor.getInt(columnIndexMap.get("is_enable_invite"));
                bean.mIsTop = cursor.getInt(columnIndexMap.get("is_top"));
                bean.mIsDelSession = cursor.getInt(columnIndexMap.get("is_del_session"));
                bean.mCreatUserName = cursor.getString(columnIndexMap.get("creat_usrename"));
                bean.mGroupId = cursor.getString(columnIndexMap.get("group_no"));
                bean.mGroupFace = cursor.getString(columnIndexMap.get("group_face"));
                bean.mLastMsgId = cursor.getString(columnIndexMap.get("last_msgid"));
                bean.mIsClassSession = cursor.getInt(columnIndexMap.get("is_class_session"));
                bean.mGroupCodePath = cursor.getString(columnIndexMap.get("group_code_path"));
                // When the stored face path does not split, a default face is chosen from the
                // session type and class flag. Element 2 of a successful split becomes the face
                // name.
                String[] imgPath = StringUtil.splitPathForImgPath(cursor.getString(columnIndexMap.get("group_face_url")));
                if (imgPath != null) {
                    bean.mGroupFaceUrl = CommonUtil.getFaceUrl(imgPath);
                    bean.mGroupFaceName = imgPath[2];
                } else if (bean.mSessionType == 1) {
                    if (bean.mIsClassSession == 1) {
                        //班级会话默认头像
                        bean.mGroupFaceUrl = "res://com.lornenor.education.excellentlearning/2131559082";
                    } else {
                        //群组会话默认头像
                        bean.mGroupFaceUrl = "res://com.lornenor.education.excellentlearning/2131559084";
                    }

                } else if (bean.mSessionType == 0) {
                    bean.mGroupFaceUrl = "res://com.lornenor.education.excellentlearning/2131559271";
                } else if (bean.mSessionType == 2) {
                    bean.mGroupFaceUrl = WhiteBoardBean.BOARD_HEAD_IMG;
                }
                // Visibility filter. Single chats (type 0) are kept only for a friend or class
                // member, and class sessions only for a class the user belongs to. Any other
                // session needs a group number. Skipped rows are never returned to callers.
                if (bean.mSessionType == 0) {
                    if (!AccountManager.getInstance().isFriendOrClassMember(bean.mSessionID)) {
                        continue;
                    }
                } else if (bean.mIsClassSession == 1) {
                    if (!ClassManager.getmInstance().isPartOfClass(bean.mSessionID)) {
                        continue;
                    }
                } else if (TextUtils.isEmpty(bean.mGroupId)) {
                    continue;
                }
                sessionBeanList.add(bean);
            }
        }
        return sessionBeanList;
    }

    /**
     * Builds a full row from the bean, nulls included. It is used only for inserts.
     */
    private ContentValues getContentValues(SessionBean bean) {
        ContentValues values = new ContentValues();
        values.put("session_id", bean.mSessionID);
        values.put("session_name", bean.mSessionName);
        values.put("creat_user_id", bean.mCreatUserID);
        values.put("remark_name", bean.mRemarkName);
        values.put("custom_bg_image_name", bean.mBgImageName);
        values.put("session_type", bean.mSessionType);
        values.put("un_read_message_total", bean.mUnReadTotal);
        values.put("creat_time", bean.mCreatTime);
        values.put("last_info_sync_time", bean.mLastInfoSyncTime);
        values.put("last_member_sync_time", bean.mLastMemberSyncTime);
        values.put("set_top_time", bean.mSetTopTime);
        values.put("is_remind", bean.mIsRemind);
        values.put("is_enable_invite", bean.mIsEnableInvit);
        values.put("is_top", bean.mIsTop);
        values.put("is_del_session", bean.mIsDelSession);
        values.put("creat_usrename", bean.mCreatUserName);
        values.put("group_no", bean.mGroupId);
        values.put("last_msgid", bean.mLastMsgId);
        values.put("is_class_session", bean.mIsClassSession);
        values.put("group_face", bean.mGroupFace);
        values.put("group_face_url", bean.mGroupFaceUrl);
        values.put("group_code_path", bean.mGroupCodePath);
        return values;
    }

    /**
     * The pin time is refreshed on unpin as well as pin.
     */
    private void setSessionTop(String sessionID, int isTop) {
        try {
            ContentValues values = new ContentValues();
            values.put("is_top", isTop);
            // set_top_time drives the order of pinned sessions in getSessionList.
            values.put("set_top_time", System.currentTimeMillis());
            update("session_table", values, " session_id =? COLLATE NOCASE", new String[]{sessionID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSessionRemind(String sessionID, int isRemind) {
        try {
            ContentValues values = new ContentValues();
            values.put("is_remind", isRemind);
            update("session_table", values, " session_id =? COLLATE NOCASE", new String[]{sessionID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other writers, this method matches session_id with exact case and catches
     * nothing, so database errors reach the caller.
     */
    public void updateQrcode(String sessionID, String mGroupCodePath) {
        ContentValues values = new ContentValues();
        values.put("group_code_path", mGroupCodePath);
        update("session_table", values, " session_id =?", new String[]{sessionID});
    }

    /**
     * Mode 1 sets the count to zero and mode 2 adds count to it. Any other mode does nothing. The
     * current value is read and then written in separate statements with no transaction around
     * them. For example, a stored value of 3 with addUnreadCount(id, 2) writes 5. An unknown
     * session reads as 0, and the update then matches no row.
     */
    private void updateCount(String sessionid, int i, int count) {
        int unreadTotal = getUnreadTotal(sessionid);
        switch (i) {
            case 1:
                try {
                    ContentValues values1 = new ContentValues();
                    values1.put("un_read_message_total", 0);
                    update("session_table", values1, " session_id=? COLLATE NOCASE", new String[]{sessionid});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                unreadTotal = unreadTotal + count;
                try {
                    ContentValues values1 = new ContentValues();
                    values1.put("un_read_message_total", unreadTotal);
                    update("session_table", values1, " session_id=? COLLATE NOCASE", new String[]{sessionid});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

}
