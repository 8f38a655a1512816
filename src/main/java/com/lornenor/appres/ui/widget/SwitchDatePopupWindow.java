/*
 * Bottom-screen date chooser built from three NumberPickers in a focusable, outside-touchable
 * popup. The constructor fixes their ranges; setSelectedDate moves them to a date given as
 * strings, and confirm closes the popup and reports the picked values as strings through
 * ConfirmListener. Day index 0 stands for the whole month and is both read and written as an empty
 * day string.
 */
package com.lornenor.appres.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.lornenor.appres.R;

import java.util.Calendar;

/**
 * 选择日期: year, month and day pickers at the bottom of the screen; the day's first entry
 * "全月" picks the whole month (an empty day).
 */
public class SwitchDatePopupWindow extends PopupWindow {

    public interface ConfirmListener {
        void confirmAction(String year, String month, String day);
    }

    private final NumberPicker mYearPicker;
    private final NumberPicker mMonthPicker;
    private final NumberPicker mDayPicker;
    private ConfirmListener mConfirmListener;
    private final Activity mActivity;

    public SwitchDatePopupWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.res_switch_date_popup_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.res_main_color_ffffff)));
        View view = getContentView();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        mYearPicker = view.findViewById(R.id.res_switch_date_year_np);
        // Years run from ten before the current year up to the current year, eleven values; the
        // current year is read once, when the popup is built.
        mYearPicker.setMinValue(thisYear - 10);
        mYearPicker.setMaxValue(thisYear);
        mMonthPicker = view.findViewById(R.id.res_switch_date_month_np);
        mMonthPicker.setMinValue(1);
        mMonthPicker.setMaxValue(12);
        mDayPicker = view.findViewById(R.id.res_switch_date_day_np);
        // 32 labels for values 0 to 31: setDisplayedValues needs exactly max−min+1 entries, and
        // label i is the number i for every i from 1.
        String[] days = new String[32];
        days[0] = "全月";
        for (int i = 1; i < days.length; i++) {
            days[i] = String.valueOf(i);
        }
        mDayPicker.setMinValue(0);
        mDayPicker.setMaxValue(31);
        mDayPicker.setDisplayedValues(days);
        view.findViewById(R.id.res_switch_date_cancel_tv).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.res_switch_date_confirm_tv).setOnClickListener(v -> {
            dismiss();
            if (mConfirmListener != null) {
                int day = mDayPicker.getValue();
                mConfirmListener.confirmAction(String.valueOf(mYearPicker.getValue()),
                        String.valueOf(mMonthPicker.getValue()), day == 0 ? "" : String.valueOf(day));
            }
        });
    }

    public void setConfirmListener(ConfirmListener listener) {
        mConfirmListener = listener;
    }

    /** 当前选中的日期; an empty day selects the whole month */
    public void setSelectedDate(String year, String month, String day) {
        // Fields are set in order, so a bad month leaves the new year in place and a bad day
        // leaves year and month changed; a null year or month also throws NumberFormatException
        // and is caught.
        try {
            mYearPicker.setValue(Integer.parseInt(year));
            mMonthPicker.setValue(Integer.parseInt(month));
            mDayPicker.setValue(day == null || day.isEmpty() ? 0 : Integer.parseInt(day));
        } catch (NumberFormatException ignored) {
            // keeps the pickers where they are
        }
    }

    /** 显示在屏幕底部; a view not attached to a window stands for the screen it was made for */
    public void showAtBottom(View parent) {
        // showAtLocation needs a view with a window token; without one the activity's decor view
        // is used instead.
        showAtLocation(parent.getWindowToken() != null ? parent : mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
