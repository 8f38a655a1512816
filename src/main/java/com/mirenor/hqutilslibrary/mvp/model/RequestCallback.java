/*
 * Four abstract result methods. ModelBasis.sendRequest wraps an instance in an IModelCallback and
 * forwards each call to it; T only needs to extend ApiParams.
 */
package com.mirenor.hqutilslibrary.mvp.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求结果回调（ModelBasis.sendRequest 所用），与 IModelCallback 相同的四种结果
 */
public abstract class RequestCallback<T extends ApiParams> {

    public abstract void callbackOk(T apiParams, int code, JSONObject result) throws JSONException;

    public abstract void callbackError(T apiParams, int errorCode);

    public abstract void callbackResolveError(T apiParams, int errorCode);

    public abstract void callbackHttpSystemError(T apiParams, int errorCode);
}
