/*
 * Switch painter that draws with a Paint in CLEAR mode, which erases pixels instead of adding
 * colour. draw clears a hairline across the middle of the view. onSizeChanged stores the size and
 * rebuilds an ARGB bitmap holding a cleared circle of radius 10. State and colour calls have no
 * effect, and getColor always returns 0.
 */
package com.mirenor.hqutilslibrary.customwidget.materialanimatedswitch.painter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.mirenor.hqutilslibrary.customwidget.materialanimatedswitch.MaterialAnimatedSwitchState;

public class ShaderPainter implements SwitchInboxPinnedPainter {

    private Paint maskPaint;

    private Bitmap mask;

    private int width;
    private int height;

    public ShaderPainter() {
        maskPaint = new Paint();
        maskPaint.setColor(0);
        // CLEAR makes every shape drawn with this paint set its pixels to fully transparent,
        // whatever the colour.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        maskPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setState(MaterialAnimatedSwitchState state) {
    }

    @Override
    public void draw(Canvas canvas) {
        // Uses the default stroke width of 0, which Android draws as a one-pixel hairline.
        canvas.drawLine(0, height/2, width, height/2, maskPaint);
    }

    @Override public void onSizeChanged(int w, int h) {
        height = w;
        width = h;
        // Rebuilds the mask each time the size changes, so its size follows the current view.
        createMask(w, h, 10);
    }

    @Override
    public int getColor() {
        return 0;
    }

    @Override
    public void setColor(int color) {

    }

    private void createMask(int w, int h, int radius) {

        if (mask != null) {
            // The old bitmap is recycled before it is replaced, which frees its pixel memory
            // without waiting for garbage collection.
            mask.recycle();
        }
        mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        // The circle is centred on the bitmap's bottom-right corner, so only the quarter inside
        // the bitmap is cleared.
        canvas.drawCircle(w, h, radius, maskPaint);
    }
}
