package chat.demo.ui.widget;

import android.text.style.ClickableSpan;

/**
 * 可点的文字（如随笔中的姓名）：点按由 RKCloudChatLongClickLinkMovementMethod 交给 onClick，长按不触发
 */
public abstract class RKCloudChatLongClickableSpan extends ClickableSpan {
}
