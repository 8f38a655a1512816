/*
 * Checks a phone verification code and requests new codes for one Handler. checkCode sends the
 * request through BaseModel.request and stores its id. Success sends 100501, and all three failure
 * callbacks send 100502, each with text chosen by getMsgText from the response code. Requests for
 * a new code go to a GetVerifationCodeModelImpl built on the same Handler, and destroyModel
 * destroys it after the base teardown.
 */
package com.lornenor.education.excellentlearning.model.loginregister;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SafetyCertificationModelImpl extends BaseModel {

    private final GetVerifationCodeModelImpl mGetVerifationCodeModelImpl;
    private String mRegisterId;

    public SafetyCertificationModelImpl(final Handler handler) {
        super(handler);
        // The helper is given this model's Handler, the same one this model sends its own messages
        // through.
        mGetVerifationCodeModelImpl = new GetVerifationCodeModelImpl(handler);
    }

    /**
     * 验证手机验证码.
     *
     * @param yxApiParams
     */
    public void checkCode(YxApiParams yxApiParams) {
        // Unlike the password-reset model, every failure kind here carries text from the same code
        // map. Resolve and HTTP system failures therefore also get a message, which is the default
        // entry for any code without a case.
        mRegisterId = request(yxApiParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams yxApiParams, int code) {
                sendMessage(MessageUtils.getMessage(100502, getMsgText(code)));
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int code) {
                sendMessage(MessageUtils.getMessage(100502, getMsgText(code)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int code) {
                sendMessage(MessageUtils.getMessage(100502, getMsgText(code)));
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int code, JSONObject jsonObject) throws JSONException {
                // The success message also goes through getMsgText, so its text depends on the
                // code passed to callbackOk. Code 0 picks the first entry.
                sendMessage(MessageUtils.getMessage(100501,
                        getMsgText(code)));
            }
        });
    }

    /**
     * 获取手机验证码.
     *
     * @param yxApiParams
     */
    public void getVerifationCode(YxApiParams yxApiParams) {
        mGetVerifationCodeModelImpl.getVerifationCode(yxApiParams);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        mGetVerifationCodeModelImpl.destroyModel();
    }

    /**
     * 根据返回码获取提示文字.
     */
    private String getMsgText(int code) {
        // The 6112, 6125 and 6126 entries reuse the text ids of the password-reset map. The 6100
        // to 6103 entries are specific to this check. For example, 6105 has no case and gets the
        // default entry.
        String msgText;
        switch (code) {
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
            case 6112:
                msgText = getShowText(2131689778);
                break;
            case 6116:
                msgText = getShowText(2131690887);
                break;
            case 6125:
                msgText = getShowText(2131690127);
                break;
            case 6126:
                msgText = getShowText(2131689782);
                break;
            case 6144:
                msgText = getShowText(2131690126);
                break;
            default:
                msgText = getShowText(2131690048);
                break;
        }
        return msgText;
    }

}
