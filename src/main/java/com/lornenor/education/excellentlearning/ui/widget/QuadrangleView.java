/*
 * Fills the view with one solid colour in the shape of a quadrangle with a slanted top edge. The
 * shape is a right triangle above a rectangle. The slant comes from an angle read from the view's
 * styled attributes, and the colour is one of two fixed hex strings picked by setBgColor. onDraw
 * works out the height of the slant from the current width and the angle, so the shape follows
 * whatever size layout gives the view.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lornenor.education.excellentlearning.R;

/**
 * Describe :自定义绘制三角形
 */

public class QuadrangleView extends View {

    private static final String TAG = QuadrangleView.class.getSimpleName();
    private String mBgColor;
    private Paint mPaint;
    /**
     * Angle in degrees between the slanted edge and the vertical right side; only onDraw reads it,
     * converting it to radians.
     */
    private float mTriangleAngle;
    private final String mTeacherColor = "#EFF6FB";
    private final String mStudentColor = "#fcfbf5";

    public QuadrangleView(Context context) {
        this(context, null);
    }

    public QuadrangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuadrangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.QuadrangleView);
        // Index 0 is the first attribute in the QuadrangleView styleable; with no value set, the
        // angle defaults to 85 degrees.
        mTriangleAngle = attributes.getFloat(0, 85);
        attributes.recycle();
        initData();
    }

    private void initData() {
        mBgColor = mTeacherColor;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Type 0 selects the teacher colour and every other value selects the student colour. Nothing
     * is invalidated here, so the change shows on the view's next draw.
     */
    public void setBgColor(int type) {
        if (type == 0) {
            mBgColor = mTeacherColor;
        } else {
            mBgColor = mStudentColor;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // Every paint used on this canvas gets anti-aliasing and bitmap filtering added, on top of
        // the anti-aliasing already set on mPaint.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int width = getWidth();
        int height = getHeight();

        Log.e(TAG, "width=" + width + "   height=" + height);
        int top = getTop();
        int bottom = getBottom();
        int left = getLeft();
        int right = getRight();
        Log.e(TAG, "top=" + top + "   bottom=" + bottom + "   left=" + left + "   right=" + right);
        mPaint.setColor(Color.parseColor(mBgColor));
        double alfa = Math.toRadians(mTriangleAngle);
        double b = Math.tan(alfa);
        Log.e(TAG, "b=" + b);
        // h is how far down the right edge the slant ends: the opposite side width divided by
        // tan(angle). At 85 degrees tan is about 11.43, so a 200 px wide view gives h = 17. At
        // angles near 90, h tends to 0.
        int h = (int) ((double) width / b);
        Log.e(TAG, "h=" + h);
        Path path = new Path();
        // The triangle runs from (0,h) to (width,h) to the top-right corner (width,0), so the top
        // edge slopes upward from left to right.
        path.moveTo(0, h);
        path.lineTo(width, h);
        path.lineTo(width, 0);
        path.close();
        canvas.drawPath(path, mPaint);
        RectF rectF = new RectF();
        // The rectangle fills from h down to the full height in the same paint, so the triangle
        // and rectangle form one quadrangle.
        rectF.set(0, h, width, height);
        canvas.drawRect(rectF, mPaint);
    }
}
