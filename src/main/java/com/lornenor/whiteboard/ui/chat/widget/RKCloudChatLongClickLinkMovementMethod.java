/*
 * A LinkMovementMethod that selects a link on touch-down and opens it on release only when the
 * press was shorter than the system's long-press timeout. A longer press does not open the link,
 * which leaves the gesture to the view's long-click handling. Touches outside any link return
 * false, so the view handles them normally. One shared instance, with one stored down time, serves
 * every TextView that uses it.
 */
package com.lornenor.whiteboard.ui.chat.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Opens a message's link on a tap, but leaves a long press to the message's own long-click menu.
 */
public class RKCloudChatLongClickLinkMovementMethod extends LinkMovementMethod {
    /**
     * A single lazily created instance is returned by the synchronized getInstance.
     */
    private static RKCloudChatLongClickLinkMovementMethod sInstance;
    /**
     * The down time is held on the shared instance. The up event compares against the last down
     * seen by any TextView using this method.
     */
    private long mDownTime;

    public static synchronized RKCloudChatLongClickLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new RKCloudChatLongClickLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // The time is recorded before the link check, so presses that start outside a link
            // also update it.
            mDownTime = event.getEventTime();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // The touch point is moved into layout coordinates: padding is removed and scroll is
            // added, so wrapped or scrolled text maps to the right character.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout == null) {
                return false;
            }
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            // With no link under the finger, the selection is cleared and false is returned,
            // leaving the event to the TextView's own click and long-click handling.
            if (links.length == 0) {
                Selection.removeSelection(buffer);
                return false;
            }
            if (action == MotionEvent.ACTION_UP) {
                // Example: with a long-press timeout of 500 ms, a 300 ms tap opens the link and a
                // 700 ms hold does not. Only the first span at the offset is clicked.
                if (event.getEventTime() - mDownTime < ViewConfiguration.getLongPressTimeout()) {
                    links[0].onClick(widget);
                }
            } else {
                // On touch-down the link's text is selected, which highlights it while the finger
                // is held.
                Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
            }
            return true;
        }
        return false;
    }
}
