/*
 * Single access point for locally stored conversation data: contact and group verification
 * records, system notice messages and the session unread total. Each call goes straight to a DAO,
 * with insertNoticeMessageBean the only method that changes its input first.
 */
package com.lornenor.education.excellentlearning.manager;

import com.lornenor.education.excellentlearning.db.dao.ContactVerificationDao;
import com.lornenor.education.excellentlearning.db.dao.NoticeMessageDao;
import com.lornenor.education.excellentlearning.db.dao.SessionDao;
import com.lornenor.education.excellentlearning.entity.ContactVerificationBean;
import com.lornenor.education.excellentlearning.entity.NoticeMessageBean;

import java.util.List;

/**
 * 会话数据
 */
public class ConversationManager {

    /**
     * Created by the first getInstance call and returned by every later one; the private
     * constructor leaves getInstance as the only way to obtain it.
     */
    private static ConversationManager mInstance;

    private ConversationManager() {
    }

    public static ConversationManager getInstance() {
        if (null == mInstance) {
            mInstance = new ConversationManager();
        }
        return mInstance;
    }

    /**
     * Each of these getters builds a new DAO object on every call, so the manager keeps no DAO
     * state between calls.
     */
    private ContactVerificationDao getVerificationDao() {
        return new ContactVerificationDao();
    }

    private NoticeMessageDao getNoticeMessageDao() {
        return new NoticeMessageDao();
    }

    private SessionDao getSessionDao() {
        return new SessionDao();
    }

    public void insertVerification(ContactVerificationBean contactBean) {
        getVerificationDao().insertContactVerification(contactBean);
    }

    public void updateStatus(String loginId, String userId, int status, boolean unreadNull) {
        getVerificationDao().updateStatus(loginId, userId, status, unreadNull);
    }

    public void updateGroupStatus(String loginId, String groupId, int status, String classId, boolean unreadNull) {
        getVerificationDao().updateGroupStatus(loginId, groupId, status, classId, unreadNull);
    }

    /**
     * Overwrites the caller's mType with 0 before storing, so the passed bean itself is changed
     * and every notice saved through here is stored as type 0.
     */
    public void insertNoticeMessageBean(NoticeMessageBean bean) {
        bean.mType = 0;
        getNoticeMessageDao().insertSystemNotice(bean);
    }

    public List<NoticeMessageBean> getNoticeMessageList(int page) {
        return getNoticeMessageDao().getNoticeMessageList(page);
    }

    public void deleteNoticeMessageById(String id) {
        getNoticeMessageDao().deleteNoticeMessageById(id);
    }

    public int getSystemNoticeUnreadCount() {
        return getNoticeMessageDao().getSystemNoticeUnreadCount();
    }

    public void updateSystemNoticeUnread() {
        getNoticeMessageDao().updateSystemNoticeUnread();
    }

    public NoticeMessageBean getNewSystemNotice() {
        return getNoticeMessageDao().getNewNotice();
    }

    public int getUnreadCount() {
        return getVerificationDao().getUnreadCount();
    }

    public ContactVerificationBean getLastContactVerfication() {
        return getVerificationDao().getLastContactVerfication();
    }

    /**
     * Reads from the session DAO, not the verification DAO, so this total is counted separately
     * from getUnreadCount.
     */
    public int getUnreadTotalCount() {
        return getSessionDao().getTotalCount();
    }

    public void deleteAllData(int peopleType) {
        getNoticeMessageDao().deleteAllData(peopleType);
    }

    /**
     * Returns the int that the DAO's getVerificationBean yields for the three ids, not a bean.
     */
    public int getVerificationStatus(String targetUserId, String userId, String classId) {
        return getVerificationDao().getVerificationBean(targetUserId, userId, classId);
    }

}
