/*
 * Contract for one chat list row: it binds a message and its position, exposes its view and
 * message, and accepts attachment progress by serial number.
 */
package com.calvodor.live.ui.chat.adapter.process;

import android.view.View;

import com.calvodor.live.foundation.chat.message.RKLiveCloudChatBaseMessage;

/**
 * 聊天列表中一条消息的显示
 */
public interface MessageItem {
	int getPosition();

	View getItemView();

	/** 绑定消息 */
	void setItemContent(RKLiveCloudChatBaseMessage message, int postion);

	/** 附件上传、下载进度，单位百分比 */
	void setProgress(String msgSerialNum, int progress);

	RKLiveCloudChatBaseMessage getMessage();
}
