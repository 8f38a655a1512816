/*
 * A vertical container that switches its CalendarView children between showing the whole month and
 * showing a single week.
 */
package com.lornenor.education.excellentlearning.ui.widget.CalendarView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 日历的外框：展开时显示整月，收起时只显示所选日期所在的一周
 */
public class CalendarLayout extends LinearLayout {
    /**
     * Starts expanded, matching CalendarView's default of drawing the full month.
     */
    private boolean mExpand = true;

    public CalendarLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isExpand() {
        return mExpand;
    }

    public void shrink() {
        setExpand(false);
    }

    public void expand() {
        setExpand(true);
    }

    private void setExpand(boolean expand) {
        mExpand = expand;
        // Only direct children are searched, so a CalendarView nested deeper is not switched. The
        // flag is stored even when there is no CalendarView child.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CalendarView) {
                ((CalendarView) getChildAt(i)).setWeekOnly(!expand);
            }
        }
    }
}
