/*
 * Specializes the card-task time popup for the start time. It supplies the popup layout and, each
 * time showAtBOTTOM runs, moves the start-time picker to the requested milliseconds.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.content.Context;

import com.lornenor.education.excellentlearning.R;

/**
 * 打卡任务开始时间的底部选择框
 */
public class CardTaskStartTimeWheelViewPopupWindow extends CardTaskTimeWheelViewPopupWindow<StartTimePickTimeView> {

    public CardTaskStartTimeWheelViewPopupWindow(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popupwindow_cardtask_start_time;
    }

    @Override
    protected void setTime(StartTimePickTimeView pickTime, long time) {
        pickTime.setTimeMillis(time);
    }
}
