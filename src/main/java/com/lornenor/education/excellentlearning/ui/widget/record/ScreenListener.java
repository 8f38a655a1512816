/*
 * Reuses the screen on, off and unlock listener from the whiteboard chat module under this
 * package, passing the Context straight through.
 */
package com.lornenor.education.excellentlearning.ui.widget.record;

import android.content.Context;

/**
 * 屏幕状态监听（亮屏、灭屏、解锁），与画板聊天的 ScreenListener 相同
 */
public class ScreenListener extends com.lornenor.whiteboard.ui.chat.record.ScreenListener {

    public ScreenListener(Context context) {
        super(context);
    }
}
