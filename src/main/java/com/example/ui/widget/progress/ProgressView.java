/*
 * Draws a thin bar whose filled width follows a progress value from 0 to 100. The setters store
 * the value or paint colour and call invalidate, so onDraw repaints with the new state.
 */
package com.example.ui.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网页加载进度条：一条细线，按 0～100 的进度从左向右填充。
 */
public class ProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps the value to 0..100, so -5 becomes 0 and 150 becomes 100, which keeps the drawn
        // width inside the view.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dividing by 100f keeps the fraction in float: a view 300 px wide with progress 40 fills
        // from 0 to 120 px.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
