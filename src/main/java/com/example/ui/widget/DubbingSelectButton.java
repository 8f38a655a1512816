/*
 * A text view that centers its text on a single line; nothing else, click handling included, is
 * added here.
 */
package com.example.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 配音列表顶部的筛选按钮：显示当前选中的筛选项，点击展开筛选弹窗。
 */
public class DubbingSelectButton extends AppCompatTextView {

    public DubbingSelectButton(Context context) {
        this(context, null);
    }

    public DubbingSelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
    }
}
