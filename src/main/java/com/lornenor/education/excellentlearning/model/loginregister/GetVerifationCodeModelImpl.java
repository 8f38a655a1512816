/*
 * Requests a verification code and reports the result as a Message: 100701 from callbackOk and
 * 100702 from any of the three failure callbacks. The message text comes from the status or error
 * code through getMsgText. Each message goes to the model's handler through sendMessage and to an
 * optional IBackMessage listener. The id of the last request is kept so that
 * cancelGetVerifationCode or destroyModel can cancel it.
 */
package com.lornenor.education.excellentlearning.model.loginregister;

import android.os.Handler;
import android.os.Message;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVerifationCodeModelImpl extends BaseModel {

    /**
     * Id returned by request for the most recent call; each new call overwrites it, so only that
     * request can be cancelled from here.
     */
    private String mRequestId;

    public GetVerifationCodeModelImpl() {
    }

    public GetVerifationCodeModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * Passes a null listener, so the caller gets the result only through what sendMessage
     * delivers.
     */
    public void getVerifationCode(YxApiParams yxApiParams) {
        getVerifationCode(yxApiParams, null);
    }

    public void getVerifationCode(YxApiParams yxApiParams, final IBackMessage listener) {
        mRequestId = request(yxApiParams, new IModelCallback<YxApiParams>() {

            @Override
            public void callbackError(YxApiParams yxApiParams, int eCode) {
                send(100702, eCode, listener);
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int eCode) {
                send(100702, eCode, listener);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int eCode) {
                send(100702, eCode, listener);
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int sCode, JSONObject data) throws JSONException {

                send(100701,sCode,listener);
            }
        });
    }

    /**
     * Builds one Message from msgWhat and the text for scode, and hands that same instance to the
     * handler and to the listener; for example, error 6101 gives what 100702 with the text for
     * 6101.
     */
    private void send(int msgWhat,int scode,IBackMessage listener){
        Message msg = MessageUtils.getMessage(msgWhat, getMsgText(scode));
        sendMessage(msg);
        sendMsgForListener(listener, msg);
    }

    public void cancelGetVerifationCode() {
        cancelRequest(mRequestId);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        // The base model is torn down first, and then the pending code request is cancelled.
        cancelGetVerifationCode();
    }

    /**
     * Picks a display string through getShowText; 0 and the listed 61xx codes each have their own
     * text, and any other code gets the shared default text.
     */
    private String getMsgText(int errorCode) {
        String msgText;
        switch (errorCode) {
            case 0:
                msgText = getShowText(2131690598);
                break;
            case 6100:
                msgText = getShowText(2131690597);
                break;
            case 6101:
                msgText = getShowText(2131690595);
                break;
            case 6102:
                msgText = getShowText(2131690596);
                break;
            case 6103:
                msgText = getShowText(2131689780);
                break;
            case 6104:
                msgText = getShowText(2131690599);
                break;
            case 6116:
                msgText = getShowText(2131690887);
                break;
            case 6126:
                msgText = getShowText(2131689779);
                break;
            default:
                msgText = getShowText(2131690048);
        }
        return msgText;
    }

}
