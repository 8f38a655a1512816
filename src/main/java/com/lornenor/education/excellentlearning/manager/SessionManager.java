/*
 * Gives the rest of the app one place to reach session, class and session-member storage. Each
 * public method builds a fresh DAO through a private getter, forwards its arguments, and returns
 * the DAO's result unchanged. Only two methods add logic of their own: a text match on a group's
 * face string, and a count of members that have a face value. The instance is created on the first
 * getInstance call and shared after that.
 */
package com.lornenor.education.excellentlearning.manager;

import android.text.TextUtils;

import com.lornenor.education.excellentlearning.db.dao.ClassDao;
import com.lornenor.education.excellentlearning.db.dao.SessionDao;
import com.lornenor.education.excellentlearning.db.dao.SessionMemberDao;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.SessionMemberBean;

import java.util.List;

/**
 *介绍 : 会话逻辑管理类，外部调用这里的方法，由这里调用dao层。
 */

public class SessionManager {
    /**
     * Shared instance. It stays null until the first getInstance call and is never reset
     * afterwards.
     */
    private static SessionManager mInstance;

    private SessionManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call,
     * because the constructor is private and nothing else assigns mInstance.
     */
    public static SessionManager getInstance() {
        if (null == mInstance) {
            mInstance = new SessionManager();
        }
        return mInstance;
    }

    /**
     * Each call returns a new SessionDao, so no DAO object or state is kept on this manager
     * between calls. The same holds for the two getters below.
     */
    private SessionDao getSessionDao() {
        return new SessionDao();
    }

    private ClassDao getClassDao() {
        return new ClassDao();
    }

    private SessionMemberDao getSessionMemberDao() {
        return new SessionMemberDao();
    }


    public boolean isClassSession(String classId) {
        return getClassDao().isClassSession(classId);
    }


    public int getSessionCount(String sessId) {
        return getSessionMemberDao().getSessionCount(sessId);
    }


    /**
     * Returns whatever SessionDao.getSessionList yields, whatever the method's name suggests.
     */
    public List<SessionBean> getContactVerificationList() {
        return getSessionDao().getSessionList();
    }

    public void insertSessionBean(SessionBean sessionBean) {
        getSessionDao().insertSessionBean(sessionBean);
    }

    public void addCount(String sessionId) {
        getSessionDao().addCount(sessionId);
    }

    /**
     * 清空未读数
     */
    public void clearCount(String sessionId) {
        getSessionDao().clearCount(sessionId);
    }

    public int getUnreadTotal(String sessionId) {
        return getSessionDao().getUnreadTotal(sessionId);
    }

    public void updateSessionIsDel(String sessionId) {
        getSessionDao().updateSessionIsDel(sessionId);
    }


    public void setSessionTop(String sessionId) {
        getSessionDao().setSessionTop(sessionId);
    }


    public void setCacletop(String sessionId) {
        getSessionDao().setCacletop(sessionId);
    }

    public SessionBean getSessionBeanByID(String sessionId) {
        return getSessionDao().getSessionBeanByID(sessionId);
    }


    public void setRemind(String sessionId) {
        getSessionDao().setRemind(sessionId);
    }


    public void setCloseRemind(String sessionId) {
        getSessionDao().setCloseRemind(sessionId);
    }

    /**
     * 根据sessionId获取会话名字
     */
    public String getSessionName(String sessionId) {
        return getSessionDao().getSessionName(sessionId);
    }

    /**
     * 获取该会话的所有成员
     */
    public List<SessionMemberBean> getMemberBySessionID(String sessionId) {
        return getSessionMemberDao().getMemberBySessionID(sessionId);
    }


    /**
     * 该会话的是否是被邀的
     */
    public void setIsInvit(String sessionId, int isInvit) {
        getSessionDao().setIsInvit(sessionId, isInvit);
    }


    public void setSessionBgImageUrl(String sessionId, String imageName) {
        getSessionDao().setSessionBgImageUrl(sessionId, imageName);
    }

    public void setLastMessageId(String messageId) {
        getSessionDao().setLastMessageId(messageId);
    }

    /**
     * 更新此会话的未读消息数
     */
    public void addUnreadCount(String sessionId, int unReadCount) {
        getSessionDao().addUnreadCount(sessionId, unReadCount);
    }


    public SessionBean getSessionBeanByGid(String groupId) {
        return getSessionDao().getSessionBeanByGid(groupId);
    }


    public int getTotalUnreadCount() {
        return getSessionDao().getTotalUnreadCount();
    }


    public void updateSessionInvit(String gid, int is_invit) {
        getSessionDao().updateInvit(gid, is_invit);
    }


    public void updateGroupOwner(String groupId, String owner, String realOwner) {
        getSessionDao().updateGroupOwner(groupId, owner, realOwner);
    }


    public String getGroupFace(String gid) {
        return getSessionDao().getGroupFace(gid);
    }


    /**
     * Looks up the stored group face text for gid. A null or empty value returns false. Otherwise
     * the result is a plain substring test, so for face text "u12u30" and user_id "12" the answer
     * is true.
     */
    public boolean isConstainUserId(String gid, String user_id) {
        String groupFace = getGroupFace(gid);
        if (TextUtils.isEmpty(groupFace)) {
            return false;
        }
        return groupFace.contains(user_id);
    }


    public void updateGroupFace(String gid, String userface) {
        getSessionDao().updateGroupFace(gid, userface);
    }


    public void updateLastmsg(String agent, String lastMessage) {
        getSessionDao().updateLastmsg(agent, lastMessage);
    }


    public void deleteSession(String sessionId) {
        getSessionDao().deleteSession(sessionId);
    }

    /**
     * Loads the members with the same DAO call as getMemberBySessionID and counts those whose
     * mFace is neither null nor empty. A null or empty list gives 0, and members with faces
     * "a.png", "" and null give 1.
     */
    public int getSessionMemberHasPhotoCount(String sessionId) {
        List<SessionMemberBean> list = getSessionMemberDao().getMemberBySessionID(sessionId);
        int hasPhotoCount = 0;
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i).mFace)) {
                    hasPhotoCount++;
                }
            }
        }
        return hasPhotoCount;
    }


    public void updateQrcode(String sessionId, String qrcode) {
        getSessionDao().updateQrcode(sessionId, qrcode);
    }
}
