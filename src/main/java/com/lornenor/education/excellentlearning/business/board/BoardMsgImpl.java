/*
 * Adapts the whiteboard module's message listener to the app's own managers, DAOs and utilities.
 * Most methods forward straight to a singleton: SessionManager, AccountManager, FriendManager,
 * FileMappingManager or RKCloudChatMmsManager. The chat manager is fetched each time with the
 * context held by BaseManager. Session and file-mapping data cross between the two modules through
 * private converters that copy fields one by one between the app beans and the whiteboard beans.
 * The class declares no fields. addLocalMsg is the only method here that calls sendMsgForListener
 * itself; sendMms, reSendMms and downAttach hand their callback on to the chat manager.
 */
package com.lornenor.education.excellentlearning.business.board;

import android.content.Context;
import android.text.TextUtils;

import chat.demo.manager.RKCloudChatMmsManager;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.dao.FileMappingDao;
import com.lornenor.education.excellentlearning.db.dao.WhiteBoardMemberDao;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.FileMappingManager;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.model.mine.UserInfoModelImpl;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.whiteboard.entity.BoardSessionBean;
import com.lornenor.whiteboard.entity.MemberBean;
import com.lornenor.whiteboard.entity.WbFileMappingBean;
import com.lornenor.whiteboard.system.BoardManager;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.calvodor.chat.LocalMessage;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;

import java.io.File;
import java.util.List;

public class BoardMsgImpl extends BaseModel implements BoardManager.BoardMsgListener {
    @Override
    public BoardSessionBean getSessionBeanByID(String sessionId) {
        // The app's SessionBean is looked up first and then turned into the whiteboard's
        // BoardSessionBean by the field copy further down.
        SessionBean sessionBean = SessionManager.getInstance().getSessionBeanByID(sessionId);
        return sessionBeanToBoardSessionBean(sessionBean);
    }

    @Override
    public String getUserNameByUserId(String userId) {
        UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(userId);
        // Gives the whiteboard a non-null name: when no local user record exists the result is the
        // empty string rather than null.
        return null == userInfoBean ? "" : userInfoBean.mName;
    }

    @Override
    public void insertSessionBean(BoardSessionBean bean) {
        // The reverse direction of getSessionBeanByID: the whiteboard bean is copied into a new
        // SessionBean before SessionManager stores it.
        SessionManager.getInstance().insertSessionBean(bOardSessionBeanToSessionBean(bean));
    }

    @Override
    public String getUserId() {
        // The current user's id comes from BaseManager's login info, so it reflects whoever is
        // logged in at call time.
        return BaseManager.getInstance().getLoginInfo().getUserId();
    }

    @Override
    public void addLocalMsg(LocalMessage mChatData, Class<? extends RKCloudChatBaseChat> cls, IBackMessage backMessage) {
        // The chat manager returns a long for the insert, and only a positive value counts as
        // success here.
        long ret = RKCloudChatMmsManager.getInstance(BaseManager.getInstance().getContext()).addLocalMsg(mChatData, cls);
        // With ret 0 or negative, no message reaches the listener and backMessage is never called.
        // With, for example, ret 12, message 100109 carrying the same LocalMessage is sent through
        // backMessage.
        if (ret > 0) {
            //跟新白板交换数据
            sendMsgForListener(backMessage, MessageUtils.getMessage(100109, mChatData));
        }
    }

    @Override
    public void updateLastmsg(String currSessionId, String msgId) {
        SessionManager.getInstance().updateLastmsg(currSessionId, msgId);
    }

    @Override
    public void clearCount(String currSessionId) {
        SessionManager.getInstance().clearCount(currSessionId);
    }

    @Override
    public RKCloudChatBaseMessage queryChatMsg(String mUnreadMsgId) {
        // Looks the message up by id in the chat store; the whiteboard uses the result as its
        // unread-message anchor.
        return RKCloudChatMmsManager.getInstance(BaseManager.getInstance().getContext()).queryChatMsg(mUnreadMsgId);
    }

