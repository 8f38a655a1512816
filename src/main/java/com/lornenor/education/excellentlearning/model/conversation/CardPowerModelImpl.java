/*
 * Checks which of the given users may have their name card shared, sends a card message for each
 * allowed user, and reports the users who were refused. requestCardpower posts the member id list.
 * On success, the server's allowMembers and noallowMembers strings decide the path, and the
 * refused list is kept in mNoids so sendCards can report it after sending. Refused users get card
 * permission 3 recorded through FriendManager, and their names are posted in message 106201.
 * Failures go through requestError, and destroyModel cancels the pending request.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import android.os.Handler;
import android.text.TextUtils;

import chat.demo.manager.RKCloudChatMmsManager;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.UserInfoDao;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;
import com.calvodor.chat.CustomMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPowerModelImpl extends BaseModel {
    /**
     * Id of the latest permission request. It is cleared after cancelling, so destroyModel cancels
     * it at most once.
     */
    private String mRequestId;
    /**
     * Written in callbackOk before sendCards runs. sendCards reads it, so it only holds meaningful
     * data once a response has set it.
     */
    private String mNoids;
    public CardPowerModelImpl(Handler handler){
        super(handler);
    }

    //判断用户是否有发送名片的权限
    public void requestCardpower(final String nameCardId, final int newUserType,String uids){
        mRequestId = request(new CommonParams().put("members", uids)
                .setApiType(HttpType.GET_CARD)
                .setUrl("/3.1.6/achieveUserPrivacy.do"), new IModelCallback<YxApiParams>() {

            @Override
            public void callbackError(YxApiParams YxApiParams, int code) {
                requestError(106202, code);
            }

            @Override
            public void callbackResolveError(YxApiParams YxApiParams, int code) {
                requestError(106202, code);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams YxApiParams, int code) {
                requestError(106202, code);
            }

            @Override
            public void callbackOk(YxApiParams YxApiParams, int statusCode, JSONObject json) throws JSONException {
                String allowUids = json.getString("allowMembers");
                mNoids = json.getString("noallowMembers");
                // When there are no allowed members, no card is sent and only the refusal notice
                // is posted.
                if (!TextUtils.isEmpty(allowUids)) {
                    sendCards(nameCardId, newUserType,allowUids);
                }else{
                    FriendManager.getInstance().updateCardPermission(mNoids,3);
                    sendMessage(MessageUtils.getMessage(106201,new UserInfoDao().getUserNames(mNoids)+"不允许推荐"));
                }
            }
        });
    }
    /**
     * Posts the given action with a second code and a text. Code 6111 gives 106203 with the text
     * for 2131690548; any other code gives 106204 with the default text.
     */
    private void requestError(int action, int code) {
        int msgId = 106204;
        int textId=2131690048;
        switch (code) {
            case 6111:
                msgId = 106203;
                textId =2131690548;
                break;
            default:
                msgId = 106204;
                textId=2131690048;
                break;
        }
        sendMessage(MessageUtils.getMessage(action, msgId,getShowText(textId)));
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        if (null != mRequestId) {
            cancelRequest(mRequestId);
            mRequestId = null;
        }
    }

    private void sendCards(String nameCardId, final int newUserType,String uids){
        String[] uidList;
        // Example: "7,9" yields two ids and therefore two card messages; "7" has no comma and
        // becomes a one-element array.
        if (uids.contains(",")) {
            uidList = uids.split(",");
        }else {
            uidList = new String[]{uids};
        }
        for(String strUid : uidList) {
            try {
                UserInfoBean ui =AccountManager.getInstance().getUserInfoBeanByIdForLocal(strUid);
                JSONObject obj=new JSONObject();
                // The JSON body is the card payload, filled from the local user record with the
                // contact's name, id and avatar.
                obj.put("type", "1");
                obj.put("cusmsgtype", 1);
                obj.put("contactname", ui.mName);
                obj.put("contactid", ui.mUserID);
                obj.put("avatarpath", ui.mFaceUrl);

                // Every card is built for the same nameCardId, and newUserType is passed unchanged
                // to sendMms.
                CustomMessage message= CustomMessage.buildMsg(nameCardId, obj.toString());
                message.setmMsgSummary(":[名片消息]");
                RKCloudChatMmsManager.getInstance(YouXue.context).sendMms(message, newUserType);
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON error ends the loop, so later ids get no card, but the completion message
                // below is still posted.
                break;
            }
        }
        // After sending, a non-empty refused list adds the refused users' names to 106201;
        // otherwise 106201 is posted with no payload.
        if (!TextUtils.isEmpty(mNoids)) {
            FriendManager.getInstance().updateCardPermission(mNoids,3);
            sendMessage(MessageUtils.getMessage(106201,new UserInfoDao().getUserNames(mNoids)+"不允许推荐"));

        }else {
            sendMessage(MessageUtils.getMessage(106201));
        }


    }
}
