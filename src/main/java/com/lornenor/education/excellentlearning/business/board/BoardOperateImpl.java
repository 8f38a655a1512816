/*
 * Bridges the whiteboard module's OperateCallback to the app's local database DAOs and the board
 * HTTP API. Methods are either synchronous DAO reads and writes, or asynchronous requests built
 * from CommonParams (api type, custom url, form fields) and sent through BaseModel.request. The
 * results of those requests come back through IModelCallback and are turned into Message codes for
 * the caller's IBackMessage with sendMsgForListener. The board's mBoardType chooses the path: type
 * 1 works through the chat-group models, type 4 through the class models, type 3 through the board
 * API, and type 2 appears where single-user sessions are built. When the server reports a missing
 * board, boardNotExists clears the local board, member and session rows.
 */
package com.lornenor.education.excellentlearning.business.board;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import chat.demo.manager.RKCloudChatMmsManager;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.base.system.BaiDuMtj;
import com.lornenor.education.excellentlearning.db.dao.BoardAttrsDao;
import com.lornenor.education.excellentlearning.db.dao.BoardDrawMsgDao;
import com.lornenor.education.excellentlearning.db.dao.ClassDao;
import com.lornenor.education.excellentlearning.db.dao.ContactDao;
import com.lornenor.education.excellentlearning.db.dao.FileMappingDao;
import com.lornenor.education.excellentlearning.db.dao.FriendDao;
import com.lornenor.education.excellentlearning.db.dao.SessionDao;
import com.lornenor.education.excellentlearning.db.dao.SessionMemberDao;
import com.lornenor.education.excellentlearning.db.dao.UserInfoDao;
import com.lornenor.education.excellentlearning.db.dao.WhiteBoardDao;
import com.lornenor.education.excellentlearning.db.dao.WhiteBoardMemberDao;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.ContactVerificationBean;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.entity.NoticeMessageBean;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.SessionMemberBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.DelClassMemberParams;
import com.lornenor.education.excellentlearning.entity.httpparams.DisbandClassParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.ConversationManager;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.manager.NotificationManagerCenter;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.model.classes.ClassInfoAndManagerModelImpl;
import com.lornenor.education.excellentlearning.model.classes.ClassMemberModelImpl;
import com.lornenor.education.excellentlearning.model.conversation.ConversationManageModelImpl;
import com.lornenor.education.excellentlearning.model.conversation.DeleteGroupMemberModelImpl;
import com.lornenor.education.excellentlearning.model.conversation.InvitFriendModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.contact.InviteFriendActivity;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.InputDialog;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.lornenor.whiteboard.entity.BoardDrawMsgBean;
import com.lornenor.whiteboard.entity.BoardToolsAttrsBean;
import com.lornenor.whiteboard.entity.MemberBean;
import com.lornenor.whiteboard.entity.WbFileMappingBean;
import com.lornenor.whiteboard.entity.WhiteBoardBean;
import com.lornenor.whiteboard.http.BoardHttpApi;
import com.lornenor.whiteboard.http.BoardHttpType;
import com.lornenor.whiteboard.system.BoardManager;
import com.lornenor.whiteboard.ui.SelectMemberActivity;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.http.HttpCallback;
import com.mirenor.hqutilslibrary.common.http.HttpResult;
import com.mirenor.hqutilslibrary.common.http.OkHttpUtil;
import com.mirenor.hqutilslibrary.common.http.RequestBuilder;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;
import com.rm.freedrawsample.R;
import com.calvodor.chat.LocalMessage;
import com.socks.library.KLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own. Each method creates fresh DAOs and params, so separate calls share
 * only the database and BaseModel's request machinery.
 */
public class BoardOperateImpl extends BaseModel implements BoardManager.OperateCallback {

    @Override
    public MemberBean getCurrentUser() {
        // Returns null when the logged-in user has no local UserInfo row; createFreeBoard treats
        // that null as a failure. A built member always gets auth 0 here.
        MemberBean memberBean = null;
        UserInfoBean userInfoBean = new UserInfoDao().getLocalUserInfoByUserId(BaseManager.getInstance().getLoginInfo().getUserId());
        if (userInfoBean != null) {
            memberBean = new MemberBean();
            memberBean.mUserID = userInfoBean.mUserID;
            memberBean.mNickName = userInfoBean.mName;
            memberBean.mFaceThumbPath = userInfoBean.mFaceThumbPath;
            memberBean.mAuth = 0;
        }
        return memberBean;
    }

    @Override
    public MemberBean getMemberFromBoard(String userId, WhiteBoardBean boardBean) {
        WhiteBoardMemberDao memberDao = new WhiteBoardMemberDao();
        // The stored board_member row wins when one exists. Only when it is absent does the method
        // build a member from the logged-in user's local info, with auth 1 on a type 2 board and 0
        // otherwise. With no stored row and no local info it returns null.
        MemberBean memberBean = memberDao.getMemberByUserId(userId, boardBean.mBoardId);
        if (memberBean == null) {
            UserInfoBean userInfoBean = new UserInfoDao().getLocalUserInfoByUserId(BaseManager.getInstance().getLoginInfo().getUserId());
            if (userInfoBean != null) {
                memberBean = new MemberBean();
                memberBean.mUserID = userInfoBean.mUserID;
                memberBean.mNickName = userInfoBean.mName;
                memberBean.mFaceThumbPath = userInfoBean.mFaceThumbPath;
                if (boardBean.mBoardType == 2) {
                    memberBean.mAuth = 1;
                } else {
                    memberBean.mAuth = 0;
                }
            }
        }
        return memberBean;
    }

