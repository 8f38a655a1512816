/*
 * Gives the whiteboard chat emoji edit text a type in this package; both constructors, including
 * the attribute one used when inflating from XML, just call super.
 */
package chat.demo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 聊天、随笔、评论的输入框：表情别名显示为表情图片，insertIcon 在光标处插入表情
 */
public class RKCloudChatEmojiEditText extends com.lornenor.whiteboard.ui.chat.widget.RKCloudChatEmojiEditText {

    public RKCloudChatEmojiEditText(Context context) {
        super(context);
    }

    public RKCloudChatEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
