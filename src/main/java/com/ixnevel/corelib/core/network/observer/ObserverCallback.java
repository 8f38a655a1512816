package com.ixnevel.corelib.core.network.observer;

/**
 * description: 回调接口
 */

public interface ObserverCallback<BASE_ENTITY> {
    /**
     * 请求成功.
     * @param entity
     */
    void onSuccess(BASE_ENTITY entity);

    /**
     * 请求失败.
     * @param code
     * @param message
     * @param isNetWork
     */
    void onFailure(String code,String message,boolean isNetWork);
}
