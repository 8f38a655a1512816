/*
 * Fetches one group's member list from the server and mirrors it into the local user table and
 * session-member table. getGroupMemberForServer sends the request through the inherited request
 * method. Every failure callback posts message 103502, both through sendMessage and to the
 * supplied listener. On success, callbackOk builds a member row and a user row for each entry that
 * has a name, clears cached head photos whose version went up, saves both lists, may queue a group
 * photo task, and then posts 103501. Each DAO getter returns a new instance per call, so no DAO
 * state is shared between steps.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import android.text.TextUtils;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.SessionMemberDao;
import com.lornenor.education.excellentlearning.db.dao.UserInfoDao;
import com.lornenor.education.excellentlearning.entity.SessionMemberBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.GetGroupMemberForServerParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.GroupManager;
import com.lornenor.education.excellentlearning.utility.task.GroupPhotoTask;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupMemberForServerImpl  extends BaseModel {
    public void getGroupMemberForServer(YxApiParams yxApiParams, final IBackMessage listener) {
        request(yxApiParams, new IModelCallback<GetGroupMemberForServerParams>() {
            @Override
            public void callbackError(GetGroupMemberForServerParams yxApiParams, int responseCode) {
                sendMessage(MessageUtils.getMessage(103502));
                sendMsgForListener(listener, MessageUtils.getMessage(103502));
            }

            @Override
            public void callbackResolveError(GetGroupMemberForServerParams yxApiParams, int responseCode) {
                sendMessage(MessageUtils.getMessage(103502));
                sendMsgForListener(listener, MessageUtils.getMessage(103502));
            }

            @Override
            public void callbackHttpSystemError(GetGroupMemberForServerParams yxApiParams, int responseCode) {
                sendMessage(MessageUtils.getMessage(103502));
                sendMsgForListener(listener, MessageUtils.getMessage(103502));
            }

            @Override
            public void callbackOk(GetGroupMemberForServerParams yxApiParams, int responseCode, JSONObject response) throws JSONException {
                List<SessionMemberBean> sessionList = new ArrayList<>();
                List<UserInfoBean> userList = new ArrayList<>();
                JSONArray array = response.getJSONArray("userInfo");
                int userSize = array.length();
                for (int i = 0; i < userSize; i++) {
                    // Each element is re-read from its string form into a JSONObject; a missing
                    // key in any getString or getInt below throws JSONException and aborts the
                    // whole callback before anything is saved.
                    JSONObject data = new JSONObject(array.getString(i));
                    // An entry with an empty name is skipped completely: it gets no member row, no
                    // user row and no photo check.
                    if (TextUtils.isEmpty(data.getString("uname"))) {
                        continue;
                    }
                    String userID = data.getString("uid");
                    SessionMemberBean session = new SessionMemberBean();
                    session.mSessionID = yxApiParams.getGid();
                    session.mUserID = userID;
                    sessionList.add(session);

                    // An existing local user is reused so that fields not set below keep their
                    // stored values; only unknown users start from a blank bean.
                    UserInfoBean user = getUserInfoDao().getLocalUserInfoByUserId(userID);
                    if (user == null) {
                        user = new UserInfoBean();
                    }
                    user.mUserID = userID;
                    user.mName = data.getString("uname");
                    user.mFaceUrl = data.getString("ulogo");
                    user.mFaceVersion = data.getInt("hver");
                    user.mIsAppUser = 1;
                    userList.add(user);


                    // The stored version is read here, before insertUserInfoList writes the new
                    // one, so the comparison sees the old value. For example, stored 2 and server
                    // "hver" 3 clears the cache for the "ulogo" URL, while 3 against 3 keeps it.
                    if (getUserInfoDao().getUserFaceVersion(userID) < data.getInt("hver")){
                        AccountManager.getInstance().cleanHeadPhotoCache(data.getString("ulogo"));
                    }
                }
                // Users are saved in one batch after the loop; the member insert then passes on
                // the group id and the isAll flag from the params.
                getUserInfoDao().insertUserInfoList(userList);
                // The photo task is queued only when the member insert returns true, the current
                // user owns the group, and the params ask for a head change.
                if (getSessionMemberDao().insertMemberList(sessionList, yxApiParams.getGid(), yxApiParams.isAll())) {
                    // 如果转让群主人为群主，需要上传群头像
                    if (GroupManager.getInstance().isGroupOwner(yxApiParams.getGid())
                            && yxApiParams.isChangeGroupHead()) {
                        TaskUtil.getInstance().addTask(new GroupPhotoTask.GroupPhotoTaskBuilder(yxApiParams.getGid()).create());
                    }
                }

                // The sendMessage copy of 103501 has no argument, while the listener's copy
                // carries the group id.
                sendMessage(MessageUtils.getMessage(103501));
                sendMsgForListener(listener, MessageUtils.getMessage(103501,
                        yxApiParams.getGid()));
            }
        });
    }

    private UserInfoDao getUserInfoDao(){
        return new UserInfoDao();
    }

    private SessionMemberDao getSessionMemberDao(){
        return new SessionMemberDao();
    }
}
