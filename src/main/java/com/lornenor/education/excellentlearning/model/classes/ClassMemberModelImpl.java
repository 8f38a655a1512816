/*
 * Fetches a class's member list from the server, stores it locally, and removes members from both
 * the server and local storage. Each request goes through BaseModel.request. Its callbacks post a
 * MessageUtils message to the model's handler and pass the same kind of message to the caller's
 * IBackMessage listener. A successful member fetch writes ContactBean rows through ContactDao and
 * UserInfoBean rows through UserInfoDao. A successful removal adds a local chat message to the
 * class group session, then deletes contacts, moments and, where nothing else links the user,
 * sessions and chat messages.
 */
package com.lornenor.education.excellentlearning.model.classes;

import com.calvodor.chat.RKCloudChatBaseMessage;
import android.os.Handler;
import android.text.TextUtils;

import chat.demo.manager.RKCloudChatMmsManager;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.ContactDao;
import com.lornenor.education.excellentlearning.db.dao.FriendDao;
import com.lornenor.education.excellentlearning.db.dao.MomentDao;
import com.lornenor.education.excellentlearning.db.dao.SessionDao;
import com.lornenor.education.excellentlearning.db.dao.UserInfoDao;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.DelClassMemberParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetClassMemberParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.manager.GroupManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群成员model的具体类
 *
 */
public class ClassMemberModelImpl extends BaseModel {

    public ClassMemberModelImpl() {

    }

    public ClassMemberModelImpl(Handler handler) {
        super(handler);
    }


    /**
     * 获取群成员列表
     */
    public void getClassMemberFromService(final YxApiParams yxParams, final IBackMessage listener) {
        // The cast requires the caller to pass a GetClassMemberParams, because callbackOk reads
        // the class id and the isAll flag from it; any other YxApiParams subclass throws
        // ClassCastException here, before the request is sent.
        final GetClassMemberParams params = (GetClassMemberParams) yxParams;
        request(yxParams, new IModelCallback<YxApiParams>() {
            // Each failure callback reports one code to both the handler and the listener: a
            // network error uses 101705, while a resolve error and an HTTP system error share
            // 101703.
            @Override
            public void callbackError(YxApiParams yxApiparams, int requsetCode) {
                sendMessage(MessageUtils.getMessage(101705));
                sendMsgForListener(listener, MessageUtils.getMessage(101705));
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiparams, int requsetCode) {
                sendMessage(MessageUtils.getMessage(101703));
                sendMsgForListener(listener, MessageUtils.getMessage(101703));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiparams, int requsetCode) {
                sendMessage(MessageUtils.getMessage(101703));
                sendMsgForListener(listener, MessageUtils.getMessage(101703));
            }

            @Override
            public void callbackOk(YxApiParams yxApiparams, int requsetCode, JSONObject obj) throws JSONException {
                // getJSONArray throws JSONException when "classUserList" is missing, so the
                // response must contain the key for parsing to go on.
                JSONArray list = obj.getJSONArray("classUserList");
                if (list == null) {
                    return;
                }
                int todayTotal = list.length();
                // An empty array writes nothing to the database, but the method still reports
                // success with 101704 below.
                if (todayTotal > 0) {
                    ArrayList<ContactBean> contactBeans = new ArrayList<ContactBean>();
                    ArrayList<UserInfoBean> userInfoBeanList = new ArrayList<UserInfoBean>();
                    for (int i = 0; i < todayTotal; i++) {
                        // Each element is read as a string and parsed again into its own
                        // JSONObject.
                        JSONObject rowObject = new JSONObject(list.getString(i));
                        String userName = rowObject.getString("uname");
                        // Rows with an empty "uname" are skipped entirely, so no contact and no
                        // user info is stored for them.
                        if (TextUtils.isEmpty(userName)) {
                            continue;
                        }
                        String userId = rowObject.getString("uid");
                        ContactBean contactBean = new ContactBean();
                        contactBean.mClassId = params.getCid();
                        contactBean.mUserID = userId;
                        contactBean.mInterestId = rowObject.getString("subid");
                        // memtype is mapped twice. The type becomes 7 only for memtype 3 and is 1
                        // for every other value, and the head-master flag is 1 only for memtype 1.
                        // For example, memtype 1 gives type 1 with flag 1, and memtype 3 gives
                        // type 7 with flag 0.
                        contactBean.mType = rowObject.getInt("memtype") == 3 ? 7 : 1;
                        contactBean.mIsHeadMaster = rowObject.getInt("memtype") == 1 ? 1 : 0;
                        contactBeans.add(contactBean);

                        UserInfoBean infoBean = new UserInfoBean();
                        infoBean.mName = userName;
                        infoBean.mUserID = userId;
                        infoBean.mFaceUrl = rowObject.getString("ulogo");
                        infoBean.mFaceVersion = rowObject.getInt("hver");
                        // optInt yields 0 when "isappuser" is absent. The other fields are read
                        // with get* and throw JSONException for a missing key, which aborts the
                        // whole batch.
                        infoBean.mIsAppUser = rowObject.optInt("isappuser");
                        infoBean.mType = rowObject.getInt("memtype") == 3 ? 7 : 1;
                        userInfoBeanList.add(infoBean);
                        // This check runs before the user info list is inserted below, so it
                        // compares against the previously stored face version. With a stored
                        // version of 2 and an "hver" of 3, the cached head photo for "ulogo" is
                        // cleared.
                        if (getUserInfoDao().getUserFaceVersion(userId) < rowObject.getInt("hver")) {
                            AccountManager.getInstance().cleanHeadPhotoCache(rowObject.getString("ulogo"));
                        }
                    }
                    // Both lists are written only after the loop finishes. The contacts are scoped
                    // to the request's class id, and the isAll flag is passed through to
                    // ContactDao.
                    getContactDao().insertContactList(contactBeans, params.getCid(), params.isAll());
                    getUserInfoDao().insertUserInfoList(userInfoBeanList);
                }
                sendMessage(MessageUtils.getMessage(101704));
                sendMsgForListener(listener, MessageUtils.getMessage(101704));
            }
        });
    }

