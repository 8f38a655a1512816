package com.calvodor.multimediaservice.sdkbase;

/**
 * 业务参数类型
 * 
 */
public interface RKServiceModelType {
    /**
     * 聊天消息
     */
    int CHAT_MESSAGE = 1;
}
