/*
 * Removes underlines from the links in a message text. The public constructor swaps each URLSpan
 * in the given Spannable, in place, for an instance of this class with the same URL and range.
 * Those instances draw like a URLSpan but with the underline turned off.
 */
package com.lornenor.whiteboard.ui.chat.widget;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * Replaces the links of a message text with links drawn without an underline.
 */
public class RKCloudChatNoLineClickSpan extends URLSpan {

    public RKCloudChatNoLineClickSpan(Spannable text) {
        super("");
        // The spans are read into an array before any are removed, so changing the text during the
        // loop does not affect the iteration.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new RKCloudChatNoLineClickSpan(span.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private RKCloudChatNoLineClickSpan(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The parent sets the link colour and underline first. The underline is then switched off,
        // while the colour is kept.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
