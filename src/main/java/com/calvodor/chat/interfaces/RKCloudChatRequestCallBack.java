package com.calvodor.chat.interfaces;

/**
 * 聊天请求（发送、下载、群操作等）的结果回调，在请求线程中执行。
 */
public interface RKCloudChatRequestCallBack {
    /** 请求进行中，progress 为 0..99 */
    void onProgress(int progress);

    /** 请求成功，results 依请求而定（如创建群时为群 id） */
    void onSuccess(Object results);

    /** 请求失败，errorCode 见各请求说明，results 为附加信息（如失败的帐号） */
    void onFailed(int errorCode, Object results);
}
