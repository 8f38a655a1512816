package com.calvodor.chat.interfaces;

import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;

import java.util.List;
import java.util.Map;

/**
 * 新消息及消息变化的通知
 */
public interface RKCloudChatReceivedMsgCallBack {
    /** 收到一条新消息 */
    void onReceivedMsg(RKCloudChatBaseChat chatObj, RKCloudChatBaseMessage msgObj);

    /** 一次收到多条消息，按会话分组 */
    void onReceivedMsgs(Map<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>> msgs);

    /** 消息状态或内容有变化（已读、撤销、下载完成等） */
    void onMsgHasChanged(String msgSerialNum);
}
