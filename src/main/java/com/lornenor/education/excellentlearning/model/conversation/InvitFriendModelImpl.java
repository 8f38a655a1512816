/*
 * Sends a group invitation for a comma-separated member list and records the result locally.
 * requestAuthorityGroup posts gid and members and keeps the returned request id, so destroyModel
 * can cancel a call that is still pending. On failure, requestError picks a message code and
 * display string from the server response code and sends them through sendMessage, while the
 * optional listener gets 105102. On success, the reply's two id lists separate members who need
 * verification from members added directly. Directly added members also produce local chat
 * messages in the group session. Message 105101 is then posted, carrying whether any verification
 * was needed.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import android.os.Handler;
import android.text.TextUtils;

import chat.demo.manager.RKCloudChatMmsManager;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;
import com.rm.freedrawsample.R;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitFriendModelImpl extends BaseModel {

    /**
     * Holds only the id of the latest request; a second call overwrites it, so destroyModel
     * cancels only that one.
     */
    private String mRequestId;
    public InvitFriendModelImpl() {
        super();
    }

    public InvitFriendModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * Uses a null listener, so the extra local message that depends on a listener is never added.
     */
    public void requestAuthorityGroup(final String contactList, final String gid, final String groupName) {
        requestAuthorityGroup(contactList, gid, groupName, null);
    }

    public void requestAuthorityGroup(final String contactList, final String gid, final String groupName, final IBackMessage callBack) {
        mRequestId = request(new CommonParams()
                .put("gid", gid)
                .put("members", contactList)
                .setApiType(HttpType.INVITATION_FRIEND)
                .setUrl("/3.1.6/inviteGroup.do"), new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams yxApiParams, int responseCode) {
                requestError(105102, responseCode);
                sendMsgForListener(callBack, MessageUtils.getMessage(105102));
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int responseCode) {
                requestError(105102, responseCode);
                sendMsgForListener(callBack, MessageUtils.getMessage(105102));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int responseCode) {
                requestError(105102, responseCode);
                sendMsgForListener(callBack, MessageUtils.getMessage(105102));
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int responseCode, JSONObject response) throws JSONException {
                boolean isVerification = false;
                // Both keys must be present or getString throws; an empty value means no members
                // fall in that group.
                String needCheckMembers = response.getString("needCheckMembers");
                String noNeedCheckMembers = response.getString("noNeedCheckMembers");
                // For example, needCheckMembers "a,b" with an empty noNeedCheckMembers stores two
                // verification rows with flag 1, does no group insert, and posts true.
                if (!TextUtils.isEmpty(needCheckMembers)) {
                    isVerification = true;
                    String[] needs = needCheckMembers.split(",");
                    FriendManager.getInstance().insertVerification(needs, 1, gid, groupName);
                }
                if (!TextUtils.isEmpty(noNeedCheckMembers)) {
                    // Members added directly are inserted into the group and also get a
                    // verification row, with flag 0.
                    String[] noNeeds = noNeedCheckMembers.split(",");
                    FriendManager.getInstance().insertGroup(noNeeds, gid);
                    FriendManager.getInstance().insertVerification(noNeeds, 0, gid, groupName);

                    SessionBean bean = SessionManager.getInstance().getSessionBeanByGid(gid);
                    // The names are looked up with the whole comma-separated string rather than
                    // the split array; an empty result adds no local messages.
                    String userNames = FriendManager.getInstance().getUserNameByUserId(noNeedCheckMembers);
                    if (!TextUtils.isEmpty(userNames)) {
                        // With a listener, two local messages are added to the group session;
                        // without one, only the second is added. Each returned value updates the
                        // session table under the group's session name.
                        if (callBack != null) {
                            String showText = YouXue.context.getString(2131690614,
                                    userNames);
                            FriendManager.getInstance()
                                    .updateSessionTable(
                                            RKCloudChatMmsManager.getInstance(YouXue.context).addLocalMsg(bean.mSessionID, showText, 2), bean.mSessionName);
                        }
                        FriendManager.getInstance().updateSessionTable(RKCloudChatMmsManager.getInstance(YouXue.context).addLocalMessage(bean.mSessionID, userNames, 2131690616), bean.mSessionName);
                    }
                }
                // Only the sendMessage copy carries isVerification; the listener copy has no
                // argument.
                sendMessage(MessageUtils.getMessage(105101, isVerification));
                sendMsgForListener(callBack, MessageUtils.getMessage(105101));
            }
        });
    }

    /**
     * Response codes 6210, 6237 and any other code all give code 105104, each with its own string;
     * only 6215 gives 105103. The chosen code and display text are attached to the message id
     * passed as the first argument.
     */
    private void requestError(int successfulCode, int responseCode) {
        int stringId;
        int code;
        switch (responseCode) {
            case 6210:
                stringId = R.string.yx_chat_groupusers_count_byond;
                code = 105104;
                break;
            case 6215:
                stringId = 2131690558;
                code = 105103;
                break;
            case 6237:
                stringId = 2131689623;
                code = 105104;
                break;
            default:
                stringId = 2131690048;
                code = 105104;
                break;
        }
        sendMessage(MessageUtils.getMessage(successfulCode, code, getShowText(stringId)));
    }

    /**
     * Runs the base teardown, then cancels the pending invite and clears the id so a repeated
     * destroy does not cancel it again.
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
