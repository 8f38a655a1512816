/*
 * Non-scrolling grid where a long press picks up a cell and lifting the finger over another cell
 * reports the move. The long-click listener records the start position and dims that cell.
 * onTouchEvent then consumes moves and, on release, finds the target with pointToPosition and
 * calls DragListener.onDrag. The grid does not reorder data itself.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 可长按拖动排序的网格（不滚动，按内容的高度显示）：长按一格后拖到另一格上松手，
 * 回调 DragListener.onDrag(从哪一格, 到哪一格)，由调用者调整数据；setDragDisabled(true) 时不能拖动
 */
public class DragGridView extends NoScrollGridView {
    private boolean mDragDisabled;
    private DragListener mDragListener;
    /**
     * INVALID_POSITION means no drag is in progress. onTouchEvent only takes over touches while
     * this holds a real position.
     */
    private int mDragFrom = AdapterView.INVALID_POSITION;
    private View mDragView;

    public interface DragListener {
        void onDrag(int from, int to);
    }

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> {
            if (mDragDisabled) {
                return false;
            }
            mDragFrom = position;
            mDragView = view;
            view.setAlpha(0.5f);
            // Returning true consumes the long press, so a drag begins and no item click follows
            // it.
            return true;
        });
    }

    public void setDragDisabled(boolean dragDisabled) {
        mDragDisabled = dragDisabled;
        if (dragDisabled) {
            endDrag();
        }
    }

    public void setDragListener(DragListener listener) {
        mDragListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragFrom != INVALID_POSITION) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP) {
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                // The start position is copied because endDrag resets mDragFrom to
                // INVALID_POSITION.
                int from = mDragFrom;
                endDrag();
                // Releasing outside any cell, or back on the start cell (for example from 2 to 2),
                // ends the drag without a callback.
                if (to != INVALID_POSITION && to != from && mDragListener != null) {
                    mDragListener.onDrag(from, to);
                }
                return true;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                endDrag();
                return true;
            } else if (action == MotionEvent.ACTION_MOVE) {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void endDrag() {
        if (mDragView != null) {
            mDragView.setAlpha(1f);
        }
        mDragView = null;
        mDragFrom = INVALID_POSITION;
    }
}
