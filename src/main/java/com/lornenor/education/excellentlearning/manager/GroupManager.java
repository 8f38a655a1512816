/*
 * Gives one app-wide entry point for group sessions, their member rows and the whiteboard tied to
 * a group, passing each call to a DAO created on demand. Removing a group clears its members, then
 * the group row, then any linked whiteboard with its members. updateSessionTable turns an incoming
 * chat message into a type 1 session row and raises that session's count through SessionManager.
 */
package com.lornenor.education.excellentlearning.manager;

import com.lornenor.education.excellentlearning.db.dao.SessionDao;
import com.lornenor.education.excellentlearning.db.dao.SessionMemberDao;
import com.lornenor.education.excellentlearning.db.dao.WhiteBoardDao;
import com.lornenor.education.excellentlearning.db.dao.WhiteBoardMemberDao;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.SessionMemberBean;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.whiteboard.entity.WhiteBoardBean;
import com.calvodor.chat.RKCloudChatBaseMessage;

import java.util.List;

public final class GroupManager {
    /**
     * Created eagerly when the class loads, so getInstance always returns this one object.
     */
    private static GroupManager mInstance = new GroupManager();

    private GroupManager() {
    }

    public static GroupManager getInstance() {
        return mInstance;
    }

    /**
     * Each call builds a new DAO; nothing is cached between calls.
     */
    private SessionDao getSessionDao() {
        return new SessionDao();
    }


    private SessionMemberDao getSessionMemberDao() {
        return new SessionMemberDao();
    }

    //我加入的群
    public List<SessionBean> getMyGroupList() {
      return getSessionDao().getGroupList();
    }

    /**
     * True only when a session row exists for the id.
     */
    public boolean isExist(String gid) {
        SessionBean sessionBean= getSessionDao().getSessionBeanByGid(gid);
        return sessionBean!=null;
    }

    public void updateSessionName(String mSessionId,String mSessionName){
        getSessionDao().updateSessionName(mSessionId,mSessionName);
    }

    public boolean isGroupOwner(String mSessionId){
       return getSessionDao().isGroupOwner(mSessionId);
    }

    /**
     * Members are removed before the group row. The whiteboard is then looked up by group id and,
     * when found, its member rows are removed before the board itself; a group with no board skips
     * that step.
     */
    public void delAllInfoBySession(String sessionId){
        getSessionMemberDao().deleteAllMemberBySessionID(sessionId);//删除群组成员表里的群相关信息
        getSessionDao().deleteGroupBySessionID(sessionId);  //删除群组数据
        // 删掉白板数据
        WhiteBoardDao mWhiteBoardDao = new WhiteBoardDao();
        WhiteBoardBean boardBean = mWhiteBoardDao.getBoardBeanForGroupId(sessionId);
        if (boardBean != null) {
            WhiteBoardMemberDao mmemberDao = new WhiteBoardMemberDao();
            mmemberDao.deleteMemberByBoardId(boardBean.mBoardId);
            mWhiteBoardDao.deleteById(boardBean.mBoardId);
        }
    }

    public void delMember(String mSessionID,String mUserId){
        getSessionMemberDao().deleteMember(mSessionID,mUserId);
    }
    
    public void deleteMemberByUserIds(String mSessionID,String uids){
        getSessionMemberDao().deleteMemberByUserIds(mSessionID,uids);
    }

    public void insertMember(SessionMemberBean bean){
        getSessionMemberDao().insertMemberBean(bean);
    }

    public void updateGroupFaceUrl(String mSessioId,String url){
        getSessionDao().updateGroupFaceUrl(mSessioId,url);
    }

    /**
     * Follows the same steps as FriendManager.updateSessionTable: the chat becomes a type 1
     * session, flagged as a class session when SessionManager reports one, and is saved before the
     * count is raised.
     */
    public void updateSessionTable(RKCloudChatBaseMessage info, String mSessionName) {
        SessionBean mSessionBean = new SessionBean();
        if (null != info) {
            mSessionBean.mSessionID = info.getChatId();
            mSessionBean.mSessionName = mSessionName;
            mSessionBean.mLastInfoSyncTime = info.getCreatedTime();
            mSessionBean.mSessionType = 1;
            mSessionBean.mLastMsgId = info.getMsgSerialNum();
            if (SessionManager.getInstance().isClassSession(info.getChatId())) {
                mSessionBean.mIsClassSession = 1;
            } else {
                mSessionBean.mIsClassSession = 0;
            }
            SessionManager.getInstance().insertSessionBean(mSessionBean);
            // Skips the count only for the chat id that NotificationManagerCenter reports as
            // needing no notification, matched ignoring case.
            if (!info.getChatId().equalsIgnoreCase(
                    NotificationManagerCenter.getInstance(YouXue.context).getUnNeedSendNotifyChatId())) {
                SessionManager.getInstance().addCount(info.getChatId());
            }
        }

    }


}
