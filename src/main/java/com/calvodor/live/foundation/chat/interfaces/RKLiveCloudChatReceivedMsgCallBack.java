package com.calvodor.live.foundation.chat.interfaces;

import com.calvodor.live.foundation.chat.RKLiveCloudChatBaseChat;
import com.calvodor.live.foundation.chat.message.RKLiveCloudChatBaseMessage;

import java.util.List;
import java.util.Map;

/** 
 * 消息更新和接受新消息接口回调
 */
public interface RKLiveCloudChatReceivedMsgCallBack {
	/** 
	 * 好友有新消息待接收时回调的接口
	 * @param callParty 消息会话
	 * @param newMessage 新消息
	 */
	public void onReceivedMsg(RKLiveCloudChatBaseChat callParty, RKLiveCloudChatBaseMessage newMessage);
	
	/**
	 * 批量接收到消息后回调的接口
	 * @param msgs 本次批量消息列表
	 */
	public void onReceivedMsgs(Map<RKLiveCloudChatBaseChat, List<RKLiveCloudChatBaseMessage>> msgs);

	/** 
	 * 当前会话中某条消息发生变化时回调的接口
	 * @param callParty 消息会话
	 */
	public void onMsgHasChanged(String callParty);

}
