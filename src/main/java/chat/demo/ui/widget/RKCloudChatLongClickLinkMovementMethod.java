/*
 * Keeps one lazily created instance of the whiteboard chat long-click link movement method.
 * getInstance is synchronized, so concurrent first calls still get the same object.
 */
package chat.demo.ui.widget;

/**
 * 点链接（或姓名）时打开它，长按留给消息自己的长按菜单（与画板聊天相同）
 */
public class RKCloudChatLongClickLinkMovementMethod extends com.lornenor.whiteboard.ui.chat.widget.RKCloudChatLongClickLinkMovementMethod {
    private static RKCloudChatLongClickLinkMovementMethod sInstance;

    public static synchronized RKCloudChatLongClickLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new RKCloudChatLongClickLinkMovementMethod();
        }
        return sInstance;
    }
}