    @Override
    public long delMsg(String mCurrSessionId, String mUnreadMsgId) {
        // Returns the chat manager's result unchanged, so the caller sees the same count or code
        // that the chat store reports.
        return RKCloudChatMmsManager.getInstance(BaseManager.getInstance().getContext()).delMsg(mCurrSessionId, mUnreadMsgId);
    }

    @Override
    public void deleteSession(String mCurrSessionId) {
        SessionManager.getInstance().deleteSession(mCurrSessionId);
    }

    @Override
    public long getLeastMsgIdOfUnreadMsgs(String currSessionId, int unReadTotal) {
        // Both the session id and the unread total go to the chat manager, which computes the
        // returned message id.
        return RKCloudChatMmsManager.getInstance(BaseManager.getInstance().getContext()).getLeastMsgIdOfUnreadMsgs(currSessionId, unReadTotal);
    }

    @Override
    public void sendMms(RKCloudChatBaseMessage mms, int type, IBackMessage backMessage) {
        // The callback is passed on rather than wrapped, so send progress and results reach the
        // whiteboard directly from the chat manager.
        RKCloudChatMmsManager.getInstance(BaseManager.getInstance().getContext()).sendMms(mms, type, backMessage);
    }

    @Override
    public List<RKCloudChatBaseMessage> queryMmsList(String mCurrSessionId, long startMsgId, int count) {
        return RKCloudChatMmsManager.getInstance(BaseManager.getInstance().getContext()).queryMmsList(mCurrSessionId, startMsgId, count);
    }

    @Override
    public List<RKCloudChatBaseMessage> queryHistoryMmsList(String mCurrSessionId, long leastMsgId, int REQUEST_COUNT) {
        // Paging is done by the chat manager: leastMsgId marks where the previous page ended, and
        // REQUEST_COUNT caps the page size.
        return RKCloudChatMmsManager.getInstance(BaseManager.getInstance().getContext()).queryHistoryMmsList(mCurrSessionId, leastMsgId, REQUEST_COUNT);
    }

    @Override
    public void setUnNeedNotifyChatId(String mCurrSessionId) {
        // Tells the chat manager which session is on screen, so that its own notification handling
        // can treat that session differently.
        RKCloudChatMmsManager.getInstance(BaseManager.getInstance().getContext()).setUnNeedNotifyChatId(mCurrSessionId);
    }

    @Override
    public boolean isFriend(String ownerUserId) {
        // FriendManager returns an object rather than a boolean, and any non-null result counts as
        // a friend.
        return null != FriendManager.getInstance().isFriend(ownerUserId);
    }

    @Override
    public long updateMsgsReadedInChat(String sessionId) {
        // The returned long is the chat manager's result for marking the session's messages read;
        // it is passed back unchanged.
        return RKCloudChatMmsManager.getInstance(BaseManager.getInstance().getContext()).updateMsgsReadedInChat(sessionId);
    }

    @Override
    public void reSendMms(String msgId, IBackMessage back) {
        RKCloudChatMmsManager.getInstance(BaseManager.getInstance().getContext()).reSendMms(msgId, back);
    }

    @Override
    public long getMmsDownTime(String msgId) {
        // The time value is read from the chat store for this message and returned unchanged.
        return RKCloudChatMmsManager.getInstance(BaseManager.getInstance().getContext()).getMmsDownTime(msgId);
    }

    @Override
    public void downAttach(String msgId, IBackMessage back) {
        // Download progress and completion are reported through back by the chat manager, not by
        // this class.
        RKCloudChatMmsManager.getInstance(BaseManager.getInstance().getContext()).downAttach(msgId, back);
    }

