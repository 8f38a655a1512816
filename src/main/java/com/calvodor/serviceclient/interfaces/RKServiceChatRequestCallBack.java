/*
 * A typed request result: data of type T on success, an error code on failure, and progress
 * updates in between.
 */
package com.calvodor.serviceclient.interfaces;

/**
 * 请求结果回调
 *
 * @param <T> 成功时返回的数据类型
 */
public interface RKServiceChatRequestCallBack<T> {
    void onSuccess(T result);

    void onFailed(int errorCode);

    void onProgress(int progress);
}
