/*
 * A vertical LinearLayout that applies the choice-card background and an 8dp bottom padding from
 * every constructor. It adds no children or behaviour of its own, so callers fill it like any
 * LinearLayout.
 */
package com.ixnevel.mockexam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.example.ui.utils.DisplayUtil;
import com.ixnevel.mockexam.R;

public class FillInTheBlanksView extends LinearLayout {

    public FillInTheBlanksView(Context context) {
        super(context);
        init(context, null);
    }

    public FillInTheBlanksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FillInTheBlanksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.bg_choice);
        setPadding(0, 0, 0, DisplayUtil.dip2px(context, 8));
    }


}
