package com.calvodor.serviceclient.interfaces;

/**
 * 会话客户端初始化结果回调
 */
public interface RKServiceChatInitCallBack {
    /**
     * 初始化成功
     */
    void onSuccess();

    /**
     * 初始化失败
     *
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    void onFail(int errorCode, String errorMessage);
}