    @Override
    public WbFileMappingBean getFilePathByMsgId(String msgId) {
        // A new DAO is created on every call, and its FileMappingBean is copied into the
        // whiteboard's WbFileMappingBean.
        FileMappingBean fileMappingBean = new FileMappingDao().getFilePathByMsgId(msgId);
        return fileMappingBeanToWbFileMappingBean(fileMappingBean);
    }

    @Override
    public String getDownload() {
        return ViewTools.getDownload();
    }

    @Override
    public void updateFileDownLoadAndSize(String msgId, long downloadTime) {
        // Forwards the message id and download time to FileMappingManager, which owns the stored
        // mapping.
        FileMappingManager.getInstance().updateFileDownLoadAndSize(msgId, downloadTime);
    }

    @Override
    public void localOpenFile(Context context, String path, String ext) {
        // An empty or null extension is passed as null, so "" becomes null while "pdf" is passed
        // unchanged. The string path is wrapped in a File before opening.
        ViewTools.localOpenFile(context, new File(path), TextUtils.isEmpty(ext) ? null : ext);
    }

    @Override
    public boolean isUnreadTotal(String sessionID) {
        // The stored count is turned into a yes-or-no answer: 0 gives false and 3 gives true.
        return SessionManager.getInstance().getUnreadTotal(sessionID) > 0;
    }

    @Override
    public String getUserInfoBeanByIdForFace(String userID) {
        // A new UserInfoModelImpl is built per call, and only the face thumbnail path of the
        // queried user is returned.
        return new UserInfoModelImpl().queryUserInfo(userID).mFaceThumbPath;
    }

    @Override
    public String getFaceUrl(String[] params) {
        return CommonUtil.getFaceUrl(params);
    }

    @Override
    public MemberBean getMemberByUserId(String sessionId, String userId) {
        // Member lookup is keyed by both session and user, through a new WhiteBoardMemberDao each
        // time.
        return new WhiteBoardMemberDao().getMemberByUserId(sessionId, userId);
    }

    @Override
    public boolean getRecordAuto() {
        // The auto-record setting is read from UserStateUtil on each call, so changes take effect
        // without any cached copy here.
        return UserStateUtil.getRecordAuto();
    }

    /**
     * Copies 23 fields from the app bean into a fresh BoardSessionBean. The same 23 fields are
     * copied back by the inverse method below, so a field added to either bean has to be added to
     * both converters or it is silently dropped on that path.
     */
    private BoardSessionBean sessionBeanToBoardSessionBean(SessionBean sessionBean) {
        BoardSessionBean sessionBean1 = new BoardSessionBean();
        sessionBean1.mSessionID = sessionBean.mSessionID;
        sessionBean1.mSessionName = sessionBean.mSessionName;
        sessionBean1.mCreatUserID = sessionBean.mCreatUserID;
        sessionBean1.mRemarkName = sessionBean.mRemarkName;
        sessionBean1.mBgImageName = sessionBean.mBgImageName;
        sessionBean1.mSessionType = sessionBean.mSessionType;
        sessionBean1.mUnReadTotal = sessionBean.mUnReadTotal;
        sessionBean1.mCreatTime = sessionBean.mCreatTime;
        sessionBean1.mLastInfoSyncTime = sessionBean.mLastInfoSyncTime;
        sessionBean1.mLastMemberSyncTime = sessionBean.mLastMemberSyncTime;
        sessionBean1.mSetTopTime = sessionBean.mSetTopTime;
        sessionBean1.mIsRemind = sessionBean.mIsRemind;
        sessionBean1.mIsEnableInvit = sessionBean.mIsEnableInvit;
        sessionBean1.mIsTop = sessionBean.mIsTop;
        sessionBean1.mIsDelSession = sessionBean.mIsDelSession;
        sessionBean1.mCreatUserName = sessionBean.mCreatUserName;
        sessionBean1.mGroupId = sessionBean.mGroupId;
        sessionBean1.mLastMsgId = sessionBean.mLastMsgId;
        sessionBean1.mIsClassSession = sessionBean.mIsClassSession;
        sessionBean1.mGroupFace = sessionBean.mGroupFace;
        sessionBean1.mGroupFaceUrl = sessionBean.mGroupFaceUrl;
        sessionBean1.mGroupFaceName = sessionBean.mGroupFaceName;
        sessionBean1.mGroupCodePath = sessionBean.mGroupCodePath;
        return sessionBean1;
    }

