/*
 * Downloads the current user's group list, stores it as session rows, and can chain a member fetch
 * for each group. getMyGroupList sends the request, and every failure callback posts 104402
 * through sendMessage and to the listener. callbackOk maps each "myGroupList" entry into a
 * SessionBean and saves the batch with the isGetAllGroup flag. If that save returns true, it posts
 * 104401. When isGetMember is also set, it starts one GetGroupMemberForServerImpl request per
 * group and relays each member-fetch success to the listener as 104403.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import android.os.Message;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.SessionDao;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.httpparams.GetGroupMemberForServerParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetMyGroupListParams;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyGroupListModeImpl extends BaseModel {
    public void getMyGroupList(YxApiParams yxApiParams, final IBackMessage listener) {
        request(yxApiParams, new IModelCallback<GetMyGroupListParams>() {
            @Override
            public void callbackError(GetMyGroupListParams yxApiParams, int responseCode) {
                sendMessage(MessageUtils.getMessage(104402));
                sendMsgForListener(listener, MessageUtils.getMessage(104402));
            }

            @Override
            public void callbackResolveError(GetMyGroupListParams yxApiParams, int responseCode) {
                sendMessage(MessageUtils.getMessage(104402));
                sendMsgForListener(listener, MessageUtils.getMessage(104402));
            }

            @Override
            public void callbackHttpSystemError(GetMyGroupListParams yxApiParams, int responseCode) {
                sendMessage(MessageUtils.getMessage(104402));
                sendMsgForListener(listener, MessageUtils.getMessage(104402));
            }

            @Override
            public void callbackOk(GetMyGroupListParams yxApiParams, int responseCode, JSONObject response) throws JSONException {
                JSONArray myGroupListArray = response.getJSONArray("myGroupList");
                int groupSize = myGroupListArray.length();
                // An empty list of all groups means the user is in none: the local groups are
                // deleted and success is reported. An empty reply for one group sends nothing.
                if (groupSize > 0) {
                    List<SessionBean> sessionList = new ArrayList<>();
                    for (int i = 0; i < groupSize; i++) {
                        SessionBean sessionBean = new SessionBean();
                        // Each element is re-read from its string form; any missing key read with
                        // getString throws JSONException, aborting the callback before the batch
                        // is saved.
                        JSONObject myGroup = new JSONObject(myGroupListArray.getString(i));
                        sessionBean.mSessionID = myGroup.getString("sgid");
                        sessionBean.mSessionName = myGroup.getString("gname");
                        sessionBean.mCreatUserName = myGroup.getString("gowner");
                        // mSessionID comes from "sgid" and mGroupId from "gid"; the later member
                        // fetch uses mGroupId.
                        sessionBean.mGroupId = myGroup.getString("gid");
                        sessionBean.mCreatUserID = myGroup.getString("goid");
                        sessionBean.mGroupFaceUrl = myGroup.getString("glogo");
                        // Only "invite" uses optInt, so a missing value becomes 0 instead of
                        // throwing.
                        sessionBean.mIsEnableInvit = myGroup.optInt("invite");
                        sessionBean.mGroupCodePath = myGroup.getString("qrurl");
                        // Every row from the server gets the same fixed type, delete flag and
                        // remind values.
                        sessionBean.mSessionType = 1;
                        sessionBean.mIsDelSession = 1;
                        sessionBean.mIsRemind = 0;
                        sessionList.add(sessionBean);
                    }
                    // When the insert returns false, nothing is posted to either target and no
                    // member fetch starts.
                    if (getSessionDao().insertSessionList(sessionList, yxApiParams.isGetAllGroup())) {
                        sendMessage(MessageUtils.getMessage(104401));
                        sendMsgForListener(listener, MessageUtils.getMessage(104401));
                        // 是否需要更新群成员（将群成员都存至本地表）
                        if (yxApiParams.isGetMember()) {
                            // Each group gets its own model and request, and isChangeGroupHead is
                            // passed through to each one. The listener receives 104403 once for
                            // every fetch that reports 103501, without any group id. A failed
                            // fetch (103502) is not relayed.
                            for (int i = 0; i < sessionList.size(); i++) {
                                new GetGroupMemberForServerImpl().getGroupMemberForServer(new GetGroupMemberForServerParams(sessionList.get(i).mGroupId, yxApiParams.isChangeGroupHead()), new IBackMessage() {
                                    @Override
                                    public void returnMsg(Message message) {
                                        if (message.what == 103501){
                                            sendMsgForListener(listener, MessageUtils.getMessage(104403));
                                        }
                                    }
                                });
                            }
                        }
                    }
                } else if (yxApiParams.isGetAllGroup()) {
                    // No member fetch happens on this path, because there are no groups to fetch
                    // members for.
                    getSessionDao().deleteOldData(null, 0, 1);
                    sendMessage(MessageUtils.getMessage(104401));
                    sendMsgForListener(listener, MessageUtils.getMessage(104401));
                }
            }
        });
    }

    /**
     * Returns a new DAO on every call, so nothing is cached between the insert and delete paths.
     */
    final SessionDao getSessionDao(){
        return new SessionDao();
    }

}