    @Override
    public void getBoardListFromService(final IBackMessage callback) {
        // Fetches the user's board list. All three failure callbacks report 60020; 60010 is sent
        // only after the boards and sessions have been written locally.
        CommonParams params = new CommonParams().setApiType(BoardHttpType.GET_MY_BOARD_LIST).setCustomUrl(BoardHttpApi.GET_MY_BOARD_LIST);
        request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int resultCode) {
                sendMsgForListener(callback, MessageUtils.getMessage(60020));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int resultCode) {
                sendMsgForListener(callback, MessageUtils.getMessage(60020));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int resultCode) {
                sendMsgForListener(callback, MessageUtils.getMessage(60020));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int resultCode, JSONObject result) throws JSONException {
                JSONArray drawboardsArray = result.getJSONArray("drawboards");
                if (drawboardsArray != null) {
                    int drawboardsSize = drawboardsArray.length();
                    List<WhiteBoardBean> whiteBoardBeanList = new ArrayList<>();
                    WhiteBoardBean boardBean = null;
                    List<SessionBean> sessionBeanList = new ArrayList<>();
                    UserInfoDao userDao = new UserInfoDao();
                    JSONObject boardObject;
                    // Builds two batches in one pass: the boards to keep, and the chat sessions
                    // those boards need. Both are written only after the loop ends.
                    for (int i = 0; i < drawboardsSize; i++) {
                        boardObject = drawboardsArray.getJSONObject(i);
                        // The first entry gets a new bean. Each later entry starts as a clone of
                        // the bean parsed before it, and parseInfo then fills it from that entry's
                        // JSON.
                        if (i == 0) {
                            boardBean = new WhiteBoardBean();
                        } else {
                            boardBean = boardBean.clone();
                        }
                        boardBean.parseInfo(boardObject);
                        // A class board is kept only if its class exists locally. Otherwise
                        // continue skips both the board list and any session creation for it.
                        if (boardBean.mBoardType == 4) {//班级
                            ClassDao classDao = new ClassDao();
                            if (classDao.isExist(boardBean.mGroupId)) {
                                whiteBoardBeanList.add(boardBean);
                            } else {
                                continue;
                            }
                        } else {
                            whiteBoardBeanList.add(boardBean);
                        }
                        // A free board gets a session of type 2 whose id is the board's session id
                        // and whose group id is the board id, so it can be found by board id.
                        if (boardBean.mBoardType == 3) { //自由白板
                            SessionBean sessionBean = new SessionBean();
                            sessionBean.mSessionID = boardBean.mSessionId;
                            sessionBean.mGroupId = boardBean.mBoardId;
                            sessionBean.mSessionName = boardBean.mBoardName;
                            sessionBean.mCreatUserID = boardBean.mCreatorId;
                            sessionBean.mIsDelSession = 1;
                            sessionBean.mSessionType = 2;
                            sessionBean.mGroupFaceUrl = boardBean.mHeadImg;
                            sessionBean.mIsClassSession = 0;
                            sessionBeanList.add(sessionBean);
                        } else if (boardBean.mBoardType == 2) { //单人白板时插入对应的单人会话
                            UserInfoBean userInfoBean = null;
                            SessionBean sessionBean = new SessionBean();
                            sessionBean.mSessionName = boardBean.mBoardName;
                            sessionBean.mGroupId = boardBean.mBoardId;
                            sessionBean.mIsDelSession = 1;
                            sessionBean.mSessionType = 0;
                            sessionBean.mIsClassSession = 0;
                            // mCreatorId must hold at least two comma-separated ids. Example:
                            // "u1,u2" with login u2: element 0 ("u1") is not the login user, so
                            // the session id and the user lookup both use "u1".
                            String[] boardMembers = boardBean.mCreatorId.split(",");
                            if (StringUtil.equlsUserId(boardMembers[0], BaseManager.getInstance().getLoginInfo().getUserId())) {
                                userInfoBean = userDao.getLocalUserInfoByUserId(boardMembers[1]);
                                sessionBean.mSessionID = boardMembers[1];
                            } else {
                                userInfoBean = userDao.getLocalUserInfoByUserId(boardMembers[0]);
                                sessionBean.mSessionID = boardMembers[0];
                            }
                            // If the other participant is neither a friend nor a class member, the
                            // board is dropped from this batch and deleted on the server. With
                            // type 2 it takes deleteDrawBoard's DELETE_BOARD branch, and the
                            // callback passed there is null.
                            if (AccountManager.getInstance().isFriendOrClassMember(sessionBean.mSessionID)) {
                                if (userInfoBean != null) {
                                    sessionBean.mGroupFaceUrl = userInfoBean.mFaceUrl;
                                }
                                sessionBeanList.add(sessionBean);
                            } else {
                                whiteBoardBeanList.remove(boardBean);
                                deleteDrawBoard(boardBean, null);
                            }
                        }
                    }
                    // The board batch and the session batch are each inserted in a single DAO
                    // call, and 60010 follows.
                    new WhiteBoardDao().insertBoardList(whiteBoardBeanList);
                    new SessionDao().insertSessionList(sessionBeanList, false);
                    sendMsgForListener(callback, MessageUtils.getMessage(60010));
                } else {
                    sendMsgForListener(callback, MessageUtils.getMessage(60020));
                }
            }
        });
    }

    @Override
    public List<WhiteBoardBean> getBoardListFromLocal() {
        return new WhiteBoardDao().getBoardList();
    }

    @Override
    public WhiteBoardBean getBoardInfoFromLocal(String boardId) {
        return new WhiteBoardDao().getBoardBeanForId(boardId);
    }

    @Override
    public void deleteDrawBoard(final WhiteBoardBean board, final IBackMessage callback) {
        // Deleting depends on what backs the board. A group board deletes its chat group, a class
        // board disbands its class, and every other type calls DELETE_BOARD with "did". Local
        // cleanup through boardNotExists runs only on the success codes shown.
        if (board.mBoardType == 1) {
            ConversationManageModelImpl conversationManageModel = new ConversationManageModelImpl();
            conversationManageModel.requestDeleteGroup(board.mGroupId, new IBackMessage() {
                @Override
                public void returnMsg(Message msg) {
                    // Only 103905 clears the local board and reports 60030; any other code reports
                    // 60040 and leaves local rows untouched.
                    if (msg.what == 103905) {
                        boardNotExists(board.mBoardId);
                        sendMsgForListener(callback, MessageUtils.getMessage(60030));
                    } else {
                        sendMsgForListener(callback, MessageUtils.getMessage(60040));
                    }
                }
            });
        } else if (board.mBoardType == 4) {
            ClassInfoAndManagerModelImpl classInfoAndManagerModel = new ClassInfoAndManagerModelImpl();
            classInfoAndManagerModel.disbandClass(new DisbandClassParams(board.mGroupId), new IBackMessage() {
                @Override
                public void returnMsg(Message msg) {
                    // Three class codes are handled. 104905 cleans up and sends 60030, 104904
                    // sends 60040, and 104903 sends 60030 without local cleanup. Any other code
                    // sends nothing to the callback.
                    if (msg.what == 104905) {
                        boardNotExists(board.mBoardId);
                        sendMsgForListener(callback, MessageUtils.getMessage(60030));
                    } else if (msg.what == 104904) {
                        sendMsgForListener(callback, MessageUtils.getMessage(60040));
                    } else if (msg.what == 104903) {
                        sendMsgForListener(callback, MessageUtils.getMessage(60030));
                    }
                }
            });
        } else {
            CommonParams params = new CommonParams();
            params.put("did", board.mBoardId);
            params.setApiType(BoardHttpType.DELETE_BOARD);
            params.setCustomUrl(BoardHttpApi.DELETE_BOARD);
            request(params, new IModelCallback() {
                @Override
                public void callbackError(BaseApiParams baseApiParams, int resultCode) {
                    // 8100 clears the board locally, and 8101 sets the logged-in user's stored
                    // auth to 0. Every error still reports 60040, with resultCode attached so
                    // callers can tell the cases apart.
                    if (resultCode == 8100) {
                        boardNotExists(board.mBoardId);
                    } else if (resultCode == 8101) {
                        noAuthority(board.mBoardId, BaseManager.getInstance().getLoginInfo().getUserId());
                    }
                    sendMsgForListener(callback, MessageUtils.getMessage(60040, resultCode));
                }

                @Override
                public void callbackResolveError(BaseApiParams baseApiParams, int resultCode) {
                    sendMsgForListener(callback, MessageUtils.getMessage(60040));
                }

                @Override
                public void callbackHttpSystemError(BaseApiParams baseApiParams, int resultCode) {
                    sendMsgForListener(callback, MessageUtils.getMessage(60040));
                }

                @Override
                public void callbackOk(BaseApiParams baseApiParams, int resultCode, JSONObject result) throws JSONException {
                    // Server deletion succeeded, so the same local cleanup as a missing board
                    // removes the board, its session and its members.
                    boardNotExists(board.mBoardId);
                    sendMsgForListener(callback, MessageUtils.getMessage(60030));
                }
            });
        }
    }

    @Override
    public List<MemberBean> getContactListFromLocal(WhiteBoardBean whiteBoardBean) {
        // Builds the invite list from local data only. It collects the ids already on the board
        // and passes them to FriendDao. With no local board members, FriendDao is never queried
        // and an empty list is returned; the result is never null.
        List<MemberBean> boardMembersList = getBoardMembersFromLocal(whiteBoardBean);
        List<ContactBean> contactBeanList = null;
        //去除邀请列表中，已经存在白板中的用户
        if (boardMembersList != null && boardMembersList.size() > 0) {
            Set<String> memberIdsSet = new HashSet<>();
            for (MemberBean memberBean : boardMembersList) {
                memberIdsSet.add(memberBean.mUserID);
            }
            contactBeanList = new FriendDao().getInvitGroupList(memberIdsSet);
        }
        List<MemberBean> memberBeans = new ArrayList<>();
        if (contactBeanList != null && contactBeanList.size() > 0) {
            MemberBean memberBean;
            int contactSize = contactBeanList.size();
            for (int i = 0; i < contactSize; i++) {
                // Each contact is copied into a MemberBean. The contact's thumb path fills both
                // mFaceServicePath and mFaceThumbPath, and auth is set to 0.
                memberBean = new MemberBean();
                memberBean.mUserID = contactBeanList.get(i).mUserID;
                memberBean.mNickName = contactBeanList.get(i).mName;
                memberBean.mRemark = contactBeanList.get(i).mRemark;
                memberBean.mFaceServicePath = contactBeanList.get(i).mFaceThumbPath;
                memberBean.mFaceThumbPath = contactBeanList.get(i).mFaceThumbPath;
                memberBean.highLightName = contactBeanList.get(i).highLightName;
                memberBean.mAuth = 0;
                memberBean.mIsAppUser = contactBeanList.get(i).mIsAppUser;
                memberBeans.add(memberBean);
            }
        }
        return memberBeans;
    }

    @Override
    public List<MemberBean> getBoardMembersFromLocal(WhiteBoardBean whiteBoardBean) {
        WhiteBoardMemberDao memberDao = new WhiteBoardMemberDao();
        // Starts from the stored board_member rows and appends members taken from the board's
        // source. The stored list is passed into the session and class member queries, and new
        // entries are added to that same list.
        List<MemberBean> memberBeanList = memberDao.getMemberListByBoardId(whiteBoardBean.mBoardId);
        if (1 == whiteBoardBean.mBoardType) {
            SessionMemberDao sessionMemberDao = new SessionMemberDao();
            List<SessionMemberBean> sessionMemberBeenList = sessionMemberDao.getMemberListByGroupId(whiteBoardBean.mGroupId, memberBeanList);
            if (sessionMemberBeenList != null && sessionMemberBeenList.size() > 0) {
                int sessionMemberSize = sessionMemberBeenList.size();
                for (int i = 0; i < sessionMemberSize; i++) {
                    MemberBean memberBean = new MemberBean();
                    memberBean.mUserID = sessionMemberBeenList.get(i).mUserID;
                    memberBean.mNickName = sessionMemberBeenList.get(i).mUserName;
                    memberBean.mFaceThumbPath = sessionMemberBeenList.get(i).mServerFaceThumbPath;
                    // Group members are always marked as app users. The creator gets auth 1 only
                    // on an exact id match with mCreatorId.
                    memberBean.mIsAppUser = 1;
                    //创建者
                    if (!TextUtils.isEmpty(memberBean.mUserID)
                            && memberBean.mUserID.equals(whiteBoardBean.mCreatorId)) {
                        memberBean.mAuth = 1;
                    } else {
                        memberBean.mAuth = 0;
                    }
                    memberBeanList.add(memberBean);
                }
            }
        } else if (2 == whiteBoardBean.mBoardType) {
            // A single-user board falls back only when no member rows are stored and mCreatorId is
            // non-empty. Each id with local user info becomes a member with auth 1, and ids
            // without info are skipped. Example: "u1,u2" with only u1 known yields one member.
            if (memberBeanList.size() == 0 && !TextUtils.isEmpty(whiteBoardBean.mCreatorId)) {
                String[] userIds = whiteBoardBean.mCreatorId.split(",");
                for (String userId : userIds) {
                    UserInfoBean userInfoBean = new UserInfoDao().getLocalUserInfoByUserId(userId);
                    if (userInfoBean != null) {
                        MemberBean memberBean = new MemberBean();
                        memberBean.mUserID = userInfoBean.mUserID;
                        memberBean.mNickName = userInfoBean.mName;
                        memberBean.mFaceThumbPath = userInfoBean.mFaceThumbPath;
                        memberBean.mAuth = 1;
                        memberBeanList.add(memberBean);
                    }
                }
            }
        } else if (whiteBoardBean.mBoardType == 4) {
            ClassDao classDao = new ClassDao();
            // A class board resolves its class id from the board's session id, then appends that
            // class's contacts, each with auth 0.
            String classId = classDao.getClassID(whiteBoardBean.mSessionId);
            ContactDao contactDao = new ContactDao();
            List<ContactBean> contactBeans = contactDao.getMemberListByClassId(classId, memberBeanList);
            if (contactBeans != null && contactBeans.size() > 0) {
                MemberBean memberBean;
                for (ContactBean bean : contactBeans) {
                    memberBean = new MemberBean();
                    memberBean.mUserID = bean.mUserID;
                    memberBean.mNickName = bean.mName;
                    memberBean.mFaceThumbPath = bean.mFaceThumbPath;
                    memberBean.mIsAppUser = bean.mIsAppUser;
                    memberBean.mAuth = 0;
                    memberBeanList.add(memberBean);
                }
            }
        }
        return memberBeanList;
    }

    @Override
    public void addMemberForBoard(final String memberIds, final WhiteBoardBean board, final IBackMessage callback) {
        // Type 1 invites through the group-authority request and type 3 through JOIN_DRAW_BOARD.
        // Other types, and a type 1 board with no local session for its group id, return without
        // ever calling the callback.
        if (1 == board.mBoardType) {
            SessionDao sessionDao = new SessionDao();
            SessionBean sessionBean = sessionDao.getSessionBeanByGid(board.mGroupId);
            if (sessionBean != null) {
                InvitFriendModelImpl invitFriendModel = new InvitFriendModelImpl();
                invitFriendModel.requestAuthorityGroup(memberIds, board.mGroupId, sessionBean.mSessionName, new IBackMessage() {
                    @Override
                    public void returnMsg(Message msg) {
                        // 105101 reports 60070; every other code reports 60080.
                        if (msg.what == 105101) {
                            sendMsgForListener(callback, MessageUtils.getMessage(60070));
                        } else {
                            sendMsgForListener(callback, MessageUtils.getMessage(60080));
                        }
                    }
                });
            }
        } else if (3 == board.mBoardType) {
            CommonParams params = new CommonParams();
            // memberIds is a comma-separated id string sent as-is in "uids"; success splits the
            // same string.
            params.put("uids", memberIds);
            params.put("did", board.mBoardId);
            params.setApiType(BoardHttpType.JOIN_DRAW_BOARD);
            params.setCustomUrl(BoardHttpApi.JOIN_DRAW_BOARD);
            request(params, new IModelCallback() {
                @Override
                public void callbackError(BaseApiParams baseApiParams, int resultCode) {
                    // 8100 clears the board locally and 8101 resets the logged-in user's auth. All
                    // errors report 60080 with the server code attached.
                    if (resultCode == 8100) {
                        boardNotExists(board.mBoardId);
                    } else if (resultCode == 8101) {
                        noAuthority(board.mBoardId, BaseManager.getInstance().getLoginInfo().getUserId());
                    }
                    sendMsgForListener(callback, MessageUtils.getMessage(60080, resultCode));
                }

                @Override
                public void callbackResolveError(BaseApiParams baseApiParams, int resultCode) {
                    sendMsgForListener(callback, MessageUtils.getMessage(60080));
                }

                @Override
                public void callbackHttpSystemError(BaseApiParams baseApiParams, int resultCode) {
                    sendMsgForListener(callback, MessageUtils.getMessage(60080));
                }

                @Override
                public void callbackOk(BaseApiParams baseApiParams, int resultCode, JSONObject result) throws JSONException {
                    String[] ids = memberIds.split(",");
                    // insertVerification leaves name and face empty for an id in memberIds that
                    // has no local user info.
                    insertVerification(ids, board);
                    UserInfoDao userInfoDao = new UserInfoDao();
                    WhiteBoardMemberDao memberDao = new WhiteBoardMemberDao();
                    if (ids != null && ids.length > 0) {
                        MemberBean memberBean;
                        UserInfoBean userInfoBean;
                        String userNames = "";
                        // Only ids with local user info get a board_member row (auth 0, face from
                        // mFaceUrl) and a name in the notice text. Unknown ids get neither.
                        for (String userId : ids) {
                            userInfoBean = userInfoDao.getLocalUserInfoByUserId(userId);
                            if (userInfoBean != null) {
                                memberBean = new MemberBean();
                                memberBean.mUserID = userId;
                                memberBean.mNickName = userInfoBean.mName;
                                memberBean.mFaceServicePath = userInfoBean.mFaceUrl;
                                memberBean.mAuth = 0;
                                memberBean.mIsAppUser = userInfoBean.mIsAppUser;
                                memberDao.insertMember(memberBean, board.mBoardId);
                                userNames = userNames + userInfoBean.mName + ",";
                            }
                        }
                        // The trailing comma is cut at its last position, so "Ann,Bo," becomes
                        // "Ann,Bo". The names go into a local message in the board's session, and
                        // that session row is refreshed. No message is added when no id had local
                        // info.
                        if (!TextUtils.isEmpty(userNames)) {
                            userNames = userNames.substring(0, userNames.lastIndexOf(","));
                            LocalMessage localMessage = RKCloudChatMmsManager.getInstance(YouXue.context).addLocalMsg(board.mSessionId, YouXue.context.getString(2131690614, userNames), 2);
                            updateSession(board, localMessage);
                        }
                    }
                    // 60070 is sent whether or not any id had local user info.
                    sendMsgForListener(callback, MessageUtils.getMessage(60070));
                }
            });
        }
    }

    @Override
    public void quitBoard(final String memberIds, final WhiteBoardBean board, final IBackMessage callback) {
        // For group and class boards, leaving deletes the group or disbands the class. Every other
        // type calls removeDrawBoardMember with mode 0, which wipes the board locally on success.
        if (1 == board.mBoardType) { //群白板
            ConversationManageModelImpl conversationManageModel = new ConversationManageModelImpl();
            conversationManageModel.requestDeleteGroup(board.mGroupId, new IBackMessage() {
                @Override
                public void returnMsg(Message msg) {
                    if (msg.what == 103905) { //删除群成功
                        boardNotExists(board.mBoardId);
                        sendMsgForListener(callback, MessageUtils.getMessage(60090));
                    } else {
                        sendMsgForListener(callback, MessageUtils.getMessage(60100));
                    }
                }
            });
        } else if (board.mBoardType == 4) { //班级
            ClassInfoAndManagerModelImpl classInfoAndManagerModel = new ClassInfoAndManagerModelImpl();
            classInfoAndManagerModel.disbandClass(new DisbandClassParams(board.mGroupId), new IBackMessage() {
                @Override
                public void returnMsg(Message msg) {
                    // 104905 and 104903 both clear the board locally and report 60090, 104904
                    // reports 60100, and any other code sends nothing.
                    if (msg.what == 104905) {
                        boardNotExists(board.mBoardId);
                        sendMsgForListener(callback, MessageUtils.getMessage(60090));
                    } else if (msg.what == 104904) {
                        sendMsgForListener(callback, MessageUtils.getMessage(60100));
                    } else if (msg.what == 104903) {
                        boardNotExists(board.mBoardId);
                        sendMsgForListener(callback, MessageUtils.getMessage(60090));
                    }
                }
            });
        } else {
            removeDrawBoardMember(0, memberIds, board, callback);
        }
    }

    @Override
    public void deleteMemberFromBoard(final String memberIds, final WhiteBoardBean board, final IBackMessage callback) {
        // For group boards, only 105401 deletes the local member rows for memberIds and reports
        // 60090; everything else reports 60100. Boards of type 2 match no branch and get no
        // callback.
        if (1 == board.mBoardType) { //群成员
            DeleteGroupMemberModelImpl deleteGroupMemberModel = new DeleteGroupMemberModelImpl();
            deleteGroupMemberModel.requestDeleteGroupMember(board.mGroupId, memberIds, new IBackMessage() {
                @Override
                public void returnMsg(Message msg) {
                    if (msg.what == 105401) {
                        WhiteBoardMemberDao whiteBoardMemberDao = new WhiteBoardMemberDao();
                        whiteBoardMemberDao.deleteMemberByMemberIds(memberIds, board.mBoardId);
                        sendMsgForListener(callback, MessageUtils.getMessage(60090));
                    } else {
                        sendMsgForListener(callback, MessageUtils.getMessage(60100));
                    }
                }
            });

        } else if (4 == board.mBoardType) { //班级
            ClassMemberModelImpl classMember = new ClassMemberModelImpl();
            // The class id comes from the board's session id, the same lookup
            // getBoardMembersFromLocal uses.
            classMember.delClassMemberForService(new DelClassMemberParams(memberIds, new ClassDao().getClassID(board.mSessionId)), new IBackMessage() {
                @Override
                public void returnMsg(Message msg) {
                    // 101702 reports 60100, 101701 deletes the local member rows and reports
                    // 60090, and any other code sends nothing.
                    if (msg.what == 101702) {
                        sendMsgForListener(callback, MessageUtils.getMessage(60100));
                    } else if (msg.what == 101701) {
                        WhiteBoardMemberDao whiteBoardMemberDao = new WhiteBoardMemberDao();
                        whiteBoardMemberDao.deleteMemberByMemberIds(memberIds, board.mBoardId);
                        sendMsgForListener(callback, MessageUtils.getMessage(60090));
                    }
                }
            });
        } else if (3 == board.mBoardType) { //自由白板
            removeDrawBoardMember(1, memberIds, board, callback);
        }
    }

    @Override
    public void openBoard(final String boardId, final int type, final IBackMessage callback) {
        // The analytics event is logged before the request, so it is recorded even when opening
        // fails.
        BaiDuMtj.setEvent(BaseManager.getInstance().getContext(), "HQ_016", "进入画板主界面");
        CommonParams params = new CommonParams();
        params.put("id", boardId);
        // The int type is sent as its decimal string, for example 3 becomes "3".
        params.put("type", type + "");
        params.setApiType(BoardHttpType.OPEN_DRAW_BOARD);
        params.setCustomUrl(BoardHttpApi.OPEN_DRAW_BOARD);
        request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int resultCode) {
                // 6111 deletes the friend whose user id equals boardId and then clears the board.
                // The other listed codes only clear the board, and every error reports 60060.
                if (resultCode == 6111) {
                    FriendDao friendDao = new FriendDao();
                    friendDao.deleteFriendByUserId(boardId);
                    boardNotExists(boardId);
                } else if (resultCode == 8100 || resultCode == 8103 || resultCode == 6220
                        || resultCode == 6218 || resultCode == 6203) {
                    boardNotExists(boardId);
                }
                sendMsgForListener(callback, MessageUtils.getMessage(60060));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int resultCode) {
                sendMsgForListener(callback, MessageUtils.getMessage(60060));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int resultCode) {
                sendMsgForListener(callback, MessageUtils.getMessage(60060));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int resultCode, JSONObject result) throws JSONException {
                // Parses and stores the board and its members, then sends 60050 carrying the bean.
                // A free board's session row is inserted only after that message has gone out.
                WhiteBoardBean whiteBoardBean = openOrCreateBoardParseData(result);
                sendMsgForListener(callback, MessageUtils.getMessage(60050, whiteBoardBean));
                if (whiteBoardBean.mBoardType == 3) {
                    insetSessionBean(whiteBoardBean);
                }
            }
        });
    }

    /**
     * Shared by openBoard and createFreeWhiteBoard. "mqconfig" and "drawboard" are required:
     * getJSONObject throws JSONException before anything is stored if either is missing. The board
     * row is then written before "members", which is optional through optJSONArray, is read.
     */
    private WhiteBoardBean openOrCreateBoardParseData(JSONObject result) throws JSONException {
        WhiteBoardBean whiteBoardBean = new WhiteBoardBean();
        JSONObject mqConfigObject = result.getJSONObject("mqconfig");
        whiteBoardBean.parseConfig(mqConfigObject);
        JSONObject drawBoardObject = result.getJSONObject("drawboard");
        whiteBoardBean.parseInfo(drawBoardObject);
        WhiteBoardDao whiteBoardDao = new WhiteBoardDao();
        whiteBoardDao.insertBean(whiteBoardBean);
        //插入board_member表
        JSONArray boardMembersArray = drawBoardObject.optJSONArray("members");
        if (boardMembersArray != null) {
            int membersSize = boardMembersArray.length();
            MemberBean memberBean = null;
            JSONObject memberJsonObject;
            List<MemberBean> memberBeanList = new ArrayList<>();
            WhiteBoardMemberDao memberDao = new WhiteBoardMemberDao();
            for (int i = 0; i < membersSize; i++) {
                memberJsonObject = boardMembersArray.getJSONObject(i);
                // Members are chained the same way as boards in getBoardListFromService: the first
                // is new, and each later one is a clone of the one before it, refilled from its
                // JSON.
                if (i == 0) {
                    memberBean = new MemberBean();
                } else {
                    memberBean = memberBean.clone();
                }
                // getString and getInt throw when a key is missing, which ends the loop. The board
                // row is already stored by then, but no member from the list is inserted.
                memberBean.mUserID = memberJsonObject.getString("uid");
                memberBean.mNickName = memberJsonObject.getString("rname");
                memberBean.mFaceServicePath = memberJsonObject.getString("face");
                memberBean.mAuth = memberJsonObject.getInt("auth");
                // A member with auth 2 is stored with mIsRead 1, and every other auth gets 0.
                if (memberBean.mAuth == 2) {
                    memberBean.mIsRead = 1;
                } else {
                    memberBean.mIsRead = 0;
                }
                // Entries whose uid is an empty string are parsed but not stored.
                if (!memberBean.mUserID.equals("")) {
                    memberBeanList.add(memberBean);
                }
            }
            memberDao.insertMemberList(memberBeanList, whiteBoardBean.mBoardId);
        }
        return whiteBoardBean;
    }


    @Override
    public void getDrawBoardHistoryMsg(final WhiteBoardBean board, final IBackMessage callback) {
        CommonParams params = new CommonParams();
        // This request's payload arrives in callbackOkExtraData, which expects a byte[];
        // callbackOk does nothing for it.
        params.setNameOfParse("ResultByteArray");
        params.put("did", board.mBoardId);
        params.setApiType(BoardHttpType.GET_DRAW_BOARD_HISTORY_MSGS);
        params.setCustomUrl(BoardHttpApi.GET_DRAW_BOARD_HISTORY_MSGS);
        request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int resultCode) {
                Message errorMessage = MessageUtils.getMessage(60120);
                // 8100 and 8103 clear the board locally and change the reported code from 60120 to
                // 60130, so callers can tell a missing board from other failures.
                if (resultCode == 8100 || resultCode == 8103) {
                    boardNotExists(board.mBoardId);
                    errorMessage.what = 60130;
                }
                sendMsgForListener(callback, errorMessage);
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int resultCode) {
                sendMsgForListener(callback, MessageUtils.getMessage(60120));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int resultCode) {
                sendMsgForListener(callback, MessageUtils.getMessage(60120));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int resultCode, JSONObject result) throws JSONException {
            }

            @Override
            public void callbackOkExtraData(Object extra) {
                // A byte[] is forwarded inside 60110; any other extra type reports 60120.
                if (extra instanceof byte[]) {
                    sendMsgForListener(callback, MessageUtils.getMessage(60110, extra));
                } else {
                    sendMsgForListener(callback, MessageUtils.getMessage(60120));
                }
            }
        });
    }

    @Override
    public void clearDrawBoard(final WhiteBoardBean board, final IBackMessage callback) {
        CommonParams params = new CommonParams();
        params.put("did", board.mBoardId);
        params.setApiType(BoardHttpType.CLEAR_DRAW_BOARD);
        params.setCustomUrl(BoardHttpApi.CLEAR_DRAW_BOARD);
        request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int resultCode) {
                // Every error reports 60180, with the usual side effects for 8100 and 8101.
                // Success reports 60170 without touching local data.
                if (resultCode == 8100) {
                    boardNotExists(board.mBoardId);
                } else if (8101 == resultCode) {
                    noAuthority(board.mBoardId, BaseManager.getInstance().getLoginInfo().getUserId());
                }
                sendMsgForListener(callback, MessageUtils.getMessage(60180));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int resultCode) {
                sendMsgForListener(callback, MessageUtils.getMessage(60180));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int resultCode) {
                sendMsgForListener(callback, MessageUtils.getMessage(60180));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int resultCode, JSONObject result) throws JSONException {
                sendMsgForListener(callback, MessageUtils.getMessage(60170));
            }
        });
    }

    @Override
    public void createFreeBoard(final Activity aty, final String ids, final IBackMessage callback) {
        // Shows a name-input dialog that cannot be dismissed by tapping outside and accepts at
        // most 15 characters. Cancel only closes it; the real work happens in inputDialogSubmit.
        final InputDialog dialog = DialogFactory.createDialog(aty, InputDialog.class);
        dialog.getDialog().setCanceledOnTouchOutside(false);
        dialog.setImageBackGround(R.mipmap.board_icon);
        dialog.setEditTextHint("请输入画板名称");
        dialog.setEditMaxlength(15);
        dialog.setInputDialogListener(new InputDialog.InputDialogListener() {
            @Override
            public void inputDialogCancel() {
                dialog.closeDialog();
            }

            @Override
            public void inputDialogSubmit(final String inputBoardName) {
                BaiDuMtj.setEvent(BaseManager.getInstance().getContext(), "HQ_015", "创建自由画板");
                // The dialog is closed and the soft keyboard hidden before validation, so a
                // rejected name needs a new createFreeBoard call.
                dialog.closeDialog();
                ViewTools.hideKeyboard(aty, dialog.getInputView(), (InputMethodManager) aty.getSystemService(Context.INPUT_METHOD_SERVICE));
                MemberBean memberBean = getCurrentUser();
                if (memberBean != null) {
                    // 60160 is sent before the name check and before any request, so callers
                    // receive it even when validation fails right after.
                    sendMsgForListener(callback, MessageUtils.getMessage(60160));
                    final boolean isShow;
                    String boardArgs;
                    // ids holds the comma-separated invitees, and the creator is appended last.
                    // Example: ids "a,b" and user "c" give "a,b,c". Empty ids give "c" alone, and
                    // isShow is true, so a successful create then offers member selection.
                    if (TextUtils.isEmpty(ids)) {
                        boardArgs = memberBean.mUserID;
                        isShow = true;
                    } else {
                        boardArgs = ids + "," + memberBean.mUserID;
                        isShow = false;
                    }
                    // A name rejected by RegularCheckTools reports 60150 with text saying a board
                    // name is 2–15 Chinese characters, letters or digits.
                    if (!RegularCheckTools.checkBoardName(inputBoardName)) {
                        sendMsgForListener(callback, MessageUtils.getMessage(60150, "画板名称为2-15个汉字/字母/数字"));
                    } else {
                        createFreeWhiteBoard(aty, isShow, boardArgs, inputBoardName, callback);
                    }
                } else {
                    // With no local info for the logged-in user, creation fails immediately with
                    // the generic "create board failed" text.
                    sendMsgForListener(callback, MessageUtils.getMessage(60150, "创建画板失败"));
                }
            }
        });
        dialog.showDialog();
    }

    private void createFreeWhiteBoard(final Activity aty, final boolean isShow, String boardArgs, String inputBoardName, final IBackMessage callback) {
        CommonParams params = new CommonParams();
        params.put("uids", boardArgs);
        params.put("boardname", inputBoardName);
        params.setApiType(BoardHttpType.CREATE_DRAW_BOARD);
        params.setCustomUrl(BoardHttpApi.CREATE_DRAW_BOARD);
        request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int resultCode) {
                // Every error defaults to the generic "create board failed" text. Only code 8105
                // selects the "board creation limit reached" text instead.
                String msg = "创建画板失败";
                if (resultCode != 6209 && resultCode == 8105) {
                    msg = "画板创建数量已达上限";
                }
                sendMsgForListener(callback, MessageUtils.getMessage(60150, msg));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int resultCode) {
                sendMsgForListener(callback, MessageUtils.getMessage(60150, "创建画板失败"));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int resultCode) {
                sendMsgForListener(callback, MessageUtils.getMessage(60150, "创建画板失败"));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int resultCode, JSONObject result) throws JSONException {
                // On success the board and its members are stored, and 60140 carries the bean.
                // Then a notice "created <name> successfully" is recorded, a local message is
                // added to the board's session, and that session is refreshed.
                final WhiteBoardBean boardBean = openOrCreateBoardParseData(result);
                sendMsgForListener(callback, MessageUtils.getMessage(60140, boardBean));
                NoticeMessageBean noticeMessageBean = new NoticeMessageBean();
                noticeMessageBean.mUnread = 0;
                // Notice times are stored in whole seconds: 1700000000123 ms becomes 1700000000.
                noticeMessageBean.mCreatTime = System.currentTimeMillis() / 1000;
                noticeMessageBean.mContent = String.format("创建%s成功", boardBean.mBoardName);
                ConversationManager.getInstance().insertNoticeMessageBean(noticeMessageBean);
                LocalMessage localMessage = RKCloudChatMmsManager.getInstance(YouXue.context).addLocalMsg(boardBean.mSessionId, YouXue.context.getString(2131690617, boardBean.mBoardName + "  画板"), 2);
                updateSession(boardBean, localMessage);
                // The unread count is raised unless the board's session id equals, ignoring case,
                // the chat id the notification center reports through getUnNeedSendNotifyChatId.
                if (!boardBean.mSessionId.equalsIgnoreCase(NotificationManagerCenter.getInstance(YouXue.context).getUnNeedSendNotifyChatId())) {
                    SessionManager.getInstance().addCount(boardBean.mSessionId);
                }
                // Only a board created without invitees shows the follow-up dialog. Dialogs must
                // be built on the UI thread, so it is posted there. Confirming opens
                // SelectMemberActivity with request code 200 and the new board.
                if (isShow) {
                    aty.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final PhotoDialog dialog = DialogFactory.createDialog(aty, PhotoDialog.class);
                            dialog.setGroupName("画板名称: " + boardBean.mBoardName);
                            dialog.setGroupNo("创建画板成功");
                            dialog.setIconForImg(2131558999);

                            dialog.getDialog().setCanceledOnTouchOutside(false);
                            dialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
                                @Override
                                public void photoDialogCancel() {
                                    dialog.closeDialog();
                                }

                                @Override
                                public void photoDialogConfirm() {
                                    dialog.closeDialog();
                                    SelectMemberActivity.jump2MeForResult(aty, 200, 1, boardBean);
                                }
                            });
                            dialog.showDialog();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void modifyBoardUserAuth(final WhiteBoardBean board, final String userId, final int auth, final IBackMessage callback) {
        CommonParams params = new CommonParams();
        params.put("did", board.mBoardId);
        params.put("uid", userId);
        params.put("auth", String.valueOf(auth));
        params.setApiType(BoardHttpType.MODIFY_DRAW_BOARD_MEMBER_AUTH);
        params.setCustomUrl(BoardHttpApi.MODIFY_DRAW_BOARD_MEMBER_AUTH_URL);
        request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int resultCode) {
                if (resultCode == 8100 || resultCode == 8103) {
                    boardNotExists(board.mBoardId);
                } else if (resultCode == 8101) {
                    noAuthority(board.mBoardId, BaseManager.getInstance().getLoginInfo().getUserId());
                }
                sendMsgForListener(callback, MessageUtils.getMessage(60200, resultCode));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int resultCode) {
                sendMsgForListener(callback, MessageUtils.getMessage(60200, resultCode));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int resultCode) {
                sendMsgForListener(callback, MessageUtils.getMessage(60200, resultCode));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int resultCode, JSONObject result) throws JSONException {
                // On group and class boards a full member row is built from the target user's
                // local info and inserted. If that info is missing nothing is stored, yet 60190 is
                // still sent. Other types only update the auth of the existing row.
                if (board.mBoardType == 1 || board.mBoardType == 4) { //群白板则插入数据库
                    MemberBean memberBean = new MemberBean();
                    UserInfoDao userInfoDao = new UserInfoDao();
                    UserInfoBean userInfoBean = userInfoDao.getLocalUserInfoByUserId(userId);
                    if (userInfoBean != null) {
                        memberBean.mUserID = userId;
                        memberBean.mAuth = auth;
                        memberBean.mNickName = userInfoBean.mName;
                        memberBean.mFaceServicePath = userInfoBean.mFaceUrl;
                        memberBean.mIsAppUser = userInfoBean.mIsAppUser;
                        WhiteBoardMemberDao boardMemberDao = new WhiteBoardMemberDao();
                        boardMemberDao.insertMember(memberBean, board.mBoardId);
                    }

                } else {
                    WhiteBoardMemberDao memberDao = new WhiteBoardMemberDao();
                    memberDao.updateAuth(userId, board.mBoardId, auth);
                }
                sendMsgForListener(callback, MessageUtils.getMessage(60190));
            }
        });
    }


    @Override
    public void requestDraw(final WhiteBoardBean board, final IBackMessage callback) {
        // Requests drawing on the board. Errors 8100 and 8103 clear it locally, and every error
        // reports 60220 with the code attached.
        CommonParams params = new CommonParams();
        params.put("did", board.mBoardId);
        params.setApiType(BoardHttpType.REQUEST_DRAW);
        params.setCustomUrl(BoardHttpApi.REQUEST_DRAW_URL);
        request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int resultCode) {
                if (resultCode == 8100 || resultCode == 8103) {
                    boardNotExists(board.mBoardId);
                }
                sendMsgForListener(callback, MessageUtils.getMessage(60220, resultCode));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int resultCode) {
                sendMsgForListener(callback, MessageUtils.getMessage(60220));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int resultCode) {
                sendMsgForListener(callback, MessageUtils.getMessage(60220));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int resultCode, JSONObject result) throws JSONException {
                UserInfoDao userInfoDao = new UserInfoDao();
                // Success stores the logged-in user as a member with auth 2. If the user has no
                // local info no row is written, but 60210 is still sent.
                UserInfoBean userInfoBean = userInfoDao.getLocalUserInfoByUserId(BaseManager.getInstance().getLoginInfo().getUserId());
                if (userInfoBean != null) {
                    MemberBean memberBean = new MemberBean();
                    memberBean.mUserID = userInfoBean.mUserID;
                    memberBean.mNickName = userInfoBean.mName;
                    memberBean.mFaceServicePath = userInfoBean.mFaceUrl;
                    memberBean.mAuth = 2;
                    WhiteBoardMemberDao boardMemberDao = new WhiteBoardMemberDao();
                    boardMemberDao.insertMember(memberBean, board.mBoardId);
                }
                sendMsgForListener(callback, MessageUtils.getMessage(60210));
            }
        });
    }

    @Override
    public void cancelRequestDraw(final WhiteBoardBean board, final IBackMessage callback) {
        // Undoes requestDraw locally. Group and class boards delete the logged-in user's member
        // row, and other types set its auth back to 0. Errors report 60240, and 8100 or 8103 also
        // clear the board.
        CommonParams params = new CommonParams();
        params.put("did", board.mBoardId);
        params.setApiType(BoardHttpType.CANCEL_REQUEST_DRAW);
        params.setCustomUrl(BoardHttpApi.CANCEL_REQUEST_DRAW_URL);
        request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int resultCode) {
                if (resultCode == 8100 || resultCode == 8103) {
                    boardNotExists(board.mBoardId);
                }
                sendMsgForListener(callback, MessageUtils.getMessage(60240, resultCode));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int resultCode) {
                sendMsgForListener(callback, MessageUtils.getMessage(60240));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int resultCode) {
                sendMsgForListener(callback, MessageUtils.getMessage(60240));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int resultCode, JSONObject result) throws JSONException {
                if (board.mBoardType == 1 || board.mBoardType == 4) { //群白板，删除当前用户
                    WhiteBoardMemberDao memberDao = new WhiteBoardMemberDao();
                    memberDao.deleteMemberByMemberIds(BaseManager.getInstance().getLoginInfo().getUserId(), board.mBoardId);
                } else {
                    WhiteBoardMemberDao memberDao = new WhiteBoardMemberDao();
                    memberDao.updateAuth(BaseManager.getInstance().getLoginInfo().getUserId(), board.mBoardId, 0);
                }
                sendMsgForListener(callback, MessageUtils.getMessage(60230));
            }
        });
    }

    @Override
    public boolean isHaveNewHandMember(WhiteBoardBean board) {
        WhiteBoardMemberDao dao = new WhiteBoardMemberDao();
        // Answers from stored board_member rows only; no request is made.
        return dao.isHaveNewHandMember(board.mBoardId);
    }

    @Override
    public void updateIsRead(WhiteBoardBean board, String userId, int isRead) {
        WhiteBoardMemberDao dao = new WhiteBoardMemberDao();
        // The DAO takes board id first, then user id and flag, which is a different order from
        // this method's parameters.
        dao.updateIsRead(board.mBoardId, userId, isRead);
    }

    @Override
    public boolean isGroupInviteAuth(String sessionId) {
        // True only when a local session exists and its mIsEnableInvit is exactly 1; a missing
        // session gives false.
        SessionDao sessionDao = new SessionDao();
        SessionBean bean = sessionDao.getSessionBeanByID(sessionId);
        if (bean != null) {
            return (1 == bean.mIsEnableInvit);
        }
        return false;
    }

    @Override
    public int getClassState(String sessionId) {
        // Returns -1 when no class info is found for the session. Otherwise mDstatus 1 gives 1,
        // then mQstatus 1 gives 2, else 0. mDstatus is checked first, so a class with both flags
        // at 1 reports 1.
        int state = -1;
        String classId = new ClassDao().getClassID(sessionId);
        ClassBean bean = new ClassDao().getClassInfoByClassID(classId);
        if (bean != null) {
            if (bean.mDstatus == 1) {
                state = 1;
            } else if (bean.mQstatus == 1) {
                state = 2;
            } else {
                state = 0;
            }
        }
        return state;
    }

    @Override
    public String getSavePath() {
        return ViewTools.getSavePath();
    }

    @Override
    public void saveUnSendWbMessages(BoardDrawMsgBean boardBean) {
        BoardDrawMsgDao boardDrawMsgDao = new BoardDrawMsgDao();
        // Stores a draw message that has not been sent yet, so it can be read back later with
        // getWbMessage or deleted by id.
        boardDrawMsgDao.insertMsg(boardBean);
    }

    @Override
    public BoardDrawMsgBean getWbMessage(String serviceUrl) {
        BoardDrawMsgDao msgDao = new BoardDrawMsgDao();
        return msgDao.getDrawMsg(serviceUrl);
    }

    @Override
    public void deleteWbMessage(int id) {
        BoardDrawMsgDao msgDao = new BoardDrawMsgDao();
        msgDao.deleteMsgBeanById(id);
    }

    @Override
    public boolean saveWbMessageForFile(WbFileMappingBean bean, BoardDrawMsgBean board) {
        FileMappingDao mappingDao = new FileMappingDao();
        BoardDrawMsgDao msgDao = new BoardDrawMsgDao();
        // Inserts the file mapping built by getFileBean and uses the returned row id, narrowed to
        // int by the cast, as the message's mFileId.
        long fileId = mappingDao.insertData(getFileBean(bean));
        board.mFileId = (int) fileId;
        // The message is stored only when that id is positive; otherwise nothing more is written
        // and false is returned.
        if (board.mFileId > 0) {
            msgDao.insertMsg(board);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getNewFileName(String filename) {
        FileMappingDao mappingDao = new FileMappingDao();
        // The ".bmq" suffix is added before the lookup, so "draft" is checked as "draft.bmq"; the
        // DAO's int result is returned unchanged.
        filename = filename + ".bmq";
        return mappingDao.getNewFileName(filename);
    }

    @Override
    public String getBoardThumbSavePath() {
        return ViewTools.getBoardPath();
    }

    @Override
    public byte[] getMsgByteArrayFromLocal(String serviceUrl) {
        BoardDrawMsgDao msgDao = new BoardDrawMsgDao();
        BoardDrawMsgBean boardBean = msgDao.getMsgBeanByServerPath(serviceUrl);
        // A missing row, a null array and an empty array all give null, so only real message bytes
        // are returned.
        if (boardBean != null && boardBean.mDrawMsg != null && boardBean.mDrawMsg.length > 0) {
            return boardBean.mDrawMsg;
        } else {
            return null;
        }
    }

    @Override
    public void getMsgByteArrayFromServer(final BoardDrawMsgBean board, final IBackMessage callback) {
        final String serviceUrl = board.mServerPath;
        // The temp file is named after the text following the last "/": "x/y/z.dat" gives "z.dat",
        // stored in the temp cache directory. An empty serviceUrl returns with no request and no
        // callback.
        final String name = serviceUrl.substring(serviceUrl.lastIndexOf("/") + 1, serviceUrl.length());
        final String path = ViewTools.getTempCachePath() + name;
        if (TextUtils.isEmpty(serviceUrl)) {
            return;
        }
        // Downloads the message with a GET request, saving the body as a file at path instead of
        // parsing it.
        OkHttpUtil.getInstance().execute(RequestBuilder.create()
                .params("hqjy", "hqjy")
                .setIsRepeat(true)
                .setRequestMethod(RequestBuilder.Method.GET)
                .setUrl(serviceUrl)
                .setRequestType(RequestBuilder.RequestType.FILE)
                .setFileSavePath(path)
                .setFileType(RequestBuilder.FileType.FILE)
                .setHttpCallback(new HttpCallback() {
                    @Override
                    public void onFinish(HttpResult result) {
                        KLog.e("info", "result" + result);
                        try {
                            int returnCode = result.getResultCode();
                            // 10002 reports 60260, 100001 means the file is ready to read, and any
                            // other code sends nothing. The temp file is deleted after the switch
                            // in each case that throws no IOException.
                            switch (returnCode) {
                                case 10002:
                                    sendMsgForListener(callback, MessageUtils.getMessage(60260));
                                    break;
                                case 100001:
                                    File file = new File(path);
                                    FileInputStream inputStream = new FileInputStream(file);
                                    // Reads the file in 1000-byte chunks until read returns -1,
                                    // collecting them into one array. Example: 2500 bytes take
                                    // three reads of 1000, 1000 and 500.
                                    ByteArrayOutputStream byteOut = new ByteArrayOutputStream(1000);
                                    byte arr[] = new byte[1000];
                                    while (true) {
                                        int len = inputStream.read(arr);
                                        if (len == -1) {
                                            break;
                                        }
                                        byteOut.write(arr, 0, len);
                                    }
                                    inputStream.close();
                                    byteOut.close();
                                    byte[] argsByte = byteOut.toByteArray();
                                    // The bytes are kept on the bean and stored with its
                                    // mServerPath, then sent inside 60250.
                                    board.mDrawMsg = argsByte;
                                    BoardDrawMsgDao boardDrawMsgDao = new BoardDrawMsgDao();
                                    boardDrawMsgDao.insertMsg(board);
                                    sendMsgForListener(callback, MessageUtils.getMessage(60250, argsByte));
                                    break;
                                default:
                                    break;
                            }
                            FileUtil.del(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }

    @Override
    public void shareWhiteBoardMessage(WbFileMappingBean bean, Context context) {
        // Only size, creation time, type and id are copied into the share bean. It is passed to
        // InviteFriendActivity under "share_file", with "type" set to 11.
        FileMappingBean mappingBean = new FileMappingBean();
        mappingBean.mSize = bean.mSize;
        mappingBean.mCreatTime = bean.mCreatTime;
        mappingBean.mType = bean.mType;
        mappingBean.mId = bean.mId;
        ArrayList<FileMappingBean> fileMappingBeanArrayList = new ArrayList<>();
        fileMappingBeanArrayList.add(mappingBean);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 11);
        bundle.putParcelableArrayList("share_file", fileMappingBeanArrayList);
        ViewUtil.jumpToOtherActivity(context, InviteFriendActivity.class, bundle);
    }

    @Override
    public void insertBoardAttrs(BoardToolsAttrsBean bean) {
        // Saves a new tool attribute row; updateBoardAttrs changes an existing one.
        BoardAttrsDao dao = new BoardAttrsDao();
        dao.insertAttrs(bean);
    }

    @Override
    public BoardToolsAttrsBean getBoardAttrs(String boardId, int type, boolean isSelected) {
        BoardAttrsDao dao = new BoardAttrsDao();
        // When isSelected is true, the board's selected attributes are returned and type is
        // ignored; otherwise the lookup uses both board id and type.
        if (isSelected) {
            return dao.getSelectedAttrsBean(boardId);
        } else {
            return dao.getAttrsBean(boardId, type);
        }
    }

    @Override
    public void updateBoardAttrs(BoardToolsAttrsBean bean) {
        BoardAttrsDao dao = new BoardAttrsDao();
        dao.updateAttrs(bean);
    }

    @Override
    public void updateCanvasAttrs(String boardId, float scale, String scrollXY) {
        BoardAttrsDao dao = new BoardAttrsDao();
        // Stores the canvas scale and the scroll position string for the board.
        dao.updatePosition(boardId, scale, scrollXY);
    }

    /**
     * A null input gives a bean with only default values. Otherwise name, time, size and count are
     * copied and mIsDownLoad is set to 0.
     */
    private FileMappingBean getFileBean(WbFileMappingBean wb) {
        FileMappingBean fileBean = new FileMappingBean();
        if (wb != null) {
            fileBean.mFilename = wb.mFilename;
            fileBean.mCreatTime = wb.mCreatTime;
            fileBean.mSize = wb.mSize;
            fileBean.mCount = wb.mCount;
            fileBean.mIsDownLoad = 0;
        }
        return fileBean;
    }

    /**
     * Reads the board row first, because the session id, group id and class id come from the row
     * about to be deleted. If no row is found, only the board and member deletes run.
     */
    private void boardNotExists(String boardId) {
        WhiteBoardDao boardDao = new WhiteBoardDao();
        WhiteBoardBean bean = boardDao.getBoardBeanForId(boardId);
        if (bean != null) {
            //删除白板session
            SessionDao sessionDao = new SessionDao();
            sessionDao.deleteSession(bean.mSessionId);
            // A group board also loses all its session members. A class board loses all class data
            // for the class id resolved from its session id.
            if (bean.mBoardType == 1) { //删除group
                SessionMemberDao groupDao = new SessionMemberDao();
                groupDao.deleteAllMemberByGroupNo(bean.mGroupId);
            } else if (bean.mBoardType == 4) { //删除班级
                ClassManager.getmInstance().delAllDataOfClassByClassId(new ClassDao().getClassID(bean.mSessionId));
            }
        }
        //删除board
        boardDao.deleteById(boardId);
        //删除board_member
        WhiteBoardMemberDao memberDao = new WhiteBoardMemberDao();
        memberDao.deleteMemberByBoardId(boardId);
    }

    /**
     * Used after the server answers 8101: the given user's stored auth on this board drops to 0.
     */
    private void noAuthority(String boardId, String userId) {
        WhiteBoardMemberDao boardMemberDao = new WhiteBoardMemberDao();
        boardMemberDao.updateAuth(userId, boardId, 0);
    }

    /**
     * Mode 0 is quitting and mode 1 removes members, as the comments in callbackOk mark. Errors
     * 8100 and 8103 clear the board, every error reports 60100 with its code, and success reports
     * 60090.
     */
    private void removeDrawBoardMember(final int type, final String memberIds, final WhiteBoardBean board, final IBackMessage callback) {
        CommonParams params = new CommonParams();
        params.put("uids", memberIds);
        params.put("did", board.mBoardId);
        params.setApiType(BoardHttpType.REMOVE_DRAW_BOARD_MEMBER);
        params.setCustomUrl(BoardHttpApi.REMOVE_DRAW_BOARD_MEMBER);
        request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int resultCode) {
                if (resultCode == 8100 || resultCode == 8103) {
                    boardNotExists(board.mBoardId);
                }
                sendMsgForListener(callback, MessageUtils.getMessage(60100, resultCode));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int resultCode) {
                sendMsgForListener(callback, MessageUtils.getMessage(60100));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int resultCode) {
                sendMsgForListener(callback, MessageUtils.getMessage(60100));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int resultCode, JSONObject result) throws JSONException {
                //退出与删除成员
                if (type == 0) { //退出
                    // After a successful quit, the whole board is removed locally, not just the
                    // user's member row.
                    boardNotExists(board.mBoardId);
                } else if (type == 1) { //删除成员
                    //插入提示消息
                    FriendManager friendManager = FriendManager.getInstance();
                    // The whole memberIds string is passed to the name lookup. The name goes into
                    // a local message in the board's session, the session row is refreshed, and
                    // the member rows are deleted.
                    String memberName = friendManager.getUserNameByUserId(memberIds);
                    LocalMessage localMessage = RKCloudChatMmsManager.getInstance(YouXue.context).addLocalMsg(board.mSessionId, YouXue.context.getString(2131690618, memberName), 2);
                    updateSession(board, localMessage);
                    WhiteBoardMemberDao boardMemberDao = new WhiteBoardMemberDao();
                    boardMemberDao.deleteMemberByMemberIds(memberIds, board.mBoardId);
                }
                sendMsgForListener(callback, MessageUtils.getMessage(60090));
            }
        });
    }


    /**
     * Builds the same free-board session that getBoardListFromService creates for type 3, with
     * mIsDelSession 1 and session type 2, and stores it in one insert.
     */
    private void insetSessionBean(WhiteBoardBean bean) {
        SessionDao sessionDao = new SessionDao();
        SessionBean sessionBean = new SessionBean();
        sessionBean.mSessionID = bean.mSessionId;
        sessionBean.mGroupId = bean.mBoardId;
        sessionBean.mSessionName = bean.mBoardName;
        sessionBean.mCreatUserID = bean.mCreatorId;
        sessionBean.mIsDelSession = 1;
        sessionBean.mSessionType = 2;
        sessionBean.mGroupFaceUrl = bean.mHeadImg;
        sessionBean.mIsClassSession = 0;
        sessionDao.insertSessionBean(sessionBean);
    }

    /**
     * Records a board invitation (type 5) for each id. Name and face stay null for an id with no
     * local user info.
     */
    public void insertVerification(String[] userIds, WhiteBoardBean board) {

        for (String temp : userIds
                ) {
            // One verification record is written per id, in array order; duplicate ids give
            // duplicate records.
            ContactVerificationBean verificationBean = new ContactVerificationBean();
            verificationBean.mFriendUserID = temp;
            UserInfoBean entityData = AccountManager.getInstance().getUserInfoBeanByIdForLocal(temp);
            verificationBean.mFriendName = entityData != null ? entityData.mName : null;
            verificationBean.mGroupNo = board.mBoardId;
            verificationBean.mGroupName = board.mBoardName;
            verificationBean.mFace = entityData != null ? entityData.mFaceUrl : null;
            verificationBean.mIsSend = 0;
            verificationBean.mStatus = 0;
            verificationBean.mType = 5;// 5：表示白板邀请
            // The creation time is in seconds, like the notice messages.
            verificationBean.mCreatTime = System.currentTimeMillis() / 1000;
            ConversationManager.getInstance().insertVerification(verificationBean);

        }
    }

    /**
     * Writes the board's session row with mIsDelSession 0 and session type 2, taking its sync time
     * and last message id from the local message just added. The unread count for that message's
     * chat id is then raised unless it matches the notification center's id, ignoring case.
     */
    private void updateSession(WhiteBoardBean board, LocalMessage localMessage) {
        SessionDao sessionDao = new SessionDao();
        SessionBean sessionBean = new SessionBean();
        sessionBean.mSessionID = board.mSessionId;
        sessionBean.mGroupId = board.mBoardId;
        sessionBean.mSessionName = board.mBoardName;
        sessionBean.mCreatUserID = board.mCreatorId;
        sessionBean.mIsDelSession = 0;
        sessionBean.mSessionType = 2;
        sessionBean.mLastInfoSyncTime = localMessage.mCreatedTime;
        sessionBean.mLastMsgId = localMessage.getMsgSerialNum();
        sessionBean.mIsClassSession = 0;
        sessionDao.insertSessionBean(sessionBean);
        if (!localMessage.getChatId().equalsIgnoreCase(NotificationManagerCenter.getInstance(YouXue.context).getUnNeedSendNotifyChatId())) {
            SessionManager.getInstance().addCount(localMessage.getChatId());
        }
    }
}
