/*
 * Sends the perfectUserInfo request and reports to the handler either 100801 or 100802, with text
 * chosen by getMsgText. Success and the server error 6130 both give 100801. Any other server
 * error, and every parse or HTTP failure, gives 100802. The latest request id is kept so that
 * cancelPerfectUserInfo or destroyModel can cancel it.
 */
package com.lornenor.education.excellentlearning.model.loginregister;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectUserInfoModelImpl extends BaseModel {

    /**
     * Id of the most recent request; each call to perfectUserInfo overwrites it.
     */
    private String mRequestId;

    public PerfectUserInfoModelImpl(Handler handler) {
        super(handler);
    }

    public void perfectUserInfo(YxApiParams yxApiParams) {
        mRequestId = request(yxApiParams, new IModelCallback<YxApiParams>() {

            @Override
            public void callbackError(YxApiParams yxApiParams, int eCode) {
                // Error 6130 is reported with the success code 100801, carrying the text for 6130.
                if (6130 == eCode) {
                    sendMessage(MessageUtils.getMessage(100801,getMsgText(eCode)));
                }else{
                    sendMessage(MessageUtils.getMessage(100802,getMsgText(eCode)));
                }
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int eCode) {
                // Parse and HTTP failures also pass their eCode to getMsgText, so codes missing
                // from its table get the default text.
                sendMessage(MessageUtils.getMessage(100802,getMsgText(eCode)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int eCode) {
                sendMessage(MessageUtils.getMessage(100802,getMsgText(eCode)));
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int sCode, JSONObject data) throws JSONException {
                sendMessage(MessageUtils.getMessage(100801,getMsgText(sCode)));
            }
        });
    }

    public void cancelPerfectUserInfo() {
        cancelRequest(mRequestId);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelPerfectUserInfo();
    }

    /**
     * Code 0 and the listed 6xxx codes each map to their own text through getShowText; everything
     * else gets the shared default text.
     */
    private String getMsgText(int errorCode) {
        String msgText;
        switch (errorCode) {
            case 0: {
                msgText = getShowText(2131690924);
                break;
            }
            case 6007: {
                msgText = getShowText(2131690611);
                break;
            }
            case 6105: {
                msgText = getShowText(2131690880);
                break;
            }
            case 6117: {
                msgText = getShowText(2131690267);
                break;
            }
            case 6123: {
                msgText = getShowText(2131690612);
                break;
            }
            case 6130: {
                msgText = getShowText(2131690918);
                break;
            }
            default:
                msgText = getShowText(2131690048);
        }
        return msgText;
    }
}
