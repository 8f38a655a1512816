/*
 * Draws a circular button with a gray ring, a blue arc and a play or stop icon, and animates the
 * arc by posting mTick to itself about every 30 ms. Each tick derives progress from elapsed
 * uptime, so late ticks don't slow the sweep. startRunning, stopProgress and mTick share mRunning,
 * mStartTime and mProgress and fire the three callback methods. The icon shows stop while running.
 */
package com.example.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形的播放/录音按钮：startRunning 后外圈在 continuedTime 毫秒内走满一圈。
 * 开始、被 stopProgress 中断、走满时分别回调 RecordProgressCallback。
 * 按真实时间计时（不用属性动画：系统关闭动画时动画会立即结束，时长就不对了）。
 */
public class RecordProgress extends View {

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private final Path mIconPath = new Path();

    private static final long FRAME_MS = 30;

    private long mContinuedTime;
    private float mProgress;
    private long mStartTime;
    private boolean mRunning;
    private RecordProgressCallback mCallback;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            // Progress comes from the clock, not a tick count: with continuedTime 100, ticks at
            // about 30, 60 and 90 ms give 0.3, 0.6 and 0.9 of the circle.
            long elapsed = SystemClock.uptimeMillis() - mStartTime;
            // Checked before dividing, so a duration of 0 or less finishes on the first tick
            // without a division by zero.
            if (elapsed >= mContinuedTime) {
                mRunning = false;
                mProgress = 0;
                invalidate();
                if (mCallback != null) {
                    mCallback.recordProgressSuccess();
                }
                return;
            }
            mProgress = (float) elapsed / mContinuedTime;
            invalidate();
            // The last delay shrinks to the time left: at 90 of 100 ms it waits 10, landing on the
            // finish.
            postDelayed(this, Math.min(FRAME_MS, mContinuedTime - elapsed));
        }
    };

    public RecordProgress(Context context) {
        this(context, null);
    }

    public RecordProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2 * density);
        mCirclePaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(2 * density);
        mProgressPaint.setColor(Color.rgb(0x2e, 0xa7, 0xe0));
        mIconPaint.setColor(Color.rgb(0x2e, 0xa7, 0xe0));
    }

    /**
     * 一圈的时长（毫秒）
     */
    public void setContinuedTime(long continuedTime) {
        mContinuedTime = continuedTime;
    }

    public void setRecordProgressCallback(RecordProgressCallback callback) {
        mCallback = callback;
    }

    public void setRecordProgressListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void startRunning() {
        // Removing a pending tick first keeps a restart from running two loops; a restart while
        // running does not fire recordProgressStop.
        removeCallbacks(mTick);
        mRunning = true;
        mProgress = 0;
        mStartTime = SystemClock.uptimeMillis();
        if (mCallback != null) {
            mCallback.recordProgressStart();
        }
        // max keeps a negative duration from giving a negative delay.
        postDelayed(mTick, Math.min(FRAME_MS, Math.max(mContinuedTime, 0)));
    }

    /**
     * 中断并归零；没有在走时什么都不做
     */
    public void stopProgress() {
        // Only a running progress is stopped, so the stop callback never fires when idle.
        if (!mRunning) {
            return;
        }
        mRunning = false;
        removeCallbacks(mTick);
        mProgress = 0;
        invalidate();
        if (mCallback != null) {
            mCallback.recordProgressStop();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mCirclePaint.getStrokeWidth();
        // The ring fits the largest centered square, inset by the stroke width: a 100 px view with
        // stroke 4 gives an oval from 4 to 96.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + stroke;
        float top = (getHeight() - size) / 2 + stroke;
        mArcRect.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        canvas.drawOval(mArcRect, mCirclePaint);
        if (mProgress > 0) {
            // -90 starts at the top and the sweep grows clockwise, reaching 216 degrees at
            // progress 0.6.
            canvas.drawArc(mArcRect, -90, 360 * mProgress, false, mProgressPaint);
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The icon's half-size r is a fifth of the side: 20 px for a 100 px view, so the stop
        // square is 40 px wide.
        float r = size / 5;
        mIconPath.reset();
        if (isRunning()) {
            canvas.drawRect(cx - r, cy - r, cx + r, cy + r, mIconPaint);
        } else {
            mIconPath.moveTo(cx - r * 0.7f, cy - r);
            mIconPath.lineTo(cx + r, cy);
            mIconPath.lineTo(cx - r * 0.7f, cy + r);
            mIconPath.close();
            canvas.drawPath(mIconPath, mIconPaint);
        }
    }

    public interface RecordProgressCallback {
        void recordProgressStart();

        void recordProgressStop();

        void recordProgressSuccess();
    }
}
