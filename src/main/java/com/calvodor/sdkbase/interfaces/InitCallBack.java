package com.calvodor.sdkbase.interfaces;

/**
 * 云通讯SDK初始化回调函数；用于监听初始化的结果
 */
public interface InitCallBack {
    /** 初始化成功 */
    void onSuccess();

    /**
     * 初始化失败
     *
     * @param errorCode 1 网络错误, 3 参数错误, 1001 key无效, 1003 帐号或密码错误, 1004 用户被停用
     */
    void onFail(int errorCode);
}
