/*
 * Runs third-party quick login and quick binding through the Tencent QQ and Sina Weibo SDKs, then
 * finishes on the app's own server. beginShortCutBindOrLogin starts SDK authorization for type 1
 * (QQ) or type 3 (Weibo). The host activity must forward its results through onActivityResult so
 * the SDK listeners fire. Each SDK chain fills the shared id, token and user-info fields, then
 * calls shortcutLogin or requestBindAccount depending on mIsLogin. A quick-login error 6132 opens
 * LoginBindActivity with those stored credentials. Every outcome goes back to the handler as a
 * message whose what code is fixed per operation.
 */
package com.lornenor.education.excellentlearning.model.loginregister;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.model.classes.GetClassBasicDataModel;
import com.lornenor.education.excellentlearning.ui.login.LoginBindActivity;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.lornenor.education.excellentlearning.utility.UsersAPI;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.http.HttpCallback;
import com.mirenor.hqutilslibrary.common.http.HttpResult;
import com.mirenor.hqutilslibrary.common.http.OkHttpUtil;
import com.mirenor.hqutilslibrary.common.http.RequestBuilder;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录，绑定等其他三方登录。
 */

public class ShortcutMangerModelImpl extends BaseModel implements ILoginRegister.IShortcutManger {
    /**
     * mContext is cast to ColorStatusBarActivity for the QQ login, the SSO handler and the bind
     * screen jump, so it must be that activity and not an application context.
     */
    private Context mContext;
    /**
     * These are filled either by the SDK callbacks or by setLoginInfo, and read later by
     * shortcutLogin, requestBindAccount and doLoginError; the QQ fields serve type 1 and the Sina
     * fields serve every other type.
     */
    private String mQQUnionId, mQQOpenId, mQQToken, mSinaToken, mSinaUID;
    private String mWeiboUserName, mTencentUserName;
    private Tencent mQQTencent;
    /**
     * Holds only the most recent request id; each new request overwrites it, so destroyModel can
     * cancel only the latest one.
     */
    private String mRequestId;
    private String mLoginUserInfo;
    private AuthInfo mAuthInfo;
    private Oauth2AccessToken mAccessToken;
    private SsoHandler mSsoHandler;
    /**
     * Chosen anew by each beginShortCutBindOrLogin call and read at the end of the SDK chain to
     * pick quick login over quick bind.
     */
    private boolean mIsLogin = false;

    public ShortcutMangerModelImpl(Handler handler, Context context) {
        super(handler);
        this.mContext = context;
    }

    @Override
    public void requestBindAccountAndLogin(int type, String inputAccount, String inputPw) {
        // Any type other than 1 is treated as Weibo and sends the Sina uid. Account and password
        // are attached only when both are non-empty (see requestBindAccount).
        if (type == 1) {
            requestBindAccount(type, mQQUnionId, mQQOpenId, null, mQQToken, inputAccount, inputPw, mLoginUserInfo);
        } else {
            requestBindAccount(type, null, null, mSinaUID, mSinaToken, inputAccount, inputPw, mLoginUserInfo);
        }
    }

    /**
     * 一键登录 和 一键绑定
     */
    @Override
    public void beginShortCutBindOrLogin(int type, boolean isLogin) {
        this.mIsLogin = isLogin;
        // Types other than 1 and 3 match no case, so only mIsLogin changes.
        switch (type) {
            case 1:
                // The Tencent instance is created once and reused; destroyModel logs it out.
                if (mQQTencent == null) {
                    mQQTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
                }
                getQQInfo();
                break;
            case 3:
                if (mAuthInfo == null) {
                    mAuthInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                }
                // The SSO handler is created once and tied to the first context. Its authorization
                // result reaches SinaLoginListener only after onActivityResult is called with type
                // 3.
                if (mSsoHandler == null) {
                    mSsoHandler = new SsoHandler((ColorStatusBarActivity) mContext, mAuthInfo);
                }
                mSsoHandler.authorize(new SinaLoginListener());
                break;
        }
    }

