/*
 * Maps emoji codes written in text to drawables by position: EMOJI_REGX[i] is drawn with
 * EMOJI_RESIDS[i], and indexOf finds that position.
 */
package com.calvodor.customerservice.entity;

import com.calvodor.customerservice.R;

/**
 * 客服聊天表情：表情在文字中写作 ~:序号~，与表情图片按顺序一一对应。
 */
public final class RKServiceChatEmojiRes {
	/**
	 * This array and EMOJI_RESIDS must keep the same length and order; a code added without its
	 * drawable breaks the match for that index.
	 */
	public static final String[] EMOJI_REGX = { "~:01~", "~:02~", "~:03~", "~:04~", "~:05~", "~:06~", "~:07~", "~:08~", "~:09~", "~:10~", "~:11~", "~:12~", "~:13~", "~:14~", "~:15~", "~:16~", "~:17~", "~:18~", "~:19~", "~:20~", "~:21~", "~:22~", "~:23~", "~:24~" };

	public static final int[] EMOJI_RESIDS = {
			R.drawable.rkservice_chat_emoji_01, R.drawable.rkservice_chat_emoji_02, R.drawable.rkservice_chat_emoji_03, R.drawable.rkservice_chat_emoji_04,
			R.drawable.rkservice_chat_emoji_05, R.drawable.rkservice_chat_emoji_06, R.drawable.rkservice_chat_emoji_07, R.drawable.rkservice_chat_emoji_08,
			R.drawable.rkservice_chat_emoji_09, R.drawable.rkservice_chat_emoji_10, R.drawable.rkservice_chat_emoji_11, R.drawable.rkservice_chat_emoji_12,
			R.drawable.rkservice_chat_emoji_13, R.drawable.rkservice_chat_emoji_14, R.drawable.rkservice_chat_emoji_15, R.drawable.rkservice_chat_emoji_16,
			R.drawable.rkservice_chat_emoji_17, R.drawable.rkservice_chat_emoji_18, R.drawable.rkservice_chat_emoji_19, R.drawable.rkservice_chat_emoji_20,
			R.drawable.rkservice_chat_emoji_21, R.drawable.rkservice_chat_emoji_22, R.drawable.rkservice_chat_emoji_23, R.drawable.rkservice_chat_emoji_24 };

	private RKServiceChatEmojiRes() {
	}

	/** 表情写法的序号，不是表情时为-1 */
	public static int indexOf(String regx) {
		// Linear, exact and case-sensitive match over all 24 codes; a null argument matches
		// nothing and returns -1. Example: "~:03~" → 2, so its drawable is EMOJI_RESIDS[2].
		for (int i = 0; i < EMOJI_REGX.length; i++) {
			if (EMOJI_REGX[i].equals(regx)) {
				return i;
			}
		}
		return -1;
	}
}
