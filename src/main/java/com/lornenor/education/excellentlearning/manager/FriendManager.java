/*
 * Wraps the friend, user-info, session and moment tables behind one app-wide object, and builds
 * the session, member and verification rows that chat messages and group invitations need. Most
 * methods pass straight through to a DAO built fresh on each call, so the class keeps no state of
 * its own beyond the singleton. Deleting a friend also reaches into the class, call and
 * chat-message managers. The session and group helpers write through SessionManager, GroupManager
 * and ConversationManager, and may queue a GroupPhotoTask to rebuild a group's picture.
 */
package com.lornenor.education.excellentlearning.manager;

import android.text.TextUtils;

import av.demo.manager.RKCloudAVDemoManager;

import chat.demo.manager.RKCloudChatMmsManager;

import com.lornenor.education.excellentlearning.db.dao.FriendDao;
import com.lornenor.education.excellentlearning.db.dao.MomentDao;
import com.lornenor.education.excellentlearning.db.dao.SessionDao;
import com.lornenor.education.excellentlearning.db.dao.UserInfoDao;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.ContactVerificationBean;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.SessionMemberBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.task.GroupPhotoTask;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;
import com.calvodor.chat.RKCloudChatBaseMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendManager {
    private static FriendManager mInstance;

    private FriendManager() {
    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards;
     * nothing is loaded at construction.
     */
    public static FriendManager getInstance() {
        if (mInstance == null) {
            mInstance = new FriendManager();
        }
        return mInstance;
    }

    /**
     * Each DAO getter below returns a new DAO object per call, so no DAO instance is shared
     * between methods or calls.
     */
    private UserInfoDao getUserInfoDao() {
        return new UserInfoDao();
    }

    private SessionDao getSessionDao() {
        return new SessionDao();
    }

    private FriendDao getFriendDao() {
        return new FriendDao();
    }
    private MomentDao getMomentDao(){return new MomentDao();}


    public List<ContactBean> findAllContacts(){
        return getFriendDao().getAllFriendList();
    }


    public void insertContact(ContactBean bean){
        getFriendDao().insertFriend(bean);
    }

    public ContactBean getContactBeanByUserId(String userId){
        return getFriendDao().getFriendBeanByUserId(userId);
    }

    /**
     * Removes the friend row and that user's moments first. The hang-up call, the session row and
     * the chat messages are dropped only when the user is not also a class member, so an
     * unfriended classmate keeps the shared conversation.
     */
    public void deleteFriendContact(String friendUserId) {
        getFriendDao().deleteFriendByUserId(friendUserId);
        getMomentDao().delMomentByUserId(friendUserId,"");
        if(!ClassManager.getmInstance().isClassMember(friendUserId)){
            //挂断
            RKCloudAVDemoManager.getInstance(YouXue.context).hangupForNexus();
            //清除会话表
            getSessionDao().deleteSession(friendUserId);
            //删除与该人的信息
            RKCloudChatMmsManager.getInstance(YouXue.context).delMsgsByChatId(friendUserId);
        }

    }


    /**
     * Runs the same lookup as getContactBeanByUserId and getFriendBean and returns the friend row
     * itself, so callers judge friendship from whatever FriendDao hands back.
     */
    public ContactBean isFriend(String friendUserId) {
        ContactBean contactBean = getFriendDao().getFriendBeanByUserId(friendUserId);
        return  contactBean;
    }


    public List<ContactBean> getShareFriendList(String userId, int shareCard) {
        return getFriendDao().getShareFriendList(userId, shareCard);
    }


    public ContactBean getFriendBean(String mShareUserID) {
        return getFriendDao().getFriendBeanByUserId(mShareUserID);
    }


    public void updateCardPermission(String userId, int type) {
        getFriendDao().updateCardPermission(userId, type);
    }

    /**
     * Copies the face thumbnail, face name and name from the locally stored user info. When no
     * local record exists, the returned bean is still new and non-null but left blank, with
     * mUserID unset too.
     */
    public ContactBean getUserForNotify(String userId) {
        ContactBean contactBean = new ContactBean();
        UserInfoBean userInfoBeanByIdForLocal = AccountManager.getInstance().getUserInfoBeanByIdForLocal(userId);
        if (userInfoBeanByIdForLocal!=null){
            contactBean.mFaceThumbPath  = userInfoBeanByIdForLocal.mFaceThumbPath;
            contactBean.mFaceName = userInfoBeanByIdForLocal.mFaceName;
            contactBean.mName = userInfoBeanByIdForLocal.mName;
            contactBean.mUserID = userId;
        }
        return contactBean;
    }

    public String getUserName(String fromId) {
        return getUserInfoDao().getUserNames(fromId);
    }
    public List<ContactBean> getNotToLetHimSeeList(){
        return getFriendDao().getNotToLetHimSeeList();
    }
    public List<ContactBean> getNotToSeeHimList(){return getFriendDao().getNotToSeeHimList();}

    /**
     * Builds one bean per id through getUserForNotify, which never returns null, so every index i
     * is filled in turn and the list keeps the input order. Ids with no local record give blank
     * beans. A null or empty list returns null, not an empty list.
     */
    public List<ContactBean> getFriendListBySet(final List<String> userId) {
        List<ContactBean> contactBeanList=null;
        if (userId != null && userId.size() > 0) {
            contactBeanList = new ArrayList<>();
            for (int i = 0, size = userId.size(); i < size; i++) {
                ContactBean bean = FriendManager.getInstance().getUserForNotify(userId.get(i));
                if (bean != null) {
                    contactBeanList.add(i, bean);
                }
            }
        }
        return contactBeanList;
    }
    public Map<String, ContactBean> getUserList(Set<String> invitUserList){
        return getUserInfoDao().getUserInfo(invitUserList);
    }

    public List<ContactBean> invitGroupFriendList(Set<String> userIDS) {
        return getFriendDao().getInvitGroupList(userIDS);
    }
    public String getUserNameByUserId(String UserId){
       return getUserInfoDao().getUserNames(UserId);
    }

    /**
     * Records the message's chat as a session of type 1. It stores the session name, uses the
     * creation time as the last sync time and the serial number as the last message id, and marks
     * it as a class session when SessionManager says so. GroupManager.updateSessionTable does the
     * same work.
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

            // The count is raised for every chat except the one NotificationManagerCenter reports
            // as not needing a notification; the ids are compared ignoring case, so ids that
            // differ only in letter case leave the count unchanged.
            if (!info.getChatId().equalsIgnoreCase(
                    NotificationManagerCenter.getInstance(YouXue.context).getUnNeedSendNotifyChatId())) {
                SessionManager.getInstance().addCount(info.getChatId());
            }
        }

    }

    /**
     * Writes one verification row per invited id, with the status taken from type, mType fixed at
     * 1 and mIsSend at 0; the caller's messageInfo is stored in mGroupName. Each id must have
     * local user info, since its name and face URL are read from it.
     */
    public void insertVerification(String[] invitedIds, int type,String mGroupNo,String messageInfo) {
        int ids_length = invitedIds.length;
        for (int i = 0; i < ids_length; i++) {
            ContactVerificationBean mVerifiBean = new ContactVerificationBean();
            mVerifiBean.mFriendUserID = invitedIds[i];
            UserInfoBean mUserInfoBeanByIdForLocal = AccountManager.getInstance().getUserInfoBeanByIdForLocal(invitedIds[i]);
            mVerifiBean.mFriendName = mUserInfoBeanByIdForLocal.mName;
            mVerifiBean.mGroupNo=mGroupNo;
            mVerifiBean.mGroupName=messageInfo;
            mVerifiBean.mFace = mUserInfoBeanByIdForLocal.mFaceUrl;
            mVerifiBean.mIsSend = 0;
            mVerifiBean.mStatus = type;
            mVerifiBean.mType = 1;
            // Creation time is stored in whole seconds, so 12345 ms becomes 12.
            mVerifiBean.mCreatTime = System.currentTimeMillis()/1000;
            ConversationManager.getInstance().insertVerification(mVerifiBean);
        }
    }

    /**
     * Adds each invited id as a member of the given group, with name and face URL from local user
     * info, which must exist for every id. Afterwards the group picture may be rebuilt, but only
     * when at least one id was given and isGroupOwner holds for the group.
     */
    public void insertGroup( String[] invitedIds, String rkcloudchatId){
        for (int i = 0, ids_length = invitedIds.length; i < ids_length; i++) {
            SessionMemberBean mMemberBean = new SessionMemberBean();
            mMemberBean.mSessionID = rkcloudchatId;
            mMemberBean.mUserID = invitedIds[i];
            UserInfoBean mUserInfoBeanByIdForLocal = AccountManager.getInstance().getUserInfoBeanByIdForLocal(invitedIds[i]);
            mMemberBean.mUserName = mUserInfoBeanByIdForLocal.mName;
            mMemberBean.mFace = mUserInfoBeanByIdForLocal.mFaceUrl;
            GroupManager.getInstance().insertMember(mMemberBean);
        }

        if (invitedIds.length > 0 && GroupManager.getInstance().isGroupOwner(rkcloudchatId)) {
            SessionBean mbean = getSessionDao().getSessionBeanByGid(rkcloudchatId);
            if (mbean != null) {
                // An empty mGroupFace clears the cached image at mGroupFaceUrl and queues a
                // GroupPhotoTask for the group.
                if (TextUtils.isEmpty(mbean.mGroupFace)) {
                    AccountManager.getInstance().cleanHeadPhotoCache(mbean.mGroupFaceUrl);
                    GroupPhotoTask.GroupPhotoTaskBuilder mBuilder2 = new GroupPhotoTask.GroupPhotoTaskBuilder(rkcloudchatId);
                    TaskUtil.getInstance().addTask(mBuilder2.create());
                } else {
                    // Otherwise the picture is rebuilt the same way only when mGroupFace holds
                    // fewer than five underscores by split count. For example, "a_b_c" splits into
                    // 3 parts, giving 2, so it is rebuilt. Split drops trailing empty parts, so
                    // "a_b_" counts as 1.
                    String[] split = mbean.mGroupFace.split("_");
                    if (split.length - 1 < 5) {
                        AccountManager.getInstance().cleanHeadPhotoCache(mbean.mGroupFaceUrl);
                        GroupPhotoTask.GroupPhotoTaskBuilder mBuilder2 = new GroupPhotoTask.GroupPhotoTaskBuilder(rkcloudchatId);
                        TaskUtil.getInstance().addTask(mBuilder2.create());
                    }
                }
            }
        }

    }

    /**
     * Works like updateSessionTable but stores type 0 with the class flag cleared, and never
     * touches the count.
     */
    public void updateSirenSessionTable(RKCloudChatBaseMessage info, String mSessionName) {
        SessionBean mSessionBean = new SessionBean();
        if (info != null) {
            mSessionBean.mSessionID = info.getChatId();
            mSessionBean.mLastInfoSyncTime = info.getCreatedTime();
            mSessionBean.mSessionName = mSessionName;
            mSessionBean.mLastMsgId = info.getMsgSerialNum();
            mSessionBean.mSessionType = 0;
            mSessionBean.mIsClassSession = 0;
            SessionManager.getInstance().insertSessionBean(mSessionBean);
        }
    }

    public int getUserDyn(String mUserId){
        return getUserInfoDao().getUserDyn(mUserId);
    }
    public void updateUserDyn(String mUserId,int mDyn){
        getUserInfoDao().updateUserDyn(mUserId,mDyn);
    }
    public void updateUserIsApp(String mUserId,int mDyn){
        getUserInfoDao().updateIsAppUser(mUserId,mDyn);
    }
    public void updateMomentShow(String mUserId,int mIsShow){
        getMomentDao().updateNotToSeeHimMoment(mUserId,mIsShow);
    }
}
