/*
 * A bottom time picker for a check-in task's end time. It supplies its own layout to the generic
 * base, and setTime passes the value the base gives it to EndTimePickTimeView.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.content.Context;

import com.lornenor.education.excellentlearning.R;

/**
 * 打卡任务结束时间的底部选择框
 */
public class CardTaskEndTimeWheelViewPopupWindow extends CardTaskTimeWheelViewPopupWindow<EndTimePickTimeView> {

    public CardTaskEndTimeWheelViewPopupWindow(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popupwindow_cardtask_end_time;
    }

    @Override
    protected void setTime(EndTimePickTimeView pickTime, long time) {
        // The millisecond value is handed to the picker unchanged.
        pickTime.setTimeMillis(time);
    }
}
