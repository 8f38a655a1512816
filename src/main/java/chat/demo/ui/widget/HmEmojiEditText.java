/*
 * Subclass of this package's emoji edit text that only forwards the two view constructors, so all
 * behaviour is inherited.
 */
package chat.demo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 作业打卡、老师点评的输入框（带表情）
 */
public class HmEmojiEditText extends RKCloudChatEmojiEditText {

    public HmEmojiEditText(Context context) {
        super(context);
    }

    public HmEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
