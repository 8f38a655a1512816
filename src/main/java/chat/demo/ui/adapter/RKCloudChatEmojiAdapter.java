/*
 * Emoji page adapter that adds nothing to the whiteboard chat emoji adapter; its constructor hands
 * the context and the emoji resource ids straight to it.
 */
package chat.demo.ui.adapter;

import android.content.Context;

import com.lornenor.whiteboard.ui.chat.adapter.BoardChatEmojiAdapter;

import java.util.List;

/**
 * 表情面板的一页：每个表情一张图，0 为删除键（与画板聊天的表情页相同）
 */
public class RKCloudChatEmojiAdapter extends BoardChatEmojiAdapter {

    public RKCloudChatEmojiAdapter(Context context, List<Integer> emojiResIds) {
        super(context, emojiResIds);
    }
}
