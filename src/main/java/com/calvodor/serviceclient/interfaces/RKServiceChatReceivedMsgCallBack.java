package com.calvodor.serviceclient.interfaces;

import com.calvodor.serviceclient.entity.RKServiceChatBaseMessage;

import java.util.List;

/**
 * 接收消息回调
 */
public interface RKServiceChatReceivedMsgCallBack {
    /**
     * 收到新消息
     */
    void onReceivedMsgs(List<RKServiceChatBaseMessage> msgs);

    /**
     * 消息内容有变化（如缩略图下载完成、排队名次更新）
     */
    void onMsgHasChanged(String msgSerialNum);

    /**
     * 当前接待坐席的信息有变化
     */
    void onServiceHasChanged();
}
