/*
 * Turns a BaseApiParams into an OkHttpUtil request whose finish callback runs the subclass's
 * process with the same params and callback. It keeps an optional Handler through which results go
 * back as Messages. Each send method checks the handler for null, so messages are dropped after
 * destroyModel or when the no-argument constructor was used. The second group of methods only
 * forwards to the first.
 */
package com.mirenor.hqutilslibrary.mvp.model;

import android.arch.lifecycle.ViewModel;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.http.HttpCallback;
import com.mirenor.hqutilslibrary.common.http.HttpResult;
import com.mirenor.hqutilslibrary.common.http.OkHttpUtil;
import com.mirenor.hqutilslibrary.common.http.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model 基类：发送接口请求（OkHttpUtil），由子类在 process 中解读结果，再以 Message 发给界面的 Handler。
 * A ViewModel, so a screen can keep its model through ViewModelProviders (ModifyPersonInfoModelImpl).
 */
public abstract class ModelBasis extends ViewModel {
    /**
     * Null until set by the constructor, and set back to null by destroyModel.
     */
    private Handler mHandler;

    public ModelBasis() {
    }

    public ModelBasis(Handler handler) {
        mHandler = handler;
    }

    protected Handler getHandler() {
        return mHandler;
    }

    protected void sendMessage(Message msg) {
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    protected void sendMessageDelayed(Message msg, long delayMillis) {
        if (mHandler != null) {
            mHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

    protected void sendMessageDelayed(int msgWhat, int arg1, int arg2, Object object, long delayMillis) {
        // MessageUtils.getMessage builds the Message from the four fields before it is queued.
        sendMessageDelayed(MessageUtils.getMessage(msgWhat, arg1, arg2, object), delayMillis);
    }

    protected void sendMsgForListener(IBackMessage callback, Message message) {
        if (callback != null) {
            callback.returnMsg(message);
        }
    }

    /**
     * 提示文字；子类按资源取文字
     */
    protected String getShowText(int modelCode) {
        // The default returns the number as text, so 1001 gives "1001".
        return String.valueOf(modelCode);
    }

    /**
     * 发送请求，结果交给 process；返回请求 id（用于 cancelRequest）
     */
    protected String request(final BaseApiParams params, final IModelCallback apiCallback) {
        // Each BaseApiParams getter maps onto one builder call: isPost picks POST or GET, and
        // isImgFile picks IMG or FILE.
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
                        // Passes the original params along so process and the callback can tell
                        // which request answered.
                        process(httpResult, apiCallback, params);
                    }
                });
        // The id is returned so a caller can later hand it to cancelRequest, which cancels by that
        // tag.
        String requestId = requestBuilder.getRequesterId();
        OkHttpUtil.getInstance().execute(requestBuilder);
        return requestId;
    }

    /**
     * 解读请求结果并回调
     */
    protected abstract void process(HttpResult httpResult, IModelCallback callback, BaseApiParams apiParams);

    protected void cancelRequest(String requestId) {
        // Null or empty ids are ignored.
        if (!TextUtils.isEmpty(requestId)) {
            OkHttpUtil.getInstance().cancelByTag(requestId);
        }
    }

    /**
     * 清空未处理的消息，不再向界面发送消息
     */
    public void destroyModel() {
        if (mHandler != null) {
            // A null token removes every pending message and runnable of this handler, delayed
            // ones included.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /*
     * 以下为同一功能的另一组名称
     */

    protected String sendRequest(BaseApiParams params, final RequestCallback callback) {
        // Adapts a RequestCallback by forwarding the four abstract results. callbackError with the
        // result and callbackOkExtraData keep IModelCallback's empty defaults, so they never reach
        // the RequestCallback.
        return request(params, new IModelCallback() {
            @Override
            public void callbackOk(BaseApiParams apiParams, int code, JSONObject result) throws JSONException {
                callback.callbackOk(apiParams, code, result);
            }

            @Override
            public void callbackError(BaseApiParams apiParams, int errorCode) {
                callback.callbackError(apiParams, errorCode);
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int errorCode) {
                callback.callbackResolveError(apiParams, errorCode);
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int errorCode) {
                callback.callbackHttpSystemError(apiParams, errorCode);
            }
        });
    }

    protected void abortRequest(String requestId) {
        cancelRequest(requestId);
    }

    protected void notifyListener(ReturnMsgListener listener, Message message) {
        sendMsgForListener(listener, message);
    }

    /**
     * Aliases getShowText, so it returns the number as text unless a subclass overrides
     * getShowText.
     */
    protected String getString(int resId) {
        return getShowText(resId);
    }
}
