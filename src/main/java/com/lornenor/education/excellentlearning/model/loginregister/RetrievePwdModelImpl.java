/*
 * Handles password reset by phone number and its verification-code step for one Handler.
 * retrievePwdByPhoneNumber sends the request through BaseModel.request and keeps the returned id,
 * so cancelRetrievePwdByPhoneNumber can stop it. Each callback becomes a message code sent with
 * sendMessage, with text chosen by getMsgText from the response code. Verification-code calls go
 * to a GetVerifationCodeModelImpl built on the same Handler, and destroyModel tears down both.
 */
package com.lornenor.education.excellentlearning.model.loginregister;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.httpparams.RetrievePwdByPhoneParams;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 描述：找回密码的model层.
 * <p/>
 */
public class RetrievePwdModelImpl extends BaseModel {

    /**
     * Id returned by request for the reset call; it is set to an empty string once the call is
     * cancelled.
     */
    private String mRetrievePwdByPhoneRequestId;
    private final GetVerifationCodeModelImpl mGetVerifationCodeModel;

    public RetrievePwdModelImpl(final Handler handler) {
        super(handler);
        mGetVerifationCodeModel = new GetVerifationCodeModelImpl(handler);
    }

    /**
     * 重置密码.
     *
     * @param yxApiParams
     */
    public void retrievePwdByPhoneNumber(final YxApiParams yxApiParams) {
        // The params must be a RetrievePwdByPhoneParams, because callbackOk casts them to read the
        // phone number back.
        mRetrievePwdByPhoneRequestId = request(yxApiParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams yxApiParams, int code) {
                // Only this failure path attaches text from getMsgText; the resolve and HTTP
                // system failures below send 100604 with no text.
                sendMessage(MessageUtils.getMessage(100603, getMsgText(code)));
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int code) {
                sendMessage(MessageUtils.getMessage(100604));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int code) {
                sendMessage(MessageUtils.getMessage(100604));
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int code, JSONObject jsonObject) throws JSONException {
                // On success the phone number is saved as the last login user name before 100601
                // is sent, so the saved name is already updated when the message is handled.
                UserStateUtil.setLastLoginUserName(((RetrievePwdByPhoneParams) yxApiParams).getmPhoneNumber());
                sendMessage(MessageUtils.getMessage(100601, getMsgText(code)));
            }
        });
    }

    /**
     * 停止重置密码请求.
     */
    public void cancelRetrievePwdByPhoneNumber() {
        cancelRequest(mRetrievePwdByPhoneRequestId);
        // Clearing the field means the old id is not kept once the request has been cancelled.
        mRetrievePwdByPhoneRequestId = "";
    }

    /**
     * 获取手机验证码.
     *
     * @param yxApiParams
     */
    public void getVerificationCode(YxApiParams yxApiParams) {
        mGetVerifationCodeModel.getVerifationCode(yxApiParams);
    }

    /**
     * 停止获取验证码.
     */
    public void cancelGetVerificationCode() {
        mGetVerifationCodeModel.cancelGetVerifationCode();
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        // After the base teardown, both pending requests are cancelled and then the helper model
        // is destroyed.
        cancelGetVerificationCode();
        cancelRetrievePwdByPhoneNumber();
        mGetVerifationCodeModel.destroyModel();
    }

    /**
     * 根据返回码获取提示文字.
     */
    private String getMsgText(int code) {
        // Any code without a case falls to the default entry; for example, code 6110 has no case
        // and gets the default text. The 6112, 6125 and 6126 entries use the same text ids as the
        // map in SafetyCertificationModelImpl.
        String msgText;
        switch (code) {
            case 0:
                msgText = getShowText(2131691041);
                break;
            case 6104:
                msgText = getShowText(2131690600);
                break;
            case 6107:
                msgText = getShowText(2131689673);
                break;
            case 6108:
                msgText = getShowText(2131689665);
                break;
            case 6112:
                msgText = getShowText(2131689778);
                break;
            case 6113:
                msgText = getShowText(2131690955);
                break;
            case 6125:
                msgText = getShowText(2131690127);
                break;
            case 6126:
                msgText = getShowText(2131689782);
                break;
            case 6143:
                msgText = getShowText(2131689503);
                break;
            default:
                msgText = getShowText(2131690048);
                break;
        }
        return msgText;
    }

}
