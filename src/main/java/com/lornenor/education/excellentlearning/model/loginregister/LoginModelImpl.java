/*
 * Logs a user in after first making sure class basic data is loaded through
 * GetClassBasicDataModel. On success it hands the response to AccountManager, starts
 * AppMainUpdateDataService, and stores parsed user info before reporting. Results are Messages:
 * 100401 for success, 100402 for a server error with prompt text, and 100403 for parse, HTTP,
 * basic-data or account-processing failures. A separate accreditLogin request reports 100404,
 * 100405 or 100403 to the handler only. destroyModel cancels both requests and destroys the
 * shortcut model made by the two-argument constructor.
 */
package com.lornenor.education.excellentlearning.model.loginregister;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.LoginInfoBean;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.httpparams.LoginApiParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.model.classes.GetClassBasicDataModel;
import com.lornenor.education.excellentlearning.service.AppMainUpdateDataService;
import com.lornenor.education.excellentlearning.system.App;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModelImpl extends BaseModel implements ILoginRegister.ILogin {

    /**
     * Id of the pending login request; cancelLoginRequest sets it to an empty string after
     * cancelling.
     */
    private String mLoginRequestId;
    private String mAccreditLoginRequestId;
    /**
     * Only the (Handler, Context) constructor creates this, sharing this model's handler; with the
     * no-arg constructor it stays null, hence the check in destroyModel.
     */
    private ILoginRegister.IShortcutManger mShortLoginModel;

    public LoginModelImpl(Handler handler, Context context) {
        super(handler);
        mShortLoginModel = new ShortcutMangerModelImpl(getHandler(), context);
    }

    /**
     * Leaves mShortLoginModel null; RegisterModelImpl builds its login model this way.
     */
    public LoginModelImpl() {
    }

    @Override
    public void login(YxApiParams yxApiParams) {
        login(yxApiParams, null);
    }

    /**
     * When GetClassBasicDataModel.haveData() is true, the request goes out at once. Otherwise the
     * login waits for the basic data fetch and starts only on 108201. Codes other than 108201 and
     * 108202 are ignored, so no login and no result follow for them.
     */
    public void login(final YxApiParams yxApiParams, final IBackMessage callback) {
        if (GetClassBasicDataModel.haveData()) {
            doLogin(yxApiParams, callback);
        } else {
            new GetClassBasicDataModel().getClassBasicData(new IBackMessage() {
                @Override
                public void returnMsg(Message msg) {
                    switch (msg.what) {
                        case 108201:
                            doLogin(yxApiParams, callback);
                            break;
                        // A failed basic data fetch reports the generic login failure 100403 to
                        // the handler and to the callback.
                        case 108202:
                            Message failMsg = MessageUtils.getMessage(100403);
                            sendMessage(failMsg);
                            sendMsgForListener(callback, failMsg);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    private void doLogin(YxApiParams yxApiParams, final IBackMessage callback) {
        mLoginRequestId = request(yxApiParams, new IModelCallback<YxApiParams>() {

            @Override
            public void callbackError(YxApiParams yxApiParams, int eCode) {
                // A server error carries prompt text chosen from eCode, while parse and HTTP
                // failures below send a bare 100403.
                Message msg = MessageUtils.getMessage(100402, getPromptText(eCode));
                sendMessage(msg);
                sendMsgForListener(callback, msg);
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int eCode) {
                Message msg = MessageUtils.getMessage(100403);
                sendMessage(msg);
                sendMsgForListener(callback, msg);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int eCode) {
                Message msg = MessageUtils.getMessage(100403);
                sendMessage(msg);
                sendMsgForListener(callback, msg);
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int sCode, JSONObject data) throws JSONException {

                // The params given to login must be a LoginApiParams, or this cast throws
                // ClassCastException.
                LoginApiParams mLoginApiParams = (LoginApiParams) yxApiParams;
                // AccountManager decides whether the response counts as a login; false leads to
                // the bare 100403 in the else branch.
                boolean busLogin = AccountManager.getInstance().processLoginData(data, mLoginApiParams.getAccount());
                if (busLogin) {
                    AppMainUpdateDataService.startAppMainUpdateDataService(BaseManager.getInstance().getContext());

                    // The changed-user flag is set only when both conditions hold: the current
                    // user state is 1 and the params carry an appkey.
                    if (1 == UserStateUtil.getCurrentUserState() && mLoginApiParams.isHasAppkey()) {
                        BaseManager.getInstance().getGlobalAttribute().setChangedUser(true);
                    }

                    JSONObject userInfo = new JSONObject(data.toString());
                    String dataString = "";
                    // With an appkey, the success message carries the response without its user
                    // object. Without one, dataString stays empty.
                    if (mLoginApiParams.isHasAppkey()) {
                        data.remove("user");//去掉用户信息
                        dataString = data.toString();
                    }

                    // Parsed from a copy of data taken before the possible removal of user.
                    String errcode = userInfo.optString("errcode");
                    String userinfo = userInfo.optString("user");
                    Gson gson = new Gson();
                    // optString turns a missing errcode into "" and a numeric 0 into "0". As a
                    // result, only an errcode equal to 0 builds and stores the LoginInfoBean.
                    if ("0".equals(errcode)) {
                        LoginInfoBean loginInfoBean = gson.fromJson(userinfo, LoginInfoBean.class);
                        App mApplication = new App();
                        mApplication.setLoginInfoBean(loginInfoBean);
                    }
                    try {
                        // Delivery of the success message waits 2000 ms on the callback's thread;
                        // an interruption is only printed, and delivery goes on.
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The success message is built from sCode and dataString and goes to both the
                    // handler and the callback.
                    Message msg = MessageUtils.getMessage(100401, sCode, dataString);
                    sendMessage(msg);
                    sendMsgForListener(callback, msg);
                } else {
                    Message msg = MessageUtils.getMessage(100403);
                    sendMessage(msg);
                    sendMsgForListener(callback, msg);
                }
            }
        });
    }

    /**
     * The id is cleared after cancelling, so a second call cancels with an empty id.
     */
    public void cancelLoginRequest() {
        cancelRequest(mLoginRequestId);
        mLoginRequestId = "";
    }

    /**
     * Unlike login, this has no listener and no basic-data step. On success with user state 1,
     * initDataAfterLogin runs before 100404 is sent with the whole response as a string.
     */
    public void accreditLogin(YxApiParams yxApiParams) {
        mAccreditLoginRequestId = request(yxApiParams, new IModelCallback<YxApiParams>() {

            @Override
            public void callbackError(YxApiParams yxApiParams, int eCode) {
                sendMessage(MessageUtils.getMessage(100405, getPromptText(eCode)));
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int eCode) {
                sendMessage(MessageUtils.getMessage(100403));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int eCode) {
                sendMessage(MessageUtils.getMessage(100403));
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int sCode, JSONObject data) throws JSONException {
                if (1 == UserStateUtil.getCurrentUserState()) {
                    AccountManager.getInstance().initDataAfterLogin();
                }
                sendMessage(MessageUtils.getMessage(100404, data.toString()));
            }
        });
    }

    public void cancelAccreditLogin() {
        cancelRequest(mAccreditLoginRequestId);
        mAccreditLoginRequestId = "";
    }

    @Override
    public void destroyModel() {
        // The base model goes first, then the shortcut model if one exists, and then both pending
        // requests.
        super.destroyModel();
        if (mShortLoginModel != null) {
            mShortLoginModel.destroyModel();
        }
        cancelLoginRequest();
        cancelAccreditLogin();
    }

    /**
     * Codes 1, 6400 and 6108 to 6110 are matched in the outer switch, and 6500 to 6503 in the
     * nested one. For example, 6501 misses the outer cases and is matched in the inner switch. Any
     * other code gets the shared default text.
     */
    private String getPromptText(int errcode) {
        String promptText;
        switch (errcode) {
            case 1:
                promptText = getShowText(2131690033);
                break;
            case 6400:
                promptText = getShowText(2131689666);
                break;
            case 6108:
                promptText = getShowText(2131689665);
                break;
            case 6109:
                promptText = getShowText(2131689663);
                break;
            case 6110:
                promptText = getShowText(2131689667);
                break;
            default:
                switch (errcode) {
                    case 6500:
                        promptText = getShowText(2131690232);
                        break;
                    case 6501:
                        promptText = getShowText(2131690233);
                        break;
                    case 6502:
                        promptText = getShowText(2131690234);
                        break;
                    case 6503:
                        promptText = getShowText(2131690235);
                        break;
                    default:
                        promptText = getShowText(2131690048);
                }
        }
        return promptText;
    }

}
