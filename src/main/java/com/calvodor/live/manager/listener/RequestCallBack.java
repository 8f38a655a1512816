/*
 * Async request callback: typed result, progress percent, or error code with message.
 */
package com.calvodor.live.manager.listener;

/**
 * 异步回调接口
 * 
 * @param <E>
 *            指定异步回调业务返回的实体对象
 */
public interface RequestCallBack<E> {

    public void onSuccess(E t);

    public void onProgress(int percent);

    public void onFailed(int errorcode, String errorInfo);
}
