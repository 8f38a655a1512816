package com.lornenor.whiteboard.ui.chat.widget;

import com.rm.freedrawsample.R;

/**
 * The board chat's emoji: each picture and the alias that stands for it in a message's text.
 */
public final class RKCloudChatEmojiRes {
    /**
     * Pairs with EMOJI_ALIAS by index, so both arrays must keep the same length and order.
     */
    public static final int[] EMOJI_RESIDS = {
            R.drawable.wb_emoji_smile, R.drawable.wb_emoji_laugh, R.drawable.wb_emoji_cry, R.drawable.wb_emoji_good,
    };

    public static final String[] EMOJI_ALIAS = {
            "[微笑]", "[大笑]", "[流泪]", "[赞]",
    };

    private RKCloudChatEmojiRes() {
    }
}
