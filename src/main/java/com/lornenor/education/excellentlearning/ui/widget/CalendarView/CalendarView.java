/*
 * Draws a month as a grid: a header row of weekday names, then up to six week rows whose cells are
 * placed by the weekday of the 1st. mYear, mMonth and mSelectedDay are shared by onMeasure, onDraw
 * and onTouchEvent, and are changed by scrollToCalendar and by taps. In week-only mode, set by
 * CalendarLayout, only the selected day's row is measured and drawn, and touch rows are shifted to
 * match. Marked days are looked up in mSchemes by the Calendar.toString key.
 */
package com.lornenor.education.excellentlearning.ui.widget.CalendarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 月历：7列的日期格，今天、所选日期和带标记的日期有各自的颜色；点一天回调 OnCalendarSelectListener。
 * 显示的月份随所选日期变化（scrollToCalendar）。
 */
public class CalendarView extends View {
    /**
     * Six rows always fit: a 31-day month starting on Saturday uses cells 6 to 36, and the last of
     * those is in row 5.
     */
    private static final int ROWS = 6;
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Taken once at construction; getCurYear, getCurMonth and getCurDay all read this instance.
     */
    private final java.util.Calendar mToday = java.util.Calendar.getInstance();
    private int mYear, mMonth, mSelectedDay;
    /**
     * Never null: setSchemeDate replaces null with an empty map.
     */
    private Map<String, Calendar> mSchemes = new HashMap<>();
    private OnCalendarSelectListener mSelectListener;
    private OnCalendarRangeSelectListener mRangeListener;
    private int mSelectedThemeColor = Color.parseColor("#009DF9");
    private int mSelectedTextColor = Color.WHITE;
    private int mCurDayTextColor = Color.parseColor("#009DF9");
    private int mCurMonthTextColor = Color.parseColor("#2E2E39");
    private boolean mWeekOnly;

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mYear = getCurYear();
        mMonth = getCurMonth();
        mSelectedDay = getCurDay();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        mRangeListener = listener;
    }

    /**
     * Only the first two colors are stored; the view is redrawn with them.
     */
    public void setSelectedColor(int selectedThemeColor, int selectedTextColor, int selectedLunarTextColor) {
        mSelectedThemeColor = selectedThemeColor;
        mSelectedTextColor = selectedTextColor;
        invalidate();
    }

    public void setTextColor(int curDayTextColor, int curMonthTextColor, int otherMonthTextColor,
                             int curMonthLunarTextColor, int otherMonthLunarTextColor) {
        mCurDayTextColor = curDayTextColor;
        mCurMonthTextColor = curMonthTextColor;
        invalidate();
    }

    /** 带标记的日期，键为 Calendar.toString() */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        // A non-null map is kept by reference, so later changes to it appear on the next redraw.
        mSchemes = schemes == null ? new HashMap<String, Calendar>() : schemes;
        invalidate();
    }

    public int getCurYear() {
        return mToday.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return mToday.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return mToday.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** 显示这一天所在的月份并选中它 */
    public void scrollToCalendar(int year, int month, int day) {
        // month is 1-based and is not range-checked. The listener is told with isClick false, so
        // it can tell this from a tap.
        mYear = year;
        mMonth = month;
        mSelectedDay = day;
        invalidate();
        requestLayout();
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(calendar(year, month, day), false);
        }
    }

    void setWeekOnly(boolean weekOnly) {
        mWeekOnly = weekOnly;
        requestLayout();
        invalidate();
    }

    private static Calendar calendar(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        return c;
    }

    /** 本月1日是星期几（0 为星期日） */
    private int firstWeekDay() {
        // clear() resets the time fields so only the date set here counts, and the month is turned
        // back into 0-based form. DAY_OF_WEEK counts Sunday as 1, so the result puts Sunday at 0,
        // matching WEEK.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private int selectedRow() {
        // Cell index divided by 7. If the 1st falls on weekday 3, day 10 is cell 12, which is row
        // 1.
        return (firstWeekDay() + mSelectedDay - 1) / 7;
    }

    private float cellHeight() {
        // 40dp in pixels, used for both the header row and every day row.
        return 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One extra row for the weekday header: the month view is 7 × 40dp = 280dp and the week
        // view is 80dp. The width is always the size from the spec.
        int rows = (mWeekOnly ? 1 : ROWS) + 1;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (rows * cellHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float cellH = cellHeight();
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setColor(mCurMonthTextColor);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellW * i + cellW / 2, cellH * 0.65f, mPaint);
        }
        int first = firstWeekDay();
        int days = daysInMonth();
        // In week mode only the selected row is drawn, and row - fromRow moves it directly under
        // the header.
        int fromRow = mWeekOnly ? selectedRow() : 0;
        int toRow = mWeekOnly ? fromRow : ROWS - 1;
        for (int day = 1; day <= days; day++) {
            // If the 1st is on weekday 3, day 10 goes to cell 12: row 1, column 5.
            int cell = first + day - 1;
            int row = cell / 7;
            if (row < fromRow || row > toRow) {
                continue;
            }
            float cx = cellW * (cell % 7) + cellW / 2;
            float cy = cellH * (row - fromRow + 1) + cellH / 2;
            // The key has the same "yyyyMMdd" form as setSchemeDate expects.
            Calendar scheme = mSchemes.get(calendar(mYear, mMonth, day).toString());
            int textColor = mCurMonthTextColor;
            // The selected day takes priority over today, so today's color shows only when today
            // is not selected.
            if (day == mSelectedDay) {
                mPaint.setColor(mSelectedThemeColor);
                canvas.drawCircle(cx, cy, cellH * 0.4f, mPaint);
                textColor = mSelectedTextColor;
            } else if (mYear == getCurYear() && mMonth == getCurMonth() && day == getCurDay()) {
                textColor = mCurDayTextColor;
            }
            mPaint.setColor(textColor);
            canvas.drawText(String.valueOf(day), cx, cy + cellH * 0.15f, mPaint);
            if (scheme != null) {
                mPaint.setColor(scheme.getSchemeColor());
                canvas.drawCircle(cx, cy + cellH * 0.35f, cellH * 0.05f, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN is required for the matching ACTION_UP to reach this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cellW = getWidth() / 7f;
            float cellH = cellHeight();
            // The inverse of the layout in onDraw. If the 1st is on weekday 3, a tap in day row 1,
            // column 2 gives 7 + 2 - 3 + 1 = day 7. Taps on the header or on blank cells select
            // nothing but are still consumed.
            int row = (int) (event.getY() / cellH) - 1 + (mWeekOnly ? selectedRow() : 0);
            int col = (int) (event.getX() / cellW);
            int day = row * 7 + col - firstWeekDay() + 1;
            if (event.getY() >= cellH && day >= 1 && day <= daysInMonth()) {
                mSelectedDay = day;
                invalidate();
                if (mSelectListener != null) {
                    mSelectListener.onCalendarSelect(calendar(mYear, mMonth, day), true);
                }
                if (mRangeListener != null) {
                    mRangeListener.onCalendarRangeSelect(calendar(mYear, mMonth, day), false);
                }
                // Reports the tap as a click so click listeners and accessibility services see it.
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
