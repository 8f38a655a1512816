/*
 * Runs group management calls: changing a group's invite authority, renaming a group and leaving a
 * group. Each success keeps the local session and group data in step. Each call posts gid-based
 * parameters to its endpoint, and on failure requestError turns the server code into a text sent
 * under that call's failure action. Leaving a group can also report to an optional IBackMessage
 * listener as well as the handler. All calls store their id in the shared mRequestId, which
 * destroyModel cancels.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import android.os.Handler;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.SessionDao;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.manager.GroupManager;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationManageModelImpl extends BaseModel {
    /**
     * Shared by all three requests. A new call overwrites the previous id, so destroyModel cancels
     * only the latest one.
     */
    private String mRequestId;
    public ConversationManageModelImpl(Handler handler){
        super(handler);
    }

    public ConversationManageModelImpl() {

    }

    /**
     * The server receives gid, but on success the local invite flag is stored under sgid.
     */
    public void requestAuthorityGroup(String gid, String status, final String sgid){
        mRequestId = this.request(new CommonParams().put("gid", gid).put("status",status)
                .setApiType(HttpType.INVITE_AUTHORITY_GROUP)
                .setUrl("/3.1.6/operatorGroupAuthority.do"), new IModelCallback<YxApiParams>() {

            @Override
            public void callbackError(YxApiParams YxApiParams,int code) {
                requestError(103902, code);
            }

            @Override
            public void callbackResolveError(YxApiParams YxApiParams,int code) {
                requestError(103902, code);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams YxApiParams,int code) {
                requestError(103902, code);
            }

            @Override
            public void callbackOk(YxApiParams YxApiParams, int statusCode, JSONObject json) throws JSONException {
                // status must parse as an integer here; a non-numeric value throws
                // NumberFormatException after the server has already accepted the change.
                SessionManager.getInstance().setIsInvit(sgid,Integer.parseInt(status));
                sendMessage(MessageUtils.getMessage(103901));
            }
        });
    }

    public void requestUpdateGroup(final String gid, final String gn){
        mRequestId = this.request(new CommonParams().put("gid", gid).put("gn",gn)
                .setApiType(HttpType.MODIFY_GROUP)
                .setUrl("/3.1.6/updateGroupName.do"), new IModelCallback<YxApiParams>() {

            @Override
            public void callbackError(YxApiParams YxApiParams,int code) {
                requestError(103904, code);
            }

            @Override
            public void callbackResolveError(YxApiParams YxApiParams,int code) {
                requestError(103904, code);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams YxApiParams,int code) {
                requestError(103904, code);
            }

            @Override
            public void callbackOk(YxApiParams YxApiParams, int statusCode, JSONObject json) throws JSONException {
                SessionDao sessonDao=new SessionDao();
                // Renames the local session keyed by gid to gn, the same name that was sent to the
                // server.
                sessonDao.updateSessionName(gid,gn);
                sendMessage(MessageUtils.getMessage(103903,getShowText(2131690549)));
            }
        });
    }

    public void requestDeleteGroup(String gid){
        // Passes a null listener, so only the handler is given the result message.
        requestDeleteGroup(gid,null);

    }

    public void requestDeleteGroup(final String gid, final IBackMessage callBack){
        mRequestId = this.request(new CommonParams().put("gid", gid)
                .setApiType(HttpType.DELETE_GROUP)
                .setUrl("/3.1.6/leaveGroup.do"), new IModelCallback<YxApiParams>() {

            @Override
            public void callbackError(YxApiParams YxApiParams, int code) {
                // Codes 6213 and 6220 are treated as if the group had been left: local data for
                // the group is removed, the handler gets 103905 with the text for that code, and
                // the listener gets 103905. Example: 6220 posts 103905 with the text for
                // 2131690503.
                if(6213==code||6220==code){
                    GroupManager.getInstance().delAllInfoBySession(gid);
                    requestError(103905, code);
                    sendMsgForListener(callBack,MessageUtils.getMessage(103905));
                }else {
                    requestError(103906, code);
                    sendMsgForListener(callBack,MessageUtils.getMessage(103906));
                }
            }

            @Override
            public void callbackResolveError(YxApiParams YxApiParams, int code) {
                requestError(103906, code);
                sendMsgForListener(callBack,MessageUtils.getMessage(103906));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams YxApiParams, int code) {
                requestError(103906, code);
                sendMsgForListener(callBack,MessageUtils.getMessage(103906));
            }

            @Override
            public void callbackOk(YxApiParams YxApiParams, int statusCode, JSONObject json) throws JSONException {
                int textId=2131690560;
                // Ownership is checked before delAllInfoBySession runs, so the check sees the
                // group's data as it was before leaving. Owners get a different text.
                if(GroupManager.getInstance().isGroupOwner(gid)){
                    textId=2131690525;
                }
                GroupManager.getInstance().delAllInfoBySession(gid);
                sendMessage(MessageUtils.getMessage(103905, getShowText(textId)));
                sendMsgForListener(callBack,MessageUtils.getMessage(103905));
            }
        });
    }


    /**
     * 6209 and 6215 share one text, 6213 and 6220 each have their own, and any other code keeps
     * the default. The action passed in decides the message id.
     */
    private void requestError(int action, int code) {
        int textId=2131690048;
        switch (code) {
            case 6209:
            case 6215:
                textId =2131690558;
                break;
            case 6213:
                textId =2131690539;
                break;
            case 6220:
                textId =2131690503;
                break;
            default:

                break;
        }
        sendMessage(MessageUtils.getMessage(action, getShowText(textId)));
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        if (null != mRequestId) {
            cancelRequest(mRequestId);
            mRequestId = null;
        }
    }
}
