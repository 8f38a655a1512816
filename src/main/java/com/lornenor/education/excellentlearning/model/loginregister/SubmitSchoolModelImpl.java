/*
 * Sends a school submission request built by the caller and reports the outcome to the handler:
 * 101001 on success, and 101002 from any of the three failure callbacks. Each message carries text
 * that getMsgText chooses from the code. Only the latest request id is kept, and
 * cancelSubmitSchool and destroyModel cancel that one.
 */
package com.lornenor.education.excellentlearning.model.loginregister;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitSchoolModelImpl extends BaseModel {
    private String mRequestId;

    public SubmitSchoolModelImpl(Handler handle) {
        super(handle);
    }

    public void submitSchool(YxApiParams param) {
        mRequestId = request(param, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int code) {
                sendMessage(MessageUtils.getMessage(101002, getMsgText(code)));

            }

            @Override
            public void callbackResolveError(YxApiParams params, int code) {
                sendMessage(MessageUtils.getMessage(101002, getMsgText(code)));

            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int code) {
                sendMessage(MessageUtils.getMessage(101002, getMsgText(code)));

            }

            @Override
            public void callbackOk(YxApiParams params, int code, JSONObject data) throws JSONException {
                sendMessage(MessageUtils.getMessage(101001, getMsgText(code)));
            }
        });

    }

    public void cancelSubmitSchool() {
        cancelRequest(mRequestId);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelSubmitSchool();
    }

    /**
     * Codes 0 and 6122 have their own texts and every other code gets the default. Success passes
     * its code here as well, so a code of 0 shows its own text.
     */
    private String getMsgText(int errMark) {
        switch (errMark) {
            case 0:
                return getShowText(2131691033);
            case 6122:
                return getShowText(2131691032);
            default:
                return getShowText(2131690048);
        }
    }
}
