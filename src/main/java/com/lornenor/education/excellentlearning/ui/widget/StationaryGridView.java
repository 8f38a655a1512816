/*
 * A GridView that measures tall enough to show every row, and swallows move events so it never
 * scrolls by itself. This suits grids placed inside another scrolling container.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class StationaryGridView extends GridView {
    public StationaryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StationaryGridView(Context context) {
        super(context);
    }

    public StationaryGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 设置不滚动
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)

    {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold in its size bits. With
        // AT_MOST the grid takes the full height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Move events are consumed here without being passed to the grid or its items, so dragging
        // does nothing. Down and up still go through, so item clicks keep working.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;//禁止MotionVent事件给其他控件。
        }
        return super.dispatchTouchEvent(ev);
    }
}
