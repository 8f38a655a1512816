/*
 * Sends an add-class-group request for a class id and reports the result to the handler given to
 * the constructor. addClassGroup stores the request id that request returns, and
 * cancelAddClassGroup and destroyModel use that id to cancel the call. All three failure callbacks
 * post message 107002 with a text. Success posts 107001 carrying the status code.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import android.os.Handler;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AddClassGroupModelImpl extends BaseModel {
    private String mAddClassGroupId;
    public AddClassGroupModelImpl(Handler handler){
        super(handler);
    }

    /**
     * Each call overwrites mAddClassGroupId, so a later cancel reaches only the most recent
     * request.
     */
    public void addClassGroup(String cid){
        mAddClassGroupId = this.request(new CommonParams().put("cid", cid)
                .setApiType(HttpType.ADD_CLASS_GROUP)
                .setUrl("/3.1.6/addClassGroup.do"), new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams YxApiParams, int code) {
                sendMessage(MessageUtils.getMessage(107002, getMsgText(code)));
            }

            @Override
            public void callbackResolveError(YxApiParams YxApiParams, int code) {
                sendMessage(MessageUtils.getMessage(107002, getMsgText(code)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams YxApiParams, int code) {
                sendMessage(MessageUtils.getMessage(107002, getMsgText(code)));
            }

            @Override
            public void callbackOk(YxApiParams YxApiParams, int statusCode, JSONObject json) throws JSONException {
                sendMessage(MessageUtils.getMessage(107001, statusCode));
            }
        });
    }


    public void cancelAddClassGroup(){
        cancelRequest(mAddClassGroupId);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelAddClassGroup();
    }


    /**
     * Returns the same text whatever code it is given, so every failure path shows one message
     * regardless of the server code.
     */
    private String getMsgText(int code) {
        return getShowText(2131690048);
    }
}