    @Override
    public void setLoginInfo(int type, String uid, String uid1, String tk, String userInfo) {
        // Type 1 keeps both union id and open id. Other types store uid as the Sina uid and ignore
        // uid1. mLoginUserInfo is overwritten for every type.
        if (type == 1) {
            this.mQQUnionId = uid;
            this.mQQOpenId = uid1;
            this.mQQToken = tk;
        } else {
            this.mSinaUID = uid;
            this.mSinaToken = tk;
        }
        this.mLoginUserInfo = userInfo;
    }

    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2, int type) {
        // Type 1 hands the result to the Tencent SDK. Type 3 reaches the SSO handler only if
        // authorization was started. Other types are ignored.
        if (type == 1) {
            Tencent.onActivityResultData(arg0, arg1, arg2, new BaseUiListener());
        } else if (type == 3) {
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(arg0, arg1, arg2);
            }
        }
    }

    @Override
    public void requestBindStatus() {
        // All three failure callbacks report 107613 through requestError, which turns the server
        // code into display text.
        mRequestId = request(new CommonParams().setApiType(HttpType.GET_BIND_STATUS).setUrl("/3.1.6/getLoginBind.do"), new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int code) {
                requestError(107613, code);
            }

            @Override
            public void callbackResolveError(YxApiParams params, int code) {
                requestError(107613, code);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int code) {
                requestError(107613, code);
            }

            @Override
            public void callbackOk(YxApiParams params, int code, JSONObject data) throws JSONException {
                // org.json throws JSONException when "bindtype" is missing, so the error leaves
                // callbackOk. An empty array sends 107612 with no object attached.
                JSONArray array = data.getJSONArray("bindtype");
                if (array != null && array.length() > 0) {
                    int arrayLength = array.length();
                    // Keys are login types and values the user info. A repeated logintype keeps
                    // its last entry; for example, [{logintype:1},{logintype:3}] gives a map with
                    // keys 1 and 3.
                    Map<Integer, String> map = new HashMap<>(arrayLength);
                    for (int i = 0; i < arrayLength; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        map.put(JsonUtils.getInt(obj, "logintype"), JsonUtils.getString(obj, "userinfo"));
                    }
                    sendMessage(MessageUtils.getMessage(107612, map));
                } else {
                    sendMessage(MessageUtils.getMessage(107612));
                }
            }
        });
    }

    @Override
    public void requestShortcutUnBind(int type) {
        mRequestId = request(new CommonParams().put("type", String.valueOf(type)).setApiType(HttpType.UN_SHORTCUT_LOGIN).setUrl("/3.1.6/unbindQuickLogin.do"), new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int code) {
                requestError(107611, code);
            }

            @Override
            public void callbackResolveError(YxApiParams params, int code) {
                requestError(107611, code);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int code) {
                requestError(107611, code);
            }

            @Override
            public void callbackOk(YxApiParams params, int code, JSONObject data) throws JSONException {
                // Success sends a fixed resource text; the response data is not read.
                sendMessage(MessageUtils.getMessage(107610, getShowText(2131690229)));
            }
        });
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        // Cancels only the last request started by this model.
        if (mRequestId != null) {
            cancelRequest(mRequestId);
            mRequestId = null;
        }
        if (mQQTencent != null) {
            mQQTencent.logout(mContext);
        }
    }

    private void requestShortcutLogin(final int type) {
        // Quick login needs class basic data loaded first. When it is absent it is fetched: 108201
        // continues the login, and 108202 reports 107602 with code 100403, which requestError
        // turns into its default text.
        if (GetClassBasicDataModel.haveData()) {
            shortcutLogin(type);
        } else {
            new GetClassBasicDataModel().getClassBasicData(message -> {
                switch (message.what) {
                    case 108201:
                        shortcutLogin(type);
                        break;
                    case 108202:
                        requestError(107602, 100403);
                        break;
                }
            });
        }
    }

    private void shortcutLogin(final int type) {
        // No session is used because the user is not logged in yet. Type 1 identifies by unionid,
        // every other type by sinauid.
        CommonParams param = new CommonParams().setIsUseSession(false).put("type", String.valueOf(type)).setApiType(HttpType.QUICK_LOGIN).setUrl("/3.1.6/quickLogin.do");
        if (type == 1) {
            param.put("unionid", mQQUnionId);
        } else {
            param.put("sinauid", mSinaUID);
        }
        mRequestId = request(param, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int code) {
                requestError(107602, code);
                // For 6132 the error text is still sent, then the bind screen opens with the
                // stored credentials.
                if (code == 6132) {
                    doLoginError(type);
                }
            }

            @Override
            public void callbackResolveError(YxApiParams params, int code) {
                requestError(107602, code);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int code) {
                requestError(107602, code);
            }

            @Override
            public void callbackOk(YxApiParams params, int code, JSONObject data) throws JSONException {
                // The login counts as successful only if AccountManager accepts the returned data;
                // otherwise 107602 is reported with the server's code.
                if (AccountManager.getInstance().processLoginData(data, null)) {
                    sendMessage(MessageUtils.getMessage(107601));
                } else {
                    requestError(107602, code);
                }
            }
        });
    }

    private void requestBindAccount(final int type, String uid, String uid1, String suid, String tk, final String inputAccount, final String inputPw, final String userInfo) {
        // The session is used when account or password is empty, which binds to the current user.
        // With both given, no session is used and the server also logs in; for example, account
        // "abc" with an empty password uses the session and sends no acc or pwd.
        CommonParams param = new CommonParams().setIsUseSession(TextUtils.isEmpty(inputAccount) || TextUtils.isEmpty(inputPw)).put("type", String.valueOf(type)).setApiType(HttpType.QUICK_BIND).setUrl("/3.1.6/quickBind.do");
        if (type == 1) {
            param.put("unionid", uid);
            param.put("openid", uid1);
        } else {
            param.put("sinauid", suid);
        }
        param.put("accesstoken", tk);
        if (!TextUtils.isEmpty(inputAccount) && !TextUtils.isEmpty(inputPw)) {
            param.put("acc", inputAccount);
            param.put("pwd", inputPw);
        }
        // userinfo is sent only when CheckUtils finds it non-empty.
        if (!CheckUtils.stringIsEmpty(userInfo)) {
            param.put("userinfo", userInfo);
        }
        mRequestId = request(param, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int code) {
                requestError(107605, code);
            }

            @Override
            public void callbackResolveError(YxApiParams params, int code) {
                requestError(107605, code);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int code) {
                requestError(107605, code);
            }

            @Override
            public void callbackOk(YxApiParams params4, int code, JSONObject data) throws JSONException {
                // Login data is processed only when both account and password were given, and a
                // rejection reports 107605. Otherwise the success message carries the platform
                // nickname, which is null if the credentials came only through setLoginInfo.
                if (!TextUtils.isEmpty(inputAccount) && !TextUtils.isEmpty(inputPw) && !AccountManager.getInstance().processLoginData(data, null)) {
                    requestError(107605, code);
                } else {
                    sendMessage(MessageUtils.getMessage(107604, (type == 1) ? mTencentUserName : mWeiboUserName));
                }
            }
        });
    }

    private void requestError(int code, int errorCode) {
        String msgText;
        // Known server codes get specific resource texts. Any other code, including 100403 from
        // requestShortcutLogin, gets the default text. The caller's code becomes the message's
        // what.
        switch (errorCode) {
            case 1:
                msgText = getShowText(2131690033);
                break;
            case 6109:
                msgText = getShowText(2131689663);
                break;
            case 6108:
                msgText = getShowText(2131689665);
                break;
            case 6110:
                msgText = getShowText(2131689667);
                break;
            case 6400:
                msgText = getShowText(2131689666);
                break;
            case 6134:
                msgText = getShowText(2131690222);
                break;
            case 6133:
                msgText = getShowText(2131690224);
                break;
            case 6132:
                msgText = getShowText(2131690225);
                break;
            case 6135:
                msgText = getShowText(2131690223);
                break;
            case 6137:
                msgText = getShowText(2131690221);
                break;
            default:
                msgText = getShowText(2131690048);
                break;
        }
        sendMessage(MessageUtils.getMessage(code, msgText));
    }

    private void getQQInfo() {
        // Uses scope "all". The token is applied to the Tencent instance only when ret is 0 and
        // the token is non-empty, so that getTencentUserInfo can read it through getQQToken. Any
        // other outcome sends 107607.
        mQQTencent.login((ColorStatusBarActivity) mContext, "all", new BaseUiListener() {
            @Override
            protected void doComplete(JSONObject values) {
                try {
                    if (values.getInt("ret") == 0) {
                        mQQOpenId = values.getString("openid");
                        String str_expires = values.getString("expires_in");
                        mQQToken = values.getString("access_token");
                        if (!TextUtils.isEmpty(mQQToken)) {
                            mQQTencent.setOpenId(mQQOpenId);
                            mQQTencent.setAccessToken(mQQToken, str_expires);
                            getTencentUserInfo();
                            return;
                        }
                    }
                    sendMessage(MessageUtils.getMessage(107607, "正在维护，请使用其他方式登录"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendMessage(MessageUtils.getMessage(107607, "正在维护，请使用其他方式登录"));
                }
            }
        });
    }

    private void getTencentUserInfo() {
        // The full JSON response becomes mLoginUserInfo and is later sent to the server as
        // userinfo. The nickname is kept for the bind success message.
        UserInfo userInfo = new UserInfo(mContext, mQQTencent.getQQToken());
        userInfo.getUserInfo(new BaseUiListener() {
            @Override
            protected void doComplete(JSONObject values) {
                mLoginUserInfo = values.toString();
                mTencentUserName = JsonUtils.getString(values, "nickname");
                getRequestQQInfo();
            }
        });
    }

    private void getRequestQQInfo() {
        // unionid=1 asks for the union id alongside the open id.
        String url = "https://graph.qq.com/oauth2.0/me?access_token=" + mQQToken + "&unionid=1";
        OkHttpUtil.getInstance().execute(
                RequestBuilder.create()
                        .setUrl(url)
                        .setRequestMethod(RequestBuilder.Method.GET)
                        .setHttpCallback(new HttpCallback() {
                            @Override
                            public void onFinish(HttpResult httpResult) {
                                // Only result code 100001 is parsed; any other code falls through
                                // to the closing 107607 message.
                                if (httpResult.getResultCode() == 100001) {
                                    String result = httpResult.getResult();
                                    // strip the JSONP "callback( ... );" wrapper
                                    String json = result.substring(9, result.length() - 3);
                                    JSONObject obj = null;
                                    try {
                                        obj = new JSONObject(json);
                                        mQQUnionId = obj.getString("unionid");
                                        mQQOpenId = obj.getString("openid");
                                        // Sends 107606 before continuing. The return skips the
                                        // failure message below.
                                        sendMessage(MessageUtils.getMessage(107606));
                                        if (mIsLogin) {
                                            requestShortcutLogin(1);
                                        } else {
                                            requestBindAccount(1, mQQUnionId, mQQOpenId, null, mQQToken, null, null, mLoginUserInfo);
                                        }
                                        return;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        sendMessage(MessageUtils.getMessage(107607, "正在维护，请使用其他方式登录"));
                                    }
                                }
                                sendMessage(MessageUtils.getMessage(107607, "正在维护，请使用其他方式登录"));
                            }
                        }));
    }

    private void doLoginError(int type) {
        // Types other than 1 and 3 do nothing.
        if (type == 1) {
            LoginBindActivity.jump2Me((ColorStatusBarActivity) mContext, 1, mQQUnionId, mQQOpenId, mQQToken, mLoginUserInfo);
        } else if (type == 3) {
            LoginBindActivity.jump2Me((ColorStatusBarActivity) mContext, 3, mSinaUID, null, mSinaToken, mLoginUserInfo);
        }
    }

    class SinaLoginListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle bundle) {
            mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
            // Only a valid session continues. String.valueOf turns a missing bundle key into the
            // text "null".
            if (mAccessToken.isSessionValid()) {
                mSinaToken = String.valueOf(bundle.get("access_token"));
                mSinaUID = String.valueOf(bundle.get("uid"));
                // The profile lookup runs on a new thread, and its callback starts the login or
                // bind request from that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UsersAPI usersAPI = new UsersAPI(mContext, "YOUR_WEIBO_APP_KEY", mAccessToken);
                        // Long.valueOf throws NumberFormatException if the uid is not numeric.
                        usersAPI.show(Long.valueOf(mSinaUID), new RequestListener() {
                            @Override
                            public void onComplete(String data) {
                                try {
                                    JSONObject json = new JSONObject(data);
                                    mWeiboUserName = JsonUtils.getString(json, "name");
                                    mLoginUserInfo = data;
                                    sendMessage(MessageUtils.getMessage(107609));
                                    if (mIsLogin) {
                                        requestShortcutLogin(3);
                                    } else {
                                        requestBindAccount(3, null, null, mSinaUID, mSinaToken, null, null, mLoginUserInfo);
                                    }
                                } catch (JSONException e) {
                                    sendMessage(MessageUtils.getMessage(107607, "正在维护，请使用其他方式登录"));
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onWeiboException(WeiboException e) {
                            }
                        });
                    }
                }).start();
            } else {
                sendMessage(MessageUtils.getMessage(107607, "正在维护，请使用其他方式登录"));
            }
        }

        @Override
        public void onCancel() {
            // A cancelled Weibo authorization sends 107608.
            sendMessage(MessageUtils.getMessage(107608, "取消授权"));
        }

        @Override
        public void onWeiboException(WeiboException arg0) {
            sendMessage(MessageUtils.getMessage(107607, "正在维护，请使用其他方式登录"));
        }
    }

    /**
     * Adapts the Tencent IUiListener: onComplete casts the response to JSONObject and hands it to
     * doComplete, which does nothing unless a subclass overrides it. Errors send 107607 and
     * cancellation sends 107608.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            JSONObject obj = (JSONObject) response;
            doComplete(obj);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            sendMessage(MessageUtils.getMessage(107607, "正在维护，请使用其他方式登录"));
        }

        @Override
        public void onCancel() {
            sendMessage(MessageUtils.getMessage(107608, "取消授权"));
        }
    }
}
