package com.calvodor.sdkbase.interfaces;

/**
 * SDK发生致命异常（被踢下线、用户被停用）时的回调
 */
public interface RKCloudFatalExceptionCallBack {
    /**
     * @param error 1 session失效（被踢下线）, 2 用户被停用
     */
    void onRKCloudFatalException(int error);
}
