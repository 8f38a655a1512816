/*
 * Date picker for a card task's end time, built from one five-row NumberPicker. updateValues
 * rebuilds the labels so the selected day always sits in the middle row with two days on each
 * side. Scrolling by some rows shifts the stored time by that many days, rebuilds the labels
 * around it and reports the new time to the listener.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 打卡任务结束时间选择的view：一个日期滚轮，选中的一天总在中间，前后各两天
 */
public class EndTimePickTimeView extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private static final int DATA_SIZE = 5;
    private final MyNumberPicker mPicker;
    private onSelectedChangeListener mOnSelectedChangeListener;
    private long mTimeMillis = System.currentTimeMillis();

    public EndTimePickTimeView(Context context) {
        this(context, null);
    }

    public EndTimePickTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mPicker = new MyNumberPicker(context);
        mPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mPicker.setOnValueChangedListener(this);
        addView(mPicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts from the current time, so the wheel has labels before setTimeMillis is called.
        updateValues(mTimeMillis);
    }

    private void updateValues(long timeMillis) {
        String[] days = new String[DATA_SIZE];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd EEE", Locale.getDefault());
        for (int i = 0; i < DATA_SIZE; i++) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(timeMillis);
            // DATA_SIZE / 2 is 2, so the offsets run from -2 to +2 days and index 2 is the
            // selected day.
            c.add(Calendar.DAY_OF_MONTH, i - DATA_SIZE / 2);
            days[i] = sdf.format(c.getTime());
        }
        // Uses the usual NumberPicker order: drop the old labels, set the range, then supply
        // labels whose count covers that range.
        mPicker.setDisplayedValues(null);
        mPicker.setMinValue(0);
        mPicker.setMaxValue(DATA_SIZE - 1);
        mPicker.setDisplayedValues(days);
        // The value goes back to the middle row after every rebuild, so the next change is again
        // measured from row 2.
        mPicker.setValue(DATA_SIZE / 2);
        mPicker.setWrapSelectorWheel(false);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mTimeMillis);
        // newVal - oldVal is the number of rows moved. For example, moving from row 2 to row 4
        // adds two days to mTimeMillis.
        c.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
        mTimeMillis = c.getTimeInMillis();
        updateValues(mTimeMillis);
        if (mOnSelectedChangeListener != null) {
            mOnSelectedChangeListener.onSelected(this, mTimeMillis);
        }
    }

    /** 以这一天为选中的日期（0 为现在） */
    public void setTimeMillis(long timeMillis) {
        // Zero is treated as unset and replaced by the current time.
        mTimeMillis = timeMillis != 0 ? timeMillis : System.currentTimeMillis();
        updateValues(mTimeMillis);
    }

    public void setOnSelectedChangeListener(onSelectedChangeListener listener) {
        mOnSelectedChangeListener = listener;
    }

    /**
     * 选择的时间改变时回调
     */
    public interface onSelectedChangeListener {
        void onSelected(EndTimePickTimeView view, long timeMillis);
    }
}
