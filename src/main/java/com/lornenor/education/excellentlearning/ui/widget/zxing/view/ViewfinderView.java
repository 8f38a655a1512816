/*
 * Draws the scan frame: a centered square with a translucent mask around it and a colored outline.
 * drawViewfinder only asks for a redraw.
 */
package com.lornenor.education.excellentlearning.ui.widget.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码框：中间一个方框，框外半透明遮罩
 */
public final class ViewfinderView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The square side is two thirds of the shorter edge. For example, 1080x1920 gives side 720
        // and a frame from (180,600) to (900,1320).
        int side = Math.min(width, height) * 2 / 3;
        Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#60000000"));
        // Four rectangles, above, left, right and below, cover everything outside the frame
        // without painting inside it.
        canvas.drawRect(0, 0, width, frame.top, mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
        canvas.drawRect(0, frame.bottom, width, height, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(Color.parseColor("#2EA7E0"));
        canvas.drawRect(frame, mPaint);
    }
}
