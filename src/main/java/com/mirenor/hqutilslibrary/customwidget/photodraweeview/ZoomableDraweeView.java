/*
 * Keeps zoom as three numbers, mScale, mTranslateX and mTranslateY. Gesture callbacks change them
 * and onDraw applies them to the canvas before the Drawee image draws. Every touch goes to both a
 * pinch detector and a gesture detector: pinch scales, scroll pans, double tap resets, and single
 * tap and long press pass on as click and long click. After each change limit() clamps the pan so
 * the scaled image cannot be dragged past its edges.
 */
package com.mirenor.hqutilslibrary.customwidget.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 可双指缩放、拖动、双击还原的 SimpleDraweeView
 */
public class ZoomableDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 4f;
    private float mScale = 1f;
    private float mTranslateX, mTranslateY;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the running scale and clamps it to 1..4. At 3.0 a factor of 1.5 gives
                // 4, and shrinking stops at 1.
                mScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                // Clamped after scaling because zooming out shrinks the allowed pan.
                limit();
                invalidate();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector distances are previous minus current position, so subtracting
                // moves the image with the finger.
                mTranslateX -= distanceX;
                mTranslateY -= distanceY;
                limit();
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                reset();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap becomes a normal click only after a double tap has been ruled out.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    /**
     * 图片尺寸已知（大图加载完成）后还原缩放
     */
    public void update(int imageWidth, int imageHeight) {
        reset();
    }

    private void reset() {
        mScale = 1f;
        mTranslateX = 0;
        mTranslateY = 0;
        invalidate();
    }

    private void limit() {
        // Scaling around the center grows each side by size*(scale-1)/2. A 400px-wide view at
        // scale 2 allows a pan from -200 to 200, and at scale 1 allows none.
        float maxX = getWidth() * (mScale - 1) / 2;
        float maxY = getHeight() * (mScale - 1) / 2;
        mTranslateX = Math.max(-maxX, Math.min(maxX, mTranslateX));
        mTranslateY = Math.max(-maxY, Math.min(maxY, mTranslateY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Only while zoomed in; at scale 1 the parent can still take swipes.
        if (mScale > 1f && getParent() != null) {
            // 放大时拖动图片，不交给外层（如 ViewPager）
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Consumes every touch so both detectors receive the whole gesture stream.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        // Translating before scaling about the view center keeps the pan in screen pixels instead
        // of multiplying it by the scale.
        canvas.translate(mTranslateX, mTranslateY);
        canvas.scale(mScale, mScale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        // Undoes the transform so later drawing is not affected.
        canvas.restoreToCount(save);
    }
}
