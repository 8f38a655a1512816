/*
 * Hands the given spannable text to the whiteboard chat version in its constructor and adds
 * nothing of its own.
 */
package chat.demo.ui.widget;

import android.text.Spannable;

/**
 * 把消息、随笔文字中的链接换成不带下划线的链接（与画板聊天相同）
 */
public class RKCloudChatNoLineClickSpan extends com.lornenor.whiteboard.ui.chat.widget.RKCloudChatNoLineClickSpan {

    public RKCloudChatNoLineClickSpan(Spannable text) {
        super(text);
    }
}