    /**
     * Mirror of the method above, field for field. Converting one way and then back keeps all 23
     * copied fields.
     */
    private SessionBean bOardSessionBeanToSessionBean(BoardSessionBean sessionBean1) {
        SessionBean sessionBean = new SessionBean();
        sessionBean.mSessionID = sessionBean1.mSessionID;
        sessionBean.mSessionName = sessionBean1.mSessionName;
        sessionBean.mCreatUserID = sessionBean1.mCreatUserID;
        sessionBean.mRemarkName = sessionBean1.mRemarkName;
        sessionBean.mBgImageName = sessionBean1.mBgImageName;
        sessionBean.mSessionType = sessionBean1.mSessionType;
        sessionBean.mUnReadTotal = sessionBean1.mUnReadTotal;
        sessionBean.mCreatTime = sessionBean1.mCreatTime;
        sessionBean.mLastInfoSyncTime = sessionBean1.mLastInfoSyncTime;
        sessionBean.mLastMemberSyncTime = sessionBean1.mLastMemberSyncTime;
        sessionBean.mSetTopTime = sessionBean1.mSetTopTime;
        sessionBean.mIsRemind = sessionBean1.mIsRemind;
        sessionBean.mIsEnableInvit = sessionBean1.mIsEnableInvit;
        sessionBean.mIsTop = sessionBean1.mIsTop;
        sessionBean.mIsDelSession = sessionBean1.mIsDelSession;
        sessionBean.mCreatUserName = sessionBean1.mCreatUserName;
        sessionBean.mGroupId = sessionBean1.mGroupId;
        sessionBean.mLastMsgId = sessionBean1.mLastMsgId;
        sessionBean.mIsClassSession = sessionBean1.mIsClassSession;
        sessionBean.mGroupFace = sessionBean1.mGroupFace;
        sessionBean.mGroupFaceUrl = sessionBean1.mGroupFaceUrl;
        sessionBean.mGroupFaceName = sessionBean1.mGroupFaceName;
        sessionBean.mGroupCodePath = sessionBean1.mGroupCodePath;
        return sessionBean;
    }

    /**
     * One-way copy of 13 fields into a fresh WbFileMappingBean. There is no inverse here, because
     * the whiteboard only reads file mappings through this class.
     */
    private WbFileMappingBean fileMappingBeanToWbFileMappingBean(FileMappingBean fileMappingBean) {
        WbFileMappingBean wbFileMappingBean = new WbFileMappingBean();
        wbFileMappingBean.mSgid = fileMappingBean.mSgid;
        wbFileMappingBean.mServerpath = fileMappingBean.mServerpath;
        wbFileMappingBean.mClientpath = fileMappingBean.mClientpath;
        wbFileMappingBean.mFilename = fileMappingBean.mFilename;
        wbFileMappingBean.mCgid = fileMappingBean.mCgid;
        wbFileMappingBean.mCgName = fileMappingBean.mCgName;
        wbFileMappingBean.mFileId = fileMappingBean.mFileId;
        wbFileMappingBean.mSize = fileMappingBean.mSize;
        wbFileMappingBean.mCreatTime = fileMappingBean.mCreatTime;
        wbFileMappingBean.mFromId = fileMappingBean.mFromId;
        wbFileMappingBean.mType = fileMappingBean.mType;
        wbFileMappingBean.mCount = fileMappingBean.mCount;
        wbFileMappingBean.mIsDownLoad = fileMappingBean.mIsDownLoad;
        return wbFileMappingBean;
    }


}
