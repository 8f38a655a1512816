/*
 * Binds a text message to a row by showing its content with emoji codes drawn as images. The
 * position and message are kept for the getters, and progress calls are ignored.
 */
package com.calvodor.live.ui.chat.adapter.process;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvodor.live.R;
import com.calvodor.live.foundation.chat.message.RKLiveCloudChatBaseMessage;
import com.calvodor.live.ui.chat.entity.RKLiveChatEmojiRes;

/**
 * 文本消息：表情以图片显示
 */
public class TextMessageItemView implements MessageItem {
	private final Context context;
	private final View root;
	private final TextView content;
	private int position;
	private RKLiveCloudChatBaseMessage message;

	public TextMessageItemView(View root, Context context) {
		this.root = root;
		this.context = context;
		// The row view must contain txt_content; it is looked up once and reused each time the row
		// is rebound.
		content = (TextView) root.findViewById(R.id.txt_content);
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public View getItemView() {
		return root;
	}

	@Override
	public void setItemContent(RKLiveCloudChatBaseMessage message, int postion) {
		this.message = message;
		this.position = postion;
		// The size is read on every bind, in pixels, and becomes the side length of each emoji
		// image.
		int size = context.getResources().getDimensionPixelSize(R.dimen.rklive_chat_emoji_inmsglist_width);
		content.setText(RKLiveChatEmojiRes.toEmojiText(context, message.getContent(), size));
	}

	/** 文本消息没有进度 */
	@Override
	public void setProgress(String msgSerialNum, int progress) {
	}

	@Override
	public RKLiveCloudChatBaseMessage getMessage() {
		return message;
	}
}
