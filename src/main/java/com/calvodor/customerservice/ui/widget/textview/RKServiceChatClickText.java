/*
 * One piece of text to be linked in RKServiceChatWordClickTextView, with a flag for whether taps
 * on it count; a new instance is clickable and its text is null until setText.
 */
package com.calvodor.customerservice.ui.widget.textview;

/**
 * 提示消息中可点击的一段文字
 */
public class RKServiceChatClickText {
	private String text;
	private boolean clickAble = true;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isClickAble() {
		return clickAble;
	}

	public void setClickAble(boolean clickAble) {
		this.clickAble = clickAble;
	}
}
