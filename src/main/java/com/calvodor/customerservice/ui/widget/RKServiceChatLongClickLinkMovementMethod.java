/*
 * Makes links in a TextView open on a short tap but not on a long press, so the long press is left
 * to the view's menu. The time of each ACTION_DOWN is kept and compared on ACTION_UP with the
 * long-press timeout. A touch lifted over a span is consumed whether or not it clicks.
 */
package com.calvodor.customerservice.ui.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 文字中的链接可点击，长按时不触发链接（留给长按菜单）
 */
public class RKServiceChatLongClickLinkMovementMethod extends LinkMovementMethod {
	private static RKServiceChatLongClickLinkMovementMethod instance;
	private long downTime;

	public static synchronized RKServiceChatLongClickLinkMovementMethod getInstance() {
		if (instance == null) {
			instance = new RKServiceChatLongClickLinkMovementMethod();
		}
		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = event.getEventTime();
		}
		if (action == MotionEvent.ACTION_UP) {
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
			ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
			if (links.length > 0) {
				// With a timeout of 500 ms, lifting 300 ms after the press clicks the first span,
				// while lifting at 700 ms only consumes the touch.
				if (event.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout()) {
					links[0].onClick(widget);
				}
				return true;
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}
}
