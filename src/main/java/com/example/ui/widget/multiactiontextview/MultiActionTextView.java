/*
 * Colors ranges of a SpannableStringBuilder in place and shows the result in a TextView set up for
 * tappable spans.
 */
package com.example.ui.widget.multiactiontextview;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 一个 TextView 中分段着色（例如按每个单词的评分着色）。
 */
public class MultiActionTextView {

    /**
     * 给 input 的区间着色，不加点击
     */
    public static void addActionOnTextViewWithoutLink(InputObject input) {
        // EXCLUSIVE_EXCLUSIVE means text later inserted at either edge of the range is not
        // colored.
        input.getStringBuilder().setSpan(new ForegroundColorSpan(input.getTextColor()),
                input.getStartSpan(), input.getEndSpan(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 显示分段文字，highlightColor 为按下时的高亮色
     */
    public static void setSpannableText(TextView textView, CharSequence text, int highlightColor) {
        textView.setText(text);
        // LinkMovementMethod routes taps to any ClickableSpan in the text; without it such spans
        // ignore clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(highlightColor);
    }
}
