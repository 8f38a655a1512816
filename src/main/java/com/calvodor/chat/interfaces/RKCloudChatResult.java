/*
 * Single-method callback that hands the caller the result of an asynchronous query, typed as T.
 */
package com.calvodor.chat.interfaces;

/** 异步查询的结果回调 */
public interface RKCloudChatResult<T> {
    void onResult(T result);
}
