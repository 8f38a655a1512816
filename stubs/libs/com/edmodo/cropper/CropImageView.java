// Stand-in for com.edmodo.cropper.CropImageView (the served 1.0.1 has no getIsMove()): shows a picture with a crop
// box of a fixed aspect ratio that the finger moves; getCroppedImage() cuts the box out of the picture.
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap mBitmap;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;
    /** the crop box, in view coordinates */
    private final RectF mCropRect = new RectF();
    private final RectF mImageRect = new RectF();
    private final Paint mBoxPaint = new Paint();
    private boolean mIsMove;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setColor(Color.WHITE);
        mBoxPaint.setStrokeWidth(3);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        super.setImageBitmap(bm);
        mIsMove = false;
        resetCropRect();
    }

    /**
     * Unlike the library, which throws IllegalArgumentException for a ratio value of zero or
     * below, this stub stores any values unchecked.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        resetCropRect();
    }

    /** 旋转图片 clockwise by degrees */
    public void rotateImage(int degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        boolean moved = mIsMove;
        setImageBitmap(rotated);
        mIsMove = moved;
    }

    /** Whether the user has moved the crop box. */
    public boolean getIsMove() {
        return mIsMove;
    }

    /** The part of the picture under the crop box. */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        updateImageRect();
        float scale = mBitmap.getWidth() / Math.max(1f, mImageRect.width());
        int left = clamp((int) ((mCropRect.left - mImageRect.left) * scale), mBitmap.getWidth() - 1);
        int top = clamp((int) ((mCropRect.top - mImageRect.top) * scale), mBitmap.getHeight() - 1);
        int width = Math.max(1, Math.min((int) (mCropRect.width() * scale), mBitmap.getWidth() - left));
        int height = Math.max(1, Math.min((int) (mCropRect.height() * scale), mBitmap.getHeight() - top));
        return Bitmap.createBitmap(mBitmap, left, top, width, height);
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetCropRect();
    }

    private void updateImageRect() {
        if (mBitmap == null) {
            mImageRect.set(0, 0, getWidth(), getHeight());
            return;
        }
        RectF source = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        getImageMatrix().mapRect(mImageRect, source);
        if (mImageRect.isEmpty()) {
            mImageRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }
    }

    private void resetCropRect() {
        updateImageRect();
        float w = mImageRect.width() * 0.8f;
        float h = w * mAspectRatioY / mAspectRatioX;
        if (h > mImageRect.height() * 0.8f) {
            h = mImageRect.height() * 0.8f;
            w = h * mAspectRatioX / mAspectRatioY;
        }
        mCropRect.set(mImageRect.centerX() - w / 2, mImageRect.centerY() - h / 2, mImageRect.centerX() + w / 2, mImageRect.centerY() + h / 2);
        invalidate();
    }

    /**
     * A drag only moves the crop box, kept inside the picture. Unlike the library's CropImageView,
     * this stub has no corner or edge handles, so the box can't be resized.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastX;
                float dy = event.getY() - mLastY;
                dx = Math.max(mImageRect.left - mCropRect.left, Math.min(dx, mImageRect.right - mCropRect.right));
                dy = Math.max(mImageRect.top - mCropRect.top, Math.min(dy, mImageRect.bottom - mCropRect.bottom));
                if (dx != 0 || dy != 0) {
                    mCropRect.offset(dx, dy);
                    mIsMove = true;
                    invalidate();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(mCropRect, mBoxPaint);
    }
}
