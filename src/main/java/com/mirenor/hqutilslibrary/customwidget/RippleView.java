/*
 * Records the touch-down point in onTouchEvent, starts a timed ripple from performClick, and draws
 * it in dispatchDraw over the children. mStartTime is both the clock origin and the running flag:
 * -1 means idle, so a click during a ripple neither restarts it nor queues a second completion. A
 * delayed runnable ends the ripple after DURATION and then notifies the listener, so the callback
 * comes after the click handler, not with it.
 */
package com.mirenor.hqutilslibrary.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 点击时从触点扩散波纹的布局；波纹结束后回调 OnRippleCompleteListener。setForbidden(true) 时不响应点击波纹
 */
public class RippleView extends RelativeLayout {
    /**
     * Ripple length in milliseconds, used both for the radius growth and for the end delay.
     */
    private static final long DURATION = 250;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener mListener;
    private boolean mForbidden;
    private float mX, mY;
    private long mStartTime = -1;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layouts skip their own drawing by default; this turns it back on for the ripple.
        setWillNotDraw(false);
        setClickable(true);
        // Black at alpha 0x33, about 20% opaque.
        mPaint.setColor(0x33000000);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        mListener = listener;
    }

    /**
     * true：不显示波纹，也不回调 onComplete
     */
    public void setForbidden(boolean forbidden) {
        mForbidden = forbidden;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN sets the center, so the ripple starts where the finger landed, not
        // where it lifted.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mX = event.getX();
            mY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // The normal click runs first, and its result is returned whatever the ripple does.
        boolean handled = super.performClick();
        if (!mForbidden && mStartTime < 0) {
            mStartTime = SystemClock.uptimeMillis();
            invalidate();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mStartTime = -1;
                    invalidate();
                    if (mListener != null) {
                        mListener.onComplete(RippleView.this);
                    }
                }
            }, DURATION);
        }
        return handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mStartTime >= 0) {
            // Elapsed time as a fraction from 0 to 1, capped at 1. At 125ms of 250ms the fraction
            // is 0.5, so on a 200x80 view the radius is 100.
            float fraction = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) DURATION);
            float radius = Math.max(getWidth(), getHeight()) * fraction;
            canvas.drawCircle(mX, mY, radius, mPaint);
            // Keeps requesting frames while running. The loop stops once the runnable sets
            // mStartTime to -1 and the last invalidate draws without the circle.
            postInvalidateOnAnimation();
        }
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}
