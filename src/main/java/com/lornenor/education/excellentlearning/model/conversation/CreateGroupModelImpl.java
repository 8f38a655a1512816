/*
 * Creates a chat group on the server and, on success, copies it into local storage before telling
 * the UI. createGroup sends the name under "gn" and keeps the request id in mCreateGroupId, which
 * cancelCreateGroup and destroyModel use to cancel the call. Each failure callback posts 105802
 * with text that getMsgText picks from the return code. The success callback builds a SessionBean
 * from "groupInfo", then writes the session, a notice and the creator as a member. It also adds a
 * local chat message, updates the session table and posts 105801 carrying the group id and name.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import com.calvodor.chat.RKCloudChatBaseMessage;
import android.os.Handler;

import chat.demo.manager.RKCloudChatMmsManager;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.SessionDao;
import com.lornenor.education.excellentlearning.db.dao.SessionMemberDao;
import com.lornenor.education.excellentlearning.entity.GroupInfoBean;
import com.lornenor.education.excellentlearning.entity.NoticeMessageBean;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.SessionMemberBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.manager.ConversationManager;
import com.lornenor.education.excellentlearning.manager.GroupManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupModelImpl extends BaseModel {
    /**
     * Request id returned by request() for the latest createGroup call; each new call overwrites
     * it, so only the most recent request can be cancelled.
     */
    private String mCreateGroupId;

    public CreateGroupModelImpl(Handler handler) {
        super(handler);
    }

    public void createGroup(final String groupName) {
        // The three failure paths send the same what-code 105802, so a receiver handles them
        // alike; only the text, chosen by getMsgText from ret, differs.
        mCreateGroupId = request(new CommonParams().put("gn", groupName).setApiType(HttpType.CREATE_GROUP).setUrl("/3.1.6/createGroup.do"), new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams baseParams, int ret) {
                sendMessage(MessageUtils.getMessage(105802, getMsgText(ret)));
            }

            @Override
            public void callbackResolveError(YxApiParams baseParams, int ret) {
                sendMessage(MessageUtils.getMessage(105802, getMsgText(ret)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams baseParams, int ret) {
                sendMessage(MessageUtils.getMessage(105802, getMsgText(ret)));
            }

            @Override
            public void callbackOk(YxApiParams baseParams, int ret, JSONObject result) throws JSONException {
                GroupInfoBean _GroupInfoBean = new GroupInfoBean();
                NoticeMessageBean _NoticeMessageBean = new NoticeMessageBean();
                SessionBean mSessionBean = new SessionBean();

                // getJSONObject and getString throw JSONException if "groupInfo" or any of these
                // keys is missing, so a partial response stops here before anything is written
                // locally.
                JSONObject groupInfo = result.getJSONObject("groupInfo");
                mSessionBean.mSessionID = groupInfo.getString("sgid");
                mSessionBean.mSessionName = groupInfo.getString("gname");
                mSessionBean.mCreatUserName = groupInfo.getString("ownerName");
                mSessionBean.mCreatUserID = groupInfo.getString("ownerId");
                // A newly created group always gets type 1 and delete flag 0. The sync time is in
                // milliseconds, while the notice time below is in seconds.
                mSessionBean.mSessionType = 1;
                mSessionBean.mIsDelSession = 0;
                mSessionBean.mGroupId = groupInfo.getString("gid");
                mSessionBean.mLastInfoSyncTime = System.currentTimeMillis();

                _GroupInfoBean.setGid(mSessionBean.mGroupId);
                _GroupInfoBean.setGname(mSessionBean.mSessionName);

                //插入会话表和会话成员表
                getSessionDao().insertSessionBean(mSessionBean);
                _NoticeMessageBean.mType = 0;
                _NoticeMessageBean.mUnread = 0;
                // Integer division by 1000 stores whole seconds, e.g. 12345 ms becomes 12.
                _NoticeMessageBean.mCreatTime = System.currentTimeMillis() / 1000;
                _NoticeMessageBean.mContent = String.format("创建%s成功", mSessionBean.mSessionName);
                ConversationManager.getInstance().insertNoticeMessageBean(_NoticeMessageBean);

                SessionMemberBean mSessionMemberBean = new SessionMemberBean();
                mSessionMemberBean.mUserID = mSessionBean.mCreatUserID;
                mSessionMemberBean.mSessionID = mSessionBean.mGroupId;
                getSessionMemberDao().insertMemberBean(mSessionMemberBean);
                // The returned local message is passed on so the session table is updated with
                // that same moment.
                RKCloudChatBaseMessage lastTime = RKCloudChatMmsManager.getInstance(YouXue.context).addLocalMessage(mSessionBean.mSessionID, mSessionBean.mSessionName + "  \u7fa4", 2131690617);
                GroupManager.getInstance().updateSessionTable(lastTime, mSessionBean.mSessionName);

                // Sent last, so 105801 reaches the handler only after the session, notice, member
                // row and local message have all been written.
                sendMessage(MessageUtils.getMessage(105801, _GroupInfoBean));
            }
        });
    }

    public void cancelCreateGroup() {
        // Cancels the request last started by createGroup, using whatever id mCreateGroupId holds
        // at this moment.
        cancelRequest(mCreateGroupId);
    }

    /**
     * A new DAO is built on every call; this model keeps no DAO instance between calls.
     */
    private SessionMemberDao getSessionMemberDao() {
        return new SessionMemberDao();
    }

    private SessionDao getSessionDao() {
        return new SessionDao();
    }

    @Override
    public void destroyModel() {
        // Base cleanup runs first, then the pending create request is cancelled through
        // cancelCreateGroup.
        super.destroyModel();
        cancelCreateGroup();
    }

    /**
     * Maps a server return code to display text. 6211 and 6212 each have their own string
     * resource, and every other code falls back to a shared resource. For example, ret 6212 yields
     * getShowText(2131690515) and ret 7000 yields getShowText(2131690048).
     */
    private String getMsgText(int ret) {
        String msg;
        switch (ret) {
            case 6211:
                msg = getShowText(2131690537);
                break;
            case 6212:
                msg = getShowText(2131690515);
                break;
            default:
                msg = getShowText(2131690048);
                break;
        }
        return msg;
    }
}
