/*
 * Plain subclass of the platform NumberPicker that adds no behavior. EndTimePickTimeView creates
 * one in code.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 时间选择用的滚轮（系统 NumberPicker）
 */
public class MyNumberPicker extends NumberPicker {

    public MyNumberPicker(Context context) {
        super(context);
    }

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
