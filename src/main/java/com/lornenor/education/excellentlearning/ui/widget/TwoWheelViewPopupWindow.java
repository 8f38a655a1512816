/*
 * Year and month picker popup. The year wheel lists the last ten years ending with the current
 * one, the month wheel lists months 1 to 12, and selection listeners keep the two indices current.
 * Confirm turns the indices back into midnight on the first of the chosen month and passes its
 * milliseconds to the listener before closing. setDateTime moves the wheels to a "yyyy.MM" string.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lornenor.education.excellentlearning.R;
import com.mirenor.hqutilslibrary.customwidget.BasePopupWindow;
import com.mirenor.hqutilslibrary.customwidget.wheelview.WheelViewLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年、月两个滚轮的底部选择框（考勤月份）：确定时回调所选月份第一天的时间（毫秒）
 */
public class TwoWheelViewPopupWindow extends BasePopupWindow {
    /** 可选的年份：今年及之前的年数 */
    private static final int YEARS = 10;
    private WheelViewLayout mYearWheel;
    private WheelViewLayout mMonthWheel;
    private List<String> mYears;
    private int mYearIndex;
    private int mMonthIndex;
    private SubmitListener mSubmitListener;

    public TwoWheelViewPopupWindow(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popupwindow_twowheelview;
    }

    @Override
    protected int getAnimationStyleId() {
        return R.style.popwindow_anim_style;
    }

    @Override
    public void initWidgetByRootView(View rootView) {
        setPopWindowWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mYearWheel = (WheelViewLayout) rootView.findViewById(R.id.first_wheelview_wvl);
        mMonthWheel = (WheelViewLayout) rootView.findViewById(R.id.second_wheelview_wvl);
        mYears = new ArrayList<>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // With YEARS at 10 and current year Y, the list runs from Y-9 to Y, so index 0 is the
        // oldest year.
        for (int y = thisYear - YEARS + 1; y <= thisYear; y++) {
            mYears.add(y + "年");
        }
        List<String> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(m + "月");
        }
        mYearWheel.setNotLoop();
        mYearWheel.setItems(mYears);
        // Only the year wheel is set not to loop. The month wheel keeps the widget's default.
        mMonthWheel.setItems(months);
        mYearWheel.setSelectedListener(index -> mYearIndex = index);
        mMonthWheel.setSelectedListener(index -> mMonthIndex = index);
        rootView.findViewById(R.id.cacle_tv).setOnClickListener(v -> dismiss());
        rootView.findViewById(R.id.sumbit_tv).setOnClickListener(v -> {
            if (mSubmitListener != null) {
                Calendar c = Calendar.getInstance();
                // clear() drops the time of day and all other fields, so the result is 00:00 on
                // day 1 in the default time zone.
                c.clear();
                // Rebuilds the base year the same way as the list. For example, in year Y with
                // index 9 and month index 0 this is January 1 of Y. mMonthIndex is used directly
                // because Calendar months start at 0.
                c.set(Calendar.getInstance().get(Calendar.YEAR) - YEARS + 1 + mYearIndex, mMonthIndex, 1);
                mSubmitListener.submitAction(c.getTimeInMillis());
            }
            dismiss();
        });
    }

    /** 滚轮停在这个月份（"yyyy.MM"） */
    public void setDateTime(String yearMonth) {
        // A null or wrongly shaped string leaves both wheels unchanged. A year outside the listed
        // range skips only the year wheel.
        String[] parts = yearMonth == null ? new String[0] : yearMonth.split("\\.");
        if (parts.length == 2) {
            int index = mYears.indexOf(parts[0] + "年");
            if (index >= 0) {
                mYearIndex = index;
                mYearWheel.setInitPosition(index);
            }
            try {
                int month = Integer.parseInt(parts[1]);
                if (month >= 1 && month <= 12) {
                    mMonthIndex = month - 1;
                    mMonthWheel.setInitPosition(mMonthIndex);
                }
            } catch (NumberFormatException e) {
                // 不是月份：滚轮不动
            }
        }
    }

    public void showAtBOTTOM(View anchorView) {
        if (!isShowing()) {
            showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            dismiss();
        }
    }

    public void setSubmitListener(SubmitListener listener) {
        mSubmitListener = listener;
    }

    public interface SubmitListener {
        void submitAction(long time);
    }
}
