package com.lornenor.appres.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid that shows all its rows at full height and does not scroll itself (for grids inside a
 * scrolling parent).
 */
public class StationaryGridView extends GridView {
    public StationaryGridView(Context context) {
        super(context);
    }

    public StationaryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST height makes the grid measure every row. The shift keeps the size
        // within the bits a MeasureSpec holds.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // MOVE events are reported as handled without reaching the grid, so it never scrolls. Down
        // and up still reach it, so item clicks work.
        return ev.getAction() == MotionEvent.ACTION_MOVE || super.dispatchTouchEvent(ev);
    }
}
