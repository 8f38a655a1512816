/*
 * Turns emoji codes in chat text into inline images. EMOJI_REGX and EMOJI_RESIDS are parallel
 * arrays: the code at index i maps to the drawable at index i, so both must keep the same length
 * and order. toEmojiText finds each two-digit code with a regex, looks it up with indexOf, and
 * covers the code's characters with an ImageSpan.
 */
package com.calvodor.live.ui.chat.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.calvodor.live.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情：表情在文字中写作 ~:序号~，与表情图片一一对应（顺序与图片资源的顺序一致）。
 */
public final class RKLiveChatEmojiRes {
	public static final String[] EMOJI_REGX = { "~:01~", "~:02~", "~:03~", "~:04~", "~:05~", "~:06~", "~:07~", "~:08~", "~:09~", "~:10~", "~:11~", "~:12~", "~:13~", "~:14~", "~:15~", "~:16~", "~:17~", "~:18~", "~:19~", "~:20~", "~:21~", "~:22~", "~:23~", "~:24~", "~:25~", "~:26~", "~:27~", "~:28~", "~:29~", "~:30~", "~:31~", "~:32~", "~:33~", "~:34~" };

	public static final int[] EMOJI_RESIDS = {
			R.drawable.rklive_chat_emoji_01, R.drawable.rklive_chat_emoji_02, R.drawable.rklive_chat_emoji_03, R.drawable.rklive_chat_emoji_04, R.drawable.rklive_chat_emoji_05,
			R.drawable.rklive_chat_emoji_06, R.drawable.rklive_chat_emoji_07, R.drawable.rklive_chat_emoji_08, R.drawable.rklive_chat_emoji_09, R.drawable.rklive_chat_emoji_10,
			R.drawable.rklive_chat_emoji_11, R.drawable.rklive_chat_emoji_12, R.drawable.rklive_chat_emoji_13, R.drawable.rklive_chat_emoji_14, R.drawable.rklive_chat_emoji_15,
			R.drawable.rklive_chat_emoji_16, R.drawable.rklive_chat_emoji_17, R.drawable.rklive_chat_emoji_18, R.drawable.rklive_chat_emoji_19, R.drawable.rklive_chat_emoji_20,
			R.drawable.rklive_chat_emoji_21, R.drawable.rklive_chat_emoji_22, R.drawable.rklive_chat_emoji_23, R.drawable.rklive_chat_emoji_24, R.drawable.rklive_chat_emoji_25,
			R.drawable.rklive_chat_emoji_26, R.drawable.rklive_chat_emoji_27, R.drawable.rklive_chat_emoji_28, R.drawable.rklive_chat_emoji_29, R.drawable.rklive_chat_emoji_30,
			R.drawable.rklive_chat_emoji_31, R.drawable.rklive_chat_emoji_32, R.drawable.rklive_chat_emoji_33, R.drawable.rklive_chat_emoji_34 };

	/**
	 * Matches any two digits, so codes outside the table, such as ~:00~ or ~:99~, are found but
	 * then skipped by the index check.
	 */
	private static final Pattern EMOJI_PATTERN = Pattern.compile("~:\\d{2}~");

	private RKLiveChatEmojiRes() {
	}

	/**
	 * 把文字中的表情写法换成表情图片
	 *
	 * @param size 表情图片的边长，单位px
	 */
	public static SpannableString toEmojiText(Context context, CharSequence text, int size) {
		// The spannable keeps the original characters, so its toString still returns the codes;
		// only their display changes.
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = EMOJI_PATTERN.matcher(text);
		while (matcher.find()) {
			int index = indexOf(matcher.group());
			if (index < 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(EMOJI_RESIDS[index]);
			// A drawable starts with empty bounds and would draw nothing in the span; here it is
			// size by size pixels.
			drawable.setBounds(0, 0, size, size);
			// For example, in "hi~:03~" the match covers characters 2 to 7 and shows
			// EMOJI_RESIDS[2], the third image.
			spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/**
	 * Linear search over the 34 codes; it returns -1 when the code is not in the table.
	 */
	private static int indexOf(String regx) {
		for (int i = 0; i < EMOJI_REGX.length; i++) {
			if (EMOJI_REGX[i].equals(regx)) {
				return i;
			}
		}
		return -1;
	}
}
