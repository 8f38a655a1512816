/*
 * Abstracts the HTTP client that OkHttpUtil drives: asynchronous and synchronous sends of a
 * RequestBuilder, cancelling by tag, and access to the underlying client.
 */
package com.mirenor.hqutilslibrary.common.http;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Response;

/**
 * 网络请求客户端
 */
public interface IHttpClient {

    void requestForAsynchronous(RequestBuilder requestBuilderValue, Callback callback, boolean isUseGzip);

    /**
     * 同步请求；失败时返回 null
     */
    Response requestForSyn(RequestBuilder requestBuilderValue, boolean isUseGzip);

    /**
     * OkHttpUtil passes the RequestBuilder's requester id as the tag.
     */
    void cancelByTag(Object tag);

    Object getRealClient();
}
