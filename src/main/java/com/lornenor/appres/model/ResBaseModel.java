/*
 * Base model that sends HTTP requests through OkHttpUtil and turns each result into callbacks on
 * an IModelCallback. request builds and starts the call and returns its tag, and cancelRequest
 * uses that tag to cancel it. When the call finishes, process decrypts the body, parses it as JSON
 * and dispatches on its errcode. sendMessage passes results to the handler and to an optional
 * IBackMessage. destroyModel clears the handler, after which replies that are still arriving are
 * dropped silently.
 */
package com.lornenor.appres.model;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lornenor.appres.system.SystemConfig;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.http.HttpCallback;
import com.mirenor.hqutilslibrary.common.http.HttpResult;
import com.mirenor.hqutilslibrary.common.http.OkHttpUtil;
import com.mirenor.hqutilslibrary.common.http.RequestBuilder;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;
import com.mirenor.hqutilslibrary.mvp.model.ModelBasis;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResBaseModel extends ModelBasis {
    /**
     * Second message target. sendMsgByCallback uses it in addition to the handler.
     */
    private IBackMessage mCallback;
    private Handler mHandler;

    public ResBaseModel() {

    }

    /**
     * The handler is the main receiver of result messages. Subclasses in this package pass it
     * through this constructor.
     */
    public ResBaseModel(Handler handler) {
        mHandler = handler;
    }

    @Override
    protected Handler getHandler() {
        return mHandler;
    }

    @Override
    protected void sendMessage(Message msg) {
        // When the model has been destroyed, mHandler is null, so late network replies are skipped
        // here and do not throw.
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
        sendMsgByCallback(msg);
    }

    @Override
    protected void sendMessageDelayed(int msgWhat, int arg1, int arg2, Object object, long delayMillis) {
        if (mHandler != null) {
            Message message = MessageUtils.getMessage(msgWhat, arg1, arg2, object);
            // A zero delay also notifies the callback. A delayed message reaches only the handler.
            if (delayMillis == 0) {
                mHandler.sendMessage(message);
                sendMsgByCallback(message);
            } else {
                mHandler.sendMessageDelayed(message, delayMillis);
            }
        }
    }

    @Override
    protected void cancelRequest(String requestId) {
        // Null or empty ids are ignored, which lets subclasses cancel freely before any request or
        // after clearing their id.
        if (!TextUtils.isEmpty(requestId)) {
            OkHttpUtil.getInstance().cancelByTag(requestId);
        }
    }

    @Override
    public void destroyModel() {
        if (mHandler != null) {
            // A null token removes every pending message and runnable on this handler, not only
            // messages from this model.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mCallback != null) {
            mCallback = null;
        }
    }

    protected void sendMsgByCallback(Message msg) {
        if (mCallback != null) {
            mCallback.returnMsg(msg);
        }
    }

    @Override
    protected void sendMsgForListener(IBackMessage callback, Message message) {
        if (callback != null) {
            callback.returnMsg(message);
        }
    }

    @Override
    protected String request(final BaseApiParams params, final IModelCallback apiCallback) {
        // Each BaseApiParams setting is copied onto the builder: POST or GET, image or file type,
        // repeat flag, URL, headers, parameters and parse name.
        RequestBuilder requestBuilder = RequestBuilder.create()
                .setRequestMethod(params.isPost() ? RequestBuilder.Method.POST : RequestBuilder.Method.GET)
                .setFileType(params.isImgFile() ? RequestBuilder.FileType.IMG : RequestBuilder.FileType.FILE)
                .setIsRepeat(params.isRepeat())
                .setUrl(params.getUrl())
                .header(params.getHeaderMap())
                .setType(params.getApiType())
                .params(params.getParamsMap())
                .setParseName(params.getParseName())
                .setHttpCallback(new HttpCallback() {
                    @Override
                    public void onFinish(HttpResult httpResult) {
                        process(httpResult, apiCallback, params);
                    }
                });
        // The id is read before execute, and the same value is the tag that cancelByTag later
        // matches.
        String requestId = requestBuilder.getRequesterId();
        OkHttpUtil.getInstance().execute(requestBuilder);
        return requestId;
    }

    @Override
    protected String getShowText(int errorCode) {
        return super.getShowText(errorCode);
    }

    @Override
    protected void process(HttpResult httpResult, IModelCallback apiCallback,
                           final BaseApiParams params) {
        // Only three result codes are handled. Any other code falls to default, and no callback is
        // made.
        int httpErrCode = httpResult.getResultCode();
        switch (httpErrCode) {
            case 10002:
            case 10004:
                //网络错误
                apiCallback.callbackHttpSystemError(params, 40404);
                break;
            case 100001:
                //回调成功
                String result = httpResult.getResult();
                String desResult = "";
                try {
                    // If decryption throws, desResult stays empty. The parser below then rejects
                    // it, and the result is reported as a resolve error.
                    desResult = BaseApiParams.desEncrypt(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jsonObject = new JSONObject(desResult);
                    int errorCode = jsonObject.optInt("errcode");
                    // Only errcode 0, or a missing errcode, since optInt returns 0, counts as
                    // success.
                    if (errorCode == 0) {
                        apiCallback.callbackOk(params, errorCode, jsonObject);
                    } else if (errorCode == 6003) {
                        // 会话失效
                        if (SystemConfig.resCallback != null) {
                            // A 6003 reply goes only to the global session callback. The request's
                            // own callback gets nothing, so its model sends no message.
                            SystemConfig.resCallback.sessionError();
                        }
                    } else {
                        // Both overloads are called, so a callback can override either the
                        // code-only form or the one that also receives the JSON body.
                        apiCallback.callbackError(params, errorCode);
                        apiCallback.callbackError(params, errorCode, jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // JSONException thrown inside callbackOk is caught here as well. This is how
                    // subclass parse failures, such as a missing key, end up as resolve errors
                    // with code 70707.
                    apiCallback.callbackResolveError(params, 70707);
                }
                break;

            default:
                break;
        }
    }
}
