/*
 * Abstract chat API of the live module; getInstance returns the instance from
 * RKLiveLiveChatManagerImpl for the context. Messages are named by serial number, except in
 * sendMessage and one downAttach overload, which take the message object.
 */
package com.calvodor.live.manager;

import android.content.Context;

import com.calvodor.live.foundation.chat.message.RKLiveCloudChatBaseMessage;
import com.calvodor.live.manager.imp.RKLiveLiveChatManagerImpl;

/**
 * 直播聊天管理：发送、重发、下载消息附件，收到的消息与状态变化以事件发布到"__MESSAGE_TOPIC__"
 */
public abstract class RKLiveChatManager {

	public static RKLiveChatManager getInstance(Context context) {
		return RKLiveLiveChatManagerImpl.getInstance(context);
	}

	/** 开始接收消息 */
	public abstract void init();

	/** 停止转发消息 */
	public abstract void uninit();

	public abstract RKLiveCloudChatBaseMessage queryChatMsg(String msgSerialNum);

	public abstract void sendMessage(RKLiveCloudChatBaseMessage msgObj);

	public abstract void reSendMessage(String msgSerialNum);

	public abstract void downThumbImage(String msgSerialNum);

	public abstract void downAttach(String msgSerialNum);

	public abstract void downAttach(RKLiveCloudChatBaseMessage fileMessage);
}
