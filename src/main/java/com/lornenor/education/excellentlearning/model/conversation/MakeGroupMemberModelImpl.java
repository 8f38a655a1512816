/*
 * Requests that a group be handed over to another user and then writes a local notice about it.
 * requestMakeGroupMember sends gid and tuid and keeps the request id so destroyModel can cancel a
 * pending call. Every failure callback goes through requestError, which sends 105202 with a code
 * and string chosen from the response code. On success, a verification row of type 4 describing
 * the target user and the group is inserted, and 105201 is sent with a display string. There is no
 * listener parameter, so results arrive only through sendMessage.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import android.os.Handler;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.ContactVerificationDao;
import com.lornenor.education.excellentlearning.entity.ContactVerificationBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeGroupMemberModelImpl extends BaseModel {
    private String mRequestId;
    public MakeGroupMemberModelImpl(Handler handler) {
        super(handler);
    }

    public void requestMakeGroupMember(final String gid, final String userIds) {
        mRequestId = request(new CommonParams()
                .put("gid", gid)
                .put("tuid", userIds)
                .setApiType(HttpType.MAKE_GROUP)
                .setUrl("/3.1.6/makeOverGroup.do"), new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams yxApiParams, int responseCode) {
                requestError(105202, responseCode);
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int responseCode) {
                requestError(105202, responseCode);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int responseCode) {
                requestError(105202, responseCode);
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int responseCode, JSONObject response) throws JSONException {
                ContactVerificationDao db = new ContactVerificationDao();
                ContactVerificationBean verification = new ContactVerificationBean();

                // userIds is used whole, both as the name lookup key and as mFriendUserID, so
                // several ids would be stored as a single string.
                String name = FriendManager.getInstance().getUserNameByUserId(userIds);

                verification.mFriendUserID = userIds;
                verification.mFriendName = name;
                verification.mType = 4;
                verification.mStatus = 1;
                verification.mIsSend = 0;
                verification.mGroupNo = gid;
                verification.mGroupName = SessionManager.getInstance().getSessionName(gid);
                // The creation time is stored in seconds, not milliseconds.
                verification.mCreatTime = System.currentTimeMillis() / 1000;
                // The content is a single space rather than an empty string.
                verification.mContent = " ";
                verification.mUnRead = 1;
                db.insertContactVerification(verification);
                sendMessage(MessageUtils.getMessage(105201,
                        getShowText(2131690577)));
            }
        });
    }

    /**
     * Only response code 6215 is singled out, giving code 105203. Every other code gives 105204
     * with the default string.
     */
    private void requestError(int successfulCode, int responseCode) {
        int stringId;
        int code;
        switch (responseCode) {
            case 6215:
                stringId = 2131690558;
                code = 105203;
                break;
            default:
                stringId = 2131690048;
                code = 105204;
                break;
        }
        sendMessage(MessageUtils.getMessage(successfulCode, code, getShowText(stringId)));
    }

    /**
     * Runs the base teardown, then cancels the pending transfer request and clears the id so a
     * repeated destroy does nothing more.
     */
    @Override
    public void destroyModel() {
        super.destroyModel();
        if (mRequestId != null) {
            cancelRequest(mRequestId);
            mRequestId = null;
        }
    }
}
