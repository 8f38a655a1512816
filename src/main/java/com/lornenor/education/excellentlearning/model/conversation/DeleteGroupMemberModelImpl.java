/*
 * Removes one or more members from a group on the server and, on success, updates local group
 * data, adds a local chat notice and decides whether the group's composite photo must be rebuilt.
 * requestDeleteGroupMember sends gid and the member string, and stores the request id in
 * mRequestId so destroyModel can cancel it. Failures go through requestError, which posts a 105402
 * message with a sub-code, and also notify the optional IBackMessage. On success, 105401 is posted
 * to both the handler and the listener, after the local updates.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import com.calvodor.chat.RKCloudChatBaseMessage;
import android.os.Handler;
import android.text.TextUtils;

import chat.demo.manager.RKCloudChatMmsManager;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.SessionDao;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.manager.GroupManager;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.task.GroupPhotoTask;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteGroupMemberModelImpl extends BaseModel {
    /**
     * Id of the latest kick request; destroyModel cancels it and resets it to null.
     */
    private String mRequestId;

    public DeleteGroupMemberModelImpl() {
        super();
    }

    public DeleteGroupMemberModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * Overload with no listener; sendMsgForListener is then handed null for every result.
     */
    public void requestDeleteGroupMember(final String gid, final String userIds) {
        requestDeleteGroupMember(gid, userIds, null);
    }

    public void requestDeleteGroupMember(final String gid, final String userIds, final IBackMessage callBack) {
        // userIds goes to the server unchanged under "members" and is split on commas further
        // down, so several ids arrive as one comma-joined string such as "12,34".
        mRequestId = request(new CommonParams().put("gid", gid).put("members", userIds).setApiType(HttpType.TIRED_GROUP).setUrl("/3.1.6/kickFromGroup.do"), new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams baseParams, int ret) {
                requestError(105402, ret);
                sendMsgForListener(callBack, MessageUtils.getMessage(105402));
            }

            @Override
            public void callbackResolveError(YxApiParams baseParams, int ret) {
                requestError(105402, ret);
                sendMsgForListener(callBack, MessageUtils.getMessage(105402));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams baseParams, int ret) {
                requestError(105402, ret);
                sendMsgForListener(callBack, MessageUtils.getMessage(105402));
            }

            @Override
            public void callbackOk(YxApiParams baseParams, int ret, JSONObject result) throws JSONException {
                // Local member rows are removed first, before the session lookup, so they are gone
                // even when no session row exists for gid.
                GroupManager.getInstance().deleteMemberByUserIds(gid, userIds);
                String userName = FriendManager.getInstance().getUserNameByUserId(userIds);
                SessionBean sessionBean = new SessionDao().getSessionBeanByGid(gid);
                // The session row may be absent locally. In that case the local chat message and
                // the session-table update are skipped, and the photo cache and task steps that
                // need the bean are skipped as well.
                if (sessionBean != null) {
                    RKCloudChatBaseMessage lastTime = RKCloudChatMmsManager.getInstance(YouXue.context).addLocalMessage(sessionBean.mSessionID, userName, 2131690620);
                    GroupManager.getInstance().updateSessionTable(lastTime, sessionBean.mSessionName);
                }
                // If fewer than two remaining members have photos, the composite face URL and face
                // string are cleared in the database and an update request is sent for gid.
                // Otherwise the photo is rebuilt only when the current face may include a removed
                // member.
                if (SessionManager.getInstance().getSessionMemberHasPhotoCount(gid) < 2) {
                    if (sessionBean != null) {
                        AccountManager.getInstance().cleanHeadPhotoCache(sessionBean.mGroupFaceUrl);
                    }
                    new SessionDao().updateGroupFaceUrl(gid, "");
                    new SessionDao().updateGroupFace(gid, "");
                    new UpdateGroupPhotoModelImpl().requestUpdateGroupPhoto(gid, null);
                } else {
                    if (sessionBean != null) {
                        // mGroupFace is searched for each removed id by substring. A match clears
                        // the cached photo and queues one GroupPhotoTask for gid. For userIds
                        // "12,34" and a face string containing only "34", the loop passes "12",
                        // matches "34", queues one task and stops.
                        if (!TextUtils.isEmpty(sessionBean.mGroupFace)) {
                            if (userIds.contains(",")) {
                                String userId[] = userIds.split(",");
                                for (String mUserId : userId) {
                                    if (sessionBean.mGroupFace.contains(mUserId)) {
                                        AccountManager.getInstance().cleanHeadPhotoCache(sessionBean.mGroupFaceUrl);
                                        TaskUtil.getInstance().addTask(new GroupPhotoTask.GroupPhotoTaskBuilder(gid).create());
                                        break;
                                    }
                                }
                            } else if (sessionBean.mGroupFace.contains(userIds)) {
                                AccountManager.getInstance().cleanHeadPhotoCache(sessionBean.mGroupFaceUrl);
                                TaskUtil.getInstance().addTask(new GroupPhotoTask.GroupPhotoTaskBuilder(gid).create());
                            }
                        } else {
                            // An empty face string gives nothing to compare against, so the cached
                            // photo is cleared and the rebuild is queued unconditionally.
                            AccountManager.getInstance().cleanHeadPhotoCache(sessionBean.mGroupFaceUrl);
                            TaskUtil.getInstance().addTask(new GroupPhotoTask.GroupPhotoTaskBuilder(gid).create());
                        }
                    }
                }
                // The handler receives the success text from a string resource; the listener
                // receives only the what-code 105401.
                sendMessage(MessageUtils.getMessage(105401, getShowText(2131690520)));
                sendMsgForListener(callBack, MessageUtils.getMessage(105401));
            }
        });
    }

    /**
     * Chooses a sub-code and text from ret. 6215 gives sub-code 105403 with resource 2131690558,
     * and any other value gives 105404 with the generic resource 2131690048. The caller's what
     * value, here always 105402, stays the message's what.
     */
    private void requestError(int what, int ret) {
        int msgRet;
        int msgCode;
        if (6215 == ret) {
            msgCode = 2131690558;
            msgRet = 105403;
        } else {
            msgCode = 2131690048;
            msgRet = 105404;
        }
        sendMessage(MessageUtils.getMessage(what, msgRet, getShowText(msgCode)));
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        // The null check skips cancelling when no request was started.
        if (mRequestId != null) {
            cancelRequest(mRequestId);
            mRequestId = null;
        }
    }
}
