/*
 * Requests the register type and reports to the handler: 101101 with the flags and URL from the
 * response, or 101102 on any failure. All three failure callbacks send 101102 with no payload. The
 * last request id is kept for cancelGetRegisterType and destroyModel.
 */
package com.lornenor.education.excellentlearning.model.loginregister;

import android.os.Handler;
import android.text.TextUtils;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterChooseCityModelImpl extends BaseModel implements ILoginRegister.IRegisterChooseCity {
    private String mRequestId;

    public RegisterChooseCityModelImpl(Handler handler) {
        super(handler);
    }

    @Override
    public void getRegistType(YxApiParams yxApiParams) {
        mRequestId = request(yxApiParams, new IModelCallback<YxApiParams>() {

            @Override
            public void callbackError(YxApiParams yxApiParams, int eCode) {
                sendMessage(MessageUtils.getMessage(101102));
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int eCode) {
                sendMessage(MessageUtils.getMessage(101102));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int eCode) {
                sendMessage(MessageUtils.getMessage(101102));
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int sCode, JSONObject data) throws JSONException {
                // A nonzero hasurl makes isview and weburl required. For example, hasurl 1, isview
                // 0 and a non-empty weburl give 101101 with 1, 0 and the URL, while an empty
                // weburl gives 101102.
                int hasurl = data.getInt("hasurl");
                if (0 != hasurl) {
                    int isview = data.getInt("isview");
                    String url = data.getString("weburl");
                    if (!TextUtils.isEmpty(url)) {
                        sendMessage(MessageUtils.getMessage(101101, hasurl, isview, url));
                    } else {
                        sendMessage(MessageUtils.getMessage(101102));
                    }
                } else {
                    // When hasurl is 0, isview is never read, and 101101 carries 0 and an empty
                    // string.
                    sendMessage(MessageUtils.getMessage(101101, hasurl, ""));
                }
            }
        });
    }

    @Override
    public void cancelGetRegisterType() {
        cancelRequest(mRequestId);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelGetRegisterType();
    }
}
