/*
 * Draws a list of strings as a vertical wheel in which one float offset, in pixels, decides which
 * row sits in the middle band between two grey lines. Dragging changes the offset, and releasing
 * starts a 200ms OverScroller animation to the nearest row. computeScroll follows the scroller
 * and, once it finishes, calls select, which wraps the index, snaps the offset and tells the
 * listener. In loop mode the offset is unbounded and indexes wrap modulo the item count; otherwise
 * the offset is clamped between the first and last row.
 */
package com.mirenor.hqutilslibrary.customwidget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择，停下后回调 OnSelectedListener（选中项在中间一行）
 */
public class WheelViewLayout extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final OverScroller mScroller;
    private final List<String> mItems = new ArrayList<>();
    private final float mItemHeight;
    private float mOffset; // 第 0 项在中间时为 0，向上滚动为正
    private float mLastY;
    private boolean mLoop = true;
    private int mSelected;
    private OnSelectedListener mListener;

    public WheelViewLayout(Context context) {
        this(context, null);
    }

    public WheelViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mItemHeight = 40 * density;
        mTextPaint.setTextSize(16 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(density);
        mScroller = new OverScroller(context);
    }

    public void setItems(List<String> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        setInitPosition(0);
    }

    public void setInitPosition(int position) {
        cancelFuture();
        // Clamps the position into the list, so with 5 items 9 becomes 4 and -2 becomes 0; an
        // empty list selects 0.
        mSelected = mItems.isEmpty() ? 0 : Math.max(0, Math.min(position, mItems.size() - 1));
        mOffset = mSelected * mItemHeight;
        invalidate();
    }

    /**
     * 首尾不相接（默认首尾循环）
     */
    public void setNotLoop() {
        mLoop = false;
    }

    public void setSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    /**
     * 停止正在进行的滚动
     */
    public void cancelFuture() {
        mScroller.forceFinished(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                mLastY = event.getY();
                // Keeps a scrolling parent from taking the rest of the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += mLastY - event.getY();
                mLastY = event.getY();
                if (!mLoop) {
                    // Without looping the wheel cannot pass the first or last item: with 5 items
                    // of 40px the offset stays within 0 to 160.
                    mOffset = Math.max(0, Math.min(mOffset, (mItems.size() - 1) * mItemHeight));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void settle() {
        // Rounds to the nearest row: offset 130 with 40px rows gives row 3, so the scroller runs
        // from 130 by -10 to 120. The int casts drop any fraction of a pixel.
        int target = Math.round(mOffset / mItemHeight);
        mScroller.startScroll(0, (int) mOffset, 0, (int) (target * mItemHeight - mOffset), 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrY();
            invalidate();
            // Only the final frame selects, so the listener fires once per settle, not once per
            // frame.
            if (mScroller.isFinished()) {
                select(Math.round(mOffset / mItemHeight));
            }
        }
    }

    private void select(int index) {
        int size = mItems.size();
        // Wraps any index into the list, so -1 with 5 items becomes 4 and 7 becomes 2. The offset
        // then jumps to that row's base position, which looks the same because onDraw wraps
        // indexes too.
        mSelected = ((index % size) + size) % size;
        mOffset = mSelected * mItemHeight;
        invalidate();
        if (mListener != null) {
            mListener.onItemSelected(mSelected);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
        int size = mItems.size();
        if (size == 0) {
            return;
        }
        // Index of the row nearest the middle. It picks the black row and bounds the loop to three
        // rows on each side, one more each way than fit, so rows sliding in are already painted.
        int center = (int) Math.floor(mOffset / mItemHeight + 0.5f);
        for (int i = center - VISIBLE_ITEMS / 2 - 1; i <= center + VISIBLE_ITEMS / 2 + 1; i++) {
            if (!mLoop && (i < 0 || i >= size)) {
                continue;
            }
            String text = mItems.get(((i % size) + size) % size);
            float y = centerY + i * mItemHeight - mOffset;
            // Distance from the middle in units of half the wheel height (2.5 rows): one row away
            // gives 0.4 and alpha 153, and alpha never drops below 20% (51). setColor resets the
            // alpha, so setAlpha must follow it.
            float distance = Math.abs(y - centerY) / (mItemHeight * VISIBLE_ITEMS / 2f);
            mTextPaint.setColor(i == center ? Color.BLACK : Color.GRAY);
            mTextPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance)));
            // Shifting the baseline by half of ascent plus descent centers the glyphs vertically
            // on the row's y.
            canvas.drawText(text, getWidth() / 2f, y - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }
    }

    public interface OnSelectedListener {
        void onItemSelected(int index);
    }
}