    /**
     * 踢群成员
     */
    public void delClassMemberForService(YxApiParams params) {
        // Delegates with a null listener, so only the handler receives the result messages.
        delClassMemberForService(params, null);
    }

    /**
     * Sends the removal request. On success it records a local notice in the class chat before
     * deleting the removed users' local data, and then reports 101701.
     */
    public void delClassMemberForService(YxApiParams yxParams, final IBackMessage listener) {
        request(yxParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams yxApiparams, int requsetCode) {
                sendMessage(MessageUtils.getMessage(101702));
                sendMsgForListener(listener, MessageUtils.getMessage(101702));
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiparams, int requsetCode) {
                sendMessage(MessageUtils.getMessage(101703));
                sendMsgForListener(listener, MessageUtils.getMessage(101702));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiparams, int requsetCode) {
                sendMessage(MessageUtils.getMessage(101703));
                sendMsgForListener(listener, MessageUtils.getMessage(101702));
            }

            @Override
            public void callbackOk(YxApiParams yxApiparams, int requsetCode, JSONObject obj) throws JSONException {
                FriendManager friendManager = FriendManager.getInstance();
                DelClassMemberParams params = (DelClassMemberParams) yxApiparams;
                // The whole user-id string from the params is passed to the name lookup in one
                // call.
                String userName = friendManager.getUserNameByUserId(params.getmUserIds());
                ClassBean classBean = ClassManager.getmInstance().getClassEntityByClassId(params.getmClassId());
                // The chat notice is added only when the class exists locally. The local deletion
                // below runs in either case.
                if (null != classBean) {
                    GradeClassCode code = new GradeClassCode();
                    // The session title is built by concatenating the GradeClassCode values for
                    // the class's grade code and class code.
                    String name = code.getValueByKey(classBean.mGradeCode) + code.getValueByKey(classBean.mClassCode);
                    // The notice is added to the class's group number with the looked-up user name
                    // as its content argument.
                    RKCloudChatBaseMessage delMsg = RKCloudChatMmsManager.getInstance(YouXue.context).addLocalMessage(classBean.mClassGroupNo, userName, 2131690619);
                    GroupManager.getInstance().updateSessionTable(delMsg, name);
                }
                // Local data is deleted only after the server has confirmed the removal, inside
                // callbackOk.
                delClassMemberByUserIds(params.getmUserIds(), params.getmClassId());
                sendMessage(MessageUtils.getMessage(101701));
                sendMsgForListener(listener, MessageUtils.getMessage(101701));
            }
        });
    }

    public void delAllMembers() {
        // deleteContact is called with no class or user argument.
        getContactDao().deleteContact();
    }

    /*** 获取对应的数据库 **/
    private UserInfoDao getUserInfoDao() {
        // Each DAO getter builds a new DAO instance on every call; no DAO is kept in a field.
        return new UserInfoDao();
    }

    private ContactDao getContactDao() {
        return new ContactDao();
    }

    private MomentDao getMomentDao() {
        return new MomentDao();
    }

    private SessionDao getSessionDao() {
        return new SessionDao();
    }

    /**
     * userIds is a comma-separated list. For example, "a,b" removes both contacts in one
     * deleteUsers call, then each id is handled separately in the loop.
     */
    private void delClassMemberByUserIds(String userIds, String classId) {
        // Contacts for the class are removed before the loop, so the per-user membership check
        // below runs after this deletion.
        getContactDao().deleteUsers(userIds, classId);
        String[] arrayUserIds = userIds.split(",");
        for (String userId : arrayUserIds) {
            getMomentDao().delMomentByUserId(userId, classId);
            //既不是好友也不在任何班级中时，删除会话和消息
            if (null == new FriendDao().getFriendBeanByUserId(userId) && !ClassManager.getmInstance().isClassMember(userId)) {
                getSessionDao().deleteSession(userId);
                RKCloudChatMmsManager.getInstance(YouXue.context).delMsgsByChatId(userId);

            }
        }
    }

}
