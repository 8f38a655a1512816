/*
 * LinearLayout that calls setOrientation(VERTICAL) after construction, so it stays vertical
 * whatever orientation the XML sets.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可展开、收起内容的纵向布局
 */
public class ExpandLayout extends LinearLayout {

    public ExpandLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
