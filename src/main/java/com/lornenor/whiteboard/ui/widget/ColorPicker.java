/*
 * Shows a circular color disk image and lets the user pick a color by touching it. When the size
 * changes, the disk bitmap is scaled to a square of twice the radius and centred in the view. Each
 * down or move event inside the disk reads the bitmap pixel under the finger, keeps it as HSV,
 * moves the white marker ring there and passes the raw pixel to the registered
 * OnSeekColorListener. getColor recombines the stored HSV with the alpha field, and setAlpha
 * pushes that combined color to the same listener; both paths call the listener directly, so one
 * is expected to be set first.
 */
package com.lornenor.whiteboard.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rm.freedrawsample.R;

public class ColorPicker extends View {
    private Context context;
    private Paint colorWheelPaint;// 绘制色环的画笔
    private int centerX, centerY, radius;// 圆心坐标、色环外圆半径
    /**
     * Last picked color as hue, saturation, value; starts at hue 0 with full saturation and value,
     * and is replaced by touches and by restored state.
     */
    private float[] colorHSV = new float[]{0f, 1f, 1f};
    private OnSeekColorListener onSeekColorListener;// 监听颜色改变
    /**
     * Opacity from 0 to 255 that getColor combines with colorHSV; only setAlpha changes it.
     */
    private int alpha = 255;
    private Paint touchCirclePaint;
    /**
     * Centre of the marker ring in view pixels, updated only by touches inside the disk.
     */
    private int touchCircleX;
    private int touchCircleY;
    //用来存储颜色信息
    private Bitmap mBitmap;

    /**
     * The other constructors chain into this one, so init runs exactly once per instance.
     */
    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.context = context;

        colorWheelPaint = new Paint();
        colorWheelPaint.setAntiAlias(true);

        touchCirclePaint = new Paint();
        touchCirclePaint.setStyle(Paint.Style.STROKE);
        touchCirclePaint.setColor(Color.WHITE);
        touchCirclePaint.setAntiAlias(true);

        // Touches read their colors from this image, after onSizeChanged has resized it, not from
        // a computed gradient.
        mBitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.wb_color_picker_disk_icon);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets a default size first; only a dimension measured AT_MOST, as with
        // wrap_content, is replaced by 200dp, so EXACTLY or UNSPECIFIED specs keep the size super
        // chose.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int wh = dip2px(200);
        if (widthMeasureMode == MeasureSpec.AT_MOST && heightMeasureMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(wh, wh);
        } else if (widthMeasureMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(wh, heightSize);
        } else if (heightMeasureMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, wh);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 400x300 view gives centre (200,150) and radius 150, so the disk becomes
        // 300x300 and is drawn from x 50, y 0.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // Before any touch the marker sits 5px up and left of the centre.
        touchCircleX = centerX - 5;
        touchCircleY = centerY - 5;
        radius = Math.min(centerX, centerY);
        // Scales the current bitmap to the new diameter; filter false means nearest-neighbour
        // sampling, so the pixels read on touch are not blended.
        mBitmap = Bitmap.createScaledBitmap(mBitmap, radius * 2, radius * 2, false);//将一开始的圆盘设置为正常尺寸
        createColorWheel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the disk from the top-left of the centred square, then a white 10px-radius stroke
        // ring at the last touch point.
        super.onDraw(canvas);
        //圆盘
        canvas.drawBitmap(mBitmap, ((centerX) - (radius)), (centerY) - (radius), new Paint());
        //手势移动小圆
        canvas.drawCircle(touchCircleX, touchCircleY, 10, touchCirclePaint);
    }

    /**
     * 创建色环的渲染器，设置到色环画笔上
     */
    private void createColorWheel() {
        //0~360度循环
        int colorCount = 12;
        // Twelve hues 30 degrees apart, offset by 180: index 0 is hue 180, index 6 is hue 0, index
        // 11 is hue 150.
        int colorAngleStep = 360 / colorCount;
        int colors[] = new int[colorCount];
        float hsv[] = new float[]{0f, 1f, 1f};
        for (int i = 0; i < colors.length; i++) {
            hsv[0] = ((i * colorAngleStep + 180) % 360);
            colors[i] = Color.HSVToColor(hsv);
        }
        // Sweep Gradient渐变色渲染
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY, colors, null);
        //RadialGradient是点到点的渐变效果，创建了个中心为白色，边缘透明的渐变样式
        RadialGradient radialGradient = new RadialGradient(centerX, centerY, radius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        // SRC_OVER lays the white-centred radial fade over the hue sweep, so colors wash toward
        // white at the centre and reach full saturation at the radius.
        ComposeShader composeShader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);
        colorWheelPaint.setShader(composeShader);
    }

    /**
     * 按下或移动时取圆盘上触点的颜色
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move share one path so dragging keeps updating; returning true for every action
        // keeps the gesture coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                int limitX = x - centerX;
                int limitY = y - centerY;
                //点在圆内
                if (Math.sqrt(limitX * limitX + limitY * limitY) < radius - 1) {
                    // Requiring distance below radius - 1 keeps both offsets under radius - 1, so
                    // the bitmap coordinates below stay inside the 2*radius square and getPixel
                    // stays in bounds; touches outside are ignored.
                    touchCircleX = (int) event.getX();
                    touchCircleY = (int) event.getY();
                    // Converts view coordinates to bitmap coordinates by subtracting the disk's
                    // top-left; in the 400x300 example a touch at (260,150) reads pixel (210,150).
                    int pileX=touchCircleX-(centerX-radius);
                    int pileY=touchCircleY-(centerY-radius);

                    int cPixel = mBitmap.getPixel(pileX,pileY);
                    // The HSV copy feeds getColor and saved state, while the listener receives the
                    // raw ARGB pixel with the image's own alpha.
                    Color.colorToHSV(cPixel, colorHSV);
                    onSeekColorListener.onSeekColorListener(cPixel);
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return true;
    }

    public void setOnSeekColorListener(OnSeekColorListener onSeekColorListener) {
        this.onSeekColorListener = onSeekColorListener;
    }

    public int getColor() {
        return Color.HSVToColor(alpha, colorHSV);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putFloatArray("color", colorHSV);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Only the HSV array is restored; alpha and the marker position keep their current
            // values.
            colorHSV = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * 监听颜色的改变
     */
    interface OnSeekColorListener {
        void onSeekColorListener(int color);
    }

    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 200dp at
        // density 1.5 gives 300.5, which truncates to 300.
        return (int) (dpValue * scale + 0.5f);
    }

    public void setAlpha(int alpha) {
        // Reports the recombined color at once so the listener sees the new alpha without another
        // touch.
        this.alpha = alpha;
        onSeekColorListener.onSeekColorListener(getColor());
    }


}
