/*
 * Exposes the whiteboard chat's emoji resource and alias arrays as the same array references, not
 * as copies.
 */
package chat.demo.entity;

/**
 * 聊天、随笔的表情：与画板聊天共用一套表情（图片与文字中代表它的别名一一对应）
 */
public final class RKCloudChatEmojiRes {
    public static final int[] EMOJI_RESIDS = com.lornenor.whiteboard.ui.chat.widget.RKCloudChatEmojiRes.EMOJI_RESIDS;

    public static final String[] EMOJI_ALIAS = com.lornenor.whiteboard.ui.chat.widget.RKCloudChatEmojiRes.EMOJI_ALIAS;

    private RKCloudChatEmojiRes() {
    }
}
