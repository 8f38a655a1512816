/*
 * Plain holder for one colored range: the builder to mark, a start (inclusive), an end (exclusive)
 * and an ARGB color, all unchecked here.
 */
package com.example.ui.widget.multiactiontextview;

import android.text.SpannableStringBuilder;

/**
 * MultiActionTextView 的一段文字：在 stringBuilder 的 [startSpan, endSpan) 区间上着色。
 */
public class InputObject {
    /**
     * Both ends must lie within the builder's length with start not after end, or setSpan in
     * MultiActionTextView throws.
     */
    private int startSpan;
    private int endSpan;
    private SpannableStringBuilder stringBuilder;
    private int textColor;

    public int getStartSpan() {
        return startSpan;
    }

    public void setStartSpan(int startSpan) {
        this.startSpan = startSpan;
    }

    public int getEndSpan() {
        return endSpan;
    }

    public void setEndSpan(int endSpan) {
        this.endSpan = endSpan;
    }

    public SpannableStringBuilder getStringBuilder() {
        return stringBuilder;
    }

    public void setStringBuilder(SpannableStringBuilder stringBuilder) {
        this.stringBuilder = stringBuilder;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
