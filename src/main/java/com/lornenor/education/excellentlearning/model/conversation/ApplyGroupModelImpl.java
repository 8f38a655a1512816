/*
 * Sends a join-group application and turns the server result into handler messages, updating local
 * group state along the way. applyGroup posts the given params and gets them back typed as
 * ApplyGroupParams, and the callbacks read uid, gid and the application type from them. On success
 * with type 2, the group is marked joined locally and its member list is fetched from the server,
 * after which a local notice is written into that group's session. Other types take the new join
 * status from the response. Failures post 103108 with a code-specific text, and the stored request
 * id lets cancelApplyGroup and destroyModel cancel the call.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import android.os.Handler;

import chat.demo.manager.RKCloudChatMmsManager;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.SessionDao;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.httpparams.ApplyGroupParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetGroupMemberForServerParams;
import com.lornenor.education.excellentlearning.manager.ConversationManager;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyGroupModelImpl extends BaseModel {
    private String mApplyGroupId;
    public ApplyGroupModelImpl(Handler handler) {
        super(handler);
    }

    public void applyGroup(YxApiParams params){
        mApplyGroupId = request(params, new IModelCallback<ApplyGroupParams>() {
            @Override
            public void callbackError(ApplyGroupParams apiParams, int code) {
                // Code 6213 also updates the local group record with status 3 before the failure
                // message is posted, so local state changes even though the call failed.
                if (6213 == code) {
                    ConversationManager.getInstance().updateGroupStatus(apiParams.getUid(), String.valueOf(2),3, apiParams.getGid(),false);
                }
                sendMessage(MessageUtils.getMessage(103108, getMsgText(code)));
            }

            @Override
            public void callbackResolveError(ApplyGroupParams apiParams, int code) {
                sendMessage(MessageUtils.getMessage(103108, getMsgText(code)));
            }

            @Override
            public void callbackHttpSystemError(ApplyGroupParams apiParams, int code) {
                sendMessage(MessageUtils.getMessage(103108, getMsgText(code)));
            }

            @Override
            public void callbackOk(ApplyGroupParams apiParams, int statusCode, JSONObject json) throws JSONException {
                // Stays -1 for type 2, where joinStatus is not read from the response; otherwise
                // it carries that value to the receiver as the second argument of 103107.
                int newType = -1;
                if (apiParams.getType() == 2) {//关闭验证直接加入
                    ConversationManager.getInstance().updateGroupStatus(apiParams.getUid(), String.valueOf(2),0, apiParams.getGid(),false);
                    // The member fetch reports through its own callback, so the 103107 message
                    // below is posted without waiting for it.
                    new GetGroupMemberForServerImpl().getGroupMemberForServer(new GetGroupMemberForServerParams(apiParams.getGid(), apiParams.getUid()), message -> {
                        if(103501==message.what){//群成员更新通知
                            SessionBean sb=new SessionDao().getSessionBeanByGid(apiParams.getGid());
                            // If no session exists for the gid, no local notice is added and the
                            // session table is left as it is.
                            if(sb!=null){
                                String sessionName= FriendManager.getInstance().getUserNameByUserId(apiParams.getUid());
                                FriendManager.getInstance().updateSessionTable(RKCloudChatMmsManager.getInstance(YouXue.context).addLocalMessage(sb.mSessionID, sessionName, 2131690616), sb.mSessionName);
                            }
                        }
                    });
                } else {
                    newType = json.getInt("joinStatus");
                }

                // Example: type 1 with joinStatus 1 posts 103107 with the status code and 1; type
                // 2 posts the status code and -1.
                sendMessage(MessageUtils.getMessage(103107, statusCode, newType));
            }
        });
    }

    public void cancelApplyGroup(){
        cancelRequest(mApplyGroupId);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelApplyGroup();
    }

    /**
     * Starts from the default text and replaces it only for 6210, 6213 and 6219; any other code
     * keeps the default.
     */
    private String getMsgText(int code) {
        String msg = getShowText(2131690048);
        switch (code) {
            case 6210:
                msg = getShowText(2131690542);
                break;
            case 6213:
                msg = getShowText(2131690545);
                break;
            case 6219:
                msg = getShowText(2131689623);
                break;
        }
        return msg;
    }
}
