/*
 * Draws two opposite 100-degree arcs and turns them by advancing mDegrees 10 degrees each time it
 * draws, requesting the next frame from onDraw itself. start() sets the flag and shows the view.
 * stop() clears the flag and hides the view, which ends the redraw loop because onDraw returns
 * before posting again.
 */
package com.mirenor.hqutilslibrary.customwidget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中的旋转圆弧：start() 显示并开始旋转，stop() 停止并隐藏
 */
public class RotateLoading extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private boolean mIsStart;
    private float mDegrees;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.WHITE);
        // 4dp stroke, converted to pixels by density.
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void start() {
        mIsStart = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        mIsStart = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mIsStart) {
            return;
        }
        // The stroke is centered on the arc's path, so insetting by the full stroke width keeps it
        // inside the view edges.
        float inset = mPaint.getStrokeWidth();
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mBounds, mDegrees, 100, false, mPaint);
        // The second arc is offset by 180 degrees, so the two arcs stay opposite each other.
        canvas.drawArc(mBounds, mDegrees + 180, 100, false, mPaint);
        // Wraps at 360, so 350 becomes 0 on the next frame.
        mDegrees = (mDegrees + 10) % 360;
        postInvalidateOnAnimation();
    }
}
