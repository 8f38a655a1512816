/*
 * Registers an account and, on success, logs in right away with the same account, password and
 * address code through an internal LoginModelImpl. The outcome of that login becomes 100501 or
 * 100502 on this model's handler. Registration failures send 100503 with text from getMsgText.
 * cleanRegister sends its own request, answering 100504 with the given web URL or 100505.
 * Verification code calls are forwarded to a GetVerifationCodeModelImpl that shares the handler,
 * so its 100701 and 100702 reach the same handler.
 */
package com.lornenor.education.excellentlearning.model.loginregister;

import android.os.Handler;
import android.os.Message;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.httpparams.LoginApiParams;
import com.lornenor.education.excellentlearning.entity.httpparams.RegisterApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterModelImpl extends BaseModel implements ILoginRegister.IRegister {

    private String mRegisterId;
    /**
     * Id of the cleanRegister request; cancelRegister cancels it together with mRegisterId.
     */
    private String mCleanRegisterCode;
    private final GetVerifationCodeModelImpl mGetVerifationCodeModelImpl;
    /**
     * Built without a handler; register reads this model's result only through the listener it
     * passes to login.
     */
    final LoginModelImpl mLoginModeImpl = new LoginModelImpl();

    public RegisterModelImpl(Handler handler) {
        super(handler);
        mGetVerifationCodeModelImpl = new GetVerifationCodeModelImpl(handler);
    }

    public void register(YxApiParams yxApiParams) {
        mRegisterId = request(yxApiParams, new IModelCallback<YxApiParams>() {

            @Override
            public void callbackError(YxApiParams yxApiParams, int eCode) {
                sendMessage(MessageUtils.getMessage(100503, getMsgText(eCode)));
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int eCode) {
                sendMessage(MessageUtils.getMessage(100503, getMsgText(eCode)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int eCode) {
                sendMessage(MessageUtils.getMessage(100503, getMsgText(eCode)));
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int sCode, JSONObject data) throws JSONException {
                // The params given to register must be a RegisterApiParams, since their account,
                // password and address code are reused for the login.
                RegisterApiParams mRegisterApiParams = (RegisterApiParams) yxApiParams;
                //注册完成后直接登录
                mLoginModeImpl.login(new LoginApiParams(mRegisterApiParams.getmAccount(), mRegisterApiParams.getmPassword(), mRegisterApiParams.getmAddrCode(), null), new IBackMessage() {

                    @Override
                    public void returnMsg(Message msg) {
                        // 100401 becomes 100501. Both 100402 and 100403 become 100502, and the
                        // prompt text is dropped. Any other code sends nothing.
                        switch (msg.what) {
                            case 100401:
                                sendMessage(MessageUtils.getMessage(100501));
                                break;
                            case 100402:
                                sendMessage(MessageUtils.getMessage(100502));
                                break;
                            case 100403:
                                sendMessage(MessageUtils.getMessage(100502));
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    public void cancelRegister() {
        cancelRequest(mRegisterId);
        cancelRequest(mCleanRegisterCode);
    }

    public void getVerificationCode(YxApiParams yxApivercodeGetParams) {
        mGetVerifationCodeModelImpl.getVerifationCode(yxApivercodeGetParams);
    }

    @Override
    public void cleanRegister(final String webUrl) {
        // The request uses fixed CommonParams with HttpType.CLEAN_REGISTER and a fixed path.
        // webUrl is not sent; it is only echoed back in 100504 on success.
        mCleanRegisterCode = request(new CommonParams().setApiType(HttpType.CLEAN_REGISTER).setUrl("/3.1.6/cleanRegister.do"), new IModelCallback<YxApiParams>() {

            @Override
            public void callbackError(YxApiParams yxApiParams, int eCode) {
                // Only a server error puts eCode in 100505; parse and HTTP failures send it bare.
                sendMessage(MessageUtils.getMessage(100505,eCode));
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int eCode) {
                sendMessage(MessageUtils.getMessage(100505));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int eCode) {
                sendMessage(MessageUtils.getMessage(100505));
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int sCode, JSONObject data) throws JSONException {
                sendMessage(MessageUtils.getMessage(100504,webUrl));
            }
        });
    }

    public void cancelGetVerificationCode() {
        mGetVerifationCodeModelImpl.cancelGetVerifationCode();
    }

    @Override
    public void destroyModel() {
        // This model's own requests are cancelled before the login and verification code models
        // are destroyed.
        super.destroyModel();
        cancelRegister();
        cancelGetVerificationCode();
        mLoginModeImpl.destroyModel();
        mGetVerifationCodeModelImpl.destroyModel();
    }

    /**
     * Code 1 and the listed 61xx codes each map to their own text through getShowText; any other
     * code, including those from parse and HTTP failures, gets the shared default text.
     */
    final String getMsgText(int errorCode) {
        String msgText;
        switch (errorCode) {
            case 1: {
                msgText = getShowText(2131690033);
                break;
            }
            case 6105: {
                msgText = getShowText(2131689753);
                break;
            }
            case 6106: {
                msgText = getShowText(2131689669);
                break;
            }
            case 6107: {
                msgText = getShowText(2131689673);
                break;
            }
            case 6112: {
                msgText = getShowText(2131689778);
                break;
            }
            case 6125: {
                msgText = getShowText(2131690127);
                break;
            }
            case 6126: {
                msgText = getShowText(2131689782);
                break;
            }
            default:
                msgText = getShowText(2131690048);
        }
        return msgText;
    }

}
