package com.mirenor.hqutilslibrary.mvp.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求结果回调（在网络线程中回调）
 */
public abstract class IModelCallback<T extends BaseApiParams> {

    /**
     * errcode 为 0
     */
    public abstract void callbackOk(T apiParams, int code, JSONObject result) throws JSONException;

    /**
     * errcode 不为 0
     */
    public abstract void callbackError(T apiParams, int errorCode);

    /**
     * errcode 不为 0，带服务器返回内容；在 callbackError(T, int) 之后调用
     */
    public void callbackError(T apiParams, int errorCode, JSONObject result) throws JSONException {
    }

    /**
     * 返回内容无法解析
     */
    public abstract void callbackResolveError(T apiParams, int errorCode);

    /**
     * 网络或服务器错误
     */
    public abstract void callbackHttpSystemError(T apiParams, int errorCode);

    /**
     * callbackOk 之后回传解析器得到的原始数据（如 ResultByteArray 的 byte[]）
     */
    public void callbackOkExtraData(Object extra) {
    }
}
